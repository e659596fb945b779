package app;

import unnamed.Document3;
import unnamed.DocumentStore;

/**
 * The running application as a view dockable asks it for the project it has open. Not the build's
 * {@code unnamed.Application} (the playlist bus).
 */
public final class Application {

	private static final Application INSTANCE = new Application();

	private Application() {
	}

	public static Application getInstance() {
		return INSTANCE;
	}

	/** The open project; null while none is open. */
	public Document3 getProject() {
		// Asks the document store on every call instead of keeping the project, so later opens and
		// closes show here.
		return DocumentStore.getCurrent();
	}
}
