/*
 * Checks how EventNode keeps its listeners and answers tool queries. It uses an anonymous node
 * whose tool list is fixed when the node is built and whose notifyTool does nothing. Each test
 * builds a fresh node, registers listeners, fires events and compares what the listeners recorded.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventsTest {

    /**
     * The varargs array is handed back unchanged, so node((Handle[]) null) gives a node whose
     * getTools returns null.
     */
    private static EventNode node(Handle... tools) {
        return new EventNode() {
            @Override
            public Handle[] getTools() {
                return tools;
            }

            @Override
            public void notifyTool(Handle tool, PropertyMap edition) {
            }
        };
    }

    @Test
    void aListenerForOneKindHearsOnlyThatKindUntilTheListenersAreCleared() {
        EventNode node = node(Handle.TRANSLATE);
        List<String> heard = new ArrayList<>();
        node.listenFor(EventId.EDITION_END, () -> heard.add("end"));
        node.listenFor(EventId.ANYTHING, () -> heard.add("any"));

        node.fireEvent(EventId.EDITION_START);
        node.fireEventWith(EventId.EDITION_END, null);
        node.clearListeners();
        node.fireEvent(EventId.EDITION_END);

        // EDITION_START reaches only the ANYTHING listener, giving "any". EDITION_END reaches both
        // listeners, giving "end" then "any". The EDITION_END fired after clearListeners adds
        // nothing, so three entries remain.
        assertEquals(List.of("any", "end", "any"), heard);
    }

    @Test
    void aRemovedListenerHearsNothingAndTheEventNamesItsNode() {
        EventNode node = node();
        List<NodeEvent> heard = new ArrayList<>();
        // The returned listener is kept because removeListener needs that exact object.
        edit.NodeListener listener = node.listenWith(EventId.EDITION_START, heard::add);

        node.fireEvent(EventId.EDITION_START);
        node.removeListener(listener);
        node.fireEvent(EventId.EDITION_START);

        assertEquals(1, heard.size());
        assertEquals(EventId.EDITION_START, heard.get(0).getId());
    }

    @Test
    void aToolIsSupportedOnlyWhenTheNodeOffersIt() {
        assertTrue(node(Handle.TRANSLATE).supportsTool(Handle.TRANSLATE, null));
        assertFalse(node(Handle.TRANSLATE).supportsTool(Handle.ROTATE, null));
        // A null tool array is expected to mean no support rather than an exception.
        assertFalse(node((Handle[]) null).supportsTool(Handle.ROTATE, null));
    }
}
