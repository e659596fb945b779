package unnamed;

/**
 * Hands the file dialogs to the timed tasks that show them on the JavaFX thread; holds the state
 * flag those tasks turn over once a dialog has answered.
 */
public class FileChooserFactory {

    /**
     * One flag for every dialog, starting false.
     */
    private static boolean state;

    public static boolean getState() {
        return state;
    }

    public static void setState(boolean value) {
        state = value;
    }

    /** Shows the JavaFX file dialog of the context, proposing the file name (see {@link FileChooser#show}). */
    public static ChooserResult show(ChooserContext context, java.io.File directory, String fileName,
            java.util.List<javafx.stage.FileChooser.ExtensionFilter> filters) {
        return FileChooser.show(context, directory, fileName, filters);
    }

    /**
     * Shows a file dialog over the parent (or the screen) that lets the user
     * pick one or, with {@link FileDialogMode#OPEN_MULTIPLE}, several files, starting in the folder
     * (the user's home when null) with the file name proposed and the filters offered (the first
     * chosen); titled by the message. What the user chose, no file when the dialog was cancelled.
     */
    public static FileChoice showDialog(FileDialogMode mode, java.io.File directory, String defaultName,
            java.util.List<? extends javax.swing.filechooser.FileFilter> filters, java.awt.Component parent,
            Messages title) {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(directory);
        // Multiple selection is on only for OPEN_MULTIPLE; this also decides which getter is read
        // below.
        chooser.setMultiSelectionEnabled(mode == FileDialogMode.OPEN_MULTIPLE);
        if (title != null) {
            chooser.setDialogTitle(title.toString());
        }
        if (defaultName != null && !defaultName.isEmpty()) {
            // Resolved against the chooser's current folder, which is the user's home when
            // directory is null.
            chooser.setSelectedFile(new java.io.File(chooser.getCurrentDirectory(), defaultName));
        }
        if (filters != null && !filters.isEmpty()) {
            for (javax.swing.filechooser.FileFilter filter : filters) {
                chooser.addChoosableFileFilter(filter);
            }
            // The first filter is preselected; the chooser's accept-all filter stays offered as
            // well.
            chooser.setFileFilter(filters.get(0));
        }
        // Cancel, close and error all give an empty choice.
        if (chooser.showOpenDialog(parent) != javax.swing.JFileChooser.APPROVE_OPTION) {
            return new FileChoice(null);
        }
        // In single selection getSelectedFile may be null; nulls are dropped below because
        // List.copyOf in FileChoice throws on them.
        java.io.File[] chosen = chooser.isMultiSelectionEnabled() ? chooser.getSelectedFiles()
                : new java.io.File[] { chooser.getSelectedFile() };
        java.util.List<java.io.File> files = new java.util.ArrayList<>();
        for (java.io.File f : chosen) {
            if (f != null) {
                files.add(f);
            }
        }
        return new FileChoice(files);
    }
}
