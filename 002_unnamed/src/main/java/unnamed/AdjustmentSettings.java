package unnamed;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The colours and the adjustments the user chose (the counterpart of {@link ColorPrefs}): the two
 * colours of a fill (the same twice for a plain one), the effect and variant presets and the
 * values set by hand. Each of its two sections (the effect values, the variant values) is
 * stored into the user's settings when it is saved.
 */
public class AdjustmentSettings {

	private Color primaryColor = new Color(0, 102, 255);
	private Color secondaryColor = Color.WHITE;
	private int strength;
	private int radius;
	private boolean featureEnabled;
	private int level;
	private int blockSize;
	private int gain;

	/**
	 * The supplier reads the fields when save runs, not when the section is built, so a save
	 * writes the values of that moment. The linked map keeps the keys in put order.
	 */
	private final Section effectSection = new Section("adjustment.effect", () -> {
		Map<String, Object> values = new LinkedHashMap<>();
		values.put("strength", strength);
		values.put("radius", radius);
		values.put("featureEnabled", featureEnabled);
		return values;
	});

	private final Section variantSection = new Section("adjustment.variant", () -> {
		Map<String, Object> values = new LinkedHashMap<>();
		values.put("level", level);
		values.put("blockSize", blockSize);
		values.put("gain", gain);
		return values;
	});

	/** A part of the settings that is written to the user's settings when saved. */
	public static final class Section {

		private final String name;
		private final Supplier<Map<String, Object>> values;

		Section(String name, Supplier<Map<String, Object>> values) {
			this.name = name;
			this.values = values;
		}

		/** Writes the section's current values into the user's settings, each under the section's name. */
		public void save() {
			// Keys are the section name, a dot and the field, for example
			// "adjustment.effect.strength". A later save overwrites the same keys.
			values.get().forEach((key, value) -> Settings.map.put(name + "." + key, value));
		}
	}

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	public void setColors(Color primary, Color secondary) {
		this.primaryColor = primary;
		this.secondaryColor = secondary;
	}

	public void setEffectSettings(EffectSettings effectSettings) {
		// Only these three fields are copied, so values set by hand before are replaced.
		this.strength = effectSettings.getStrength();
		this.radius = effectSettings.getRadius();
		this.featureEnabled = effectSettings.isFeatureEnabled();
	}

	public void setVariantSettings(PresetBase variantSettings) {
		// The preset's low, mid and high go to level, block size and gain, in that order. The save
		// writes them under those names.
		this.level = variantSettings.getLow();
		this.blockSize = variantSettings.getMid();
		this.gain = variantSettings.getHigh();
	}

	public Section getEffectSection() {
		return effectSection;
	}

	public Section getVariantSection() {
		return variantSection;
	}

	public void setStrength(int strength) {
		this.strength = strength;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setFeatureEnabled(boolean featureEnabled) {
		this.featureEnabled = featureEnabled;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}
}
