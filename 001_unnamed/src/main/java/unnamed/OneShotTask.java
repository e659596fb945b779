/*
 * A DelayedTask with zero interval that reports itself as one-shot.
 */
package unnamed;

class OneShotTask extends DelayedTask {
    public OneShotTask(Runnable task, long delayNanos) {
        super(task, delayNanos, 0);
    }

    @Override
    public boolean isOneShot() {
        return true;
    }
}
