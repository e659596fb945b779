/*
 * Checks the rules tree items follow. An attribute is stored only when it is shown, and a change
 * marks the item modified. A locked item is read-only and does not match requests for closable
 * entries. An attribute key unwraps only to its own kind and is found by name ignoring case and
 * spaces. Element properties are written as one line of pairs and parsed back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The rules the tree items (TreeItem, whose string table is empty) rest on. */
class TreeRulesTest {

    @Test
    void anAttributeIsStoredOnlyWhenShownAndAChangeMarksTheObjectModified() {
        Settings5 item = new Settings5();
        // Setting a shown attribute returns true, changes the display name and marks the item
        // modified.
        assertTrue(item.setAttributeValue(Attribute.NAME, "wall", false));
        assertEquals("wall", item.getDisplayName());
        assertTrue(item.isModified());
        // REMOVE is hidden for this item, so the set is refused and returns false.
        assertFalse(item.setAttributeValue(AttributeKind.REMOVE, true, false));
        assertEquals(Visibility.HIDDEN, item.getAttributeState(AttributeKind.REMOVE, null));
    }

    @Test
    void aLockedObjectIsReadOnlyAndMatchesNoRequestForClosableEntries() {
        Settings5 item = new Settings5();
        assertTrue(item.matchesRequest(new Baseline().setClosable(true)));
        // Locking makes other attributes, such as the comment, read-only and rejects requests that
        // ask for closable entries, while a plain request still matches.
        item.setAttributeValue(Attribute.LOCKED, true, false);
        assertEquals(Visibility.READ_ONLY, item.getAttributeState(Attribute.COMMENT, null));
        assertFalse(item.matchesRequest(new Baseline().setClosable(true)));
        assertTrue(item.matchesRequest(new Baseline()));
    }

    @Test
    void aKeyUnwrapsOnlyToItsOwnKindAndIsFoundByNameIgnoringCase() {
        // unwrap returns the key itself for its own kind and null for any other kind.
        assertEquals(AttributeKind.PARENT, ((Action2) AttributeKind.PARENT).unwrap(AttributeKind.class));
        assertNull(Attribute.NAME.unwrap(AttributeKind.class));
        // The name is trimmed and compared ignoring case, so " comment " finds COMMENT, and an
        // unknown name gives null.
        assertEquals(Attribute.COMMENT, new Environment().findAttribute(" comment ", new Settings5()));
        assertNull(new Environment().findAttribute("path_name", new Settings5()));
    }

    @Test
    void anElementsPropertiesAreWrittenAsOneLineOfPairsAndReadBack() {
        PropertyMap properties = new PropertyMap();
        properties.put("scale", "0.3");
        properties.put("label", "");
        // Pairs are written as key=value joined by ';' in insertion order, and an empty value
        // keeps its '=', as in label=.
        String line = TextWriter.format(properties);
        assertEquals("scale=0.3;label=", line);
        assertEquals("0.3", TextWriter.parse(line).getString("scale"));
        // Parsing an empty line gives null, not an empty map.
        assertNull(TextWriter.parse(""));
    }

}
