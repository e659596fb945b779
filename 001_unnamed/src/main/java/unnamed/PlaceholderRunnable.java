package unnamed;

/**
 * Runnable that does nothing.
 */
class PlaceholderRunnable implements Runnable {

	@Override
	public void run() {
		// Intentionally empty.
	}
}
