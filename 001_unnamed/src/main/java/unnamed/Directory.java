package unnamed;

/**
 * A labelled kind of file location, with the filter that selects its files.
 */
public interface Directory {

	String getLabel();

	String getDescription();
}
