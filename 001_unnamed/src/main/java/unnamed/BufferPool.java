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
		String name = path.toString().replace(path.getFileSystem().getSeparator(), "/");
		while (name.startsWith("/")) {
			name = name.substring(1);
		}
		return zip.getEntry(name);
	}
}
