/*
 * A menu entry holding child entries: it builds a Swing JMenu from its children and takes its own
 * action from the first child that is default and enabled.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;

public class SubMenu extends BaseMenuItem {
    private final List<MenuEntry> children;
    private final MouseListener mouseListener = new Listener(this);
    @Override
    @NonNull
    public Runnable getAction() {
        // A disabled submenu, or one with no default enabled child, returns NO_OP.
        if(isEnabled()) {
            for (MenuEntry e : children) {
                if (e.isDefault() && e.isEnabled()) {
                    return e.getAction();
                }
            }
        }
        return CollectionUtil.NO_OP;
    }
    public SubMenu(Messages label) {
        this(label, (Icon) null);
    }
    public SubMenu(Messages label, String iconLabel) {
        this(label, IconLoader.loadIcon("", iconLabel, 16));
    }
    public SubMenu(Messages label, Icon icon) {
        // No action goes to the base class, since getAction above takes it from the children.
        super(label, false, icon, null);
        children = new ArrayList<>();
    }
    public SubMenu addChildren(MenuEntry... newChildren) {
        // Arrays.asList wraps the varargs, so null children are kept here and skipped in
        // createMenu.
        return addChildrenCollection(Arrays.asList(newChildren));
    }
    public boolean hasNoChildren() {
        return children.isEmpty();
    }
    public SubMenu addChildrenCollection(Collection<MenuEntry> newChildren) {
        children.addAll(newChildren);
        return this;
    }
    @Override
    public JMenu createMenu() {
        JMenu menu = new JMenu(getText());
        menu.setIcon(getIcon());
        menu.setEnabled(isEnabled());
        for (MenuEntry e : children) {
            if(e != null) {
                menu.add(e.createMenu());
            }
        }
        // Each call adds the same listener instance, created once per SubMenu, to the new JMenu.
        menu.addMouseListener(mouseListener);
        if(isDefault()) {
            menu.setFont(menu.getFont().deriveFont(Font.BOLD));
        }
        return menu;
    }
}
