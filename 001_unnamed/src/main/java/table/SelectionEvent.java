package table;

import java.util.Collection;
import java.util.Set;

import unnamed.Events;

/**
 * A table's list event: what happened to the list ({@link Events}), the rows concerned and the index
 * of the selected row. (Not the views' {@code unnamed.SelectionEvent}, which tells them the selected
 * items of the scene.)
 */
public class SelectionEvent {
	private final Events type;
	private final Collection<?> items;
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

	/** (Part 09, ExtrudedPolygon) A whole list handed on (a shape's vertex table): no row is selected. */
	public SelectionEvent(Events type, Collection<?> items) {
		this.type = type;
		this.items = items;
		this.index = -1;
	}
}
