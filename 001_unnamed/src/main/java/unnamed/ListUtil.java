package unnamed;

/**
 * Marks an owner of list entries (menu and tree items, labelled items).
 */
public interface ListUtil {

	/** A new list with the entries of the given one (empty for none), to be changed apart from it. */
	static <T> java.util.List<T> copy(java.util.List<T> entries) {
		// Always a fresh ArrayList, so changes to the copy never reach the source; null gives an
		// empty list.
		return entries == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(entries);
	}

	/**
	 * The entries this owner gives a context menu opened on it; an owner that
	 * builds none gives none ({@link PopupMenu} shows them).
	 */
	default java.util.List<MenuEntry> buildMenuItems(PopupMenu menu) {
		// A new, changeable empty list on each call.
		return new java.util.ArrayList<>();
	}
}
