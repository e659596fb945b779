/*
 * Takes the selection held by the window's content view and puts its text on the system clipboard
 * as plain text.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

/** Copies the selection of the planning view (the selected task's text) to the clipboard. */
class CopyAction extends PlanningViewAction {

    private static final long serialVersionUID = 1L;

    CopyAction(MainWindow2 owner, String name, MainWindow2 window) {
        super(owner, name, window);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Interpolator view = window.getContentView();
        // A missing view or an empty selection leaves this null, so nothing is copied and the
        // clipboard keeps its old content.
        LayoutNode selected = view != null ? view.selection.options : null;
        if (selected != null) {
            // The null owner means no notice is sent when another program later replaces the
            // clipboard content.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(selected.getText()), null);
        }
    }
}
