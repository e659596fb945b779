/*
 * Action handler that makes the owning RecordViewPanel's previewDialog visible. Repeated events
 * simply call setVisible(true) again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowWindowListener
        implements ActionListener {
    final RecordViewPanel owner;

    ShowWindowListener(RecordViewPanel outer) {
        owner = outer;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        owner.previewDialog.setVisible(true);
    }
}
