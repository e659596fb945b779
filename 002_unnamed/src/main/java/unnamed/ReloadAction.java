package unnamed;

import java.awt.event.ActionEvent;

/**
 * The calendar window's reload button: the session file is read again from the active session's
 * storage folder (as when the file was opened: {@link MainWindow5#loadFile}) and the window redrawn.
 */
class ReloadAction extends SessionAction {

    private static final long serialVersionUID = 1L;

    ReloadAction(MainWindow5 owner, String name, MainWindow5 window) {
        super(owner, name, window);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CameraSolver solver = ActiveSession.getSolver();
        // Without an active session there is nothing to read, and the button does nothing.
        if (solver == null) {
            return;
        }
        // Read first, then repaint, so the window shows the file just read.
        owner.loadFile(solver);
        window.repaint();
    }
}
