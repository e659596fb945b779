package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The fillet connections made to one body.
 */
public class ConnectionList {

    /**
     * The reference is fixed but the contents are not, and callers add to the list directly.
     */
    public final List<Connection2> connections = new ArrayList<>();
}
