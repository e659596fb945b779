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
			// The list's folder is made first; a relative name resolves against the working
			// folder.
			if (folder != null)
				Files.createDirectories(folder.toPath());
			PrintWriter out = new PrintWriter(Files.newBufferedWriter(listFile.toPath(), StandardCharsets.UTF_8));
			// PrintWriter swallows write errors, so checkError after close reports them, turned
			// into an IOException.
			try (out) {
				for (EntryCloser entry : entries) {
					if (entry.isFlagged() && !includeFlagged) {
						skipped++;
						continue;
					}
					Position position = entry.getPosition();
					// Locale.ROOT keeps the decimal point a dot. The reader splits each line on
					// ';' into six fields, so only the path may hold ';'.
					out.println(String.format(Locale.ROOT, "%d;%s;%.6f;%.6f;%.6f;%s", entry.getId(), entry.getName(),
							position.x, position.y, position.z, entry.getPath()));
					// Only listed entries count toward the highest number; flagged entries left
					// out do not.
					highest = Math.max(highest, entry.getId());
					listed++;
				}
			}
			if (out.checkError())
				throw new IOException("write failed");
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
			report.append("cannot write ").append(listFile).append(": ").append(e.getMessage());
			// On failure the number still reflects the entries written before the error, and the
			// summary holds only the error.
			return highest;
		}
		report.append(listed).append(" entries listed in ").append(listFile);
		if (skipped > 0)
			report.append(", ").append(skipped).append(" flagged entries left out");
		return highest;
	}

	/**
	 * Reads back a list written by {@link #scan(List, File, boolean, StringBuilder)}:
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
			// Limit 6 keeps any ';' in the path inside the last field.
			String[] fields = line.split(";", 6);
			try {
				if (fields.length != 6)
					throw new NumberFormatException(line);
				// The number and coordinates are parsed only to check the line; their values are
				// not kept.
				Integer.parseInt(fields[0]);
				for (int i = 2; i < 5; i++)
					Double.parseDouble(fields[i]);
			} catch (NumberFormatException e) {
				// The line number counts blank lines too, so it matches the file.
				throw new IOException(listFile + ":" + number + ": not an entry line: " + line);
			}
			java.nio.file.Path file = folder.resolve(fields[5]).normalize();
			// normalize resolves "..", so "../x.jpg" lands outside the folder and is skipped. An
			// absolute path replaces the folder in resolve and counts only when it lies inside it.
			boolean inFolder = recursive ? file.startsWith(folder) : folder.equals(file.getParent());
			if (inFolder)
				entries.add(new fileindex.ImportEntry(FileUtil.getBaseName(fields[1]), new EntryCloser(file)));
		}
		return entries;
	}

	/**
	 * Records a tiled image: writes its values as properties into the file
	 * (the extra values too, when given); whether it was written.
	 */
	public static boolean register(int taskId, RenderMode renderMode, java.nio.file.Path file, String name,
			geometry.RotationMatrix placement, java.awt.Dimension sourceSize, java.awt.Dimension targetSize, int tileCount,
			int borderWidth, double threshold, int level, boolean tiled, String fileSize, String group, int mode,
			int scale, int maxValue, String description, String label, int sortOrder, String comment,
			java.util.Date modifiedDate, String fileModifiedDate, FeatureType type, String baseName,
			app.resource.ResourceType resourceType, java.util.Properties extra) {
		java.util.Properties values = new java.util.Properties();
		if (extra != null) {
			// Extra values go in first, so the fixed keys below overwrite any of the same name.
			values.putAll(extra);
		}
		org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d();
		placement.get(m);
		StringBuilder matrix = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// Row by row: 16 values joined by commas, with no comma before the first.
				matrix.append(matrix.length() == 0 ? "" : ",").append(m.getElement(row, column));
			}
		}
		values.setProperty("taskId", String.valueOf(taskId));
		values.setProperty("renderMode", renderMode.name());
		// String.valueOf writes a null value as "null".
		values.setProperty("name", String.valueOf(name));
		values.setProperty("placement", matrix.toString());
		values.setProperty("sourceSize", sourceSize.width + "x" + sourceSize.height);
		values.setProperty("targetSize", targetSize.width + "x" + targetSize.height);
		values.setProperty("tileCount", String.valueOf(tileCount));
		values.setProperty("borderWidth", String.valueOf(borderWidth));
		values.setProperty("threshold", String.valueOf(threshold));
		values.setProperty("level", String.valueOf(level));
		values.setProperty("tiled", String.valueOf(tiled));
		values.setProperty("fileSize", String.valueOf(fileSize));
		values.setProperty("group", String.valueOf(group));
		values.setProperty("mode", String.valueOf(mode));
		values.setProperty("scale", String.valueOf(scale));
		values.setProperty("maxValue", String.valueOf(maxValue));
		values.setProperty("description", String.valueOf(description));
		values.setProperty("label", String.valueOf(label));
		values.setProperty("sortOrder", String.valueOf(sortOrder));
		values.setProperty("comment", String.valueOf(comment));
		if (modifiedDate != null) {
			values.setProperty("modified", String.valueOf(modifiedDate.getTime()));
		}
		if (fileModifiedDate != null) {
			values.setProperty("fileModified", fileModifiedDate);
		}
		// A missing type is written as UNDEFINED.
		values.setProperty("type", type == null ? FeatureType.UNDEFINED.name() : type.name());
		values.setProperty("baseName", String.valueOf(baseName));
		values.setProperty("resourceType", resourceType.name());
		try (java.io.Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			values.store(out, null);
			return true;
		} catch (IOException e) {
			Log.log.error(Log.describe(e));
			return false;
		}
	}

	/**
	 * {@link #register} for the 002 twin: the same record of a tiled image, its quality,
	 * placement and source kind given as the 002 types (the same constants by name).
	 */
	public static boolean export(int taskId, ImageQuality quality, java.nio.file.Path file, String name,
			geom.Transform placement, java.awt.Dimension sourceSize, java.awt.Dimension targetSize, int tileCount,
			int borderWidth, double threshold, int level, boolean tiled, String fileSize, String group, int mode,
			int scale, int maxValue, String description, String label, int sortOrder, String comment,
			java.util.Date modifiedDate, String fileModifiedDate, ExportSettings type, String baseName,
			app.resource.ResourceType resourceType, java.util.Properties extra) {
		geometry.RotationMatrix matrix = new geometry.RotationMatrix();
		matrix.set(placement);
		// valueOf by name throws IllegalArgumentException when a 002 constant has no twin of the
		// same name.
		return register(taskId, RenderMode.valueOf(quality.name()), file, name, matrix, sourceSize, targetSize,
				tileCount, borderWidth, threshold, level, tiled, fileSize, group, mode, scale, maxValue, description,
				label, sortOrder, comment, modifiedDate, fileModifiedDate,
				type == null ? null : FeatureType.valueOf(type.name()), baseName, resourceType, extra);
	}
}
