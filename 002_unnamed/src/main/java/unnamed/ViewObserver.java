package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * (Part 07, 002 ScanDialog) Watches which scan document the scan views show and tells its listeners
 * (the scan dialog) when one is opened; the program holds one ({@link AppContext2#getViewObserver()}).
 */
public class ViewObserver {

	private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(ScanListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** A scan document was opened: every listener hears of it, in the order they came. */
	public void documentOpened(DocumentEvent2 event) {
		for (ScanListener listener : listeners) {
			listener.onDocumentOpened(event);
		}
	}
}
