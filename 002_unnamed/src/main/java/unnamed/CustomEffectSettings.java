/*
 * Holds a radius, a strength and a feature switch set by hand; resolve swaps them for the first
 * preset with the same three values, so a matching choice shows as that preset.
 */
package unnamed;

/**
 * The effect settings the user set by hand; shown as the first, custom entry of the preset choice.
 */
public class CustomEffectSettings implements EffectSettings {

	private int radius;
	private int strength;
	private boolean featureEnabled;

	public CustomEffectSettings() {
		this(5, 50, true);
	}

	public CustomEffectSettings(int radius, int strength, boolean featureEnabled) {
		this.radius = radius;
		this.strength = strength;
		this.featureEnabled = featureEnabled;
	}

	@Override
	public int getRadius() {
		return radius;
	}

	@Override
	public void setRadius(int radius) {
		this.radius = radius;
	}

	@Override
	public int getStrength() {
		return strength;
	}

	@Override
	public void setStrength(int strength) {
		this.strength = strength;
	}

	@Override
	public boolean isFeatureEnabled() {
		return featureEnabled;
	}

	@Override
	public void setFeatureEnabled(boolean enabled) {
		this.featureEnabled = enabled;
	}

	@Override
	public EffectSettings resolve() {
		for (EffectPreset preset : EffectPreset.values()) {
			// All three values must be equal; one differing value, such as the strength alone,
			// keeps the loop looking.
			if (preset.getRadius() == radius && preset.getStrength() == strength && preset.isFeatureEnabled() == featureEnabled) {
				return preset;
			}
		}
		// No preset matches, so the settings stay custom.
		return this;
	}

	@Override
	public String toString() {
		return Messages.get("preset.custom");
	}
}
