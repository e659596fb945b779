package unnamed;

import java.util.EventListener;

/**
 * What the calendar window (MainWindow5) is told of: the selection, and the files and entries of the
 * session (a file opened is loaded into the window).
 */
public interface EventObserver extends EventListener {

	void onSelectionChanged(SelectionEvent event);

	void onSelectionCleared(SelectionEvent event);

	/**
	 * Unlike its removal, which carries an EntryEvent, an entry added is told with a FileEvent.
	 */
	void onEntryAdded(FileEvent event);

	void onEntryRemoved(EntryEvent event);

	void onFileOpened(FileEvent event);

	void onFileClosed(FileEvent event);
}
