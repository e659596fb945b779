package unnamed;

/**
 * The guards set up for the running program; none until one is recorded.
 */
public final class FlowGuards {
    private static FlowGuard[] guards;

    private FlowGuards() {
    }

    public static FlowGuard[] all() {
        // Null until guards are recorded, so callers must check before iterating.
        return guards;
    }
}
