package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * The running program: its main frame, its settings, the modes it was started in, and the
 * display switches that the user settings start from and write back.
 */
public class Application2 {

	private static Application2 instance;

	public static boolean animate;
	public static boolean antialias;
	public static boolean cacheEnabled;
	public static boolean compactMode;
	public static boolean darkTheme;
	public static boolean fullscreen;
	public static boolean hardwareAccel;
	public static boolean invertAxis;
	public static boolean lockAspect;
	public static boolean logEnabled;
	public static boolean preload;
	public static boolean shadows;
	public static boolean showAxes;
	public static boolean showGrid;
	public static boolean showLabels;
	public static boolean showLegend;
	public static boolean showNormals;
	public static boolean smoothCamera;
	public static boolean soundEnabled;
	public static boolean vsync;
	public static boolean wireframe;
	public static boolean debugLogging;
	public static boolean scanEnabled;
	public static boolean uhdEnabled;
	public static boolean allowPovDrop;

	private final JFrame frame;
	private final PropertyMap settings;
	private final boolean alternateIcons;

	/** Makes the program object with its main frame and settings; it becomes the current one. */
	public Application2(JFrame frame, PropertyMap settings, boolean alternateIcons) {
		this.frame = frame;
		this.settings = settings;
		this.alternateIcons = alternateIcons;
		instance = this;
	}

	/** @return the running program, null before it has been made */
	public static Application2 getInstance() {
		return instance;
	}

	public static Application2 current() {
		return instance;
	}

	public static Application2 getCurrent() {
		return instance;
	}

	public static Application2 instance() {
		return instance;
	}

	public JFrame getFrame() {
		return frame;
	}

	public JFrame getMainWindow() {
		return frame;
	}

	public JFrame getMainFrame() {
		return frame;
	}

	public String getVersion() {
		return settings.getString("version", "");
	}

	public PropertyMap getSettings() {
		return settings;
	}

	public PropertyMap getProperties() {
		return settings;
	}

	/** Whether the program shows the icons of its other edition. */
	public boolean hasAlternateIcons() {
		return alternateIcons;
	}

	public boolean isExpertMode() {
		return settings.getBoolean("expertMode", false);
	}

	public boolean isReadOnlyMode() {
		return settings.getBoolean("readOnlyMode", false);
	}

	public boolean isCreatorMode() {
		return settings.getBoolean("creatorMode", false);
	}

	public void setBatchMode(boolean batchMode) {
		settings.set("batchMode", batchMode);
	}

	public boolean isAdvanced() {
		return settings.getBoolean("advanced", false);
	}

	public boolean isViewportEnabled() {
		return settings.getBoolean("viewportEnabled", false);
	}

	public boolean allowsLargeImages() {
		return settings.getBoolean("largeImages", false);
	}

	/** The size points are drawn with, in pixels. */
	public int getPointSize() {
		return settings.getInt("pointSize", 1);
	}

	/** The two options of the settings dialog, read back by the exports. */
	public void setPrimaryOption(boolean option) {
		settings.set("primaryOption", option);
	}

	public void setSecondaryOption(boolean option) {
		settings.set("secondaryOption", option);
	}

	public boolean getFirstOption() {
		return settings.getBoolean("primaryOption", false);
	}

	public boolean getSecondOption() {
		return settings.getBoolean("secondaryOption", false);
	}

	/** Sets the level the program's loggers write from. */
	public void setLogLevel(Level level) {
		Logger.getLogger("").setLevel(level);
	}
}
