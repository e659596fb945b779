/*
 * Runs an item row task and checks what its observers receive. A finished run reports finished
 * then done, keeping its result and full progress; a cancelled run reports cancelled then failed.
 * The recorder collects callbacks in a thread-safe list and opens a latch on either final
 * callback, so the test thread can wait for the end.
 */
package task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import unnamed.Event;
import unnamed.EventVisitor;

/** The demonstration task TablePanel.main runs (TablePanel's own string table is empty). */
class ItemRowTest {

    private static final class Recorder implements EventVisitor {
        final List<String> calls = new CopyOnWriteArrayList<>();
        final CountDownLatch ended = new CountDownLatch(1);
        /**
         * Read by the test thread after the latch opens; volatile makes the callback's write
         * visible there.
         */
        volatile Object task;

        @Override
        public void onFinished(Event event) {
            calls.add("finished");
        }

        @Override
        public void onCancelled(Event event) {
            calls.add("cancelled");
        }

        @Override
        public void onTaskDone(Event event) {
            // The event carries the task itself under the key task, which the test compares with
            // the row.
            task = event.getProperties().get("task");
            calls.add("done");
            ended.countDown();
        }

        @Override
        public void onTaskFailed(Event event) {
            task = event.getProperties().get("task");
            calls.add("failed");
            ended.countDown();
        }
    }

    @Test
    void aRunDoesItsStepsAndTellsItsObserversItIsDone() throws Exception {
        // The run's result equals the second constructor argument, 50, as asserted below.
        ItemRow row = new ItemRow(null, 50, 5, null, 0);
        row.setDescription("Item 1 from A to B");
        row.setOrigin("A");
        row.setDestination("B");
        Recorder observer = new Recorder();
        row.addObserver(observer);

        // execute does not wait for the steps, so the test waits on the latch instead of on the
        // call.
        row.execute();

        assertTrue(observer.ended.await(10, TimeUnit.SECONDS));
        assertEquals(50, row.get());
        assertEquals(100, row.getProgress());
        assertEquals(List.of("finished", "done"), observer.calls);
        assertSame(row, observer.task);
        // The origin doubles as the row's group, and the destination is stored in its properties
        // under destination.
        assertEquals("A", row.getGroup());
        assertEquals("B", row.getProperties().get("destination"));
    }

    @Test
    void aCancelledRunIsReportedAsCancelledAndFailedSoTheSequenceGoesOn() throws Exception {
        // The test relies on this run still being in progress when cancel is called.
        ItemRow row = new ItemRow(null, 10, 1000, null, 50);
        Recorder observer = new Recorder();
        row.addObserver(observer);

        row.execute();
        row.cancel(true);

        assertTrue(observer.ended.await(10, TimeUnit.SECONDS));
        assertTrue(row.isCancelled());
        // A cancelled run still sends failed after cancelled, so anything waiting for a final
        // callback is released.
        assertEquals(List.of("cancelled", "failed"), observer.calls);
    }
}
