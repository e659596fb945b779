/*
 * Contract for deciding whether a record belongs to the current client and which display state it
 * gets.
 */
package unnamed;

public interface DocumentStateSource {

	public boolean matchesId(DocumentRecord entry);

	public DocumentState getDisplayState(DocumentRecord entry);

}
