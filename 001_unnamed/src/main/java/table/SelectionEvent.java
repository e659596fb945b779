package table;

import java.util.Set;

import unnamed.Events;

/**
 * A table's list event: what happened to the list ({@link Events}), the rows concerned and the index
 * of the selected row. (Not the views' {@code unnamed.SelectionEvent}, which tells them the selected
 * items of the scene.)
 */
public class SelectionEvent {
	private final Events type;
	private final Set<?> items;
	private final int index;

	public SelectionEvent(Events type, Set<?> items, int index) {
		this.type = type;
		this.items = items;
		this.index = index;
	}

	public Events getType() {
		return type;
	}

	/** The index of the selected row, -1 when none is selected. */
	public int getIndex() {
		return index;
	}

	/** The whole list handed on (a shape's vertex table, in order), null for a row event. */
	private java.util.Collection<?> list;

	/** A whole list handed on (a shape's vertex table): no row is selected. */
	public SelectionEvent(Events type, java.util.Collection<?> list) {
		// The cast picks the row constructor. Items stay null and the index is -1, so a list event
		// reads as having no selected row.
		this(type, (Set<?>) null, -1);
		// Set after the delegated constructor has run. A row event leaves the list null.
		this.list = list;
	}
}
