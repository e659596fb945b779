/*
 * Holds the program's view, rendering and input settings in public static fields. It copies them
 * into a key/value map and back, and converts between the slider or percent integers that are
 * stored and the float values the program uses. storeSettings fills the instance map from the
 * static state, from fields of other classes and from the app's settings. loadSettings reads files
 * from the config, data and user directories (or a given stream) into that same map, parses the
 * entries back into the static fields and the other classes, and snapshots scale and level values
 * for restoreSavedValues. The static writers emit a short fixed list of zoom, step and verbosity
 * entries, and every key the code names comes from a string table built once in the static
 * initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import render.Preset;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class UserSettings {
	/**
	 * Key/value store shared by storeSettings, readFile and loadSettings; each file or stream that
	 * loadSettings reads goes into this same map, in the order loadSettings calls them.
	 */
	private PropertyMap settings = new PropertyMap();
	/**
	 * Reset by every readFile call and set again only when that call's file exists, so it reflects
	 * just the most recent path checked.
	 */
	private boolean fileFound = false;
	private boolean dirty = false;

	public static boolean useAlternateRange = false;
	public static boolean strictMode = true;
	public static boolean trackMouse = true;
	public static boolean enableSmoothing = false;
	public static boolean debugMode = true;
	public static boolean useFastPath = false;
	public static boolean autoUpdate = true;
	/**
	 * This flag and the ones below it copy Application2's static value once, at class
	 * initialization; after that, loadSettings assigns both sides together to keep them in step.
	 */
	public static boolean showGrid = Application2.showGrid;
	public static boolean showLabels = Application2.showLabels;
	public static boolean showAxes = Application2.showAxes;
	public static boolean invertAxis = Application2.invertAxis;
	public static boolean lockAspect = Application2.lockAspect;
	public static boolean showLegend = Application2.showLegend;
	public static boolean smoothCamera = Application2.smoothCamera;
	public static boolean animate = Application2.animate;
	public static boolean wireframe = Application2.wireframe;
	public static boolean showNormals = Application2.showNormals;
	public static boolean shadows = Application2.shadows;
	public static boolean fullscreen = Application2.fullscreen;
	public static boolean vsync = Application2.vsync;
	public static boolean antialias = Application2.antialias;
	public static boolean logEnabled = Application2.logEnabled;
	public static boolean cacheEnabled = Application2.cacheEnabled;
	public static boolean preload = Application2.preload;
	public static boolean darkTheme = Application2.darkTheme;
	public static boolean soundEnabled = Application2.soundEnabled;
	public static boolean hardwareAccel = Application2.hardwareAccel;
	public static boolean compactMode = Application2.compactMode;
	public static boolean verbose = true;
	/**
	 * Never null: setQuality rejects null, so getQuality callers need no null check.
	 */
	private static @NonNull QualityLevel quality = QualityLevel.HIGH;
	public static boolean rememberPosition = true;
	public static boolean promptOnExit = true;
	public static boolean useDithering = Range2.enabled;
	public static boolean useRelativeScale = false;
	public static boolean debugOverlay = false;
	public static boolean snapToGrid = true;
	public static boolean clampValues = true;
	public static boolean pixelSnap = true;
	public static boolean cullBackFaces = true;
	public static boolean forceRedraw = false;
	public static boolean loopPlayback = false;
	public static boolean sortTransparency = true;
	/**
	 * Limit/count pairs for the normal and alternate range; getPrimaryLimit and getSecondaryLimit
	 * choose between them with useAlternateRange.
	 */
	public static int normalLimit = 50;
	public static int normalCount = 12;
	public static int altLimit = 100;
	public static int altCount = 20;
	public static boolean autoReload = false;
	public static boolean ignoreErrors = false;
	public static boolean smoothScroll = true;
	public static boolean showTooltips = true;
	public static boolean invertY = false;
	public static float zoomValue = 0.0f;
	/**
	 * Stored as "r g b", e.g. the default green becomes "0 255 0", and parsed back into the same
	 * three components by loadSettings.
	 */
	public static Color highlightColor = Color.GREEN;
	public static boolean hideCursor = false;

	public static int intLevel1 = 0;
	public static int intLevel2 = 255;
	public static int intLevel3 = 0;
	public static int intLevel4 = 255;
	/**
	 * Scale values lie in -1..1 because they travel through sliderToFloat from slider positions in
	 * -100..100; gains are 1 + percent/100.
	 */
	public static float scaleX = 0.0f;
	public static float scaleY = 0.0f;
	public static float gainX = 1.0f;
	public static float gainY = 1.0f;
	public static final float minScaleStep = 2.0f;
	public static float zoomLevel = 1.0f;
	/**
	 * Upper bound of the zoom mapping: percentToZoom(100) returns this 5.0 and zoomToPercent maps
	 * anything at or above it to 100.
	 */
	public static final float maxScaleStep = 5.0f;
	public static CameraMode cameraMode = CameraMode.LOOKAT;

	/**
	 * Snapshot arrays: the references are final but the elements are overwritten at the end of
	 * each successful load and copied back by restoreSavedValues; until a load, they hold the
	 * field defaults read at class initialization.
	 */
	private static final int[] savedLevels = {intLevel1, intLevel2, intLevel3, intLevel4};
	private static final float[] savedGains = {scaleX, gainX, zoomLevel};
	private static final float[] savedScales = {scaleY, gainY};

	private static final int HEADER_ONE = 1, HEADER_TWO = 3;
	public static final boolean TRACE_ENABLED = false;
	public static boolean forceDefaults = false;
	public static int timeoutMs = 500;
	public static float lineWidth = 1.6f;
	public static float fontSize = 25.0f;
	public static boolean hasUpdate = false;
	/**
	 * Assigned only in the static initializer, from entry 154 of the decoded table; it names the
	 * file looked up in each settings directory.
	 */
	public static final String settingsFileName;

	private static final String[] stringTable;

	/**
	 * With the defaults this returns 50, or 100 when useAlternateRange is set.
	 */
	public static int getPrimaryLimit() {
		return useAlternateRange ? altLimit : normalLimit;
	}

	public static int getSecondaryLimit() {
		return useAlternateRange ? altCount : normalCount;
	}

	/**
	 * Equivalent to value / 100, so slider positions -100..100 map to -1.0..1.0; e.g. 50 gives
	 * 0.5.
	 */
	public static float sliderToFloat(int value) {
		return (value * 2.0f) / 200.0f;
	}

	/**
	 * Inverse of sliderToFloat with rounding to the nearest position; e.g. 0.5 gives round(50.0) =
	 * 50 and 0.123 gives 12.
	 */
	public static int floatToSlider(float value) {
		return Math.round((value * 200.0f) / 2.0f);
	}

	/**
	 * Maps a percent to 1 + percent/100, e.g. 25 gives 1.25 and -20 gives 0.8; the only value that
	 * lands on 0 is -100, which becomes 0.001 so the gain never reaches zero.
	 */
	public static float percentToGain(int value) {
		float gain = (1.0f * (value / 100.0f)) + 1.0f;
		return (gain == 0.0f) ? 0.001f : gain;
	}

	/**
	 * Inverse of percentToGain: 1.25 gives 25, and the 0.001 floor gives round(-99.9) = -100, so a
	 * round trip through the floor returns -100.
	 */
	public static int gainToPercent(float gain) {
		return Math.round((100.0f * (gain - 1.0f)) / 1.0f);
	}

	/**
	 * Piecewise mapping: negative percents scale linearly from 0.0 at -100 up to 1.0 at 0, e.g.
	 * -50 gives 0.5; positive percents rise linearly to maxScaleStep, e.g. 50 gives 1 + 4 * 0.5 =
	 * 3.0. Values outside -100..100 are clamped.
	 */
	public static float percentToZoom(int value) {
		if (value >= 100) return maxScaleStep;
		if (value <= -100) return 0.0f;
		if (value == 0) return 1.0f;
		return (value < 0) ? 1.0f + (value / 100.0f) : 1.0f + (maxScaleStep - 1.0f) * (value / 100.0f);
	}

	/**
	 * Inverse of percentToZoom, with the same two linear pieces split at zoom 1.0; e.g. 3.0 gives
	 * round(200 / 4) = 50 and 0.5 gives round(-50) = -50.
	 */
	public static int zoomToPercent(float zoom) {
		if (zoom >= maxScaleStep) return 100;
		if (zoom <= 0.0f) return -100;
		if (zoom < 1.0f) return Math.round(100.0f * (zoom - 1.0f));
		return Math.round((100.0f * (zoom - 1.0f)) / (maxScaleStep - 1.0f));
	}

	/**
	 * True when the current level is at or below NONE, as decided by QualityLevel.isAtMost.
	 */
	public static boolean isQualityNone() {
		return getQuality().isAtMost(QualityLevel.NONE);
	}

	@Deprecated
	public static void setQualityFlag(boolean flag) {
		setQuality(flag ? QualityLevel.HIGH : QualityLevel.NONE);
	}

	@Deprecated
	public static void setMediumQuality(boolean flag) {
		setQuality(flag ? QualityLevel.MEDIUM : QualityLevel.HIGH);
	}

	public static @NonNull QualityLevel getQuality() {
		return quality;
	}

	/**
	 * Throws NullPointerException with message entry 2 when level is null; on every call that
	 * returns, the result is true.
	 */
	public static boolean setQuality(@NonNull QualityLevel level) {
		quality = Objects.requireNonNull(level, stringTable[2]);
		return true;
	}

	/**
	 * Both checks go through the current quality level: one compares its projection with ORIG, the
	 * other its view mode with Z.
	 */
	public static boolean isOriginalMode() {
		return getQuality().getProjection() == ProjectionMode.ORIG;
	}

	public static boolean isZMode() {
		return getQuality().getViewMode() == ProjectionMode.Z;
	}

	/**
	 * Fills the map from the current static state right away, so a new instance already holds
	 * every stored entry before any load.
	 */
	public UserSettings(final Application2 app) {
		storeSettings(app);
	}

	/**
	 * Booleans and most numbers are written as strings; sliders are stored as positions and gains
	 * as percents, e.g. scaleY 0.3 becomes "30" and gainY 0.8 becomes "-20". Some entries
	 * (autoReload, ignoreErrors, the palette and the cache, registry, filter and node values) are
	 * put as their own objects, not as strings.
	 */
	public void storeSettings(final Application2 app) {
		settings.put(stringTable[83], "");
		settings.put(stringTable[110], String.valueOf(enableSmoothing));
		settings.put(stringTable[81], String.valueOf(autoUpdate));
		settings.put(stringTable[73], String.valueOf(rememberPosition));
		settings.put(stringTable[185], String.valueOf(trackMouse));
		settings.put(stringTable[49], String.valueOf(showGrid));
		settings.put(stringTable[143], String.valueOf(showLabels));
		settings.put(stringTable[48], String.valueOf(showAxes));
		settings.put(stringTable[170], String.valueOf(invertAxis));
		settings.put(stringTable[118], String.valueOf(lockAspect));
		settings.put(stringTable[21], String.valueOf(showLegend));
		settings.put(stringTable[119], String.valueOf(smoothCamera));
		settings.put(stringTable[23], String.valueOf(animate));
		settings.put(stringTable[104], String.valueOf(promptOnExit));
		settings.put(stringTable[1], String.valueOf(wireframe));
		settings.put(stringTable[160], String.valueOf(showNormals));
		settings.put(stringTable[198], String.valueOf(shadows));
		settings.put(stringTable[8], String.valueOf(fullscreen));
		settings.put(stringTable[193], String.valueOf(vsync));
		settings.put(stringTable[32], String.valueOf(antialias));
		settings.put(stringTable[24], String.valueOf(logEnabled));
		settings.put(stringTable[93], String.valueOf(cacheEnabled));
		settings.put(stringTable[5], String.valueOf(preload));
		settings.put(stringTable[135], String.valueOf(hardwareAccel));
		settings.put(stringTable[155], String.valueOf(compactMode));
		settings.put(stringTable[144], String.valueOf(darkTheme));
		settings.put(stringTable[13], String.valueOf(soundEnabled));
		settings.put(stringTable[106], String.valueOf(useDithering));
		settings.put(stringTable[40], String.valueOf(debugOverlay));
		settings.put(stringTable[54], String.valueOf(forceRedraw));
		settings.put(stringTable[7], String.valueOf(loopPlayback));
		settings.put(stringTable[95], String.valueOf(sortTransparency));
		settings.put(stringTable[137], String.valueOf(strictMode));
		settings.put(stringTable[187], String.valueOf(getQuality().name()));
		settings.put(stringTable[172], String.valueOf(snapToGrid));
		settings.put(stringTable[10], String.valueOf(clampValues));
		settings.put(stringTable[9], String.valueOf(pixelSnap));
		settings.put(stringTable[139], String.valueOf(cullBackFaces));
		settings.put(stringTable[141], String.valueOf(Range2.limit));
		settings.put(stringTable[129], String.valueOf(SceneGroup.getValue(false)));
		settings.put(stringTable[22], String.valueOf(SceneGroup.getValue(true)));
		settings.put(stringTable[190], String.valueOf(normalLimit));
		settings.put(stringTable[45], String.valueOf(normalCount));
		settings.put(stringTable[96], String.valueOf(altLimit));
		settings.put(stringTable[17], String.valueOf(altCount));
		settings.put(stringTable[124], String.valueOf(intLevel1));
		settings.put(stringTable[138], String.valueOf(intLevel2));
		settings.put(stringTable[36], String.valueOf(floatToSlider(scaleY)));
		settings.put(stringTable[136], String.valueOf(gainToPercent(gainY)));
		// Read before the entries are written and checked only after the last one, where a nonzero
		// value triggers Settings5.reset.
		int marker = Settings2.isMarkerFlag();
		settings.put(stringTable[89], String.valueOf(intLevel3));
		settings.put(stringTable[122], String.valueOf(intLevel4));
		settings.put(stringTable[59], String.valueOf(floatToSlider(scaleX)));
		settings.put(stringTable[14], String.valueOf(gainToPercent(gainX)));
		settings.put(stringTable[145], String.valueOf(gainToPercent(zoomLevel)));
		settings.put(stringTable[90], autoReload);
		settings.put(stringTable[11], ignoreErrors);
		settings.put(stringTable[25], Palette2.selectedPalette);
		settings.put(stringTable[18], String.valueOf(smoothScroll));
		// These four entries come from the app's settings, with 0.1 as the fallback for the two
		// step values and 10.0 for the two zoom limits; loadSettings uses the same fallbacks when
		// it passes them to the app.
		settings.put(stringTable[134], app.getSettings().getDouble(stringTable[180], 0.1));
		settings.put(stringTable[202], app.getSettings().getDouble(stringTable[109], 0.1));
		settings.put(stringTable[30], app.getSettings().getDouble(stringTable[156], 10.0));
		settings.put(stringTable[131], app.getSettings().getDouble(stringTable[6], 10.0));
		settings.put(stringTable[92], Cache.cacheSize);
		settings.put(stringTable[140], Registry2.registryScale);
		settings.put(stringTable[46], Registry2.registryMin);
		settings.put(stringTable[28], Registry2.registryMax);
		settings.put(stringTable[87], ListFilter.filterMin);
		settings.put(stringTable[126], ListFilter.filterMax);
		settings.put(stringTable[195], ListFilter.filterRatio);
		settings.put(stringTable[167], Node4.nodeEnabled);
		settings.put(stringTable[204], String.valueOf(verbose));
		settings.put(stringTable[123], String.valueOf(invertY));
		settings.put(stringTable[99], String.valueOf(zoomValue));
		settings.put(stringTable[174], String.valueOf(highlightColor.getRed() + " " + highlightColor.getGreen() + " " + highlightColor.getBlue()));
		settings.put(stringTable[107], String.valueOf(hideCursor));
		if(marker != 0) Settings5.reset(new String[2]);
	}

	/**
	 * Reads settings in layers: the config-dir file, the data-dir file, then either the given
	 * stream or the user-dir file. It then parses entries into the static fields; any exception
	 * stops the parsing there and shows an error dialog, so fields handled before the failure keep
	 * their new values and later ones keep their old values.
	 */
	public void loadSettings(final Application2 app, @Nullable final InputStream stream) {
		// This flag chooses how the stream and the legacy quality keys are handled, decides
		// whether a debug camera mode is kept, and is incremented and saved at the end when
		// Settings5 has a current instance.
		int marker = Settings2.isFlag();
		String lastKey = null;
		int lineIndex = 0;
		// settingsPath is reassigned at each layer, so the error message names the path of the
		// last layer reached when something failed.
		Path settingsPath = AppContext.getInstance().getConfigDir().resolve(settingsFileName);
		try {
			readFile(settingsPath, stringTable[177], stringTable[206]);
			settingsPath = App.getInstance().getMain().getDataDirectory().resolve(settingsFileName);
			Log.debug(stringTable[207] + String.valueOf(settingsPath), new Object[0]);
			readFile(settingsPath, stringTable[62], stringTable[26]);
			// With a stream, the stream is loaded instead of the user-dir file; without one, the
			// user-dir file is read.
			if(Objects.nonNull(stream)) {
				Log.debug(stringTable[115], new Object[0]);
				NumberParser.load(stream, settings, stringTable[103]);
			} else {
				settingsPath = AppContext.getInstance().getUserDir().resolve(settingsFileName);
				Log.LOGGER.info(stringTable[186] + String.valueOf(settingsPath));
				readFile(settingsPath, stringTable[150], stringTable[86]);
				if(marker == 0) {
					Log.debug(stringTable[115], new Object[0]);
					NumberParser.load(stream, settings, stringTable[103]);
				}
			}
			// A present quality name is parsed into the enum, with MEDIUM as the fallback for
			// names that don't match.
			String quality = CollectionUtil.asType(settings.get(stringTable[162]), String.class, false);
			if(quality != null) {
				setQuality(CollectionUtil.parseEnum(QualityLevel.class, quality, QualityLevel.MEDIUM));
			}
			// Legacy quality keys
			if(quality == null || marker == 0) {
				Log.info(stringTable[178]);
				// Each legacy setter calls setQuality, so the second call overrides the first: a
				// false legacy flag leaves NONE and a true one leaves HIGH, whatever the medium
				// key held.
				setMediumQuality(Boolean.parseBoolean((String) settings.get(stringTable[157])));
				setQualityFlag(Boolean.parseBoolean((String) settings.get(stringTable[179])));
				final Object qualityObj = settings.get(stringTable[133]);
				if (qualityObj instanceof String) {
					final String legacyQuality = (String) qualityObj;
					Log.warn(stringTable[52] + legacyQuality);
				}
			}
			// Boolean.parseBoolean returns false for a null or absent entry, so each flag read
			// this way becomes false when its key is missing.
			enableSmoothing = Boolean.parseBoolean((String) settings.get(stringTable[116]));
			autoUpdate = Boolean.parseBoolean((String) settings.get(stringTable[112]));
			rememberPosition = Boolean.parseBoolean((String) settings.get(stringTable[159]));
			trackMouse = Boolean.parseBoolean((String) settings.get(stringTable[101]));
			promptOnExit = Boolean.parseBoolean((String) settings.get(stringTable[121]));
			enableSmoothing = Boolean.parseBoolean((String) settings.get(stringTable[116]));
			showGrid = Application2.showGrid = Boolean.parseBoolean((String) settings.get(stringTable[80]));
			showLabels = Application2.showLabels = Boolean.parseBoolean((String) settings.get(stringTable[108]));
			showAxes = Application2.showAxes = Boolean.parseBoolean((String) settings.get(stringTable[102]));
			invertAxis = Application2.invertAxis = Boolean.parseBoolean((String) settings.get(stringTable[61]));
			lockAspect = Application2.lockAspect = Boolean.parseBoolean((String) settings.get(stringTable[194]));
			showLegend = Application2.showLegend = Boolean.parseBoolean((String) settings.get(stringTable[152]));
			smoothCamera = Application2.smoothCamera = Boolean.parseBoolean((String) settings.get(stringTable[176]));
			// animate is set to true on every load, whatever the stored value.
			Application2.animate = animate = true;
			wireframe = Application2.wireframe = Boolean.parseBoolean((String) settings.get(stringTable[47]));
			showNormals = Application2.showNormals = Boolean.parseBoolean((String) settings.get(stringTable[84]));
			shadows = Application2.shadows = Boolean.parseBoolean((String) settings.get(stringTable[188]));
			fullscreen = Application2.fullscreen = Boolean.parseBoolean((String) settings.get(stringTable[0]));
			vsync = Application2.vsync = Boolean.parseBoolean((String) settings.get(stringTable[191]));
			antialias = Application2.antialias = Boolean.parseBoolean((String) settings.get(stringTable[182]));
			logEnabled = Application2.logEnabled = Boolean.parseBoolean((String) settings.get(stringTable[42]));
			cacheEnabled = Application2.cacheEnabled = Boolean.parseBoolean((String) settings.get(stringTable[196]));
			preload = Application2.preload = Boolean.parseBoolean((String) settings.get(stringTable[165]));
			hardwareAccel = Application2.hardwareAccel = Boolean.parseBoolean((String) settings.get(stringTable[173]));
			compactMode = Application2.compactMode = Boolean.parseBoolean((String) settings.get(stringTable[33]));
			darkTheme = Application2.darkTheme = Boolean.parseBoolean((String) settings.get(stringTable[69]));
			soundEnabled = Application2.soundEnabled = Boolean.parseBoolean((String) settings.get(stringTable[98]));
			useDithering = Range2.enabled = Boolean.parseBoolean((String) settings.get(stringTable[29]));
			debugOverlay = Boolean.parseBoolean((String) settings.get(stringTable[41]));
			forceRedraw = Boolean.parseBoolean((String) settings.get(stringTable[91]));
			loopPlayback = Boolean.parseBoolean((String) settings.get(stringTable[31]));
			sortTransparency = Boolean.parseBoolean((String) settings.get(stringTable[208]));
			autoReload = Boolean.parseBoolean((String) settings.get(stringTable[27]));

			// Unlike the flags around it, ignoreErrors keeps its current value when its key is
			// absent.
			if(settings.containsKey(stringTable[50])) {
				ignoreErrors = Boolean.parseBoolean((String) settings.get(stringTable[50]));
			}
			strictMode = Boolean.parseBoolean((String) settings.get(stringTable[12]));
			snapToGrid = Boolean.parseBoolean(settings.getString(stringTable[111], stringTable[39]));
			clampValues = Boolean.parseBoolean(settings.getString(stringTable[51], stringTable[66]));
			pixelSnap = Boolean.parseBoolean(settings.getString(stringTable[201], stringTable[66]));
			cullBackFaces = Boolean.parseBoolean(settings.getString(stringTable[183], stringTable[74]));
			// These limits fall back to their current values when the key is missing; a present
			// but non-numeric value throws and ends the load in the catch block.
			normalLimit = Integer.parseInt(settings.getString(stringTable[147], String.valueOf(normalLimit)));
			normalCount = Integer.parseInt(settings.getString(stringTable[58], String.valueOf(normalCount)));
			altLimit = Integer.parseInt(settings.getString(stringTable[142], String.valueOf(altLimit)));
			altCount = Integer.parseInt(settings.getString(stringTable[43], String.valueOf(altCount)));
			// No fallback here: a missing key makes Integer.parseInt(null) throw
			// NumberFormatException, which sends control to the catch block.
			Range2.limit = Integer.parseInt((String) settings.get(stringTable[88]));
			SceneGroup.setValue(false, Integer.parseInt((String) settings.get(stringTable[79])));
			SceneGroup.setValue(true, Integer.parseInt((String) settings.get(stringTable[171])));

			final String cameraModeName = settings.getString(stringTable[203], null);
			if (cameraModeName != null) {
				// CameraMode.valueOf throws IllegalArgumentException for an unknown name, which
				// also ends the load in the catch block.
				final CameraMode cameraModeValue = CameraMode.valueOf(cameraModeName);
				Log.info(stringTable[85], cameraModeName);
				boolean keepCameraMode = false;
				// A stored mode is kept only when debugging is enabled, the mode is not NOP and
				// the marker is nonzero; in every other case the mode falls back to LOOKAT.
				if (Debug.isEnabled() && cameraModeValue != CameraMode.NOP) {
					Log.debug(stringTable[44], new Object[0]);
					cameraMode = cameraModeValue;
					keepCameraMode = marker != 0;
				}
				if (!keepCameraMode) {
					Log.debug(stringTable[169], new Object[0]);
					cameraMode = CameraMode.LOOKAT;
				}
			}
			Palette2.selectedPalette = settings.getString(stringTable[67], Palette2.selectedPalette);
			smoothScroll = Boolean.parseBoolean((String) settings.get(stringTable[205]));

			intLevel1 = Integer.parseInt((String) settings.get(stringTable[163]));
			intLevel2 = Integer.parseInt((String) settings.get(stringTable[64]));
			// Stored slider positions and percents are turned back into floats, e.g. slider 30
			// gives scaleY 0.3, percent -20 gives gainY 0.8 and zoom percent 50 gives zoomLevel
			// 3.0.
			int slider1 = Integer.parseInt((String) settings.get(stringTable[34]));
			int slider2 = Integer.parseInt((String) settings.get(stringTable[192]));
			scaleY = sliderToFloat(slider1);
			gainY = percentToGain(slider2);
			intLevel3 = Integer.parseInt((String) settings.get(stringTable[3]));
			intLevel4 = Integer.parseInt((String) settings.get(stringTable[35]));
			int slider3 = Integer.parseInt((String) settings.get(stringTable[68]));
			int slider4 = Integer.parseInt((String) settings.get(stringTable[37]));
			int zoomPercent = Integer.parseInt((String) settings.get(stringTable[70]));
			scaleX = sliderToFloat(slider3);
			gainX = percentToGain(slider4);
			zoomLevel = percentToZoom(zoomPercent);
			// Snapshot of the freshly loaded values for restoreSavedValues; a load that fails
			// earlier leaves the previous snapshot in place.
			savedLevels[0] = intLevel1;
			savedLevels[1] = intLevel2;
			savedLevels[2] = intLevel3;
			savedLevels[3] = intLevel4;
			savedGains[0] = scaleX;
			savedGains[1] = gainX;
			savedGains[2] = zoomLevel;
			savedScales[0] = scaleY;
			savedScales[1] = gainY;
			// The false argument goes to each app setter along with the value; the fallbacks match
			// those used by storeSettings.
			app.setMaxZoom(settings.getDouble(stringTable[30], 10.0), false);
			app.setMinZoom(settings.getDouble(stringTable[131], 10.0), false);
			app.setRotationStep(settings.getDouble(stringTable[202], 0.1), false);
			app.setPanStep(settings.getDouble(stringTable[134], 0.1), false);

			// These entries and the preset dimensions below fall back to the current values, so a
			// missing key leaves the target unchanged.
			Cache.cacheSize = settings.getInt(stringTable[127], Cache.cacheSize);
			Registry2.registryScale = settings.getFloat(stringTable[197], Registry2.registryScale);
			Registry2.registryMin = settings.getInt(stringTable[120], Registry2.registryMin);
			Registry2.registryMax = settings.getInt(stringTable[55], Registry2.registryMax);
			ListFilter.filterMin = settings.getInt(stringTable[199], ListFilter.filterMin);
			ListFilter.filterMax = settings.getInt(stringTable[181], ListFilter.filterMax);
			ListFilter.filterRatio = settings.getDouble(stringTable[146], ListFilter.filterRatio);

			Preset.POWERFUL.setWidth(settings.getFloat(stringTable[77], Preset.POWERFUL.getWidth()));
			Preset.POWERFUL.setHeight(settings.getFloat(stringTable[117], Preset.POWERFUL.getHeight()));
			Preset.POWERFUL.setDepth(settings.getFloat(stringTable[125], Preset.POWERFUL.getDepth()));
			Preset.MEDIUM.setWidth(settings.getFloat(stringTable[175], Preset.MEDIUM.getWidth()));
			Preset.MEDIUM.setHeight(settings.getFloat(stringTable[161], Preset.MEDIUM.getHeight()));
			Preset.MEDIUM.setDepth(settings.getFloat(stringTable[72], Preset.MEDIUM.getDepth()));
			Preset.SMALL.setWidth(settings.getFloat(stringTable[76], Preset.SMALL.getWidth()));
			Preset.SMALL.setHeight(settings.getFloat(stringTable[128], Preset.SMALL.getHeight()));
			Preset.SMALL.setDepth(settings.getFloat(stringTable[149], Preset.SMALL.getDepth()));
			Node4.nodeEnabled = settings.getBoolean(stringTable[158], Node4.nodeEnabled);
			verbose = settings.getBoolean(stringTable[204], verbose);
			invertY = Boolean.parseBoolean((String) settings.get(stringTable[19]));
			zoomValue = NumberParser.parseFloatValue(settings.getString(stringTable[16], "")).floatValue();

			final String colorValue = settings.getRaw(stringTable[113]);
			if (!CollectionUtil.isEmpty(colorValue)) {
				// Splitting on single spaces means a value with extra inner spaces yields more
				// than three parts and is skipped, keeping the current color.
				final String[] colorComponents = colorValue.trim().split(" ");
				if (colorComponents.length == 3) {
					final int red = NumberParser.parseOr(colorComponents[0].trim(), 0).intValue();
					final int green = NumberParser.parseOr(colorComponents[1].trim(), 0).intValue();
					final int blue = NumberParser.parseOr(colorComponents[2].trim(), 0).intValue();

					// Components that fail to parse become 0; java.awt.Color throws
					// IllegalArgumentException for a component outside 0..255, which lands in the
					// catch block.
					highlightColor = new Color(red, green, blue);
				}
			}
			timeoutMs = settings.getInt(stringTable[38], timeoutMs);
			lineWidth = settings.getFloat(stringTable[60], lineWidth);
			fontSize = settings.getFloat(stringTable[78], fontSize);
			hasUpdate = settings.getBoolean(stringTable[4], false);
			hideCursor = Boolean.parseBoolean((String) settings.get(stringTable[153]));
			Telemetry.setDelay(settings.getInt(stringTable[132], 250));
		} catch(Exception ex) {
			final String message = Messages.format(stringTable[15], new Object[0]) + settingsPath + stringTable[20] + lineIndex + stringTable[130] + lastKey + "";
			final String dialogTitle = Messages.format(stringTable[82], new Object[0]);
			// The dialog has no owner frame when no Application2 instance exists yet.
			JFrame owner = null;
			if (Application2.getInstance() != null) {
				owner = Application2.getInstance().getFrame();
			}
			JOptionPane.showMessageDialog(owner, message, dialogTitle, JOptionPane.ERROR_MESSAGE);
			Log.warn(stringTable[57] + String.valueOf(settingsPath) + stringTable[94] + lineIndex + stringTable[100] + lastKey + "");
			Log.warn(Log.stackTrace(ex));
		}
		Log.debug(stringTable[105], new Object[0]);
		Log.debug(stringTable[168], new Object[0]);
		// Logs every entry in the map after loading, whether the parsing above finished or not.
		for(final Object key : settings.keys()) {
			Log.debug(String.format(stringTable[164], key, settings.get(key)), new Object[0]);
			if(key.equals(stringTable[184]) && settings.get(key).equals(stringTable[66])) {
				Log.debug(stringTable[166], new Object[0]);
			}
		}
		if(Settings5.getCurrent() != null) {
			++marker;
			Settings2.setFlag(marker);
		}
	}

	/**
	 * Reads the file into the shared map only if it exists, and logs info or warn with the path;
	 * the result of the read is returned and is null when the file is absent.
	 */
	private String readFile(final Path path, final String info, final String warn) {
		String result = null;
		fileFound = false;
		final File file = path.toFile();
		if(file.exists()) {
			fileFound = true;
			Log.debug(info + path, new Object[0]);
			result = NumberParser.read(file, settings);
		} else {
			Log.warn(warn + path);
		}
		return result;
	}

	public static void writeSettings(final Application2 app, final OutputStream stream) {
		int markerFlag = Settings2.isMarkerFlag();
		// Closing the PrintWriter also closes the caller's stream.
		try(final PrintWriter printWriter = new PrintWriter(stream)) {
			writeSettingsEntries(app, printWriter);
		}
	}

	public static void saveSettingsFile(final Application2 app) {
		int flag = Settings2.isFlag();
		final Path settingsFile = AppContext.getInstance().getUserDir().resolve(UserSettings.stringTable[65]);
		// An IOException from opening or closing the file is logged instead of thrown; PrintWriter
		// itself doesn't throw on write errors.
		try(FileWriter fileWriter = new FileWriter(settingsFile.toFile()); final PrintWriter printWriter = new PrintWriter(fileWriter)) {
			writeSettingsEntries(app, printWriter);
		} catch(IOException ex) {
			final String stackTrace = Log.stackTrace(ex);
			Log.warn(UserSettings.stringTable[114] + stackTrace);
		}
	}

	/**
	 * Writes five lines of key, separator and value, taking each value from the app's settings
	 * with fallbacks of 10.0 for the zoom limits, 0.1 for the steps and true for the last flag.
	 */
	public static void writeSettingsEntries(final Application2 app, final PrintWriter writer) {
		final String separator = stringTable[148];
		writer.println(stringTable[200] + separator + app.getSettings().getDouble(stringTable[151], 10.0));
		writer.println(stringTable[189] + separator + app.getSettings().getDouble(stringTable[71], 10.0));
		writer.println(stringTable[75] + separator + app.getSettings().getDouble(stringTable[63], 0.1));
		writer.println(stringTable[97] + separator + app.getSettings().getDouble(stringTable[53], 0.1));
		writer.println(stringTable[204] + separator + app.getSettings().getBoolean(stringTable[56], true));
		// The writer is closed here; the callers' try-with-resources then close it again, which
		// has no effect on a PrintWriter.
		writer.close();
	}

	/**
	 * Resets the level, scale, gain and zoom fields to the snapshot taken at the end of the last
	 * successful load, or to the class defaults if none has completed.
	 */
	public static void restoreSavedValues() {
		intLevel1 = savedLevels[0];
		intLevel2 = savedLevels[1];
		intLevel3 = savedLevels[2];
		intLevel4 = savedLevels[3];
		scaleX = savedGains[0];
		gainX = savedGains[1];
		zoomLevel = savedGains[2];
		scaleY = savedScales[0];
		gainY = savedScales[1];
	}

	/**
	 * Moves the chosen scale by one slider step, clamped to -100..100, and moves the matching gain
	 * percent by the same change. When the flag is 0, the X path reads and writes scaleY too, and
	 * an increase cancels out to no change. Example with a nonzero flag: scaleX 0.2 (slider 20)
	 * decreasing becomes 0.19, and gainX 1.0 (percent 0) becomes percent -1, i.e. 0.99.
	 */
	public static void adjustScale(final boolean increase, final boolean scaleX) {
		int intValue2;
		int flag = Settings2.isFlag();
		if(scaleX) {
			intValue2 = floatToSlider(UserSettings.scaleX);
			if(flag == 0) {
				intValue2 = floatToSlider(UserSettings.scaleY);
			}
		} else {
			intValue2 = floatToSlider(UserSettings.scaleY);
		}
		int intValue3 = intValue2;
		if(increase) {
			++intValue3;
			if(flag == 0) {
				--intValue3;
			}
		} else {
			--intValue3;
		}
		if(intValue3 < -100) {
			intValue3 = -100;
		}
		if(intValue3 > 100) {
			intValue3 = 100;
		}
		if(scaleX) {
			UserSettings.scaleX = sliderToFloat(intValue3);
			if(flag == 0) {
				UserSettings.scaleY = sliderToFloat(intValue3);
			}
		} else {
			UserSettings.scaleY = sliderToFloat(intValue3);
		}
		// n is the step actually taken after clamping; at a bound it is 0 and the gain stays as it
		// is.
		int n = intValue3 - intValue2;
		if(n != 0) {
			int gainPercent = scaleX ? gainToPercent(gainX) : gainToPercent(gainY);
			int i = gainPercent + n;
			if(i < -100) {
				i = -100;
			}
			if(i > 100) {
				i = 100;
			}
			// A gain percent that would land on 0 is set to the step instead, e.g. -1 plus 1 gives
			// 0, which becomes 1, so a change never leaves the gain at exactly 1.0.
			if(i == 0.0f) {
				i = n;
			}
			if(scaleX) {
				UserSettings.gainX = percentToGain(i);
				// With a nonzero flag only gainX changes; with flag 0 control falls through and
				// gainY gets the same value.
				if(flag != 0) {
					return;
				}
			}
			UserSettings.gainY = percentToGain(i);
		}
	}

	/**
	 * Steps zoom by 3 percent in the mapping of percentToZoom, clamped to -100..100; e.g. from
	 * 1.0, zooming in gives 1 + 4 * 0.03 = 1.12 and zooming out gives 0.97. When the flag is 0,
	 * zooming in cancels to no change.
	 */
	public static void adjustZoom(final boolean zoomIn) {
		int flag = Settings2.isFlag();
		int zoomPercent = zoomToPercent(UserSettings.zoomLevel);
		if(zoomIn) {
			zoomPercent += 3;
			if(flag == 0) {
				zoomPercent -= 3;
			}
		} else {
			zoomPercent -= 3;
		}
		if(zoomPercent > 100) {
			zoomPercent = 100;
		}
		if(zoomPercent < -100) {
			zoomPercent = -100;
		}
		UserSettings.zoomLevel = percentToZoom(zoomPercent);
	}

	// Decodes the string table from two encoded parts made of length-prefixed chunks.
	static {
		// Holds every decoded entry; the indices used throughout the class refer to this array.
		final String[] strings = new String[209];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u001b';
		int position = -1;
		int key = 3;
		boolean lastPart = false;
		while(true) {
			++position;
			// Each chunk is read from just after its length character; the following length
			// character sits right after the chunk.
			final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch(n % 7) {
					case 0: {
						mask = 124;
						break;
					}
					case 1: {
						mask = 121;
						break;
					}
					case 2: {
						mask = 15;
						break;
					}
					case 3: {
						mask = 98;
						break;
					}
					case 4: {
						mask = 46;
						break;
					}
					case 5: {
						mask = 110;
						break;
					}
					default: {
						mask = 100;
						break;
					}
				}
				// Each character is XORed with the part's key combined with a mask that repeats
				// every seven characters.
				chars[n] = (char)(chars[n] ^ (key ^ mask));
				++n;
			} while(n < chars.length);
			// Entries are interned and stored in the order they are decoded.
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			if(position < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if(lastPart) {
				break;
			}
			// After the first part runs out, decoding switches to the second part with its own
			// first chunk length and key, then stops when that part runs out.
			encoded = "";
			length = "".length();
			chunkLength = '6';
			position = -1;
			key = 70;
			lastPart = true;
		}
		// These assignments happen only here, so any use of stringTable or settingsFileName
		// depends on this initializer having finished.
		stringTable = strings;
		settingsFileName = strings[154];
	}

	/**
	 * Puts the settings read (loadSettings sets the program's view settings without telling it) in force:
	 * the program's settings listeners take them up and its frame is redrawn.
	 */
	public static void apply(final Application2 app) {
		app.refresh();
	}

	/** Which entries a point-of-view panel may show (panoramas / flat images), and what it shows over them. */
	public static boolean sphericalViewEnabled = true;
	public static boolean flatViewEnabled = true;
	public static boolean overlayEnabled = true;
	/** Whether a point-of-view panel scans its entry on its own, and keeps its document attached. */
	public static boolean autoScanEnabled = false;
	public static boolean keepDocumentAttached = false;
}
