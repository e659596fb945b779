package unnamed;

import java.util.EventObject;

/**
 * Tells listeners that the path a panel shows has changed; the source is the panel.
 */
public class PathEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public PathEvent(Object source) {
        // The event carries no path of its own, only the panel as source.
        super(source);
    }
}
