/*
 * Runnable with an empty run method; running it has no effect.
 */
package unnamed;

class NoOpRunnable2 implements Runnable {
    @Override
    public void run() {
    }
}
