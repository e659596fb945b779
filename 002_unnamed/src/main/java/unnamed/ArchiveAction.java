package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;

/**
 * The calendar window's archive button: the active session's storage folder (where the session
 * file lies, see {@link MainWindow5#loadFile}) is packed, with its sub-folders, into a zip file the
 * user picks.
 */
class ArchiveAction extends SessionAction {

    private static final long serialVersionUID = 1L;

    ArchiveAction(MainWindow5 owner, String name, MainWindow5 window) {
        super(owner, name, window);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File folder = getSessionFolder();
        // Without a session folder on disk the button does nothing.
        if (folder == null || !folder.isDirectory()) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The suggested name is the folder's name plus ".zip", placed beside the folder rather
        // than inside it.
        chooser.setSelectedFile(new File(folder.getParentFile(), folder.getName() + ".zip"));
        if (chooser.showSaveDialog(window) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            archive(folder.toPath(), chooser.getSelectedFile());
        } catch (IOException cause) {
            Log2.logger.error(cause.getMessage());
        }
    }

    /** Packs every file under the folder into the zip file, each under its path relative to the folder. */
    static void archive(Path folder, File target) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            // The file list is taken before the zip is opened. A zip saved inside the folder is
            // therefore not listed while it is being written, apart from the check below.
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
            for (Path file : files) {
                // Skips the zip itself, in case the user saved it inside the folder being packed.
                if (file.toAbsolutePath().equals(target.toPath().toAbsolutePath())) {
                    continue;
                }
                // Entry names use '/' as the separator whatever the platform's is. Empty folders
                // get no entry, since only regular files are listed.
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
    }
}
