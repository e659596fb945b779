package unnamed;

import javax.swing.AbstractAction;

/**
 * A toolbar action of the planning view in the main window (MainWindow2): it keeps the window
 * that made it and the window whose view it works on.
 */
abstract class PlanningViewAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * The window that made the action and the window it works on are kept as two fields.
     */
    final MainWindow2 owner;
    final MainWindow2 window;

    PlanningViewAction(MainWindow2 owner, String name, MainWindow2 window) {
        super(name);
        this.owner = owner;
        this.window = window;
    }
}
