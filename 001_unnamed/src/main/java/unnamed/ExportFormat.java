package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Formats a model is exported to; each is known by its file extension, the lower-case name.
 */
public enum ExportFormat implements formats.Surface, formats.ExportSettings {
	/**
	 * The lower-cased constant name is the extension, so renaming a constant changes the files it
	 * matches.
	 */
	MSZ,
	MSZ2,
	VSZ,
	RVM,
	/** Wavefront object files, imported as groups. */
	OBJ;

	/** The extension without the dot. */
	public String getExtension() {
		// Locale.ROOT keeps lower-casing the same in every locale; the Turkish dotless i, for one,
		// would otherwise change "OBJ".
		return name().toLowerCase(Locale.ROOT);
	}

	private boolean hasExtension(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		// The dot is required, and ".msz" does not match "a.msz2", so MSZ and MSZ2 stay apart.
		return lower.endsWith("." + getExtension());
	}

	/** Whether the file carries this format's extension. */
	public boolean matches(File file) {
		return hasExtension(file.getName());
	}

	/** Whether the item names this format: its extension or a file name carrying it. */
	public boolean accepts(Item item) {
		String name = item.getName();
		// Both "OBJ" and "part.Obj" are accepted for OBJ.
		return name.equalsIgnoreCase(getExtension()) || hasExtension(name);
	}

	/** Whether some export format matches the file. */
	public static boolean isSupported(File file) {
		// Formats are tried in declaration order; the first that matches ends the search.
		for (ExportFormat format : values()) {
			if (format.matches(file))
				return true;
		}
		return false;
	}

	/**
	 * Adds the file chooser filter of this format, or of every format when {@code all} is set,
	 * and lists the extensions added in {@code extensions}.
	 */
	public void addFileTypes(boolean all, ArrayList<FileNameExtensionFilter> filters, ArrayList<String> extensions) {
		// The lists are appended to, not cleared. With all set, every format is added in
		// declaration order.
		for (ExportFormat format : all ? values() : new ExportFormat[] { this }) {
			filters.add(new FileNameExtensionFilter(format.name(), format.getExtension()));
			extensions.add(format.getExtension());
		}
	}

	// What the import dialog lets set for files of the format.

	/** Whether the format is the program's own (MSZ, MSZ2, VSZ): its files hold the scene's units and axes. */
	public boolean isNative() {
		// supportsSkip and supportsScale derive from this set, so adding a native format changes
		// both.
		return this == MSZ || this == MSZ2 || this == VSZ;
	}

	/** The axis correction can be skipped for files of other programs only. */
	@Override
	public boolean supportsSkip() {
		return !isNative();
	}

	/** A unit can be chosen for files of other programs only (the program's own carry theirs). */
	@Override
	public boolean supportsScale() {
		return !isNative();
	}

	/** Only object files import folder by folder, as groups. */
	@Override
	public boolean supportsRecursive() {
		return this == OBJ;
	}

	/** A file of another program carries no placement of its own: it takes the user's coordinates. */
	@Override
	public boolean isFormatOnly(File file) {
		return !isNative();
	}

	/** The kind of file: the format's extension. */
	@Override
	public FileExtension getKind() {
		// A new FileExtension is made on every call.
		return new FileExtension(getExtension());
	}

	/** The matcher of this format's extension, to name its files. */
	public ExtensionFileMatcher matcher() {
		return new ExtensionFileMatcher(getExtension());
	}
}
