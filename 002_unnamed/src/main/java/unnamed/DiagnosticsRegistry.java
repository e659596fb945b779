package unnamed;

/**
 * The diagnostics recorded for the run; none in a normal run.
 */
public class DiagnosticsRegistry {

    private static Diagnostics[] all;

    /** The recorded diagnostics, or null when none were recorded. */
    public static Diagnostics[] getAll() {
        // Returns the shared array itself, not a copy.
        return all;
    }
}
