package unnamed;

import java.io.File;

public class FileSource {

	/** Lets the user choose a file; the choosers built on this show their dialog here. */
	public void choose() {
	}

	/** The file chosen last; none until a file was chosen. */
	public File getSelectedFile() {
		// No file is chosen by this class itself, so this is always null.
		return null;
	}
}
