package unnamed;

/** The names of the values a document keeps by name (see {@link Document2#getProperty(String)}). */
public final class PropertyKeys {

	/** The file the document was last shared to (written by {@link Document2#store}). */
	public static final String FILE = "file";

	/** (DocumentSaveDialog) The folder (subject) the document was last shared under (written by {@link Document2#store}). */
	public static final String FOLDER = "folder";

	/**
	 * Holds only constants; the private constructor keeps it from being made.
	 */
	private PropertyKeys() {
	}
}
