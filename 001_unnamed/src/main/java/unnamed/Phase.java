package unnamed;

/**
 * The stages of a shape search that a status message describes, in the order they run:
 * detection, propagation, texturing.
 */
public enum Phase {
	DETECT,
	PROPAG,
	TEXTURING
}
