package unnamed;

/** The state the program runs in: the mode its tables take an edit in (0 for the normal one). */
public class AppState {
	private static int mode;

	public static int getMode() {
		return mode;
	}
}
