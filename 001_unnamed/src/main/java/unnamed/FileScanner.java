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
}
