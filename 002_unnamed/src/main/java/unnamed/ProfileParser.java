package unnamed;

import java.util.ArrayList;

/**
 * Reads the profiles written in the settings: a profile's entries stand one a line, each a list
 * of {@code key=value} fields parted by commas; its options are {@code key=value} pairs parted by
 * line breaks or semicolons.
 */
public class ProfileParser {

	private ProfileParser() {
	}

	/** @return one map of fields for each line of the text that holds any */
	public static ArrayList<PropertyMap> parseEntries(String text) {
		ArrayList<PropertyMap> entries = new ArrayList<>();
		// \R splits on any line break, \r\n included, so text from any platform splits the same
		// way.
		for (String line : text.split("\\R")) {
			PropertyMap entry = new PropertyMap();
			// Commas become line breaks so that the line-based loader reads each field as its own
			// key=value pair.
			entry.load(line.replace(',', '\n'));
			// Blank lines give empty maps and are dropped.
			if (entry.size() > 0) {
				entries.add(entry);
			}
		}
		return entries;
	}

	/** @return the options of the text; none where it is null */
	public static PropertyMap parseOptions(String text) {
		PropertyMap options = new PropertyMap();
		options.load(text);
		return options;
	}
}
