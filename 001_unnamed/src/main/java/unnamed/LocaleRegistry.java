package unnamed;

import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The language the user interface is shown in; tells the registered listeners when the user
 * chooses another one.
 */
public class LocaleRegistry
{
	/** Told when the language of the user interface changes. */
	public interface Listener
	{
		void localeChanged(Locale locale);
	}

	/**
	 * Copy-on-write, so a listener may register while others are being told; it is not told of the
	 * change underway.
	 */
	private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

	public static void addListener(Listener listener)
	{
		listeners.add(listener);
	}

	public static void setLocale(Locale newLocale)
	{
		// Listeners hear in registration order, and one added twice is told twice. The locale
		// itself is not stored here.
		for (Listener listener : listeners)
		{
			listener.localeChanged(newLocale);
		}
	}

	/** Has the observer told of the changes of the observable (the display of a kind of value). */
	public static void addObserver(Observer observer, Observable observable)
	{
		observable.addObserver(observer);
	}
}
