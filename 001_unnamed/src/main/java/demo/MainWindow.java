package demo;

/**
 * The demo's main window as the patch settings dialog reaches it: the editor of the running program.
 * (Not the batch window {@code unnamed.MainWindow}.)
 */
public class MainWindow {

	/**
	 * Built when the class loads; getInstance always returns this one window, never null.
	 */
	private static final MainWindow INSTANCE = new MainWindow();

	private final Editor editor = new Editor();

	private MainWindow() {
	}

	public static MainWindow getInstance() {
		return INSTANCE;
	}

	public Editor getEditor() {
		return editor;
	}
}
