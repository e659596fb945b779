/*
 * Checks that ActionRunnable turns run() into exactly one ACTION_FIRST event whose source is the
 * runnable itself. It also checks that DefaultTitleFactory keeps its listeners without duplicates,
 * including when the static cache was set before the factory was made.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import org.junit.jupiter.api.Test;

class CommandEventsTest {

    @Test
    void runnableFiresTheActionWithItselfAsSource() {
        List<ActionEvent> events = new ArrayList<>();
        ActionRunnable runnable = new ActionRunnable(new AbstractAction() {
            public void actionPerformed(ActionEvent e) { events.add(e); }
        });
        runnable.run();
        assertEquals(1, events.size());
        assertSame(runnable, events.get(0).getSource());
        assertEquals(ActionEvent.ACTION_FIRST, events.get(0).getID());
    }

    @Test
    void titleFactoryRegistersAHandlerOnce() {
        DefaultTitleFactory factory = new DefaultTitleFactory();
        EventHandler handler = new AbstractEventHandler() {};
        factory.addListener(handler);
        // The same handler is added twice but must be counted once, and a single remove must empty
        // the array.
        factory.addListener(handler);
        assertEquals(1, factory.getListeners().length);
        factory.removeListener(handler);
        assertEquals(0, factory.getListeners().length);
    }

    @Test
    void aHandlerIsAddedToANewFactoryAfterAnEarlierOneSetTheCache() {
        // The cache is static and shared by every factory, so the old value is saved here and put
        // back in finally; otherwise later tests would see this test's one-slot array.
        Settings5[] before = DefaultTitleFactory.getCache();
        DefaultTitleFactory.setCache(new Settings5[1]);
        try {
            DefaultTitleFactory factory = new DefaultTitleFactory();
            factory.addListener(new AbstractEventHandler() {});
            assertEquals(1, factory.getListeners().length);
        } finally {
            DefaultTitleFactory.setCache(before);
        }
    }
}
