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
		// PropertyMap hands out raw entries, hence the cast to Map.Entry.
		for (Object item : properties.entries()) {
			Map.Entry entry = (Map.Entry) item;
			if (text.length() > 0) {
				text.append(';');
			}
			// A null value is written as nothing after the equals sign, as in "key=".
			text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
		}
		return text.toString();
	}

	/** The pairs of a line written by {@link #format}; null when the text holds none. */
	public static PropertyMap parse(String text) {
		PropertyMap properties = new PropertyMap();
		properties.load(text);
		// An empty result comes back as null, so callers must check for null.
		return properties.size() == 0 ? null : properties;
	}

	/**
	 * How far the pointer (x, y) is from the centre's place in the view, as a part of how
	 * far the press (pressX, pressY) was from it: the scale a drag of a handle gives; 0 where the centre is not in
	 * view or the press was on it. The handle's point and the document are not read by this form.
	 */
	public static double computeDistance(int x, int y, int pressX, int pressY, Capturable view, geometry.Vector34 handle,
			geometry.Vector34 center, Document3 document) {
		final geometry.Point2 c = view.project(center);
		if (c == null) {
			return 0;
		}
		final double pressed = Math.hypot(pressX - c.x, pressY - c.y);
		// A press on the centre gives 0 rather than a division by zero. With the centre at (0,0),
		// a press at (3,4) is 5 away, and a pointer at (6,8) gives 10 / 5 = 2.
		return pressed > 0 ? Math.hypot(x - c.x, y - c.y) / pressed : 0;
	}
}
