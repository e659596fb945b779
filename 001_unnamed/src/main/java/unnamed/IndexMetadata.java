package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Named values kept with an index, and a list of entries read from and written back to
 * one text (entries separated by ';').
 */
public class IndexMetadata extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
	private final List<String> entries = new ArrayList<>();

	/** Adds the entries of a text built by {@link #build()}. */
	public void load(String text) {
		// Empty pieces are dropped, so "" or "a;;b" add no blank entries; an appended entry
		// holding ';' comes back as several.
		for (String entry : text.split(";"))
			if (!entry.isEmpty())
				entries.add(entry);
	}

	public void append(String entry) {
		entries.add(entry);
	}

	public String build() {
		return String.join(";", entries);
	}

	/** The name the type code is kept under. */
	public static final String TYPE = "type";

	/** The type code kept with the values; -1 when none is. */
	public int getType() {
		Object type = get(TYPE);
		// Only a Number counts; the text "3" gives -1.
		return type instanceof Number number ? number.intValue() : -1;
	}

	/** Takes the values and entries of the other, in place of its own. */
	public void copyFrom(IndexMetadata other) {
		clear();
		putAll(other);
		entries.clear();
		entries.addAll(other.entries);
	}
}
