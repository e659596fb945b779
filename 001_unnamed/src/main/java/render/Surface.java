package render;

import unnamed.FilterUtil;

/**
 * A surface as it is drawn: whether it shows cloudy (as a point cloud) and the type of
 * data it is drawn from. (Not unnamed.Surface, the surface that picks measure against.)
 */
public interface Surface {

	/** Whether the surface is drawn as a cloud of points. */
	boolean isCloudy();

	/** The type of data the surface is drawn from. */
	FilterUtil getSkyType();
}
