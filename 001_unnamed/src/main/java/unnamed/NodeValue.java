/*
 * Pairs a source shape with its node state, both set only by the constructor and never changed,
 * and carries one attached value that callers can replace.
 */
package unnamed;

/**
 * NodeValue holds a source shape, its info and an attached value.
 */
public class NodeValue {
    private AbstractShape source;
    /**
     * Stays null until setValue is called, so getValue can return null.
     */
    private Object value = null;
    private ShapeNodeState info;
    
    public NodeValue(AbstractShape source, ShapeNodeState info) {
        this.source = source;
        this.info = info;
    }
    
    public AbstractShape getSource() {
        return source;
    }
    
    public Object getValue() {
        return value;
    }
    
    public void setValue(Object value) {
        this.value = value;
    }
    
    public ShapeNodeState getInfo() {
        return info;
    }
}
