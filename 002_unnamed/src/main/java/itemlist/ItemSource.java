package itemlist;

/**
 * Where an item of a graphic's item list comes from: given with the list, or added by the user.
 * (Not the built {@code unnamed.ItemSource}, which makes the item sets of a tree.)
 */
public enum ItemSource {
	/**
	 * Every element type other than user-defined maps here (see Item.getSource).
	 */
	PREDEFINED,
	USER_DEFINED
}
