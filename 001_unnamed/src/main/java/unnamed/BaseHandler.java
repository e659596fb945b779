/*
 * Implements Listener with a handle method that ignores the job, so subclasses override only what
 * they need.
 */
package unnamed;

import scheduler.Listener;

public abstract class BaseHandler implements Listener {
    @Override
    public void handle(Job3 job3) {

    }
}
