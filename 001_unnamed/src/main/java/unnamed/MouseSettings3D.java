package unnamed;

import app.keys.KeyBinding;
import app.keys.Modifiers;

import java.awt.event.InputEvent;
import java.util.List;

/**
 * The mouse settings of the 3D view: its button bindings, how fast the mouse turns and zooms it
 * (a negative speed turns the other way), how fast it moves through the scene and the eye height
 * of a person walking in it, in metres.
 */
public final class MouseSettings3D {

	private static List<KeyBinding> settings;
	/**
	 * Negative by default, so the 3D view turns the other way from the panels' default of 5.
	 */
	private static int rotationSpeed = -5;
	private static int zoomSpeed = 5;
	private static boolean zoomInverted;
	/**
	 * Defaults until a setter changes them: a move speed of 1.0 and an eye height of 1.7 metres.
	 */
	private static double linearSpeed = 1.0;
	private static float height = 1.7f;

	private MouseSettings3D() {
	}

	/** The button bindings of the 3D view; a settings panel edits them in place. */
	public static synchronized List<KeyBinding> getSettings() {
		// Built on the first call; synchronized so two threads cannot each build a list.
		if (settings == null) {
			// List.of is unmodifiable, so the bindings are edited but never added or removed.
			settings = List.of(
					new KeyBinding(SettingKey2.MOUSE_ROTATE_3D, new Messages("Rotate"), new Modifiers(InputEvent.BUTTON1_DOWN_MASK)),
					new KeyBinding(SettingKey2.MOUSE_PAN_3D, new Messages("Move"), new Modifiers(InputEvent.BUTTON3_DOWN_MASK)));
		}
		return settings;
	}

	public static Messages getTitle() {
		return new Messages("3D view");
	}

	public static int getRotationSpeed() {
		return rotationSpeed;
	}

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

	public static double getLinearSpeed() {
		return linearSpeed;
	}

	public static void setLinearSpeed(double speed) {
		linearSpeed = speed;
	}

	public static float getHeight() {
		return height;
	}

	/**
	 * In metres, like the 1.7 default.
	 */
	public static void setHeight(float metres) {
		height = metres;
	}
}
