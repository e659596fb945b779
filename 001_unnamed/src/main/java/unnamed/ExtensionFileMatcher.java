package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

/**
 * A file name extension (kept in lower case, without the dot) that files are matched and named by.
 * Two matchers are equal when their extensions are.
 */
public class ExtensionFileMatcher implements Directory {

	private final String extension;

	/** @param extension the extension, with or without the leading dot */
	public ExtensionFileMatcher(String extension) {
		// A null extension gives an empty one. Spaces are trimmed, and a single leading dot is
		// dropped.
		String e = extension == null ? "" : extension.trim();
		if (e.startsWith(".")) e = e.substring(1);
		this.extension = e.toLowerCase(Locale.ROOT);
	}

	/** The extension of the file's name (empty when it has none). */
	public ExtensionFileMatcher(File file) {
		this(extensionOf(file.getName()));
	}

	public ExtensionFileMatcher(Path path) {
		this(path.toFile());
	}

	/**
	 * forFile and fromFile do the same; each returns a new matcher.
	 */
	public static ExtensionFileMatcher forFile(File file) {
		return new ExtensionFileMatcher(file);
	}

	public static ExtensionFileMatcher fromFile(File file) {
		return new ExtensionFileMatcher(file);
	}

	/** @return the extensions of the matchers, as a file chooser filter takes them */
	public static String[] extensionsOf(List<ExtensionFileMatcher> matchers) {
		return matchers.stream().map(m -> m.extension).toArray(String[]::new);
	}

	private static String extensionOf(String name) {
		int dot = name.lastIndexOf('.');
		// The dot must not be the first or the last character. ".bashrc" and "a." have no
		// extension, and "a.tar.gz" gives "gz".
		return dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
	}

	public String getExtension() {
		return extension;
	}

	/** @return the name with this extension added, unless it already ends with it */
	public String apply(String name) {
		return appendExtension(name, false);
	}

	/**
	 * @return the name ending with this extension: unchanged when it has it; otherwise the extension is
	 *         added, or, with {@code replace}, put in place of the name's own extension
	 */
	public String appendExtension(String name, boolean replace) {
		// A name that already matches comes back in its own case, so "A.PNG" stays as it is for
		// png.
		if (matches(name)) return name;
		int dot = name.lastIndexOf('.');
		// The old extension is cut only when the dot lies after the last '/' or '\'. For png,
		// "scan.txt" with replace gives "scan.png" and without it "scan.txt.png". "dir.v2/file"
		// gives "dir.v2/file.png" either way.
		String base = replace && dot > 0 && dot > Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) ? name.substring(0, dot) : name;
		return base + "." + extension;
	}

	/** @return whether the file name ends with this extension (case ignored) */
	public boolean matches(String name) {
		// A null name never matches.
		return name != null && extensionOf(name).toLowerCase(Locale.ROOT).equals(extension);
	}

	/** @return the file named with this extension (see {@link #appendExtension(String, boolean)}) */
	public File resolve(File file, boolean replace) {
		if (file == null) return null;
		// A bare file name has no parent; the new File then has none either.
		return new File(file.getParentFile(), appendExtension(file.getName(), replace));
	}

	@Override
	public boolean equals(Object o) {
		// Equality depends on the extension alone, the same value hashCode uses.
		return o instanceof ExtensionFileMatcher m && m.extension.equals(extension);
	}

	@Override
	public int hashCode() {
		return extension.hashCode();
	}

	@Override
	public String toString() {
		return extension;
	}

	/** Matches every file: the filter a chooser takes when the user chose none of its own. */
	public static final ExtensionFileMatcher ANY = new ExtensionFileMatcher("*");

	/** The files of this extension as a kind of file location: {@code *.ext}. */
	@Override
	public String getLabel() {
		return "*." + extension;
	}

	@Override
	public String getDescription() {
		return getLabel();
	}

	/** The filter of the files with this extension (every file for {@code *}). */
	@Override
	public ExtensionFilter spec() {
		// null means no filter, so every file passes.
		return "*".equals(extension) ? null : new ExtensionFilter(extension);
	}

	/** The file chooser filter for this type, shown under the description. */
	public chooser.ExtensionFilter createFilter(Messages description) {
		// With no description, the bare extension is shown.
		return new chooser.ExtensionFilter(description == null ? extension : description.toString(), this);
	}
}
