package unnamed;

/**
 * NodeValue holds a source shape, its info and an attached value.
 */
public class NodeValue {
    private BaseShape source;
    private Object value = null;
    private ShapeNodeState info;
    
    public NodeValue(BaseShape source, ShapeNodeState info) {
        this.source = source;
        this.info = info;
    }
    
    public BaseShape getSource() {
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
