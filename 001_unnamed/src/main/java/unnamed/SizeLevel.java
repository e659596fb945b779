/*
 * Three fixed shadow presets, each holding a message key for its shown name and its blur, opacity
 * and on/off values; resolve returns the level itself.
 */
package unnamed;

/**
 * The fixed shadow sizes offered beside the custom one.
 */
public enum SizeLevel implements SizePreset {
	SMALL("preset.small", 3, 30, true),
	MEDIUM("preset.medium", 5, 50, true),
	POWERFUL("preset.powerful", 10, 80, true);

	private final String name;
	/**
	 * Not final: each enum constant is a single shared instance, so a setter changes this level
	 * everywhere the program uses it.
	 */
	private int blur;
	private int opacity;
	private boolean shadowEnabled;

	SizeLevel(String name, int blur, int opacity, boolean shadowEnabled) {
		this.name = name;
		this.blur = blur;
		this.opacity = opacity;
		this.shadowEnabled = shadowEnabled;
	}

	@Override
	public int getBlur() {
		return blur;
	}

	@Override
	public void setBlur(int blur) {
		this.blur = blur;
	}

	@Override
	public int getOpacity() {
		return opacity;
	}

	@Override
	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	@Override
	public boolean isShadowEnabled() {
		return shadowEnabled;
	}

	@Override
	public void setShadowEnabled(boolean enabled) {
		this.shadowEnabled = enabled;
	}

	@Override
	public SizePreset resolve() {
		return this;
	}

	@Override
	public String toString() {
		// The shown name is looked up from the message key on every call.
		return Messages.get(name);
	}
}
