package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file type, known by its extension (kept in lower case, without the dot). Built from an
 * extension or from a file name, whose last extension it takes.
 */
public class FileExtension extends Item {
	/** Matches every file. */
	public static final FileExtension ALL = new FileExtension("*");
	/** Log files. */
	public static final FileExtension LOG = new FileExtension("log");

	public FileExtension(String nameOrExtension) {
		// Examples: "Scan.E57" gives "e57", "archive.tar.gz" gives "gz", and a name without a dot,
		// such as "PTX", is taken whole as "ptx".
		super(extensionOf(nameOrExtension));
	}

	public FileExtension(File file) {
		this(file.getName());
	}

	private static String extensionOf(String name) {
		int dot = name.lastIndexOf('.');
		// Locale.ROOT keeps the lowering the same under every user locale.
		return (dot >= 0 ? name.substring(dot + 1) : name).toLowerCase(Locale.ROOT);
	}

	public static FileExtension of(File file) {
		return new FileExtension(file);
	}

	public static FileExtension of(Path path) {
		// The path must have a file name; a root path has none.
		return new FileExtension(path.getFileName().toString());
	}

	public static FileExtension fromPath(Path path) {
		return of(path);
	}

	public static FileExtension fromFile(File file) {
		return of(file);
	}

	public static String[] toExtensionArray(List<FileExtension> types) {
		return types.stream().map(FileExtension::getSuffix).toArray(String[]::new);
	}

	/** The extension without the dot. */
	public String getSuffix() {
		return name;
	}

	/** The extension with its dot, as it ends a file name. */
	public String extension() {
		return "." + name;
	}

	public String getExtension() {
		return extension();
	}

	/** Whether a file name carries this extension (any name for {@link #ALL}). */
	public boolean matches(String fileName) {
		// ALL is compared by identity: another "*" type matches only names ending in ".*". The
		// match ignores case, so "SCAN.PTX" matches ptx.
		return this == ALL || fileName.toLowerCase(Locale.ROOT).endsWith(extension());
	}

	public boolean matches(File file) {
		return matches(file.getName());
	}

	public boolean accepts(Path path) {
		return matches(path.getFileName().toString());
	}

	public boolean supports(Path path) {
		return accepts(path);
	}

	/** A file of this type (a folder is not). */
	public boolean isValid(File file) {
		return file.isFile() && matches(file);
	}

	/**
	 * The name with this extension: kept as it is when it already ends with it; otherwise the
	 * extension is appended, after removing the name's own extension when {@code replace} is set.
	 */
	public String withExtension(String fileName, boolean replace) {
		// A name that already matches is returned unchanged, in its own case.
		if (matches(fileName))
			return fileName;
		if (replace) {
			int dot = fileName.lastIndexOf('.');
			int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf(File.separatorChar));
			// The dot must follow the first character of the last name part, so ".hidden" and dots
			// in folder names are kept. Example with e57: "scan.ptx" gives "scan.e57" with replace
			// and "scan.ptx.e57" without.
			if (dot > sep + 1)
				fileName = fileName.substring(0, dot);
		}
		return fileName + extension();
	}

	public Path withExtension(Path path, boolean replace) {
		Path name = Path.of(withExtension(path.getFileName().toString(), replace));
		// A one-part path has no parent and stays a bare name.
		return path.getParent() == null ? name : path.getParent().resolve(name);
	}

	public String format(String fileName, boolean replace) {
		return withExtension(fileName, replace);
	}

	public String toFileName(String fileName, boolean replace) {
		return withExtension(fileName, replace);
	}

	public String appendTo(String fileName, boolean replace) {
		return withExtension(fileName, replace);
	}

	public String resolve(String fileName, boolean replace) {
		return withExtension(fileName, replace);
	}

	public File resolve(File file, boolean replace) {
		return withExtension(file.toPath(), replace).toFile();
	}

	public Path resolvePath(Path path, boolean replace) {
		return withExtension(path, replace);
	}

	/** A file chooser filter showing the files of this type. */
	public FileFilter getFilter() {
		if (this == ALL)
			return new FileFilter() {
				@Override
				public boolean accept(File f) {
					return true;
				}

				@Override
				public String getDescription() {
					return extension();
				}
			};
		// The description is ".ext". Swing's filter ignores case and also shows folders.
		return new FileNameExtensionFilter(extension(), name);
	}

	/** Forgets what the user set on the type (its label and selection). */
	public void clear() {
		// The extension itself is kept; only what Item holds is reset.
		setLabel(null);
		setSelected(false);
	}
}
