package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * The observers of a settings holder, each registered for one setting: a change of the setting
 * is told to the observers of that setting only, in the order they were added.
 */
public class PrefStore
{
	private final Map<Action2, List<Observer>> observers = new LinkedHashMap<>();

	public synchronized void addObserver(Action2 setting, Observer observer)
	{
		// An observer is held once for each setting; adding it again does nothing.
		List<Observer> list = observers.computeIfAbsent(setting, key -> new ArrayList<>());
		if (!list.contains(observer))
		{
			list.add(observer);
		}
	}

	public synchronized void removeObserver(Action2 setting, Observer observer)
	{
		List<Observer> list = observers.get(setting);
		if (list != null)
		{
			list.remove(observer);
		}
	}

	/** Tells the observers of the setting its new value (no observable stands behind the store). */
	public void notifyObservers(Action2 setting, Object value)
	{
		List<Observer> list;
		synchronized (this)
		{
			// Copied under the lock and told outside it, so an observer may add or remove
			// observers while it is being told without a ConcurrentModificationException.
			list = new ArrayList<>(observers.getOrDefault(setting, List.of()));
		}
		for (Observer observer : list)
		{
			observer.update(null, value);
		}
	}
}
