package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Applies the task selected in the planning view: it is taken as changed and the views show it
 * again (as after moving it in the view).
 */
class ApplyItemAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;
    private final MainWindow2 window;

    ApplyItemAction(MainWindow2 owner, String name, MainWindow2 window) {
        super(name);
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Interpolator view = window.getContentView();
        if (view != null && view.selection.options instanceof Upgrade task) {
            window.getController().updateTask(task);
            view.repaint();
        }
    }
}
