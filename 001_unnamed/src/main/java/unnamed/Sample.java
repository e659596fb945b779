package unnamed;

import geom.Point4;

/**
 * One point of a point cloud: its coordinates, id and flags as the renderers upload them.
 */
public interface Sample
{
	float getX();

	float getY();

	float getZ();

	int getId();

	int getFlags();

	/** The coordinates as a point. */
	default Point4 getPoint()
	{
		// Each call builds a new point, so changing the returned point leaves the sample
		// unchanged.
		return new Point4(getX(), getY(), getZ());
	}

	/** The coordinates as a point. */
	default Point4 getPosition()
	{
		return getPoint();
	}
}
