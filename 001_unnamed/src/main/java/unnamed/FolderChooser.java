package unnamed;

import java.nio.file.Path;

import javax.swing.JFileChooser;

/**
 * The workspace's chooser of the import folder (the import dialog's browse button): the folder picked
 * becomes the session's import folder, which the import dialog reads.
 */
public class FolderChooser {

	/**
	 * Directories only by default; withMode changes it and returns this, so calls can be chained.
	 */
	private int mode = JFileChooser.DIRECTORIES_ONLY;

	/** What can be picked (a JFileChooser selection mode). */
	public FolderChooser withMode(int mode) {
		this.mode = mode;
		return this;
	}

	/** Shows the chooser at the session's import folder; the folder picked is the import folder from now on. */
	public void open() {
		Session2 session = Session2.getInstance();
		JFileChooser chooser = new JFileChooser(session.getImportPath().toFile());
		chooser.setFileSelectionMode(mode);
		// Cancelling or closing the chooser keeps the current import folder.
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			Path picked = chooser.getSelectedFile().toPath();
			// Registered under IMPORT_PATH, the key the import dialog reads.
			session.registerPath(picked, Session2.IMPORT_PATH);
		}
	}
}
