package unnamed;

import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Reading and writing the zip archives of the program. */
public class BufferPool {

	/**
	 * @param path the path of an entry in the archive (with the separators of the file system, or with
	 *             a leading one)
	 * @param zip  the archive
	 * @return the entry of the archive at that path; null where it has none
	 */
	public static ZipEntry findEntry(Path path, ZipFile zip) {
		// Zip entry names always use "/" whatever the platform, so the file system's separator is
		// swapped for it.
		String name = path.toString().replace(path.getFileSystem().getSeparator(), "/");
		// Entry names carry no leading slash, so every one is stripped: "/a/b" and "//a/b" both
		// look up "a/b".
		while (name.startsWith("/")) {
			name = name.substring(1);
		}
		return zip.getEntry(name);
	}

	/**
	 * Packs a folder into a zip archive beside it, named as the folder with the
	 * type's extension after it: every file below the folder, by its path relative to it; the text given
	 * becomes the archive's comment.
	 *
	 * @param verbose log each file as it is packed
	 * @return whether the archive was written (a failure is logged)
	 */
	public static Boolean store(Path folder, String contents, FileExtension type, boolean verbose) {
		// The extension is appended to the folder path, so "data" with ".zip" gives "data.zip" in
		// the same parent, outside the walked folder.
		Path archive = Path.of(folder.toString() + type.extension());
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(java.nio.file.Files.newOutputStream(archive));
				java.util.stream.Stream<Path> files = java.nio.file.Files.walk(folder)) {
			if (contents != null) {
				out.setComment(contents);
			}
			// Sorting gives the entries the same order on every run; only regular files are
			// packed, so an empty folder leaves no entry.
			for (Path file : (Iterable<Path>) files.filter(java.nio.file.Files::isRegularFile).sorted()::iterator) {
				String name = folder.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
				if (verbose) {
					Log.log.info(name);
				}
				out.putNextEntry(new ZipEntry(name));
				java.nio.file.Files.copy(file, out);
				out.closeEntry();
			}
			return true;
		} catch (java.io.IOException | java.io.UncheckedIOException e) {
			Log.log.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Whether the path names a file with something in it to read. */
	public static boolean isValid(String path) throws java.io.IOException {
		Path file = Path.of(path);
		if (!java.nio.file.Files.isRegularFile(file)) {
			return false;
		}
		try (java.io.InputStream in = java.nio.file.Files.newInputStream(file)) {
			// An empty file reads -1 at once and so counts as not valid.
			return in.read() >= 0;
		}
	}
}
