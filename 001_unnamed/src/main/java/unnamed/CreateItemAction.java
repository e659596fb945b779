/*
 * Asks the user for a name and appends a new DayMarker, bound to the window's controller, to that
 * controller's marker list. It then has the controller apply the static layout sizes of
 * Interpolator and repaints the window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Adds a project marker, named by the user, to the end of the plan and shows it. */
class CreateItemAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;

    CreateItemAction(MainWindow2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The prompt shows no message; a cancelled dialog returns null, and a blank name is
        // refused, so no marker is added.
        String name = JOptionPane.showInputDialog(owner, (Object) null);
        if (name == null || name.isBlank()) {
            return;
        }
        Controller controller = owner.getController();
        DayMarker marker = new DayMarker(name);
        // The marker is bound to the controller before it is added, and apply runs only after the
        // add.
        marker.setController(controller);
        controller.getMarkers().add(marker);
        controller.apply(Interpolator.topRowOffset, Interpolator.headerHeight, Interpolator.leftOffset,
                Interpolator.itemRowHeight, Interpolator.itemHeight, Interpolator.labelFontSize);
        owner.repaint();
    }
}
