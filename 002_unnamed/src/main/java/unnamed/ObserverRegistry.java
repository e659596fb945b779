package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * Keeps the observers of each setting key and tells them when the value under that key changed.
 */
@SuppressWarnings("deprecation")
public class ObserverRegistry {

	/**
	 * Keys keep the order they were first observed in; each key's list keeps its observers in the
	 * order added.
	 */
	private final Map<Object, List<Observer>> observers = new LinkedHashMap<>();

	public void addObserver(Object key, Observer observer) {
		// The same observer added twice is told twice, and one removeObserver call takes away only
		// one of those entries.
		observers.computeIfAbsent(key, k -> new ArrayList<>()).add(observer);
	}

	public void removeObserver(Object key, Observer observer) {
		List<Observer> list = observers.get(key);
		if (list != null) {
			list.remove(observer);
		}
	}

	/** Tells each observer of the key, in the order they came, with the given argument. */
	public void notifyObservers(Object key, Object arg) {
		List<Observer> list = observers.get(key);
		if (list != null) {
			// A copy is iterated so that an observer may add or remove observers of this key
			// during its update without a ConcurrentModificationException.
			for (Observer observer : new ArrayList<>(list)) {
				// Observers get null as the Observable, so only the argument carries the change.
				observer.update(null, arg);
			}
		}
	}
}
