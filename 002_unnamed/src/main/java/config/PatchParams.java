package config;

import java.awt.Color;

/**
 * The settings a patch is rendered with in one publishing mode: how the patch is drawn (mode 0:
 * not at all, 1: virtual, 2: augmented, 3: demo), its two colours, brightness and contrast, the
 * hue shift, saturation and contrast scale, the size step and the opacity.
 */
public class PatchParams {

	/**
	 * The publishing mode is fixed for the object's life, and a copy keeps the same one.
	 */
	private final ConfirmMode confirmMode;
	private byte mode;
	private Color primaryColor = Color.WHITE;
	private Color secondaryColor = Color.BLACK;
	private float brightness = 50f;
	private float contrast = 0.5f;
	private float hue;
	private float saturation = 1f;
	private float contrastScale = 1f;
	/**
	 * Size and alpha are bytes, so each holds -128 to 127; the getters widen them to int, and a
	 * negative byte stays negative.
	 */
	private byte size = 1;
	private byte alpha;

	/**
	 * The default settings of the publishing mode: drawn as it (virtual 1, augmented 2, demo 3);
	 * a virtual view opaque, a patch half transparent.
	 */
	public PatchParams(ConfirmMode confirmMode) {
		this.confirmMode = confirmMode;
		// VIRTUAL gives 1 and AUGMENT 2; every other mode, DISABLED included, gives 3.
		this.mode = (byte) (confirmMode == ConfirmMode.VIRTUAL ? 1 : confirmMode == ConfirmMode.AUGMENT ? 2 : 3);
		// 127 is the largest byte value (opaque); 64 is about half of it.
		this.alpha = (byte) (confirmMode == ConfirmMode.VIRTUAL ? 127 : 64);
	}

	/** A copy of the settings, to be edited without touching the ones kept. */
	public PatchParams(PatchParams other) {
		this.confirmMode = other.confirmMode;
		this.mode = other.mode;
		// The colours are shared, not duplicated: java.awt.Color is immutable, so an edit to the
		// copy replaces the colour and leaves the original untouched.
		this.primaryColor = other.primaryColor;
		this.secondaryColor = other.secondaryColor;
		this.brightness = other.brightness;
		this.contrast = other.contrast;
		this.hue = other.hue;
		this.saturation = other.saturation;
		this.contrastScale = other.contrastScale;
		this.size = other.size;
		this.alpha = other.alpha;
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

	public float getBrightness() {
		return brightness;
	}

	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	public float getContrast() {
		return contrast;
	}

	public void setContrast(float contrast) {
		this.contrast = contrast;
	}

	public float getHue() {
		return hue;
	}

	public void setHue(float hue) {
		this.hue = hue;
	}

	public float getSaturation() {
		return saturation;
	}

	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}

	public float getContrastScale() {
		return contrastScale;
	}

	public void setContrastScale(float contrastScale) {
		this.contrastScale = contrastScale;
	}

	public int getSize() {
		return size;
	}

	public void setSize(byte size) {
		this.size = size;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(byte alpha) {
		this.alpha = alpha;
	}

	/** The publishing mode the settings are kept for. */
	public ConfirmMode getConfirmMode() {
		return confirmMode;
	}
}
