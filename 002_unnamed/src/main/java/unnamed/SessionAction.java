package unnamed;

import java.io.File;

import javax.swing.AbstractAction;

/**
 * A button of the calendar window that works on the active session: its owner and window, and the
 * session's storage folder (where the session file lies, see {@link MainWindow5#loadFile}).
 */
abstract class SessionAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow5 owner;
    protected final MainWindow5 window;

    SessionAction(MainWindow5 owner, String name, MainWindow5 window) {
        super(name);
        this.owner = owner;
        this.window = window;
    }

    /** The active session's storage folder; null without a session or a folder path. */
    static File getSessionFolder() {
        // The session file's path is used as the folder.
        CameraSolver solver = ActiveSession.getSolver();
        // Null when there is no session or it has no path; otherwise a File over that path, which
        // may not exist.
        return solver == null || solver.getFilePath() == null ? null : new File(solver.getFilePath());
    }
}
