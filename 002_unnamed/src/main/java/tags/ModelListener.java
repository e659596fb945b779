package tags;

import java.util.EventListener;

import unnamed.DocumentEvent2;

/**
 * Hears the events of the items of the session's list (an item moved to or from the trash...), as
 * the tag panel does. {@code unnamed.ModelListener} hears list and model changes and
 * {@code model.ModelListener} document and selection events: other things.
 */
public interface ModelListener extends EventListener {

	/**
	 * This is the only method, so a listener can be a lambda.
	 */
	void onItemEvent(DocumentEvent2 event);
}
