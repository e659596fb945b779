package unnamed;

/**
 * Constants of the program: the text encoding its scene and data files are written and read in.
 */
public final class AppConstants {

	/** The encoding of the program's text files. */
	public static final String ENCODING = "UTF-8";

	private AppConstants() {
	}

	/** The program's version, as its context gives it; null before there is one. */
	public static String getVersion() {
		AppContext context = AppContext.getInstance();
		// Callers must handle null: the version is null until a context exists.
		return context == null ? null : context.getVersion();
	}
}
