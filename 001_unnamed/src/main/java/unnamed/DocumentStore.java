package unnamed;

/**
 * The project document the program has open (the one {@link App#openProject} opened last).
 */
public final class DocumentStore {

	/**
	 * Read and written only through the synchronized accessors, so every thread sees the latest
	 * document.
	 */
	private static Document3 current;

	private DocumentStore() {
	}

	/** The open project document; none before one was opened. */
	public static synchronized Document3 getCurrent() {
		return current;
	}

	/**
	 * Package-private: only code in this package replaces the open document.
	 */
	static synchronized void setCurrent(Document3 document) {
		current = document;
	}
}
