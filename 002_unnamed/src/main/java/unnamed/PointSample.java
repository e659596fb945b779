package unnamed;

import geom.Point4;

/** A sample of a fit that is a bare point: no point cloud's id (-1) and no flags. */
public class PointSample implements Sample {
	private final float x;
	private final float y;
	private final float z;

	public PointSample(Point4 point) {
		this.x = (float) point.x;
		this.y = (float) point.y;
		this.z = (float) point.z;
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public float getZ() {
		return z;
	}

	@Override
	public int getId() {
		return -1;
	}

	@Override
	public int getFlags() {
		return 0;
	}
}
