package unnamed;

/**
 * The application's one controller, handed to the frame notifier and to the device panel.
 */
public class AppController {

	private static AppController instance;

	/**
	 * Made on the first call; synchronized so that two threads never make two controllers.
	 */
	public static synchronized AppController getInstance() {
		if (instance == null) {
			instance = new AppController();
		}
		return instance;
	}
}
