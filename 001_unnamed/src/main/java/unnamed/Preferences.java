package unnamed;

/**
 * The stored preferences of the validation of shared documents.
 */
public interface Preferences {

	/** The name of the validation mode the group of the id works in. */
	String getValidationMode(String groupId);
}
