package unnamed;

import java.util.EventListener;

/**
 * Listens for changes of the path chosen in a path panel. The dialogs that listen name
 * their callback differently; each is a callback of this one listener.
 */
public interface PathListener extends EventListener {

    /** The panel calls this one; it hands the event on to the callback each dialog implements. */
    default void onPathChanged(PathEvent event) {
        // Every callback runs, in this order; a dialog overrides only its own, and the rest do
        // nothing.
        onSettingsChanged(event);
        onRefresh(event);
        pathChanged(event);
        refreshTable(event);
        onStateChanged(event);
    }

    default void onSettingsChanged(PathEvent event) {
    }

    default void onRefresh(PathEvent event) {
    }

    default void pathChanged(PathEvent event) {
    }

    default void refreshTable(PathEvent event) {
    }

    default void onStateChanged(PathEvent event) {
    }
}
