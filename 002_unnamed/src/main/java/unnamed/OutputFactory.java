package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;

/**
 * Makes the model item that an import to the assembly stage adds to a row: named for the file it
 * comes from, holding that file's bytes. (ModelLoader calls the same class {@code OutputFactory3D}.)
 */
public class OutputFactory {

	/**
	 * The item for {@code file}, of the kind given, in {@code doc} (may be null); its data is the
	 * file's content when the file can be read, else none.
	 */
	public static ItemType create(Path file, ItemKind kind, Document2 doc) {
		ItemType item = new ItemType();
		// The base name drops the folder and the last extension: "part.stl" gives "part" and
		// "a.tar.gz" gives "a.tar".
		item.name = FilenameUtils.getBaseName(file.getFileName().toString());
		try {
			// A missing file or a directory gives no data rather than an error. A read failure is
			// logged and also leaves the data null.
			item.data = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		} catch (IOException e) {
			Log2.logger.error(Log2.describe(e));
			item.data = null;
		}
		return item;
	}

	private OutputFactory() {
	}
}
