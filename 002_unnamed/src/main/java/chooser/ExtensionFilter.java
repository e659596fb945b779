package chooser;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

import unnamed.ExtensionFileMatcher;

/**
 * A file chooser filter for a list of file types, shown under its description; folders always
 * show, so the user can walk to the file. (The 002 file chooser's filter; the build's
 * {@code unnamed.ExtensionFilter} is a file-name filter for folder listings.)
 */
public class ExtensionFilter extends FileFilter {

	private final String description;
	private final ExtensionFileMatcher[] types;

	public ExtensionFilter(String description, ExtensionFileMatcher... types) {
		this.description = description;
		this.types = types;
	}

	/** The extensions of the filter's types, without their dot, in the order given. */
	public String[] getExtensions() {
		// One extension per type, in the order the types were given.
		return Arrays.stream(types).map(ExtensionFileMatcher::getExtension).toArray(String[]::new);
	}

	@Override
	public boolean accept(File f) {
		// Folders always pass so the user can walk into them. ANY passes every file, and an empty
		// list of types passes folders only.
		return f.isDirectory() || Arrays.stream(types).anyMatch(t -> t == ExtensionFileMatcher.ANY || t.matches(f.getName()));
	}

	@Override
	public String getDescription() {
		return description;
	}
}
