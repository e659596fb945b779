package unnamed;

/**
 * What a selection event tells: the selection changed, several items were selected (fully or
 * lightly), the view changed, the hovered item changed, or nothing known.
 */
public enum SelectionEventType {
	SELECTION_CHANGED,
	MULTI_SELECTION,
	MULTI_SELECTION_LIGHT,
	VIEW_CHANGED,
	HOVER_CHANGED,
	/**
	 * The kind given to an event that fits none of the others.
	 */
	UNDEFINED
}
