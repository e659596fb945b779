package unnamed;

/**
 * Size settings of a shadow (blur, opacity in percent, on or off) that may stand for one of
 * the fixed size levels.
 */
public interface SizePreset {

	int getBlur();

	void setBlur(int blur);

	/**
	 * Opacity is a percent; the fixed levels use 30, 50 and 80.
	 */
	int getOpacity();

	void setOpacity(int opacity);

	boolean isShadowEnabled();

	void setShadowEnabled(boolean enabled);

	/** @return the fixed level with the same values, or this one when none matches */
	SizePreset resolve();
}
