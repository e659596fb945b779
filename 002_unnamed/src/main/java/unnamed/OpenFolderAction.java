package unnamed;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;


/**
 * The calendar window's open-folder button: the active session's storage folder (where the
 * session file lies, see {@link MainWindow5#loadFile}) is shown in the desktop's file browser.
 */
class OpenFolderAction extends SessionAction {

    private static final long serialVersionUID = 1L;

    OpenFolderAction(MainWindow5 owner, String name, MainWindow5 window) {
        super(owner, name, window);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File folder = getSessionFolder();
        // Nothing happens when there is no session folder, when it is not a directory, or when the
        // desktop cannot open files. The isSupported test keeps getDesktop().open from throwing.
        if (folder == null || !folder.isDirectory() || !Desktop.isDesktopSupported()
                || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            return;
        }
        try {
            Desktop.getDesktop().open(folder);
        } catch (IOException cause) {
            // A failed open is only logged; the user is not told.
            Log2.logger.error(cause.getMessage());
        }
    }
}
