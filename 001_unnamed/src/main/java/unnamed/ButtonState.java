package unnamed;

/**
 * State of a button or row widget: shown and usable, shown but greyed out,
 * shown read-only, or not shown at all.
 */
public enum ButtonState {
    ENABLED,
    DISABLED,
    /**
     * Shown, but isEnabled is true only for ENABLED, so it cannot be pressed.
     */
    READ_ONLY,
    HIDDEN
}
