/*
 * ActionListener for a RecordViewPanel that does nothing when fired, though it keeps a reference
 * to its panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener
        implements ActionListener {
    final RecordViewPanel owner;

    NoOpActionListener(RecordViewPanel outer) {
        owner = outer;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
    }
}
