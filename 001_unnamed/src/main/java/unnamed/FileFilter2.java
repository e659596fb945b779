package unnamed;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for a list of file types; folders always show.
 */
public class FileFilter2 extends FileFilter {
	private final String description;
	private final FileExtension[] types;

	public FileFilter2(String description, FileExtension... types) {
		this.description = description;
		this.types = types;
	}

	/** The file name without its last extension. */
	public static String removeExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// dot > 0 keeps a leading dot: ".profile" stays whole, while "a.tar.gz" becomes "a.tar".
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	public String[] getExtensions() {
		return Arrays.stream(types).map(FileExtension::getSuffix).toArray(String[]::new);
	}

	@Override
	public boolean accept(File f) {
		// Folders pass so the chooser can still open them. A file passes when any one of the types
		// matches it.
		return f.isDirectory() || Arrays.stream(types).anyMatch(t -> t.matches(f));
	}

	@Override
	public String getDescription() {
		return description;
	}
}
