/*
 * Holds a fixed name and label, plus mutable parent, source and connection state starting as
 * UNKNOWN.
 */
package unnamed;

public class NamedItem {

    public final String name;
    public final String label;

    public Document2 parent;
    public AssetDescriptor source;
    public ConnectionState state = ConnectionState.UNKNOWN;
    
    public NamedItem(final String name, final String label) {
        this.name = name; this.label = label;
    }
}
