package unnamed;

/**
 * The attributes every item of the tree has beside its own: its path by names and by types, its
 * parent, whether its name is shown, and the commands to localize it, follow its link and remove it.
 * Rules read the two paths by these keys.
 */
public enum AttributeKind implements Attribute {
	PATH_NAME, PATH_TYPE, PARENT, SHOWNAME, LOCALIZE, FOLLOW_LINK, REMOVE;

	/** Whether this attribute is the one named {@code key} (case is ignored). */
	@Override
	public boolean matches(String key) {
		// Case-insensitive on the constant's name: "path_name" matches PATH_NAME, "path-name" does
		// not.
		return toString().equalsIgnoreCase(key);
	}
}
