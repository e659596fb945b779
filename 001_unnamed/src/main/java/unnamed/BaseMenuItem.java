package unnamed;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * A menu entry with a label, an optional icon and the action run when it is chosen.
 * The default entry is the one run on a double click and is shown in bold.
 */
public class BaseMenuItem implements MenuEntry {

    /**
     * Secondary entries are shorter, 20 against 24, and are shown in italics.
     */
    static final int HEIGHT = 24;
    static final int SECONDARY_HEIGHT = 20;
    static final int ICON_SIZE = 16;

    private final Messages label;
    private final boolean isDefault;
    private Icon icon;
    private final Runnable action;
    private boolean secondary;
    /**
     * New entries are enabled; setEnabled changes only this flag.
     */
    private boolean enabled = true;

    public BaseMenuItem(Messages label, boolean isDefault, Icon icon, Runnable action) {
        this.label = label;
        this.isDefault = isDefault;
        this.icon = icon;
        this.action = action;
    }

    public BaseMenuItem(Messages label, boolean isDefault, String iconName, Runnable action) {
        // A null or empty icon name gives no icon without asking the loader.
        this(label, isDefault, iconName == null || iconName.isEmpty() ? null : IconLoader.load("", iconName, ICON_SIZE), action);
    }

    public BaseMenuItem(Messages label, String iconName, Runnable action) {
        this(label, false, iconName, action);
    }

    public BaseMenuItem(String label, String iconName, Runnable action) {
        this(new Messages(label), false, iconName, action);
    }

    @Override
    public String getText() {
        // A null label shows as empty text.
        return label == null ? "" : label.toString();
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public int getHeight() {
        return secondary ? SECONDARY_HEIGHT : HEIGHT;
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
        return isDefault;
    }

    @Override
    public boolean isDestructive() {
        // none of the ways the menus create an entry marks it as destructive
        return false;
    }

    @Override
    public Runnable getAction() {
        return action;
    }

    @Override
    public void setSecondary(boolean secondary) {
        this.secondary = secondary;
    }

    @Override
    public JMenuItem createMenu() {
        JMenuItem item = MenuItemFactory.createMenuItem(this);
        if (secondary) {
            // The OR keeps any style the factory set and only adds italics.
            item.setFont(item.getFont().deriveFont(item.getFont().getStyle() | Font.ITALIC));
        }
        if (action != null) {
            // Without an action the item is shown, but choosing it does nothing.
            item.addActionListener(e -> action.run());
        }
        return item;
    }

    /** Puts another icon on the entry (a station's mark on its label lines). */
    public void setIcon(Icon icon) {
        this.icon = icon;
    }
}
