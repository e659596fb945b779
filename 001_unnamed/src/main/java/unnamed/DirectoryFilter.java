package unnamed;

import java.io.File;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders only, for choosers that pick a folder.
 */
public class DirectoryFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		return file.isDirectory();
	}

	@Override
	public String getDescription() {
		// The text comes from the look and feel, so the description follows the UI's language.
		return UIManager.getString("FileChooser.directoryDescriptionText");
	}
}
