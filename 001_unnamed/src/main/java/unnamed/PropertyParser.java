package unnamed;

import java.util.ArrayList;

/**
 * Reads the property texts of the settings: a map is {@code key=value} pairs (one a line or
 * separated by ';'), a list is such maps separated by '|'.
 */
public final class PropertyParser {

	/**
	 * Only static methods, so there are no instances.
	 */
	private PropertyParser() {
	}

	public static PropertyMap parseMap(String text) {
		PropertyMap map = new PropertyMap();
		map.load(text);
		return map;
	}

	/**
	 * Null text gives an empty list, and blank pieces between bars are skipped, so "a=1||b=2"
	 * gives two maps.
	 */
	public static ArrayList<PropertyMap> parseList(String text) {
		ArrayList<PropertyMap> list = new ArrayList<>();
		if (text == null) {
			return list;
		}
		for (String entry : text.split("\\|")) {
			if (!entry.trim().isEmpty()) {
				list.add(parseMap(entry));
			}
		}
		return list;
	}
}
