package unnamed;

/**
 * Tells, for a document record of the shared folder, whether the current user owns it and how
 * its share state shows to that user.
 */
public interface DocumentStateProvider {

	/**
	 * Whether the current user owns the record.
	 */
	boolean isCurrentUser(DocumentRecord record);

	/**
	 * How the record's share state shows to the current user.
	 */
	DocumentState getState(DocumentRecord record);
}
