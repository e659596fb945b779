package unnamed;

/**
 * An attribute of an object that tables, menus and rules read by key (its name, comment,
 * creator...). Settings keys and tag values are attributes too.
 */
public interface Attribute extends Action2 {

	Attribute NAME = Common.NAME;
	Attribute COMMENT = Common.COMMENT;
	Attribute CREATOR = Common.CREATOR;
	Attribute DATE_CREATED = Common.DATE_CREATED;
	Attribute LOCKED = Common.LOCKED;

	/*
	 * Attribute declares no default method: the enums below would otherwise initialise it while
	 * they initialise themselves, and a Common touched first would leave the constants above null.
	 * Each enum matches a name with case ignored.
	 */

	/** The attributes every object has. */
	enum Common implements Attribute {
		NAME, COMMENT, CREATOR, DATE_CREATED, LOCKED;

		/** Whether this attribute is the one named {@code key} (case is ignored). */
		@Override
		public boolean matches(String key) {
			// Compares the constant's name, since toString is not overridden: NAME matches "name"
			// and "Name".
			return toString().equalsIgnoreCase(key);
		}
	}
}
