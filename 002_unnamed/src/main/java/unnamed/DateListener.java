package unnamed;

/**
 * Told when the dated rows of a calendar table's source change (TaskTreeTable, the calendar window's
 * history table): a row added, removed, changed or deleted reloads the table; a refresh repaints it.
 */
public interface DateListener {
	/**
	 * There are no default methods, so a listener must answer all five.
	 */
	void onDateAdded(DateEvent event);

	void onDateRemoved(DateEvent event);

	void onDateChanged(DateEvent event);

	/**
	 * Unlike the other four methods, a refresh repaints the table without reloading it.
	 */
	void onDateRefresh(DateEvent event);

	void onDateDeleted(DateEvent event);
}
