package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A table read from a CSV file: the names in its first line and the rows after it. Fields are
 * parted by commas, or by semicolons when the first line holds more of them; a field in double
 * quotes may hold the separator and doubled quotes.
 */
public class CsvTable {

	private final List<String> header;
	private final String[][] rows;

	private CsvTable(List<String> header, String[][] rows) {
		this.header = header;
		this.rows = rows;
	}

	/** Reads the file; a file that cannot be read gives a table without rows. */
	public static CsvTable read(Path path) {
		List<String> lines;
		try {
			lines = Files.readAllLines(path, StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A read failure is logged by its message only, and the caller gets an empty table
			// instead of an exception.
			Log.log.error(e.getMessage());
			return new CsvTable(new ArrayList<>(), new String[0][]);
		}
		// Blank lines are dropped before anything else, so the header is the first non-blank line
		// and blank lines never become rows.
		lines.removeIf(line -> line.trim().isEmpty());
		if (lines.isEmpty()) {
			return new CsvTable(new ArrayList<>(), new String[0][]);
		}
		String first = lines.get(0);
		// A tie goes to the comma: "a;b,c" has one of each and is split on ','.
		char separator = first.chars().filter(c -> c == ';').count() > first.chars().filter(c -> c == ',').count() ? ';' : ',';
		List<String> header = split(first, separator);
		// Rows keep their own field counts; they are not padded or cut to the header's length.
		String[][] rows = new String[lines.size() - 1][];
		for (int i = 1; i < lines.size(); i++) {
			rows[i - 1] = split(lines.get(i), separator).toArray(new String[0]);
		}
		return new CsvTable(header, rows);
	}

	private static List<String> split(String line, char separator) {
		List<String> fields = new ArrayList<>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				// Inside quotes, a doubled quote gives one quote character and skips the second.
				if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				// A quote opens quoting even in the middle of a field, and the quote itself is not
				// kept. An unclosed quote runs to the end of the line.
				quoted = true;
			} else if (c == separator) {
				// Trimming also removes spaces that were inside quotes at a field's ends, so " a "
				// gives "a".
				fields.add(field.toString().trim());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		// The last field is always added, so a line that ends in the separator gets an empty last
		// field.
		fields.add(field.toString().trim());
		return fields;
	}

	public List<String> getHeader() {
		return header;
	}

	public String[][] getRows() {
		return rows;
	}
}
