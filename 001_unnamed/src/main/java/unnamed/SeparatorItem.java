/*
 * Acts as a context-menu entry with no text, icon or action, whose built menu item only draws a
 * horizontal line at a fixed height; its enabled flag starts false and is copied into each item it
 * builds.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * The line between two groups of entries of a context menu.
 */
public class SeparatorItem implements MenuEntry {

    /**
     * Used both for getHeight and for the built item's preferred height, so the reported and drawn
     * sizes agree.
     */
    static final int HEIGHT = 8;

    private boolean enabled;

    private final boolean destructive;

    public SeparatorItem() {
        this(false);
    }

    /** A separator closing a group that holds a destructive entry is itself marked destructive. */
    public SeparatorItem(boolean destructive) {
        this.destructive = destructive;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public boolean isDestructive() {
        return destructive;
    }

    @Override
    public Runnable getAction() {
        return null;
    }

    @Override
    public void setSecondary(boolean secondary) {
    }

    @Override
    public JMenuItem createMenu() {
        // The flag is read only here, so calling setEnabled later leaves items already built
        // unchanged.
        JMenuItem item = new JMenuItem();
        item.setEnabled(enabled);
        item.setLayout(new BorderLayout());
        item.add(new JSeparator(), BorderLayout.CENTER);
        // A preferred width of zero leaves the menu's width to the other entries, while the
        // centred separator stretches across it.
        item.setPreferredSize(new Dimension(0, HEIGHT));
        return item;
    }
}
