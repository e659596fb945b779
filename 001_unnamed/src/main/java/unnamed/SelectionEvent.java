package unnamed;

import java.util.Set;

/** Tells the views what changed in the selection and which items are selected now. */
public class SelectionEvent {
	private final SelectionEventType type;
	private final Set<?> selection;

	public SelectionEvent(SelectionEventType type, Set<?> selection) {
		this.type = type;
		// The set is stored as passed, so the caller's later changes to it show up here.
		this.selection = selection;
	}

	public SelectionEventType getType() {
		return type;
	}

	/** The selected items, typed as the listener knows them. */
	@SuppressWarnings("unchecked")
	public <T> Set<T> getSelection() {
		// An unchecked cast: a wrong T fails only when an element is used, with a
		// ClassCastException.
		return (Set<T>) selection;
	}

	public Set<?> getItems() {
		return selection;
	}
}
