package unnamed;

/**
 * The camera context of the 3D views: it keeps a cache of the values worked out for the current
 * camera mode, which an editor clears when it changes what those values rest on.
 */
public class Context3 {

	private static Context3 instance;

	private final PropertyMap cache = new PropertyMap();

	/**
	 * Made lazily, once. The lock keeps two threads from creating two instances.
	 */
	public static synchronized Context3 getInstance() {
		if (instance == null) {
			instance = new Context3();
		}
		return instance;
	}

	/** The values cached for the current camera mode. */
	public PropertyMap getCache() {
		// Every 3D view shares this one cache.
		return cache;
	}
}
