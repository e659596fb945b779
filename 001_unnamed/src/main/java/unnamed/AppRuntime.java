package unnamed;

/**
 * The running program as the main window sees it: the program context in force, if the program
 * runs one.
 */
public final class AppRuntime {

	private static final AppRuntime INSTANCE = new AppRuntime();

	private AppRuntime() {
	}

	public static AppRuntime getInstance() {
		return INSTANCE;
	}

	/** The program context in force (none before the program made one). */
	public Application2 getActive() {
		// Asked for on each call, so a context made after this object is still seen.
		return Application2.current();
	}

	/** The running program's settings. */
	public static AppRuntime getSettings() {
		// Returns the same single instance as getInstance.
		return INSTANCE;
	}

	/** The folders of the session. */
	public AppPaths getPaths() {
		return AppPaths.getInstance();
	}
}
