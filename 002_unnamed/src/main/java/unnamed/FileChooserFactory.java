package unnamed;

/**
 * Hands the file dialogs to the timed tasks that show them on the JavaFX thread; holds the state
 * flag those tasks turn over once a dialog has answered.
 */
public class FileChooserFactory {

    private static boolean state;

    public static boolean getState() {
        return state;
    }

    public static void setState(boolean value) {
        state = value;
    }
}
