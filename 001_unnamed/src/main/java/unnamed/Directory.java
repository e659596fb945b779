package unnamed;

/**
 * A labelled kind of file location, with the filter that selects its files.
 */
public interface Directory {

	/**
	 * The short name of the kind; getDescription gives its longer text.
	 */
	String getLabel();

	String getDescription();

	/** The filter that selects the location's files; null when every file counts. */
	ExtensionFilter spec();
}
