package unnamed;

/**
 * Told by the workspace ({@link App}) when its camera (the project view the program works in) is
 * replaced: what shows the project's data (the detail window's controller, Controller3) reads it
 * again. Registered with {@link App#register(AppListener)}.
 */
public interface AppListener {

	/** The workspace works in another camera now (null: none). */
	void cameraChanged(Camera camera);
}
