/*
 * Checks SearchFieldListener, attached to a text field's document. It refills a JList with those
 * Owner2 items whose text contains the typed text, ignoring case and surrounding spaces.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class SearchFieldListenerTest {

    /**
     * Items are matched through toString, so a bare Action2 that returns the name is enough.
     */
    private static Action2 key(String name) {
        return new Action2() {
            @Override
            public String toString() {
                return name;
            }
        };
    }

    @Test
    void typingInTheFieldShowsOnlyTheMatchingItemsIgnoringCase() {
        Owner2 owner = new Owner2();
        owner.items.addElement(key("Export Image"));
        owner.items.addElement(key("Import"));
        owner.items.addElement(key("Save"));
        JTextField filter = new JTextField();
        JList list = new JList();
        filter.getDocument().addDocumentListener(new SearchFieldListener(owner, filter, list));
        // " PORT ", trimmed and case-folded, matches "Export Image" and "Import" but not "Save",
        // and the list keeps the items' original order.
        filter.setText(" PORT ");
        assertEquals(2, list.getModel().getSize());
        assertEquals("Export Image", list.getModel().getElementAt(0).toString());
        assertEquals("Import", list.getModel().getElementAt(1).toString());
    }

    @Test
    void typingWithoutItemsShowsAnEmptyList() {
        Owner2 owner = new Owner2();
        JTextField filter = new JTextField();
        // The list starts with a leftover entry "old"; typing with no items must replace it with
        // an empty model.
        JList list = new JList(new Object[] {"old"});
        filter.getDocument().addDocumentListener(new SearchFieldListener(owner, filter, list));
        filter.setText("x");
        assertEquals(0, list.getModel().getSize());
    }
}
