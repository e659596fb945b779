package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** A file chooser's filter: folders, and the files with one extension (any case). */
public class ExtensionFileFilter extends FileFilter {

	private final String description;
	private final String extension;

	public ExtensionFileFilter(String description, String extension) {
		this.description = description;
		// Only one leading dot is stripped, so ".png" and "png" filter the same.
		this.extension = extension.startsWith(".") ? extension.substring(1) : extension;
	}

	@Override
	public boolean accept(File file) {
		// Folders always pass so the user can browse into them, and the case of the extension is
		// ignored.
		return file.isDirectory() || file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	@Override
	public String getDescription() {
		return description;
	}
}
