package shapeview;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractShape;

/**
 * The shape window's reports (MainFrame6's export): the shapes written as lines of text, all in one report
 * or one file for each kind with its columns. (The build's {@code unnamed.ReportWriter} writes the lines of
 * a document item, another thing.)
 */
public final class ReportWriter {

	private ReportWriter() {
	}

	/**
	 * Writes the report of the shapes to the target file: the chosen path first, then one line a shape
	 * (its name, type and size); null when it is written, else the error's text.
	 */
	public static String writeReport(List<AbstractShape> shapes, String chosenPath, String target) {
		List<String> lines = new ArrayList<>();
		// The path line is written even when there are no shapes.
		lines.add(chosenPath);
		for (AbstractShape shape : shapes) {
			// Fields are tab-separated, one shape a line.
			lines.add(shape.getDisplayName() + "\t" + shape.getTypeName() + "\t" + shape.getSizeLabel());
		}
		try {
			// This creates the file or overwrites it. Each line ends with the platform's line
			// separator.
			Files.write(Paths.get(target), lines, StandardCharsets.UTF_8);
			return null;
		} catch (IOException e) {
			// When the exception has no message, its own text is given instead, so a failure never
			// reads as null.
			return e.getMessage() != null ? e.getMessage() : e.toString();
		}
	}

	/**
	 * Writes the shapes to the file, one line for the columns' names and then one a shape with the text of
	 * its property under each column, the values parted by the separator given; true when it is written.
	 */
	public static boolean writeGroup(List<AbstractShape> shapes, String[] columns, String path, String separator) {
		List<String> lines = new ArrayList<>();
		// Null columns give an empty header and one empty line a shape.
		String[] names = columns != null ? columns : new String[0];
		lines.add(String.join(separator, names));
		for (AbstractShape shape : shapes) {
			List<String> values = new ArrayList<>();
			for (String column : names) {
				values.add(shape.formatValue(column));
			}
			lines.add(String.join(separator, values));
		}
		try {
			Files.write(Paths.get(path), lines, StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			// The cause is dropped; the caller only learns that the write failed.
			return false;
		}
	}
}
