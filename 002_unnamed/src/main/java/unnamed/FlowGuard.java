package unnamed;

import java.util.Arrays;

/**
 * A guard on a flow of control: holds the state last recorded by the code it guards.
 */
public class FlowGuard {
    private static int[] state;

    public static void setState(int[] newState) {
        state = newState;
    }

    /** The recorded state as text, or null when none was recorded. */
    public static String[] state() {
        if (state == null) {
            return null;
        }
        // A new array on each call, so changing the returned text does not touch the recorded
        // state.
        return Arrays.stream(state).mapToObj(String::valueOf).toArray(String[]::new);
    }
}
