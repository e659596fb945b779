/*
 * Holds a blur, an opacity and a shadow flag set by hand, starting at blur 5, opacity 50 and
 * shadow on. resolve hands back the matching predefined SizeLevel when there is one, and otherwise
 * this object. toString gives the custom label from Messages.
 */
package unnamed;

/**
 * The size settings the user set by hand; shown as the first, custom entry of the size choice.
 */
public class CustomSizePreset implements SizePreset {

	private int blur;
	private int opacity;
	private boolean shadowEnabled;

	public CustomSizePreset() {
		this(5, 50, true);
	}

	public CustomSizePreset(int blur, int opacity, boolean shadowEnabled) {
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
		// All three values must match. The first level in declaration order wins, so a later level
		// with the same values is never returned.
		for (SizeLevel level : SizeLevel.values()) {
			if (level.getBlur() == blur && level.getOpacity() == opacity && level.isShadowEnabled() == shadowEnabled) {
				return level;
			}
		}
		return this;
	}

	@Override
	public String toString() {
		return Messages.get("preset.custom");
	}
}
