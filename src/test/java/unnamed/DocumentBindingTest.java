package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Tests how often DocumentBinding reports a field's edits: once per change when deferred, or once
 * per document event when immediate.
 */
class DocumentBindingTest {

    @Test
    void replacingTheTextIsToldOnceAfterTheEdit() throws Exception {
        AtomicInteger told = new AtomicInteger();
        JTextField field = new JTextField("old");
        field.getDocument().addDocumentListener(new DocumentBinding(e -> told.incrementAndGet(), field, false));
        // setText fires a remove and then an insert. The deferred binding is expected to report
        // only once, after the edit.
        SwingUtilities.invokeAndWait(() -> field.setText("new"));
        // The empty task waits on the event queue until the deferred report queued during setText
        // has run.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, told.get());
    }

    @Test
    void immediateBindingTellsEachEdit() {
        AtomicInteger told = new AtomicInteger();
        JTextField field = new JTextField("old");
        field.getDocument().addDocumentListener(new DocumentBinding(e -> told.incrementAndGet(), field, true));
        field.setText("new");
        // The immediate binding reports both document events from setText: removing "old" and
        // inserting "new".
        assertEquals(2, told.get());
    }
}
