package unnamed;

import geometry.Position;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

/**
 * Writes the list of the image entries a run of the scan window takes: one line an entry (its
 * number, name, position and file), and tells the highest entry number, which the points of the
 * run carry as their source.
 */
public final class FileScanner {

	private FileScanner() {
	}

	/**
	 * Writes the entries to the list file; flagged entries are left out unless {@code includeFlagged}.
	 *
	 * @param report gets a summary: the entries listed and those left out
	 * @return the highest number of an entry listed (0 when none is)
	 */
	public static int scan(List<EntryCloser> entries, File listFile, boolean includeFlagged, StringBuilder report) {
		int highest = 0;
		int listed = 0;
		int skipped = 0;
		try {
			File folder = listFile.getAbsoluteFile().getParentFile();
			if (folder != null)
				Files.createDirectories(folder.toPath());
			try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(listFile.toPath(), StandardCharsets.UTF_8))) {
				for (EntryCloser entry : entries) {
					if (entry.isFlagged() && !includeFlagged) {
						skipped++;
						continue;
					}
					Position position = entry.getPosition();
					out.println(String.format(Locale.ROOT, "%d;%s;%.6f;%.6f;%.6f;%s", entry.getId(), entry.getName(),
							position.x, position.y, position.z, entry.getPath()));
					highest = Math.max(highest, entry.getId());
					listed++;
				}
			}
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
			report.append("cannot write ").append(listFile).append(": ").append(e.getMessage());
			return highest;
		}
		report.append(listed).append(" entries listed in ").append(listFile);
		if (skipped > 0)
			report.append(", ").append(skipped).append(" flagged entries left out");
		return highest;
	}

	/**
	 * (Part 01, ImageImportPanel) Reads back a list written by {@link #scan(List, File, boolean, StringBuilder)}:
	 * one entry a line (number, name, position, file). A file given relative is taken in the source folder;
	 * only entries whose file lies in the source folder are read, in its subfolders too when {@code recursive}.
	 * Each entry is filed under its name without extension (the image it goes with).
	 *
	 * @throws IOException when the list cannot be read or a line is not an entry line
	 */
	public static List<fileindex.ImportEntry> scan(java.nio.file.Path listFile, boolean recursive,
			java.nio.file.Path sourceFolder) throws IOException {
		java.nio.file.Path folder = sourceFolder.toAbsolutePath().normalize();
		List<fileindex.ImportEntry> entries = new java.util.ArrayList<>();
		int number = 0;
		for (String line : Files.readAllLines(listFile, StandardCharsets.UTF_8)) {
			number++;
			if (line.isBlank())
				continue;
			String[] fields = line.split(";", 6);
			try {
				if (fields.length != 6)
					throw new NumberFormatException(line);
				Integer.parseInt(fields[0]);
				for (int i = 2; i < 5; i++)
					Double.parseDouble(fields[i]);
			} catch (NumberFormatException e) {
				throw new IOException(listFile + ":" + number + ": not an entry line: " + line);
			}
			java.nio.file.Path file = folder.resolve(fields[5]).normalize();
			boolean inFolder = recursive ? file.startsWith(folder) : folder.equals(file.getParent());
			if (inFolder)
				entries.add(new fileindex.ImportEntry(FileUtil.getBaseName(fields[1]), new EntryCloser(file)));
		}
		return entries;
	}
}
