package unnamed;

/**
 * The kinds of a table's list event ({@link table.SelectionEvent}): a row of the table was selected
 * (the event carries its index), or the whole list is handed on.
 */
public enum Events {
	/**
	 * ordinal() follows this order; moving a constant changes its ordinal.
	 */
	SELECT_INDEX,
	FULL_LIST
}
