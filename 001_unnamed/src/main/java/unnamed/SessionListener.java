package unnamed;

/**
 * Told when a session starts, pauses, resumes, stops, closes or fails.
 */
public interface SessionListener {

	/**
	 * One method for each stage of a session. There are no default bodies, so an implementation
	 * must provide all six.
	 */
	void onStart(SessionEvent e);

	void onPause(SessionEvent e);

	void onResume(SessionEvent e);

	void onStop(SessionEvent e);

	void onClose(SessionEvent e);

	void onError(SessionEvent e);
}
