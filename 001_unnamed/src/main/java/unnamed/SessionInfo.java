package unnamed;

/**
 * What a project document tells of the sessions it was put together from: a project merged from
 * several sessions keeps one child document for each.
 */
public class SessionInfo {

	private final Document2 document;

	public SessionInfo(Document2 document) {
		this.document = document;
	}

	/** Whether the project holds more than one session. */
	public boolean isMultiSession() {
		// A project with a single child, or none, counts as one session.
		return document.getChildCount() > 1;
	}
}
