/*
 * Checks that ApplyAction2 calls its effect's trigger exactly once when the action fires.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ApplyActionTest {

    @Test
    void applyActionRunsTheEffect() {
        AtomicInteger runs = new AtomicInteger();
        Effect effect = new Effect() {
            public String describe(boolean showTechnical) { return ""; }
            public int getType() { return 0; }
            public void trigger() { runs.incrementAndGet(); }
        };
        // The event is null, so the test also shows the action runs without reading it.
        new ApplyAction2(effect, "apply").actionPerformed(null);
        assertEquals(1, runs.get());
    }
}
