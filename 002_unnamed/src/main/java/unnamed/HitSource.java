package unnamed;

/** Where a shape's current hit was picked: in the scene view. */
public enum HitSource {
	/**
	 * The only source, so a switch over this enum has one case to cover.
	 */
	SCENE
}
