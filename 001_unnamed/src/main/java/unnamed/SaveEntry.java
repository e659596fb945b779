package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A file a session saved in its folder, which the window's backup archive keeps (ArchiveBackup writes
 * each entry into the archive and copies the entries back into the session folder when loading).
 */
public class SaveEntry {

	/** The type of the files a session saves as its entries. */
	public static final FileExtension FORMAT = new FileExtension("entry");

	private final File file;

	public SaveEntry(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/** Writes the content of the entry's file. */
	public void write(DataOutputStream out) throws IOException {
		// Only the raw bytes go out, with no name or length before them. A missing file throws
		// before anything is written.
		Files.copy(file.toPath(), out);
		out.flush();
	}

	@Override
	public String toString() {
		return file.getPath();
	}
}
