package unnamed;

/**
 * A view told when the program's selection changes (the shape viewer, the searchable tree table, the
 * detail window MainFrame2): the selection event carries what changed and the items selected now.
 */
public interface Closeable {

	/**
	 * Called once per change with the whole current selection, not only the difference.
	 */
	void onSelectionEvent(SelectionEvent event);
}
