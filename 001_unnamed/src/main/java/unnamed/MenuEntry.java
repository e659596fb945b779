package unnamed;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * One entry of a context or popup menu: what it shows, whether it can be chosen,
 * and what choosing it runs.
 */
public interface MenuEntry {

    String getText();

    Icon getIcon();

    /** Height in pixels of the menu item made from this entry. */
    int getHeight();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    /** Whether this is the entry run on a double click (shown in bold). */
    boolean isDefault();

    /** Whether choosing this entry removes or overwrites something. */
    boolean isDestructive();

    Runnable getAction();

    /** Marks the entry as belonging to the secondary part of the menu. */
    void setSecondary(boolean secondary);

    JMenuItem createMenu();
}
