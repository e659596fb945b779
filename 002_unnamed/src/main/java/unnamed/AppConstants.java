package unnamed;

/**
 * Constants of the program: the text encoding its scene and data files are written and read in.
 */
public final class AppConstants {

	/** The encoding of the program's text files. */
	public static final String ENCODING = "UTF-8";

	private AppConstants() {
	}
}
