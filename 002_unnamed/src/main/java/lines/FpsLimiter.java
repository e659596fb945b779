package lines;

/**
 * The line settings of a page (the settings dialog's "effect"): how the lines of a page are laid out
 * (which of the layout modes, thickness, distance, height, offset, width, margin, spacing, in metres),
 * the unit they are shown in, the preset (font name) of their labels and its style flags (1 bold, 2 italic).
 * {@link #current()} holds the defaults the dialog's sliders start from; a page keeps its own.
 * Not the build's {@code unnamed.FpsLimiter} (the frame limit of the views).
 */
public class FpsLimiter {

	/**
	 * Slider bounds are in centimetres while the fields below are in metres, so 1 to 100 cm is
	 * 0.01 to 1 m.
	 */
	private static final int MIN_THICKNESS_CM = 1;
	private static final int MAX_THICKNESS_CM = 100;

	/**
	 * This is one shared instance: a change made through current() is seen by every later caller.
	 */
	private static final FpsLimiter defaults = new FpsLimiter();

	/**
	 * Each mode flag is set on its own; modeOne starts on and the others start off.
	 */
	private boolean modeOne = true;
	private boolean modeTwo;
	private boolean extraMode;
	private int unitIndex;
	/**
	 * 0.1 m is 10 cm, inside the slider's range of 1 to 100 cm.
	 */
	private float thickness = 0.1f;
	private float distance = 10.0f;
	private float height = 2.0f;
	private float spacing = 1.0f;
	private float scaleFactor = 1.0f;
	private float offset = 0.5f;
	private float width = 0.01f;
	private float margin = 2.0f;
	/**
	 * The preset is null until set.
	 */
	private String preset;
	/**
	 * Style bits are 1 for bold and 2 for italic, so 3 is both.
	 */
	private int flags;

	/** The default line settings. */
	public static FpsLimiter current() {
		return defaults;
	}

	/** The thinnest line the dialog offers, in centimetres. */
	public static int minThickness() {
		return MIN_THICKNESS_CM;
	}

	/** The thickest line the dialog offers, in centimetres. */
	public static int maxThickness() {
		return MAX_THICKNESS_CM;
	}

	public boolean isModeOne() {
		return modeOne;
	}

	public void setModeOne(boolean modeOne) {
		this.modeOne = modeOne;
	}

	public boolean isModeTwo() {
		return modeTwo;
	}

	public void setModeTwo(boolean modeTwo) {
		this.modeTwo = modeTwo;
	}

	public void setExtraMode(boolean extraMode) {
		this.extraMode = extraMode;
	}

	public int getUnitIndex() {
		return unitIndex;
	}

	public void setUnitIndex(int unitIndex) {
		this.unitIndex = unitIndex;
	}

	public float getThickness() {
		return thickness;
	}

	public void setThickness(float thickness) {
		this.thickness = thickness;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getSpacing() {
		return spacing;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public float getOffset() {
		return offset;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getMargin() {
		return margin;
	}

	public void setMargin(float margin) {
		this.margin = margin;
	}

	public void setPreset(String preset) {
		this.preset = preset;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
