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

    // The submenu side of an entry; a plain entry holds no entries.
    /** Puts the entries in this one (a submenu); a plain entry cannot hold any. */
    default void a(java.util.List<MenuEntry> children) {
        // The message names the entry, so a plain entry wrongly used as a submenu can be found.
        // Types that hold entries override a, q and o together.
        throw new UnsupportedOperationException(getText() + " holds no entries");
    }

    /** Whether the entry holds no entries. */
    default boolean q() {
        // Must agree with a and o: a type that accepts entries has to answer false once it holds
        // some.
        return true;
    }

    /** The entries it holds (none for a plain entry). */
    default java.util.List<MenuEntry> o() {
        // Collections.emptyList is immutable, so callers may not add to it.
        return java.util.Collections.emptyList();
    }
}
