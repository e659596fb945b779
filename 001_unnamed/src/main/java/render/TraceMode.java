package render;

/**
 * How a surface is traced from an entry's center (ActionHelpers.measureHit): STANDARD reads the depth the
 * entry's depth layer holds in the direction.
 */
public enum TraceMode {
	/**
	 * The one mode there is. A new one needs handling wherever the mode is read.
	 */
	STANDARD
}
