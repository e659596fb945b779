package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Opens the main window's info dialog: the summary of its tabs (what its summary button tells). */
class OpenInfoDialogAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;

    OpenInfoDialogAction(MainWindow2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The html tags make the option pane render the summary's markup. The dialog is modal and
        // blocks until closed.
        JOptionPane.showMessageDialog(owner, "<html>" + owner.buildTabSummary() + "</html>", MainWindow2.appName,
                JOptionPane.INFORMATION_MESSAGE);
    }
}
