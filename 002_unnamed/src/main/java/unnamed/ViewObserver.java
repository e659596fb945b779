package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of the scan views' documents (the scan dialog); no line
 * of either part says when a scan document opens, so none is told yet. The program holds one ({@link AppContext2#getViewObserver()}).
 */
public class ViewObserver {

	private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(ScanListener listener) {
		// Null listeners are skipped, and a listener already held is not added twice.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
}
