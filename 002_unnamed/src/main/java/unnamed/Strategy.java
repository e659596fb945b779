package unnamed;

/** How a bundle's levels are fitted to its bounds ({@link LoadResult#applyBounds}): the bounds as they are. */
public enum Strategy {
	/**
	 * The only strategy: bounds are applied unchanged.
	 */
	DEFAULT
}
