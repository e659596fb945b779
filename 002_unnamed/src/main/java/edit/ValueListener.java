package edit;

import java.util.EventListener;

import unnamed.ValueEvent;

/**
 * Told when the user changes the value of an adjustable panel. Not the build's
 * {@code unnamed.ValueListener} (told of values added to and removed from a table).
 */
public interface ValueListener extends EventListener {

	/**
	 * Called on a user change of the panel's value; the event carries the change.
	 */
	void valueChanged(ValueEvent event);
}
