package unnamed;

import render.Surface;

/**
 * Interface for surfaces rendered as clouds.
 */
public interface CloudCapable extends Surface {
	
	// Query
	
	/** {@inheritDoc} Always {@code false} for this type **/
	@Override
	public default boolean isCloudy() {
		return false;
	}
	
	/** {@inheritDoc} Defaults to cloud rendering mode **/
	@Override
	public default FilterUtil getSkyType() {
		return FilterUtil.CLOUD;
	}
	
}
