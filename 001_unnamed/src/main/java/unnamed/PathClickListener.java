package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Path;

import javax.swing.JOptionPane;

/**
 * Opens a file or folder in the system's file browser when the component that
 * shows its path is clicked.
 */
class PathClickListener extends MouseAdapter {

    final Path path;
    final Component parent;

    PathClickListener(Path path, Component parent) {
        this.path = path;
        this.parent = parent;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            // Any click, whatever the button or the count, opens the path.
            Desktop.getDesktop().open(path.toFile());
        } catch (IOException | UnsupportedOperationException | IllegalArgumentException ex) {
            // When the desktop cannot open the path, the failure is shown in a dialog titled with
            // the path, not thrown.
            JOptionPane.showMessageDialog(parent, ex.getMessage(), String.valueOf(path), JOptionPane.ERROR_MESSAGE);
        }
    }
}
