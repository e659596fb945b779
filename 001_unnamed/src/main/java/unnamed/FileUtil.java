package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for files and paths.
 */
public class FileUtil
{
	/**
	 * An empty array, so callers can loop over it without a null check; it never holds settings.
	 */
	private static final Settings5[] settings = new Settings5[0];

	/** The empty path: no path given. */
	public static final Path EMPTY_PATH = Paths.get("");
	/** The path a path setting holds until one is chosen or found valid: the empty path. */
	public static final Path DEFAULT_PATH = EMPTY_PATH;
	/** The folder the program runs in. */
	public static final Path baseFolder = Paths.get(System.getProperty("user.dir"));

	/**
	 * Never assigned in this class, so getNames answers null.
	 */
	private static String[] names;

	/** The names the remote viewer's registry check reads before its loop; none (null) in a normal run. */
	public static String[] getNames()
	{
		return names;
	}

	/** The file settings the choosers and filters read before their steps; never null. */
	public static Settings5[] getSettings()
	{
		return settings;
	}

	/** The same settings, as the font previews read them; never null. */
	public static Settings5[] getEntries()
	{
		return settings;
	}

	/** The path in the form resources are looked up by ('/' between its names); null for null. */
	public static String toPathString(Path path)
	{
		// For example, a\b\c.png on Windows becomes a/b/c.png; where the separator is already '/',
		// the text stays as it is.
		return path == null ? null : path.toString().replace(File.separatorChar, '/');
	}

	/** Whether the file name ends with one of the extensions (given without their dot). */
	public static boolean hasExtension(Path path, String[] suffixes)
	{
		for (String suffix : suffixes)
		{
			if (new FileExtension(suffix).accepts(path))
			{
				return true;
			}
		}
		return false;
	}

	/** The path with the extension (given without its dot), replacing its own when {@code replace} is set. */
	public static Path withExtension(Path path, String suffix, boolean replace)
	{
		return new FileExtension(suffix).withExtension(path, replace);
	}

	/** The text of the file (UTF-8). */
	public static String readText(Path file) throws IOException
	{
		return Files.readString(file);
	}

	/** Creates the file, with its folders, when it is not there; answers whether it is there then. */
	public static boolean createFile(File file)
	{
		try
		{
			// The absolute form is taken so a bare file name still has a parent folder to create.
			File folder = file.getAbsoluteFile().getParentFile();
			if (folder != null)
			{
				Files.createDirectories(folder.toPath());
			}
			// createNewFile answers false when something is already there; isFile then tells
			// whether that is a file rather than a folder.
			return file.createNewFile() || file.isFile();
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
			return false;
		}
	}

	public static Path toPath(String first, String... more)
	{
		return Paths.get(first, more);
	}

	public static Path path(String name)
	{
		return toPath(name);
	}

	/** Whether the program may read and write the file. */
	public static boolean isAccessible(File file)
	{
		return file.canRead() && file.canWrite();
	}

	/** The files of the type in the folder, also in its sub-folders when {@code recursive}. */
	public static List<File> listFiles(File folder, FileExtension type, boolean recursive)
	{
		List<File> found = new ArrayList<>();
		File[] files = folder.listFiles();
		if (files == null)
		{
			return found;
		}
		for (File file : files)
		{
			if (file.isDirectory())
			{
				if (recursive)
				{
					found.addAll(listFiles(file, type, true));
				}
			}
			else if (type.matches(file))
			{
				found.add(file);
			}
		}
		return found;
	}

	/** The files of the folder (and of its subfolders, if asked for) that the filter's extension names. */
	public static List<File> findFiles(File folder, Item filter, boolean recursive)
	{
		// A filter that is itself an extension is used as it is; any other item is read as the
		// extension its name gives.
		return listFiles(folder, filter instanceof FileExtension type ? type : new FileExtension(filter.getName()), recursive);
	}

	/** Deletes the file if it is there; true when it is gone. */
	public static boolean deleteFile(File file)
	{
		// Null, or a file that is not there, counts as gone, so only an existing file is deleted.
		return file == null || !file.exists() || file.delete();
	}

	/** The file name without its folder and without its last extension. */
	public static String getBaseName(String fileName)
	{
		String name = new File(fileName).getName();
		int dot = name.lastIndexOf('.');
		// The dot must lie past the first character, so ".profile" stays whole rather than
		// becoming empty; "report.tar.gz" gives "report.tar".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * Makes the folder (and the folders above it) where it is missing; with {@code overwrite} set,
	 * a folder standing there is emptied first.
	 *
	 * @return whether the folder stands afterwards
	 */
	public static boolean createDirectory(Path folder, boolean overwrite)
	{
		try
		{
			if (overwrite && Files.isDirectory(folder))
			{
				try (java.util.stream.Stream<Path> walk = Files.walk(folder))
				{
					// Reverse order reaches the children before their folder, so each folder is
					// already empty when Files.delete reaches it; the folder itself is kept.
					for (Path p : (Iterable<Path>) walk.sorted(java.util.Comparator.reverseOrder())::iterator)
						if (!p.equals(folder))
							Files.delete(p);
				}
			}
			Files.createDirectories(folder);
			return true;
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Makes the folder (with its parents) where it is missing; whether it stands afterwards (no folder: true). */
	public static boolean ensureDirectory(Path folder)
	{
		// A null folder counts as standing, and an existing one is not handed on to be made again.
		return folder == null || Files.isDirectory(folder) || createDirectory(folder, false);
	}

	/** Deletes the file (or empty folder) where it is; whether it is gone afterwards (a failure is logged). */
	public static boolean delete(Path path)
	{
		try
		{
			Files.deleteIfExists(path);
			return true;
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
			return false;
		}
	}

	/** The file as an absolute path without "." and ".." parts; null stays null. */
	public static File normalize(File file)
	{
		return file == null ? null : file.toPath().toAbsolutePath().normalize().toFile();
	}

	/**
	 * Empties a folder: deletes what it holds, with the subfolders' content when {@code recursive}
	 * (else only its files). A folder that is not there is left so.
	 */
	public static void clear(Path folder, boolean recursive) throws IOException
	{
		if (!Files.isDirectory(folder))
			return;
		try (java.util.stream.Stream<Path> children = Files.list(folder))
		{
			for (Path child : (Iterable<Path>) children::iterator)
			{
				if (Files.isDirectory(child))
				{
					// Without recursive, a subfolder is kept whole: it is neither emptied nor
					// deleted.
					if (!recursive)
						continue;
					// The subfolder is emptied first because Files.delete fails on a folder that
					// still holds anything.
					clear(child, true);
				}
				Files.delete(child);
			}
		}
	}

	/**
	 * Makes a folder with its parents. With {@code mustBeNew} a folder already there is an
	 * error; else it is kept as it is.
	 */
	public static void create(Path folder, boolean mustBeNew) throws IOException
	{
		// Files.createDirectories accepts a folder that already exists, so the mustBeNew check has
		// to come before it.
		if (mustBeNew && Files.exists(folder))
			throw new IOException("already exists: " + folder);
		Files.createDirectories(folder);
	}

	/** The file name without the extension given (with or without its dot, any case); unchanged when it has another. */
	public static String stripExtension(String fileName, String extension)
	{
		// The dotted suffix is both compared and cut off, so ("photo.PNG", "png") gives "photo",
		// while ("photo.png", "jpg") stays "photo.png".
		String suffix = extension.startsWith(".") ? extension : "." + extension;
		return fileName.toLowerCase(java.util.Locale.ROOT).endsWith(suffix.toLowerCase(java.util.Locale.ROOT))
				? fileName.substring(0, fileName.length() - suffix.length()) : fileName;
	}

	/**
	 * The 002 file chooser's form of the check {@link #getSettings()} stands for in the 001 chooser:
	 * there in a run (never null), so the chooser keeps all its filters and gives a saved name the
	 * extension of the filter chosen. It names every file's type.
	 */
	public static String getDefaultExtension()
	{
		return FileExtension.ALL.getSuffix();
	}

	/** The text of the file at the path (UTF-8); empty, with the error logged, when it cannot be read. */
	public static String read(String path)
	{
		try
		{
			return readText(Paths.get(path));
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
			return "";
		}
	}

	/**
	 * The image file an external tool reads as its input, at the given scale
	 * in percent: the file itself at 100 % or more; else a copy scaled down to that size, written beside
	 * it as {@code <name>_<percent>.<ext>} (an image that can't be read or written fails unchecked).
	 *
	 * @throws FileAlreadyExistsException where the scaled copy exists already
	 */
	public static Path prepareInput(Path source, float percent) throws java.nio.file.FileAlreadyExistsException {
		if (percent >= 100f)
			return source;
		String name = source.getFileName().toString();
		String base = getBaseName(name);
		// The name past the base is the extension with its dot, or empty without one; "photo.png"
		// at 33.3 % becomes "photo_33.png".
		Path target = source.resolveSibling(base + "_" + Math.round(percent) + name.substring(base.length()));
		if (Files.exists(target))
			throw new java.nio.file.FileAlreadyExistsException(target.toString());
		java.awt.image.BufferedImage image = ImageUtil.load(source.toString());
		// At least one pixel on each side: 0.4 % of a 100-pixel width would round to 0. At 50 %, a
		// 400 x 300 image becomes 200 x 150.
		int width = Math.max(1, Math.round(image.getWidth() * percent / 100f));
		int height = Math.max(1, Math.round(image.getHeight() * percent / 100f));
		if (!ImageUtil.write(ImageUtil.scale(image, width, height), target, ImageFormat.forFileName(name)))
			throw new java.io.UncheckedIOException(new IOException(target.toString()));
		return target;
	}

	/** The folder the file at the path is in, as the start of a path: it ends in a separator. */
	public static String parentDir(String path)
	{
		// For example, /data/a.txt gives /data/ with the platform's separator at the end.
		return new File(path).getAbsoluteFile().getParent() + File.separator;
	}

	/* The folders of the scan window's runs (MainFrame5) */

	/** The folder the runs write their output under: the session's output folder. */
	public static Path getOutputRoot()
	{
		return Session2.getInstance().outputDirectory();
	}

	/**
	 * Whether the folder can be written to: made first (with its parents) when {@code create} is
	 * set and it is missing.
	 */
	public static boolean makeWritable(Path folder, boolean create)
	{
		// The folder is made only when it is missing; if making it fails, the answer is false
		// before writability is checked.
		if (create && !Files.isDirectory(folder) && !createDirectory(folder, false))
			return false;
		return Files.isDirectory(folder) && Files.isWritable(folder);
	}

	/** Whether the folder holds nothing (a folder that is not there holds nothing). */
	public static boolean isEmptyFolder(Path folder)
	{
		if (!Files.isDirectory(folder))
			return true;
		try (java.util.stream.Stream<Path> children = Files.list(folder))
		{
			// findAny stops at the first entry, so a large folder is not listed whole.
			return children.findAny().isEmpty();
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
			// A folder that cannot be listed counts as not empty.
			return false;
		}
	}

	/** Deletes the file or folder, a folder with all it holds when {@code recursive}; whether it is gone. */
	public static boolean delete(Path path, boolean recursive)
	{
		try
		{
			// The content is cleared first because delete(Path) uses deleteIfExists, which fails
			// on a folder that still holds anything.
			if (recursive)
				clear(path, true);
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
			return false;
		}
		return delete(path);
	}

	/**
	 * Readies a file to be written anew (a report): makes its folder (with its parents) and deletes
	 * the file left there by an earlier run.
	 */
	public static void prepareForWrite(File file) throws IOException
	{
		File folder = file.getAbsoluteFile().getParentFile();
		if (folder != null)
		{
			Files.createDirectories(folder.toPath());
		}
		Files.deleteIfExists(file.toPath());
	}

	/** The file name of the path (its last part). */
	public static String getName(String path)
	{
		Path name = Paths.get(path).getFileName();
		// getFileName is null for a root or an empty path; the text is then given back as it came.
		return name == null ? path : name.toString();
	}

	/** The path with the suffix put at the end of its file name, before the extension ({@code a.png} -> {@code a<suffix>.png}). */
	public static Path withSuffix(Path path, String suffix)
	{
		String name = path.getFileName().toString();
		int dot = name.lastIndexOf('.');
		// "a.b.png" gives "a.b<suffix>.png"; ".hidden" has its dot at 0 and takes the suffix at
		// the end.
		String renamed = dot > 0 ? name.substring(0, dot) + suffix + name.substring(dot) : name + suffix;
		return path.resolveSibling(renamed);
	}

	/**
	 * The file of that name with the first of the formats' extensions that
	 * stands on disk (its own extension replaced when {@code replace}, else the extension added); null when none does.
	 */
	public static File findWithExtension(File file, boolean replace, ImageFormat... formats)
	{
		for (ImageFormat format : formats)
		{
			// Formats are tried in the order given, so where several files stand, the first format
			// listed wins.
			File candidate = format.createFile(file, replace);
			if (candidate.isFile())
			{
				return candidate;
			}
		}
		return null;
	}

	/** (ResourceLoader) Opens the zip file; null, with the failure logged, where it can't be read. */
	public static java.util.zip.ZipFile openZip(File file) {
		try {
			return new java.util.zip.ZipFile(file);
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
			return null;
		}
	}

	/** Makes the folder with the folders above it; false (logged) when it cannot be made. */
	public static boolean createDirectories(Path folder)
	{
		try
		{
			Files.createDirectories(folder);
			return true;
		}
		catch (IOException e)
		{
			Log.log.error(Log.getStackTrace(e));
			return false;
		}
	}

	/** The type of the file, by its extension. */
	public static FileExtension getFileType(Path path)
	{
		return FileExtension.of(path);
	}

	/** The path as text of at most {@code max} characters: its start and its end, "..." between. */
	public static String abbreviate(Path path, int max)
	{
		String text = String.valueOf(path);
		// Below 5 there is no room for "..." with a character on each side, so the text is kept
		// whole.
		if (text.length() <= max || max < 5)
		{
			return text;
		}
		int head = (max - 3) / 2;
		// With max 10 and a 20-character path: head 3, tail 4, so 3 + 3 + 4 = 10 characters.
		return text.substring(0, head) + "..." + text.substring(text.length() - (max - 3 - head));
	}

	// Publishing a scan's files into a folder

	/** Copies the file (or folder tree) into the folder; {@code replace} overwrites what is there. Whether it was copied. */
	public static boolean copy(File source, File targetDir, boolean replace) {
		return transfer(source, targetDir, replace, false);
	}

	/** Moves the file (or folder) into the folder; {@code replace} overwrites what is there. Whether it was moved. */
	public static boolean move(File source, File targetDir, boolean replace) {
		return transfer(source, targetDir, replace, true);
	}

	private static boolean transfer(File source, File targetDir, boolean replace, boolean move) {
		if (source == null || !source.exists() || targetDir == null) {
			return false;
		}
		// The source keeps its own name inside the target folder.
		Path target = targetDir.toPath().resolve(source.getName());
		// Without REPLACE_EXISTING, a file already at the target makes the copy or move throw,
		// which answers false.
		java.nio.file.CopyOption[] options = replace
				? new java.nio.file.CopyOption[] { java.nio.file.StandardCopyOption.REPLACE_EXISTING }
				: new java.nio.file.CopyOption[0];
		try {
			java.nio.file.Files.createDirectories(targetDir.toPath());
			if (move) {
				java.nio.file.Files.move(source.toPath(), target, options);
			} else if (source.isDirectory()) {
				try (java.util.stream.Stream<Path> files = java.nio.file.Files.walk(source.toPath())) {
					// Files.walk gives the source folder before what it holds, so each target
					// folder is made before files are copied into it.
					for (Path file : (Iterable<Path>) files::iterator) {
						Path to = target.resolve(source.toPath().relativize(file).toString());
						if (java.nio.file.Files.isDirectory(file)) {
							java.nio.file.Files.createDirectories(to);
						} else {
							java.nio.file.Files.copy(file, to, options);
						}
					}
				}
			} else {
				java.nio.file.Files.copy(source.toPath(), target, options);
			}
			return true;
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Makes the file's folder; with {@code writable} an existing file is made writable. Whether the file can be written. */
	public static boolean prepare(File file, boolean writable) {
		File folder = file.getAbsoluteFile().getParentFile();
		if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
			return false;
		}
		if (writable && file.exists()) {
			// The result of setWritable is not used; canWrite below decides the answer.
			file.setWritable(true);
		}
		// A file that is not there yet counts as writable, since its folder now stands.
		return !file.exists() || file.canWrite();
	}

	/** Records the file as published by the program: the program's log keeps it (as an export's file). */
	public static void register(Path file) {
		Log.log.info("Published: " + file);
	}

	/** Whether a file or folder is there at the path. */
	public static boolean exists(String path)
	{
		return path != null && new File(path).exists();
	}

	/** The file of the name in the folder (a name with a full path stands for itself). */
	public static java.io.File resolveFile(java.nio.file.Path folder, String name) {
		java.nio.file.Path named = java.nio.file.Paths.get(name);
		// With no folder, or an absolute name, the name stands for itself.
		return (folder == null || named.isAbsolute() ? named : folder.resolve(named)).toFile();
	}

	/**
	 * Makes the folder (as {@link #prepare(File, boolean)} makes a file's); with
	 * {@code writable} an existing folder is made writable. Whether the folder can be written; false for none.
	 */
	public static boolean prepareDirectory(Path folder, boolean writable) {
		if (folder == null) {
			return false;
		}
		File directory = folder.toFile();
		if (!directory.isDirectory() && !directory.mkdirs()) {
			return false;
		}
		if (writable) {
			directory.setWritable(true);
		}
		return directory.canWrite();
	}
}
