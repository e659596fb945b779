package unnamed;

import java.awt.event.ActionEvent;

/**
 * Applies the task selected in the planning view: it is taken as changed and the views show it
 * again (as after moving it in the view).
 */
class ApplyItemAction extends PlanningViewAction {

    private static final long serialVersionUID = 1L;

    ApplyItemAction(MainWindow2 owner, String name, MainWindow2 window) {
        super(owner, name, window);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Interpolator view = window.getContentView();
        // Only a task among the selection's options is applied. With no content view, or any other
        // kind of selection, nothing happens.
        if (view != null && view.selection.options instanceof Upgrade task) {
            window.getController().updateTask(task);
            view.repaint();
        }
    }
}
