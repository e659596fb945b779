package unnamed;

/**
 * How the views pick what lies under the mouse (the third argument of their {@code pick} methods).
 */
public enum CacheSizer {
	STANDARD,
	/** Precisely: a tolerance of a few pixels. */
	PICK_PRECISE
}
