package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

/**
 * Something that can show a file dialog and hand back what the user chose.
 */
public interface FileDialogProvider {

    /**
     * The filters here are JavaFX ones, unlike the Swing filters of FileChooserFactory.showDialog.
     */
    FileChoice showFileDialog(FileDialogMode mode, File directory, String defaultName,
                              List<FileChooser.ExtensionFilter> filters, Messages messages);
}
