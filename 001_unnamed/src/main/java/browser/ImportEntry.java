package browser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import unnamed.Kind2;
import unnamed.Log;

/**
 * A line of the data browser's import file: the kind of the entry and its name, separated by a tab
 * ({@code LINE<tab>name}). Not the build's {@code unnamed.ImportEntry}, the import of one file.
 */
public class ImportEntry {

	private final Kind2 kind;
	private final String name;

	public ImportEntry(Kind2 kind, String name) {
		this.kind = kind;
		this.name = name;
	}

	public Kind2 getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}

	/**
	 * The entries of the file, one a line, blank lines passed over; a line that does not read as an entry (no
	 * tab, an unknown kind, no name) stands as null. A file that cannot be read gives no entries.
	 */
	public static List<ImportEntry> readAll(Path file) {
		List<ImportEntry> entries = new ArrayList<>();
		List<String> lines;
		try {
			// A file that cannot be read, or is not valid UTF-8, is logged and gives an empty list
			// rather than an exception.
			lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.log.error("Cannot read " + file + ": " + e);
			return entries;
		}
		for (String line : lines) {
			if (line.isBlank()) {
				continue;
			}
			// Null results are kept, so the list has one place for each non-blank line.
			entries.add(parse(line));
		}
		return entries;
	}

	private static ImportEntry parse(String line) {
		// Trailing empty fields are dropped, so "A<tab>" is one field and gives null. Fields after
		// the second are ignored: "A<tab>B<tab>C" reads as kind A, name B.
		String[] fields = line.split("\t");
		if (fields.length < 2 || fields[1].isBlank()) {
			return null;
		}
		try {
			// After trimming, the kind must spell an enum constant exactly. Otherwise valueOf
			// throws and the line gives null.
			return new ImportEntry(Kind2.valueOf(fields[0].trim()), fields[1].trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
