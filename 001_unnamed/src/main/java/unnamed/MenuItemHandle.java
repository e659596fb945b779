package unnamed;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenu;

/**
 * A submenu of the context menu that a builder keeps a handle on: it can be marked as the default
 * entry (the one a double click runs, shown in bold), and hands out the entries put in it.
 */
public class MenuItemHandle extends SubMenu {

    /**
     * A copy of what is passed to SubMenu, kept because o() answers from this list.
     */
    private final List<MenuEntry> entries = new ArrayList<>();
    private boolean markedDefault;

    public MenuItemHandle(Messages label, String iconName) {
        super(label, iconName);
    }

    /** Marks the submenu as the default entry, or not. */
    public void a(boolean isDefault) {
        this.markedDefault = isDefault;
    }

    @Override
    public boolean isDefault() {
        // ORed with the SubMenu answer, so a(false) cannot clear a default that SubMenu itself
        // reports.
        return markedDefault || super.isDefault();
    }

    @Override
    public SubMenu addChildrenCollection(Collection<MenuEntry> newChildren) {
        // Recorded before SubMenu is given the entries, so o() and the submenu list them in the
        // same order.
        entries.addAll(newChildren);
        return super.addChildrenCollection(newChildren);
    }

    @Override
    public void a(List<MenuEntry> children) {
        addChildrenCollection(children);
    }

    @Override
    public boolean q() {
        return hasNoChildren();
    }

    @Override
    public List<MenuEntry> o() {
        // A copy, so callers cannot change the entries the handle holds.
        return new ArrayList<>(entries);
    }

    @Override
    public JMenu createMenu() {
        JMenu menu = super.createMenu();
        if (isDefault()) {
            // Bolded after SubMenu builds the menu, so the font applies to the finished item.
            menu.setFont(menu.getFont().deriveFont(Font.BOLD));
        }
        return menu;
    }
}
