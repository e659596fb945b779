package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;
import java.util.stream.Stream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A DOM node list seen as a {@link java.util.List} of its nodes.
 */
class NodeListWrapper extends AbstractList<Node> implements RandomAccess {
    final NodeList nodes;

    NodeListWrapper() {
        this.nodes = new EmptyNodeList(this);
    }

    NodeListWrapper(NodeList nodes) {
        this.nodes = nodes;
    }

    @Override
    public Node get(int index) {
        // The DOM's item gives null out of range. This check makes get throw, as a List must.
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException(index);
        }
        return nodes.item(index);
    }

    @Override
    public int size() {
        // Read on every call, so the size follows the node list as it changes.
        return nodes.getLength();
    }

    /**
     * @return the element nodes of the list, in order
     */
    public Stream<Element> elements() {
        return stream().filter(Element.class::isInstance).map(Element.class::cast);
    }
}
