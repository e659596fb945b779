package unnamed;

/**
 * What the main button of the licence activation dialog does; the mode travels as the
 * button's action command.
 */
public enum ButtonMode {
    NONE,
    ACTIVATE_LICENSE,
    DEACTIVATE_LICENSE;

    /** The mode named by an action command; {@link #NONE} for any other text. */
    public static ButtonMode fromName(String name) {
        for (ButtonMode mode : values()) {
            // Exact, case-sensitive match of the constant name; a null command also gives NONE.
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return NONE;
    }
}
