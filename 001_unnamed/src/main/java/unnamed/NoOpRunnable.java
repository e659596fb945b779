/*
 * Runnable whose run method does nothing.
 */
package unnamed;

class NoOpRunnable implements Runnable {
    @Override
    public void run() {
    }
}
