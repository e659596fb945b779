/*
 * Runnable whose run method does nothing when it is invoked.
 */
package unnamed;

class PendingRunnable implements Runnable {

	@Override
	public void run() {
	}
}
