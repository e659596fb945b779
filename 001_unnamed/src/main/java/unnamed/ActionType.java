package unnamed;

/**
 * What a context menu does with the selected elements, per view: locate them (move the view to
 * them), show, hide, or isolate them (show them and hide the rest). Each action is a submenu of the
 * context menu, under its label and icon.
 */
public enum ActionType {
    UNKNOWN,
    LOCATE,
    SHOW,
    HIDE,
    ISOLATE;

    /** The label of the action's submenu: the message under the action's name. */
    public Messages a() {
        // Example: ISOLATE gives the message key "isolate"; renaming a constant changes its label
        // and icon.
        return new Messages(name().toLowerCase());
    }

    /** The name of the icon of the action's submenu: the action's name. */
    public String b() {
        return name().toLowerCase();
    }
}
