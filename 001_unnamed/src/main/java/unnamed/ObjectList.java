package unnamed;

import java.util.ArrayList;

/** A list of the objects a node keeps (the items it refers to), shown as text by its elements. */
public class ObjectList extends ArrayList<Object> {
	/**
	 * This is fixed so serialized lists read back while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;
}
