package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A table read from a text file: the first line holds the column headers, every further
 * non-empty line one row; cells are separated by ';' (the separator the reports are written with).
 */
public class CheckRule {
	private final List<String> headers;
	private final String[][] rows;

	public CheckRule(List<String> headers, String[][] rows) {
		this.headers = headers;
		this.rows = rows;
	}

	public static CheckRule read(Path file) throws IOException {
		// Bytes that are not valid UTF-8 fail the read with an IOException.
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		List<String> headers = new ArrayList<>();
		List<String[]> rows = new ArrayList<>();
		for (String line : lines) {
			if (line.isBlank())
				continue;
			// The limit -1 keeps trailing empty cells: "a;b;" gives three cells, the last one "".
			String[] cells = line.split(";", -1);
			for (int i = 0; i < cells.length; i++)
				cells[i] = cells[i].trim();
			// The first non-blank line becomes the headers, even when all its cells are empty.
			if (headers.isEmpty())
				headers.addAll(Arrays.asList(cells));
			else
				rows.add(cells);
		}
		return new CheckRule(headers, rows.toArray(new String[0][]));
	}

	public static CheckRule load(Path file) {
		try {
			return read(file);
		} catch (IOException e) {
			// Lets callers that cannot throw checked exceptions load a table; the cause stays
			// attached.
			throw new UncheckedIOException(e);
		}
	}

	public String[][] getRows() {
		return rows;
	}

	public List<String> getHeaders() {
		return headers;
	}

	public List<String> getColumns() {
		return headers;
	}

	/** The cell of a row, "" where the row is shorter than the header line. */
	public String getCell(int row, int column) {
		String[] cells = rows[row];
		return column < cells.length ? cells[column] : "";
	}

	/** The flag array the control-flow checks read (that of {@link Flags5}). */
	public static int[] flags() {
		return Flags5.current();
	}

	/**
	 * Writes the objects as a table: a header line naming the attributes they show (less the ones
	 * every report leaves out), then one line per object with its values, "" where it has none.
	 *
	 * @return false when the file could not be written; the sink is told why
	 */
	public static boolean save(Path file, List<? extends Settings5> objects, ErrorSink errorSink) {
		Map<Action2, String> header = new LinkedHashMap<>();
		for (Settings5 object : objects) {
			// Columns follow the order attributes are first met across the objects; repeats keep
			// the first name.
			object.streamAttributes().forEach(attribute -> header.putIfAbsent(attribute, attribute.toString()));
		}
		ReportFormatter.removeDefaults(header);
		try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			// Passing the header map as its own values writes each attribute's name as its header
			// cell.
			ReportFormatter.writeReport(writer, header, header);
			for (Settings5 object : objects) {
				Map<Action2, String> values = new HashMap<>();
				for (Action2 attribute : header.keySet()) {
					String text = object.getAttributeText(attribute);
					// An attribute without text stays out of the map and is written as "".
					if (text != null) {
						values.put(attribute, text);
					}
				}
				ReportFormatter.writeReport(writer, header, values);
			}
			return true;
		} catch (IOException e) {
			errorSink.record(e);
			return false;
		}
	}
}
