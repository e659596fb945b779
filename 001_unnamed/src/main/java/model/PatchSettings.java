package model;

import java.awt.Color;

/**
 * The settings a patch is rendered with in one demo mode: how the patch is drawn (mode 0: not at
 * all, 1: virtual, 2: patch, 3: flattened), its two colours, the two values of its fields (a
 * percentage and a fraction), the threshold, gamma and contrast, the level and the scale step.
 */
public class PatchSettings {

	private final DemoMode demoMode;
	private byte mode;
	private Color primaryColor = Color.WHITE;
	private Color secondaryColor = Color.BLACK;
	private float firstValue = 50f;
	private float secondValue = 0.5f;
	private float threshold = 0.5f;
	private float gamma = 1f;
	private float contrast = 1f;
	private byte level;
	private byte scale = 1;

	/** The default settings of the demo mode: drawn as it (virtual 1, patch 2, flattened 3). */
	public PatchSettings(DemoMode demoMode) {
		this.demoMode = demoMode;
		this.mode = (byte) (demoMode == DemoMode.VIRTUAL ? 1 : demoMode == DemoMode.DEMO_PATCH ? 2 : 3);
	}

	/** A copy of the settings, to be edited without touching the ones kept. */
	public PatchSettings(PatchSettings other) {
		this.demoMode = other.demoMode;
		this.mode = other.mode;
		this.primaryColor = other.primaryColor;
		this.secondaryColor = other.secondaryColor;
		this.firstValue = other.firstValue;
		this.secondValue = other.secondValue;
		this.threshold = other.threshold;
		this.gamma = other.gamma;
		this.contrast = other.contrast;
		this.level = other.level;
		this.scale = other.scale;
	}

	/** The demo mode the settings are kept for. */
	public DemoMode getDemoMode() {
		return demoMode;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(Color primaryColor) {
		this.primaryColor = primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	public void setSecondaryColor(Color secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

	public float getFirstValue() {
		return firstValue;
	}

	public void setFirstValue(float firstValue) {
		this.firstValue = firstValue;
	}

	public float getSecondValue() {
		return secondValue;
	}

	public void setSecondValue(float secondValue) {
		this.secondValue = secondValue;
	}

	public float getThreshold() {
		return threshold;
	}

	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}

	public float getGamma() {
		return gamma;
	}

	public void setGamma(float gamma) {
		this.gamma = gamma;
	}

	public float getContrast() {
		return contrast;
	}

	public void setContrast(float contrast) {
		this.contrast = contrast;
	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	/** The scale step, 1 to 255: the dialog's slider goes up to 128, which its byte keeps as -128. */
	public int getScale() {
		return Byte.toUnsignedInt(scale);
	}

	public void setScale(byte scale) {
		this.scale = scale;
	}
}
