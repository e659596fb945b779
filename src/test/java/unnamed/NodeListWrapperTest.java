/*
 * Checks NodeListWrapper over a DOM child list. size counts every node, text included, and
 * elements() streams only the element nodes, in order. Reading past the end throws, and the
 * no-argument wrapper is empty.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class NodeListWrapperTest {

    @Test
    void wrapsNodesAndStreamsOnlyElements() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("r");
        root.appendChild(doc.createElement("a"));
        root.appendChild(doc.createTextNode("t"));
        root.appendChild(doc.createElement("b"));
        NodeListWrapper list = new NodeListWrapper(root.getChildNodes());
        assertEquals(3, list.size());
        // The text node "t" is skipped, leaving the tags "a" and "b".
        assertEquals("ab", list.elements().map(Element::getTagName).collect(Collectors.joining()));
        // Index 3 equals the size, the first index past the end.
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(3));
        assertTrue(new NodeListWrapper().isEmpty());
    }
}
