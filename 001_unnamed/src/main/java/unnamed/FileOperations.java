package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Path;

import javax.swing.JOptionPane;

/**
 * What is done with a file the program has written.
 */
public final class FileOperations
{
	private FileOperations()
	{
	}

	/**
	 * Shows a written file to the user: the folder that holds it (the file picked out where the system
	 * can) when {@code inFolder}, else the file opened in the program the system gives its type. When
	 * the system can do neither, the user is told over {@code parent}, under {@code title}.
	 */
	public static void openFile(Path file, boolean inFolder, String title, Component parent)
	{
		try {
			if (!Desktop.isDesktopSupported()) {
				// Without desktop support, the same log-and-dialog path as a failed open is taken.
				throw new IOException(file.toString());
			}
			Desktop desktop = Desktop.getDesktop();
			if (!inFolder) {
				desktop.open(file.toFile());
			} else if (desktop.isSupported(Desktop.Action.BROWSE_FILE_DIR)) {
				desktop.browseFileDirectory(file.toFile());
			} else {
				// The path is made absolute first so that a bare file name still has a parent
				// folder to open.
				desktop.open(file.toAbsolutePath().getParent().toFile());
			}
		} catch (IOException | UnsupportedOperationException | SecurityException | IllegalArgumentException e) {
			Log.log.error(e);
			JOptionPane.showMessageDialog(parent, file.toString(), title, JOptionPane.ERROR_MESSAGE);
		}
	}

	/** The folder files of the document are written to: its own folder, else the user's. */
	public static Path resolvePath(Document3 document)
	{
		Path folder = document.getDirectory();
		// A document without a folder falls back to the user's home folder.
		return folder != null ? folder : Path.of(System.getProperty("user.home"));
	}

	/**
	 * After an export: the outcome goes to the log; when saved and a
	 * {@code title} is given, the file is shown in its folder over {@code parent}.
	 */
	public static void afterExport(Path file, boolean saved, String title, Component parent)
	{
		if (!saved)
		{
			Log.log.warn("Not exported: " + file);
			return;
		}
		Log.log.info("Exported: " + file);
		// A null title means the file is not shown.
		if (title != null)
		{
			openFile(file, true, title, parent);
		}
	}
}
