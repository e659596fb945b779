package unnamed;

/**
 * Event kinds a glyph or source reports. Each kind owns one bit, so that a set
 * of kinds can travel as an int mask.
 */
public enum InputEventType {
    EVT_TYPE_MOUSE_PRESSED,
    EVT_TYPE_MOUSE_RELEASED,
    EVT_TYPE_OPEN,
    EVT_TYPE_CLOSE,
    EVT_TYPE_FINISHED,
    EVT_TYPE_IMAGE_OK,
    EVT_TYPE_HISTORY_CHANGE,
    EVT_TYPE_ORIENT_CHANGE;

    /** The bit of this kind. */
    public int flag() {
        // The bit follows declaration order: EVT_TYPE_OPEN (ordinal 2) is 4. Reordering or
        // inserting kinds changes every stored mask.
        return 1 << ordinal();
    }

    /** The mask of this kind and another. */
    public int combine(InputEventType other) {
        return flag() | other.flag();
    }

    /** Whether this kind's bit is set in a mask. */
    public boolean hasFlag(int mask) {
        return (mask & flag()) != 0;
    }
}
