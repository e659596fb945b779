package unnamed;

/** Where a document of the project tree is drawn: in the 3D views, in the map views. */
public enum Property {
	/**
	 * Reordering the constants changes ordinal() and compareTo results.
	 */
	DRAWN_IN_3D,
	DRAWN_IN_MAP
}
