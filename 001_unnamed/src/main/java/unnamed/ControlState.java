package unnamed;

/**
 * A guard on a flow of control: holds the state last recorded by the code it guards.
 */
public class ControlState {
    /**
     * Static, so one state is shared by every caller in the program.
     */
    private static String[] state;

    /** The recorded state, or null when none was recorded. */
    public static String[] getState() {
        return state;
    }

    public static void setState(String[] newState) {
        state = newState;
    }

    /** Records a state of as many entries as the values given. */
    public static void update(int[] values) {
        // Only the length follows the values. All entries of the new state are null.
        state = new String[values.length];
    }
}
