package unnamed;

import java.util.EventObject;

/**
 * Tells listeners that the path a file-path panel shows has changed; the source is the panel.
 */
public class TableEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * The source must be the panel whose path changed; EventObject rejects a null source.
     */
    public TableEvent(Object source) {
        super(source);
    }
}
