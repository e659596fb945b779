/*
 * Wraps a Runnable with a nanoTime deadline and a repeat interval, both in nanoseconds; schedule
 * restarts the deadline from the current time.
 */
package unnamed;

class DelayedTask implements Runnable {
    long deadline; // When this task should execute (System.nanoTime based)
    final Runnable task;
    long interval = 0; // nanoseconds

    public DelayedTask(Runnable task, long delayNanos, long intervalNanos) {
        this.task = task;
        this.interval = intervalNanos;
        this.deadline = System.nanoTime() + delayNanos;
    }

    public void schedule(long delayNanos, long intervalNanos) {
        this.deadline = System.nanoTime() + delayNanos;
        this.interval = intervalNanos;
    }

    /**
     * Due from one interval before the deadline: with deadline 100 and interval 10, the task is
     * due at now 91.
     */
    public boolean isDue(long now) {
        return (now - deadline) > -interval;
    }

    @Override
    public void run() {
        task.run();
    }

    public boolean isOneShot() {
        return false;
    }
}
