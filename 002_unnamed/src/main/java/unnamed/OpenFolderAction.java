package unnamed;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;

/**
 * The calendar window's open-folder button: the active session's storage folder (where the
 * session file lies, see {@link MainWindow5#loadFile}) is shown in the desktop's file browser.
 */
class OpenFolderAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow5 owner;
    private final MainWindow5 window;

    OpenFolderAction(MainWindow5 owner, String name, MainWindow5 window) {
        super(name);
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CameraSolver solver = ActiveSession.getSolver();
        if (solver == null || solver.getFilePath() == null) {
            return;
        }
        File folder = new File(solver.getFilePath());
        if (!folder.isDirectory() || !Desktop.isDesktopSupported()
                || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            return;
        }
        try {
            Desktop.getDesktop().open(folder);
        } catch (IOException cause) {
            Log2.logger.error(cause.getMessage());
        }
    }
}
