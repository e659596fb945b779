package unnamed;

import app.keys.KeyBinding;
import app.keys.Modifiers;

import java.awt.event.InputEvent;
import java.util.List;

/**
 * The mouse button bindings every view shares: moving the view and picking an object.
 */
public final class MouseGeneralSettings {

	private static List<KeyBinding> settings;

	private MouseGeneralSettings() {
	}

	/** The shared button bindings; a settings panel edits them in place. */
	public static synchronized List<KeyBinding> getSettings() {
		// Built on the first call; synchronized so two threads cannot each build a list.
		if (settings == null) {
			// List.of is unmodifiable, so the bindings can be edited but never added or removed.
			settings = List.of(
					new KeyBinding(SettingKey2.MOUSE_PAN, new Messages("Move"), new Modifiers(InputEvent.BUTTON3_DOWN_MASK)),
					new KeyBinding(SettingKey2.MOUSE_SELECT, new Messages("Select"), new Modifiers(InputEvent.BUTTON1_DOWN_MASK)));
		}
		return settings;
	}

	public static Messages getTitle() {
		return new Messages("General");
	}
}
