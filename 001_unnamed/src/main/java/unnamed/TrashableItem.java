package unnamed;

/**
 * A library item that can be moved to the trash instead of being deleted.
 */
public interface TrashableItem {
	boolean isInTrash();

	/**
	 * Tests a single flag given as a byte.
	 */
	boolean isFlagged(byte flag);

	/** The topmost document the item lies in. */
	Document2 getRootDocument();
}
