package unnamed;

import java.util.EventObject;

/**
 * Tells the handlers of a page registry that a page was chosen; the source is the page's item.
 * The path names the page's place in the registry's tree, or is {@code null} when not known.
 */
public class DockSelection extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Object[] path;

    public DockSelection(DockItem item, Object[] path) {
        super(item);
        // The array is kept as given, so later changes to it show through getPath.
        this.path = path;
    }

    public DockItem getItem() {
        // The cast holds because the constructor only takes an item as the source.
        return (DockItem) getSource();
    }

    public Object[] getPath() {
        return path;
    }
}
