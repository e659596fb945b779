package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The items of a project by their names, in the order they were added, and the scale and ratio
 * the project's view is drawn at (starting from the user's defaults).
 */
public class ProjectRegistry {

	private static double scale = Settings.getScaleDefault();
	private static double ratio = Settings.getRatioDefault();

	private final Map<String, ProjectItem> items = new LinkedHashMap<>();

	/** The items by their names, in the order they were added. */
	public Map<String, ProjectItem> getItems() {
		return items;
	}

	public static double getScale() {
		return scale;
	}

	public static void setScale(double value) {
		scale = value;
	}

	public static double getRatio() {
		return ratio;
	}

	public static void setRatio(double value) {
		ratio = value;
	}
}
