package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The close button of a record view: closes the window. */
class CloseAction implements ActionListener {

    final RecordViewPanel owner;

    CloseAction(RecordViewPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setVisible(false);
        // Hidden first, then disposed, so the window leaves the screen before it is released.
        owner.dispose();
    }
}
