package unnamed;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * The calendar window's document button: a document of the active session (a report saved in its
 * storage folder, see {@link MainWindow5#loadFile}) is picked there and opened with the desktop's
 * program for it.
 */
class DocumentAction extends SessionAction {

    private static final long serialVersionUID = 1L;

    DocumentAction(MainWindow5 owner, String name, MainWindow5 window) {
        super(owner, name, window);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File folder = getSessionFolder();
        // Without a session folder, or without desktop support for OPEN, the button does nothing
        // and no chooser is shown.
        if (folder == null || !Desktop.isDesktopSupported()
                || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            return;
        }
        JFileChooser chooser = new JFileChooser(folder);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Cancelling or closing the chooser ends the action quietly.
        if (chooser.showOpenDialog(window) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            Desktop.getDesktop().open(chooser.getSelectedFile());
        } catch (IOException cause) {
            // Only the message is logged; the user sees nothing when the file cannot be opened.
            Log2.logger.error(cause.getMessage());
        }
    }
}
