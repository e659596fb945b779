package unnamed;

/**
 * Where a shape lies relative to a bounding region.
 */
public enum Containment {
	/** wholly inside */
	INCLUDED,
	/** crossing the boundary */
	PARTIALLY,
	/** wholly outside */
	EXCLUDED
}
