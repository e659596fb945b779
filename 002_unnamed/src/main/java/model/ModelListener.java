package model;

import java.util.EventListener;

import unnamed.DocumentEvent2;
import unnamed.SelectionEvent;

/**
 * Hears the document model of part two: its document events (an item deleted...) and its
 * selection events. (Part one's {@code unnamed.ModelListener} hears list and model changes.)
 */
public interface ModelListener extends EventListener {

	/**
	 * This is the one method a listener must give; selection events are optional.
	 */
	void onDocumentEvent(DocumentEvent2 event);

	/** The selection changed; a listener that shows no selection (the edit dialog) leaves it. */
	default void onSelectionEvent(SelectionEvent event) {
	}
}
