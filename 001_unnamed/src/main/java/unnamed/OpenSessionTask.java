package unnamed;

/**
 * Builds the layout application's window for the session it opened, on the event thread.
 */
class OpenSessionTask implements Runnable {

	private final DockLayoutApp owner;
	private final PageDocument session;

	OpenSessionTask(DockLayoutApp owner, PageDocument session) {
		this.owner = owner;
		this.session = session;
	}

	@Override
	public void run() {
		// Nothing here switches threads, so the task must be run on the event thread.
		owner.buildLayout(session);
	}
}
