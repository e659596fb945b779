/*
 * Checks PropertyMap as an insertion-ordered map with text loading and typed reads, and as a list
 * of rows committed in batches.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PropertyMapTest {

    @Test
    void keysKeepTheOrderTheyWerePutIn() {
        PropertyMap map = new PropertyMap();
        map.put("b", 1);
        map.put("a", 2);
        // Putting b again replaces its value but keeps its first place in the order.
        map.put("b", 3);
        map.put("c", 4);
        assertEquals("b", map.keyAt(0));
        assertEquals(3, map.get("b"));
        map.remove("b");
        assertEquals("a", map.keyAt(0));
        assertArrayEquals(new Object[] {"a", "c"}, map.keys());
    }

    @Test
    void typedReadsParseTextAndFallBackToTheDefault() {
        PropertyMap map = new PropertyMap();
        // Each line is split at =, with spaces around it trimmed; a line without = gives no key.
        map.load("width = 12\nscale=1.5\nshow=true\nbad=x\nnoPair");
        assertEquals(12, map.getInt("width", 0));
        assertEquals(1.5, map.getDouble("scale", 0), 1e-9);
        assertTrue(map.getBoolean("show", false));
        // An unparsable value and a missing key both give the default, 7.
        assertEquals(7, map.getInt("bad", 7));
        assertEquals(7, map.getInt("missing", 7));
        assertFalse(map.containsKey("noPair"));
        // Asking for a type the stored text cannot become, here int[], gives null.
        assertNull(map.getAs("width", int[].class));
        assertEquals("d", map.getOrDefault("missing", "d"));
    }

    @Test
    void loadedTextIsReadInTheNumberTypeAskedFor() {
        PropertyMap map = new PropertyMap();
        map.load("count=3");
        // The loaded text 3 is returned as the requested Integer.
        assertEquals(3, map.getValue("count", Integer.class, 0));
    }

    @Test
    void committedRowsGoAfterTheRowsHeldWhenAKeyWasRemoved() {
        PropertyMap map = new PropertyMap();
        map.add("a");
        map.add("b");
        map.add("c");
        map.commit();
        // Removing row 0 after the first commit does not shift what get returns here: c stays at
        // index 2, and the newly committed d lands at 3.
        map.remove(0);
        map.add("d");
        map.commit();
        assertEquals("c", map.get(2));
        assertEquals("d", map.get(3));
    }
}
