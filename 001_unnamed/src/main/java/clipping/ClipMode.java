package clipping;

/**
 * How a filter entry clips the scene: not at all, showing only its target (isolate), or
 * hiding its target (exclude).
 */
public enum ClipMode {
    /**
     * The entry stays in place but clips nothing, and isEnabled is false for it.
     */
    NONE,
    ISOLATE,
    EXCLUDE
}
