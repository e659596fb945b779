/*
 * The three fixed effect presets, each built with a message key for its shown name and starting
 * values for radius, strength and the feature flag; through the EffectSettings setters those
 * values can be changed later.
 */
package unnamed;

/**
 * The fixed effect presets offered beside the custom one.
 */
public enum EffectPreset implements EffectSettings {
	SMALL("preset.small", 3, 30, true),
	MEDIUM("preset.medium", 5, 50, true),
	POWERFUL("preset.powerful", 10, 80, true);

	private final String name;
	/**
	 * Not final: each constant is a single shared instance, so a setter call changes the preset
	 * for every holder of it.
	 */
	private int radius;
	private int strength;
	private boolean featureEnabled;

	EffectPreset(String name, int radius, int strength, boolean featureEnabled) {
		this.name = name;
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

	/**
	 * A preset is already one of the fixed presets, so it resolves to itself.
	 */
	@Override
	public EffectSettings resolve() {
		return this;
	}

	/**
	 * Shows the message found under the preset's key rather than the constant's name.
	 */
	@Override
	public String toString() {
		return Messages.get(name);
	}
}
