package unnamed;

/**
 * The owner of a table whose cells show progress (see {@link ProgressCellRenderer}); holds the
 * shared text marker that the renderer reads: set when the class loads, as the program runs.
 */
public class Platform2 {

    /**
     * The marker that the renderer reads through defaultText().
     */
    private static String defaultText = "";

    public static String defaultText() {
        return defaultText;
    }
}
