package unnamed;

/**
 * How the camera of a 3D viewport moves: flying freely, or walking at eye height over the floor.
 */
public enum NavigationMode {
	FLY,
	/**
	 * Declaration order fixes the ordinals: FLY is 0 and WALK is 1.
	 */
	WALK
}
