package unnamed;

/**
 * How the task scheduler frees memory: in one pass from the first candidates on, or in a second,
 * adaptive pass.
 */
public enum RemovalStrategy {
    /**
     * The constant order sets ordinal(), so reordering changes ordinal-based values.
     */
    REMOVE_FIRST,
    REMOVE_ADAPTIVE
}
