/*
 * NodeList with no entries: getLength is always 0 and item returns null for every index.
 */
package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class EmptyNodeList implements NodeList {
    final NodeListWrapper nodes;


    EmptyNodeList(NodeListWrapper nodes) {
        this.nodes = nodes;
    }

    @Override
    public Node item(int index) {
        return null;
    }

    @Override
    public int getLength() {
        return 0;
    }
}
