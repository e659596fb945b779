package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JLabel;

import org.apache.commons.io.FilenameUtils;

/**
 * Reads the files of a folder for the file index window: each file's key = value lines, under the
 * file's name without extension in capitals (the names the index file lists). With a base folder
 * given, the files are read from that folder under the chosen one. The status label tells how many
 * were read; the progress panel follows the reading.
 */
public class FileWorker {

	private final File dir;
	private final JLabel statusLabel;
	private final String subdir;
	private final ProgressPanel progress;
	private final PropertyMap files = new PropertyMap();

	public FileWorker(File dir, JLabel statusLabel, String subdir, ProgressPanel progress) {
		this.dir = dir;
		this.statusLabel = statusLabel;
		this.subdir = subdir;
		this.progress = progress;
	}

	/** Reads the files of {@code folder} (or of its base folder), replacing what was read before. */
	public void scan(File folder) {
		files.clear();
		File root = subdir == null ? folder : new File(folder, subdir);
		// listFiles is null when the folder is missing or unreadable; that reads as no files.
		File[] found = root.listFiles(File::isFile);
		if (found == null) {
			found = new File[0];
		}
		// Sorted, so files are read and reported in name order.
		Arrays.sort(found);
		if (progress != null) {
			progress.setVisible(true);
		}
		for (int i = 0; i < found.length; i++) {
			File file = found[i];
			PropertyMap properties = new PropertyMap();
			try {
				// ISO-8859-1 maps every byte to a character, so a file in any encoding reads
				// without a decoding error.
				properties.load(Files.readString(file.toPath(), StandardCharsets.ISO_8859_1));
			} catch (IOException e) {
				// A file that cannot be read is still listed, with no values.
				Log.log.debug(Log.getStackTrace(e));
			}
			// Names that differ only in extension or case share a key: a.txt and A.cfg both become
			// "A", and the later one replaces the earlier.
			files.put(FilenameUtils.getBaseName(file.getName()).toUpperCase(Locale.ROOT), new ScanResult2(file, properties));
			if (progress != null) {
				progress.setProgressRatio(i + 1, found.length);
			}
		}
		if (progress != null) {
			progress.setVisible(false);
		}
		statusLabel.setText(files.size() + " / " + root.getPath());
	}

	/** The files read: name (capitals, no extension) to {@link ScanResult2}. */
	public PropertyMap getFiles() {
		return files;
	}
}
