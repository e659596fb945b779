package resource.loader;

import javax.imageio.ImageIO;

/**
 * Makes the image readers and writers on the class path known before a job that reads or writes
 * images starts.
 */
public final class ImageLoader {

	private static volatile boolean initialised;

	private ImageLoader() {
	}

	/** Scans the class path for image reader and writer plug-ins, once. */
	public static synchronized void init() {
		// Later calls do nothing until clearCache. Plug-ins added to the class path afterwards
		// need clearCache, then init.
		if (!initialised) {
			ImageIO.scanForPlugins();
			initialised = true;
		}
	}

	/** Forgets the plug-in scan, so that the next {@link #init()} scans the class path again. */
	public static synchronized void clearCache() {
		initialised = false;
	}
}
