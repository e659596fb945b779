package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A value of a setting or a link that stands for a file, a folder or an address, with its type
 * ({@code Path}, {@code URI}...); and the helpers that hand such a place to the desktop.
 */
public class Data {

	private final Object value;
	private final Class<?> type;

	public Data(Path path) {
		this(path, Path.class);
	}

	public Data(Object value, Class<?> type) {
		this.value = value;
		this.type = type;
	}

	/** The value as a path (a text value is read as a path); null when there is none. */
	public Path getPath() {
		if (value == null) {
			return null;
		}
		// A value of another type, such as a String, is read through its text. Paths.get throws
		// InvalidPathException when that text is not a valid path.
		return value instanceof Path ? (Path) value : Paths.get(value.toString());
	}

	public File toFile() {
		// This needs a value. Without one, getPath gives null and this throws
		// NullPointerException.
		return getPath().toFile();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	/** Opens the file or folder with the desktop's own application; a failure is logged. */
	public static void open(File file) {
		try {
			Desktop.getDesktop().open(file);
		} catch (IOException | UnsupportedOperationException | IllegalArgumentException ex) {
			Log.log.error(ex.getMessage() + " " + file);
		}
	}

	/** Shows the folder in the desktop's file manager. */
	public static void openFolder(Path folder) {
		open(folder.toFile());
	}

	/** Hands the entry on to the desktop: its file is opened with the desktop's own application. */
	public static void forward(EntryCloser entry) {
		open(entry.getPath().toFile());
	}

	public static void b(Path folder) {
		openFolder(folder);
	}
}
