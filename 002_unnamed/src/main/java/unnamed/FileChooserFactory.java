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

    /** (Part 01, ExportPanel) Shows the JavaFX file dialog of the context, proposing the file name (see {@link FileChooser#show}). */
    public static ChooserResult show(ChooserContext context, java.io.File directory, String fileName,
            java.util.List<javafx.stage.FileChooser.ExtensionFilter> filters) {
        return FileChooser.show(context, directory, fileName, filters);
    }
}
