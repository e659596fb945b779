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
}
