package unnamed;

/**
 * Runnable that does nothing.
 */
class IdleRunnable implements Runnable {

	@Override
	public void run() {
	}
}
