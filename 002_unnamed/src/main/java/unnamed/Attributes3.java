package unnamed;

import java.util.HashMap;

/**
 * Named values handed along with a table, a message or a surface: the table settings and
 * column maps, the values of a progress message.
 */
public class Attributes3 extends HashMap<String, Object> {

	/**
	 * Serializable through HashMap; the map can only be written when every value is serializable
	 * too.
	 */
	private static final long serialVersionUID = 1L;
}
