package unnamed;

/**
 * Effect settings (radius, strength in percent, feature on or off) that may stand for one of
 * the fixed effect presets.
 */
public interface EffectSettings {

	int getRadius();

	void setRadius(int radius);

	/**
	 * Strength in percent.
	 */
	int getStrength();

	void setStrength(int strength);

	boolean isFeatureEnabled();

	void setFeatureEnabled(boolean enabled);

	/** @return the fixed preset with the same values, or this one when none matches */
	EffectSettings resolve();
}
