package unnamed;

import javax.swing.Icon;

import bibliothek.util.Path;

/**
 * A dockable with a place of its own in the layout (its placeholder path) and a check box in a
 * menu that shows and hides it: the state, text, icon and tool tip that box shows.
 */
public interface DockableItem {

    Path getPath();

    boolean selected();

    boolean enabled();

    String text();

    Icon icon();

    String toolTip();

    boolean visible();

    // The marker strings the dockables' checks read: null until set

    /** The marker strings set last; null while none are set. */
    static String[] getStrings() {
        // One array for the whole program, shared by every dockable; it is null until verify sets
        // it.
        return Marker.strings;
    }

    /** Sets the marker strings. */
    static void verify(String[] strings) {
        // The array is kept as given, not copied.
        Marker.strings = strings;
    }

    /** Holds the marker strings. */
    final class Marker {
        private static String[] strings;

        /**
         * Only holds the static field; never instantiated.
         */
        private Marker() {
        }
    }
}
