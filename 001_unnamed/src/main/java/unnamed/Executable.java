package unnamed;

/**
 * An item that can be run on request (e.g. from an action of its property panel).
 */
public interface Executable {

	void invoke();

	/** The data set of the item (its location's images and state). */
	Dataset getDataset();

	/** The level the item keeps for itself, none when it has none. */
	Command2 getOwnLevel();

	/** Whether the item is put on its own level rather than one of the project's. */
	boolean usesOwnLevel();

	/** What points at the item's entry: its data set's entry. */
	default LocatorSource getSource() {
		// The dataset is looked up each time the locator is asked, so it follows a dataset set
		// later. With no dataset the locator gives null.
		return () -> getDataset() != null ? getDataset().getEntry() : null;
	}
}
