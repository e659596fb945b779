package unnamed;

/**
 * The screen state the dialogs read before they show or save: recorded from the start, so the
 * dialogs take their normal path.
 */
public class ScreenState {
    /**
     * Starts empty rather than null, and nothing in this class replaces it.
     */
    private static Settings5[] state = new Settings5[0];

    public static Settings5[] current() {
        return state;
    }
}
