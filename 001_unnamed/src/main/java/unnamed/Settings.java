package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The application's settings: named values read from and written to a settings file, the
 * render quality with its offset and scale, the shape fitting tolerances, and the column layout
 * of the tree window.
 * (The detail level and its limit are of a class not in the build yet.)
 */
public class Settings {

	/** The debug switch of the application. */
	public static final AppFlags DebugMode = AppFlags.DebugMode;

	/** The best quality this installation offers. */
	public static QualityLevel maxQuality = QualityLevel.HIGH;

	// shape fitting
	public static boolean useDepth = true;
	public static double depthWeight = 1.0;
	public static double depthBias = 0.0;
	public static int defaultDepth = 3;
	public static int minSamples = 8;
	public static double cutSpacing = 0.5;
	public static double stepLength = 0.1;
	public static double tolerance = 0.01;
	public static double angleTolerance = 0.5;
	public static int minCount = 3;
	public static int minSize = 4;
	public static double surfaceScale = 1.0;

	// tree window
	public static PropertyMap columnConfig = new PropertyMap();
	public static PropertyMap map = new PropertyMap();
	private static final String COLUMNS = "columns";
	private static final String EXPANDED = "expanded";
	private static final String DEPTH = "depth";
	private static final String TEXT = "text";
	private static final String SCALE = "scale";
	private static final String RATIO = "ratio";

	private static Settings instance;
	private static String[] directory;
	private static final ArrayList<String> history = new ArrayList<>();

	private final Map<String, String> values = new TreeMap<>();
	private QualityLevel quality = QualityLevel.MEDIUM;
	public int offset = 1;
	public int scale = 1;
	public boolean debug;
	private boolean modified;

	public static synchronized Settings getInstance() {
		if (instance == null) {
			// Created lazily under the class lock. The first call fixes the object that load and
			// get use from then on.
			instance = defaults();
		}
		return instance;
	}

	/** New settings with the default values. */
	public static Settings defaults() {
		return new Settings();
	}

	/** A copy of the current settings, to edit apart from them. */
	public static Settings load() {
		// A separate object. Edits to it reach the current settings only through copyFrom.
		Settings s = new Settings();
		s.copyFrom(getInstance());
		return s;
	}

	/**
	 * Reads the settings (lines of {@code name=value}) into the current settings.
	 * @param replace whether values not in the stream are dropped
	 */
	public static void load(InputStream in, boolean replace) throws IOException {
		Properties p = new Properties();
		// Read as UTF-8, not as the ISO-8859-1 that Properties.load(InputStream) would assume.
		p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		Settings s = getInstance();
		if (replace) {
			// Without replace, names in the stream overwrite existing values and all others stay.
			s.values.clear();
		}
		for (String name : p.stringPropertyNames()) {
			s.values.put(name, p.getProperty(name));
		}
		// Marked modified even when the stream held no values.
		s.modified = true;
	}

	/** The value of a setting of the current settings (null when unset). */
	public static String get(String name) {
		return getInstance().values.get(name);
	}

	/** Whether render settings can't be offered (no display). */
	public static boolean isUnavailable() {
		// True when the JVM has no display, keyboard or mouse.
		return GraphicsEnvironment.isHeadless();
	}

	public static void init(String[] dir) {
		directory = dir;
	}

	public static void reset(String[] dir) {
		directory = dir;
	}

	public static String[] getDirectory() {
		return directory;
	}

	public static String[] getColumns() {
		String columns = get(COLUMNS);
		// An unset or empty value gives no columns rather than one empty name. For example, "a,b"
		// gives [a, b].
		return columns == null || columns.isEmpty() ? new String[0] : columns.split(",");
	}

	public static boolean isExpanded() {
		// An unset value, or any text other than "true" (case ignored), reads as false.
		return Boolean.parseBoolean(get(EXPANDED));
	}

	public static int getDepth() {
		String depth = get(DEPTH);
		// An unset value falls back to defaultDepth. Text that is not a whole number throws
		// NumberFormatException.
		return depth == null ? defaultDepth : Integer.parseInt(depth.trim());
	}

	public static String getText() {
		String text = get(TEXT);
		return text == null ? "" : text;
	}

	public static double getScaleDefault() {
		String s = get(SCALE);
		// An unset value gives 1.0. Text that is not a number throws NumberFormatException.
		return s == null ? 1.0 : Double.parseDouble(s.trim());
	}

	public static double getRatioDefault() {
		String s = get(RATIO);
		return s == null ? 1.0 : Double.parseDouble(s.trim());
	}

	/** The paths opened before, latest last. */
	public static ArrayList<String> getHistory() {
		// Hands out the live list, so a change made by any caller is seen by all.
		return history;
	}

	/** All values of the current settings as a map. */
	public static PropertyMap getSettingsMap() {
		PropertyMap m = new PropertyMap();
		for (Map.Entry<String, String> e : getInstance().values.entrySet()) {
			m.put(e.getKey(), e.getValue());
		}
		return m;
	}

	/**
	 * Copies every field except modified. The value map is refilled rather than shared, so later
	 * edits to either object stay apart.
	 */
	public void copyFrom(Settings other) {
		values.clear();
		values.putAll(other.values);
		quality = other.quality;
		offset = other.offset;
		scale = other.scale;
		debug = other.debug;
		level = other.level;
	}

	public QualityLevel getQuality() {
		return quality;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** Writes the values, one {@code name=value} line each. */
	public void write(PrintWriter out) {
		for (Map.Entry<String, String> e : values.entrySet()) {
			// One plain line per value, in the map's sorted name order, without the escaping that
			// Properties.store applies.
			out.println(e.getKey() + "=" + e.getValue());
		}
		out.flush();
	}

	/** The highest rendering level the program offers. */
	public static Priority maxLevel = Priority.MEDIUM;

	private Priority level = Priority.LOW;

	public Priority getLevel() {
		return level;
	}

	/** Sets the quality, the rendering level, the debug flag, the offset and the scale at once. */
	public void set(QualityLevel quality, Priority level, boolean debug, int offset, int scale) {
		this.quality = quality;
		this.level = level;
		this.debug = debug;
		this.offset = offset;
		this.scale = scale;
		// Any call marks the settings modified, even when the values did not change.
		this.modified = true;
	}
}
