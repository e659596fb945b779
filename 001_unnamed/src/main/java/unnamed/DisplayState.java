package unnamed;

/** How a shape of the scene is shown: as it is, selected, under the pointer, or with a vertex selected. */
public enum DisplayState {
	/**
	 * Ordinals follow this order, with UNSELECTED at 0.
	 */
	UNSELECTED,
	SELECTED,
	HOVERED,
	SELECTED_VERTEX
}
