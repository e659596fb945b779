package unnamed;

import app.keys.KeyBinding;
import app.keys.Modifiers;

import java.awt.event.InputEvent;
import java.util.List;

/**
 * The mouse settings of the panels: their button bindings, whether the mouse turns a view smoothly
 * or by hand, how fast it turns (a negative speed turns the other way) and how fast it zooms.
 */
public final class MouseRotationSettings {

	private static List<KeyBinding> settings;
	/**
	 * Defaults until a setter changes them: smooth turning, rotation speed 5, zoom speed 5, zoom
	 * not inverted.
	 */
	private static RotationMode rotationMode = RotationMode.SMOOTH;
	/**
	 * Held as a double, but the only setter takes an int, so it only ever holds whole numbers.
	 */
	private static double rotationSpeed = 5;
	private static int zoomSpeed = 5;
	private static boolean zoomInverted;

	private MouseRotationSettings() {
	}

	/** The button bindings of the panels; a settings panel edits them in place. */
	public static synchronized List<KeyBinding> getSettings() {
		// Built on the first call; synchronized so two threads cannot each build a list.
		if (settings == null) {
			// List.of is unmodifiable, so the bindings are edited but never added or removed.
			settings = List.of(
					new KeyBinding(SettingKey2.MOUSE_ROTATE, new Messages("Rotate"), new Modifiers(InputEvent.BUTTON1_DOWN_MASK)),
					new KeyBinding(SettingKey2.MOUSE_ZOOM, new Messages("Zoom"), new Modifiers(InputEvent.BUTTON2_DOWN_MASK)));
		}
		return settings;
	}

	public static Messages getTitle() {
		return new Messages("Rotation");
	}

	public static RotationMode getRotationMode() {
		return rotationMode;
	}

	public static void setRotationMode(RotationMode mode) {
		rotationMode = mode;
	}

	public static double getRotationSpeed() {
		return rotationSpeed;
	}

	/**
	 * The sign sets the direction: -5 turns the other way at the same speed.
	 */
	public static void setRotationSpeed(int speed) {
		rotationSpeed = speed;
	}

	public static int getZoomSpeed() {
		return zoomSpeed;
	}

	public static void setZoomSpeed(int speed) {
		zoomSpeed = speed;
	}

	public static boolean isZoomInverted() {
		return zoomInverted;
	}

	public static void setZoomInverted(boolean inverted) {
		zoomInverted = inverted;
	}
}
