package unnamed;

/** Makes scene nodes from others. */
public final class NodeFactory {

    private NodeFactory() {
    }

    /**
     * A copy of the node under the name given: a node of the same class, with its type code, its
     * placement and its properties (as text, as a node read back has them); it belongs to no document yet.
     */
    public static Node4 copy(Node4 node, String name) {
        Node4 copy;
        try {
            // The copy needs a no-argument constructor. Without one, it falls back to a plain
            // Node4 of no subclass.
            copy = node.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            copy = new Node4();
        }
        copy.setModeId(node.getModeId());
        copy.setMatrix(node.getTransformMatrix());
        // The split is at the first '=', so values may hold '='. Lines with an empty key or no '='
        // are dropped. Flags and element rows are not copied.
        for (String line : node.getDetails()) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                copy.put(line.substring(0, eq), line.substring(eq + 1), false);
            }
        }
        copy.setName(name);
        return copy;
    }
}
