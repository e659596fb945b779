package dock;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import bibliothek.gui.DockController;
import bibliothek.gui.DockStation;
import bibliothek.gui.Dockable;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.dockable.DockableStateListener;
import bibliothek.gui.dock.station.split.SplitDockGrid;

/**
 * The dock of a window panel ({@link BasePanel}): the panels handed to it become dockables (each
 * with the listener that follows it), and {@link #layout()} lays the ones added since the last
 * layout side by side on a new split station, which is then the root the panel shows.
 */
public class DockManager {

    private final DockController controller = new DockController();
    private final List<DefaultDockable> pending = new ArrayList<>();
    private DockActionSource actionOffers;
    private SplitDockStation root;

    /** The station the panels are laid out on; null before the first layout. */
    public DockStation getRoot() {
        return root;
    }

    /**
     * Takes the panel as a dockable of the owner's window (the window the dock's floating and
     * drag windows belong to), followed by the listener.
     */
    public Dockable addDockable(Component panel, Window owner, DockableStateListener listener) {
        if (owner != null) {
            // Set on every call that has an owner, so the last owner given is the one used.
            controller.setRootWindow(owner);
        }
        DefaultDockable dockable = new DefaultDockable(panel, panel.getName());
        // Offers already set apply at once; later ones reach the dockable through setActionOffers
        // while it is still pending.
        if (actionOffers != null) {
            dockable.setActionOffers(actionOffers);
        }
        if (listener != null) {
            dockable.addDockableStateListener(listener);
        }
        pending.add(dockable);
        return dockable;
    }

    /** The actions each dockable offers in its title, those held and those added later. */
    public void setActionOffers(DockActionSource source) {
        this.actionOffers = source;
        // Only pending dockables take the new source; ones already laid out keep what they had.
        for (DefaultDockable dockable : pending) {
            dockable.setActionOffers(source);
        }
    }

    /** Lays the dockables added since the last layout side by side on a new root station. */
    public void layout() {
        if (root != null) {
            // The old root and all it holds leave the controller, so the dock shows only the
            // dockables added since the previous layout.
            controller.remove(root);
        }
        root = new SplitDockStation();
        controller.add(root);
        SplitDockGrid grid = new SplitDockGrid();
        for (int i = 0; i < pending.size(); i++) {
            // Each dockable takes one cell at column i, row 0, one by one, so they sit side by
            // side in the order added.
            grid.addDockable(i, 0, 1, 1, new Dockable[] { pending.get(i) });
        }
        root.dropTree(grid.toTree());
        // Cleared after the drop so the next layout starts empty; with nothing pending, a layout
        // still makes a new, empty root.
        pending.clear();
    }

    /** The component showing the root station; null before the first layout. */
    public Component getComponent() {
        return root == null ? null : root.getComponent();
    }
}
