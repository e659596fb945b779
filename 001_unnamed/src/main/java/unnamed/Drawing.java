package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.SwingUtilities;

/**
 * Drawing in the views of the scene.
 */
public class Drawing {

	/** The id of the view being worked in (the one holding the keyboard focus), or null when none is. */
	public static String current() {
		Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// The focus may sit on a component inside a view, so the nearest enclosing view is taken.
		// With no focus owner, the lookup gives null.
		CaptureArea view = focus instanceof CaptureArea ? (CaptureArea) focus
				: (CaptureArea) SwingUtilities.getAncestorOfClass(CaptureArea.class, focus);
		return view != null ? view.getId() : null;
	}
}
