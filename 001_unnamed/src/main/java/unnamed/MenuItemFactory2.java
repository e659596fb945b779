package unnamed;

import java.util.List;

/** Makes the submenus of the context menus and fills menus with the entries of another. */
public class MenuItemFactory2 {

    /**
     * Only static methods here, so no instances are made.
     */
    private MenuItemFactory2() {
    }

    /** A submenu under the label and icon, to be filled with entries. */
    public static MenuEntry a(Messages label, String iconName) {
        // Returns a MenuItemHandle, so the entry accepts children through a(List) instead of
        // throwing.
        return new MenuItemHandle(label, iconName);
    }

    /** Adds the entries to the menu's list, followed by a separator when there were any. */
    public static void a(List<MenuEntry> menu, List<MenuEntry> entries) {
        MenuUtil.addFromIterable(menu, entries);
    }

    /** The same as {@link #a(Messages, String)}: a submenu under the label and icon. */
    public static MenuEntry create(Messages label, String iconName) {
        // create and a are interchangeable; both names call the same code.
        return a(label, iconName);
    }

    /** The same as {@link #a(List, List)}: the entries added to the menu's list. */
    public static void create(List<MenuEntry> menu, List<MenuEntry> entries) {
        a(menu, entries);
    }
}
