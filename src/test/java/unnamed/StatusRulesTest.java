/*
 * Checks four paths: Dispatcher handing an effect to the Swing event thread, Scheduler2 passing
 * queued jobs to registered listeners, Scheduler running a task once after a delay, and
 * Tool.validate matching an item against its declared parameter types.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The paths the status steps (DetectEffect, PropagationEffect, StatusDescriptor) and the tools rest on. */
class StatusRulesTest {

    @Test
    void aDispatchedEffectIsDescribedOnTheEventThread() throws Exception {
        List<Boolean> onEventThread = new ArrayList<>();
        Effect effect = new Effect(new Owner()) {
            public String describe(boolean showTechnical) {
                onEventThread.add(SwingUtilities.isEventDispatchThread());
                return "step";
            }
            public int getType() { return 0; }
        };
        Dispatcher.dispatch(new EffectTask(effect));
        // invokeAndWait with an empty task waits until the event queue reaches it, so the check
        // below assumes describe was queued earlier.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of(true), onEventThread);
    }

    @Test
    void anEnqueuedStatusJobReachesTheRegisteredHandlers() throws Exception {
        List<Base> handled = new ArrayList<>();
        scheduler.Listener listener = job -> handled.add(job.getDescriptor());
        Base step = new Base(null) {
            public String describe(boolean technical) { return ""; }
            public int getKind() { return 1; }
        };
        Scheduler2.register(listener);
        try {
            Scheduler2.enqueue(new Job3(step));
            SwingUtilities.invokeAndWait(() -> { });
        } finally {
            // The listener registry is static, so the listener is removed in finally to keep it
            // from seeing jobs from later tests.
            Scheduler2.unregister(listener);
        }
        assertEquals(List.of(step), handled);
    }

    @Test
    void aScheduledTaskRunsOnceAfterItsDelay() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        long start = System.nanoTime();
        // The delay is 50 ms given in nanoseconds, matching the elapsed-time check below.
        Scheduler.schedule(ran::countDown, 50_000_000L, 1_000L);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - start >= 50_000_000L);
    }

    @Test
    void aToolTakesOnlyAnItemOfTheTypeItAsksForThere() {
        Tool tool = new Tool() {
            @Override
            public List<ParamSpec> getParameterSpecs() {
                // One parameter of type String, so validate accepts only a String item.
                return List.of(new ParamSpec(String.class, new Messages("first"), null));
            }
        };
        assertTrue(tool.validate("an item"));
        // An Integer is not a String, and null matches no type, so both are refused.
        assertFalse(tool.validate(42));
        assertFalse(tool.validate(null));
    }
}
