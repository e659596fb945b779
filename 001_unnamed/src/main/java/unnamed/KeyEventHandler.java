package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window that takes the program's key events while it is shown. Unless it handles them itself,
 * a handler that is also a {@link KeyHandler} passes each key on to its {@code handleKey}; any
 * other handler leaves the key unhandled.
 */
public interface KeyEventHandler {

	default boolean handleKeyEvent(KeyEvent event) {
		// A handler that is not a KeyHandler answers false, so the key goes on.
		return this instanceof KeyHandler handler && handler.handleKey(event);
	}
}
