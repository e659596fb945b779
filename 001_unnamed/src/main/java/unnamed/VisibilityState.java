package unnamed;

/** How a scene node shows: with its texture, not at all, or with the debug texture. */
public enum VisibilityState {
	SHOWN,
	HIDDEN,
	DEBUG
}
