package unnamed;

import java.util.Map;

/**
 * Writes the properties of an element as one line of {@code key=value} pairs separated by
 * semicolons, and reads such a line back.
 */
public class TextWriter {

	/** The pairs of the map, in its order, as {@code key=value;key=value}; empty for no map. */
	@SuppressWarnings("rawtypes")
	public static String format(PropertyMap properties) {
		if (properties == null) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		for (Object item : properties.entries()) {
			Map.Entry entry = (Map.Entry) item;
			if (text.length() > 0) {
				text.append(';');
			}
			text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
		}
		return text.toString();
	}

	/** The pairs of a line written by {@link #format}; null when the text holds none. */
	public static PropertyMap parse(String text) {
		PropertyMap properties = new PropertyMap();
		properties.load(text);
		return properties.size() == 0 ? null : properties;
	}
}
