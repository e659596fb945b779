package unnamed;

/**
 * Readies the image processing the calibration tools work with: loads OpenCV's native library
 * (once) and lets the image readers register.
 */
public class Setup {

	private static boolean initialized;

	private Setup() {
	}

	public static synchronized void init() {
		if (initialized) {
			return;
		}
		nu.pattern.OpenCV.loadLocally();
		ImageUtil.initialize();
		initialized = true;
	}
}
