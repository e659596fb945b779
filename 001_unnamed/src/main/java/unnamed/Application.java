package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's bus of scene changes: the listeners of the scene's folders and playlists sign up
 * on it.
 */
public final class Application {

	/**
	 * Made with the class, so getBus always answers the same bus and never null.
	 */
	private static final Application BUS = new Application();

	private final List<PlaylistListener> listeners = new ArrayList<>();

	private Application() {
	}

	/** The program's bus. */
	public static Application getBus() {
		return BUS;
	}

	/** Signs a listener up (once). */
	public void addListener(PlaylistListener listener) {
		// Null is dropped and a listener already held is not added twice.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
}
