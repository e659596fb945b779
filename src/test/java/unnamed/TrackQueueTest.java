/*
 * Checks the playback queue held by the EventBus singleton. Queueing a track's entries starts
 * playback from the first entry, repeated entries are queued once, and a queue can be restarted
 * from a numbered entry. An item that is not a track queues nothing. Tracks are dynamic proxies,
 * and the shared queue is emptied after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TrackQueueTest {

    /**
     * Record components named getName and getId generate accessors with those names, which
     * implement the NamedEntry methods.
     */
    private record Entry(String getName, int getId) implements NamedEntry {
    }

    /**
     * The queue belongs to a singleton shared by all tests, so it is cleared after each one to
     * keep entries from carrying over.
     */
    @AfterEach
    void emptyTheQueue() {
        EventBus.getInstance().getQueue().clear();
    }

    /**
     * The proxy implements both interfaces; getItems returns the given entries, and every other
     * method returns null.
     */
    private static ItemDetail track(List<NamedEntry> entries) {
        return (ItemDetail) Proxy.newProxyInstance(TrackQueueTest.class.getClassLoader(),
                new Class<?>[] {ItemDetail.class, TrackItem.class},
                (proxy, method, args) -> method.getName().equals("getItems") ? entries : null);
    }

    @Test
    void queueingATrackPlaysItsEntriesFromTheFirst() {
        new AppContext3(null, null);
        Entry a = new Entry("a", 7), b = new Entry("b", 8);
        new QueueSelectionAction(null, "queue", track(List.of(a, b))).actionPerformed(null);
        assertEquals(List.of(a, b), EventBus.getInstance().getQueue());
        assertTrue(EventBus.getInstance().isBusy());
        // Once playback starts with a, the context lists only the entries after it, here just b.
        assertEquals(List.of(b), AppContext3.getInstance().getEntries(false));
    }

    @Test
    void entriesQueuedOnceAndAQueueStartingAtTheNumberedEntry() {
        EventBus bus = EventBus.getInstance();
        Entry a = new Entry("a", 1), b = new Entry("b", 2), c = new Entry("c", 3);
        bus.enqueue(bus.getQueue(), List.of(a, b));
        // b is already queued, so only c is appended, giving a, b, c.
        bus.enqueue(bus.getQueue(), List.of(b, c));
        assertEquals(List.of(a, b, c), bus.getQueue());
        // enqueueAt replaces the queue: with number 2 it becomes b, c, so a is dropped.
        bus.enqueueAt(List.of(a, b, c), 2);
        assertEquals(List.of(b, c), bus.getQueue());
        // The number 9 matches no entry in a, b, so the whole list is queued from its start.
        bus.enqueueAt(List.of(a, b), 9);
        assertEquals(List.of(a, b), bus.getQueue());
    }

    @Test
    void anItemThatIsNoTrackQueuesNothing() {
        // This proxy implements only ItemDetail, not TrackItem, so the action finds no track.
        ItemDetail other = (ItemDetail) Proxy.newProxyInstance(TrackQueueTest.class.getClassLoader(),
                new Class<?>[] {ItemDetail.class}, (proxy, method, args) -> null);
        new QueueSelectionAction(null, "queue", other).actionPerformed(null);
        assertFalse(EventBus.getInstance().isBusy());
    }
}
