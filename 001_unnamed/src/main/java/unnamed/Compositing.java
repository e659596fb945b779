package unnamed;

import java.util.Locale;

/**
 * Whether the program runs on Linux: there the windows may have no compositing (the invisible
 * blocking dialogs are not made transparent), and native libraries are found under their
 * {@code lib} prefix and the Linux extension.
 */
public class Compositing {

	/**
	 * Read once when the class loads. The default keeps a missing os.name from giving null. All
	 * three queries below return this one flag.
	 */
	private static final boolean LINUX = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("linux");

	private Compositing() {
	}

	public static boolean isSupported() {
		return LINUX;
	}

	public static boolean isActive() {
		return LINUX;
	}

	public static boolean isEnabled() {
		return LINUX;
	}
}
