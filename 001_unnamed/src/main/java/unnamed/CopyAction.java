package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Copies the selection of the planning view (the selected task's text) to the clipboard. */
class CopyAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;
    private final MainWindow2 window;

    CopyAction(MainWindow2 owner, String name, MainWindow2 window) {
        super(name);
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Interpolator view = window.getContentView();
        LayoutNode selected = view != null ? view.selection.options : null;
        if (selected != null) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(selected.getText()), null);
        }
    }
}
