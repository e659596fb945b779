/*
 * Checks that a PerformableAction built from a method reference runs its work once per fired
 * action event.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class PerformableActionTest {

    @Test
    void performingTheActionRunsItsWorkOnce() {
        AtomicInteger runs = new AtomicInteger();
        // The counter's increment is the action's only work.
        PerformableAction action = runs::incrementAndGet;
        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "go"));
        assertEquals(1, runs.get());
    }
}
