package unnamed;

/**
 * Tells the session listeners which session changed.
 */
public class SessionEvent {
	/**
	 * The session that changed, fixed when the event is made.
	 */
	private final Session session;

	public SessionEvent(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}
}
