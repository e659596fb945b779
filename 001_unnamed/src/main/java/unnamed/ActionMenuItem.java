package unnamed;

import javax.swing.Icon;

/**
 * A menu entry that runs an action; the menu builders' name for {@link BaseMenuItem}.
 */
public class ActionMenuItem extends BaseMenuItem {

    /**
     * The flag and icon go through unchanged to BaseMenuItem.
     */
    public ActionMenuItem(Messages label, boolean isDefault, Icon icon, Runnable action) {
        super(label, isDefault, icon, action);
    }

    public ActionMenuItem(Messages label, boolean isDefault, String iconName, Runnable action) {
        super(label, isDefault, iconName, action);
    }

    public ActionMenuItem(Messages label, String iconName, Runnable action) {
        super(label, iconName, action);
    }

    /** The same with the label's text (MenuBuilder's task entry). */
    public ActionMenuItem(String label, String iconName, Runnable action) {
        // The plain text is wrapped in a Messages.
        this(new Messages(label), iconName, action);
    }
}
