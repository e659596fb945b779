package unnamed;

import geometry.Vec3;
import geometry.Vector34;

/**
 * A point of a point cloud as the readers and codecs hand it on: its position and the values
 * measured with it (flags, intensity, time, index and attached data).
 */
public interface Candidate {
	double getX();

	double getY();

	double getZ();

	int getFlags();

	int getIntensity();

	float getTime();

	int getIndex();

	Object getData();

	Vector34 toVector3d();

	Vec3 toVector3f();

	/** The point with its coordinates rounded down. */
	Candidate roundedDown();

	/** The point with its coordinates rounded up. */
	Candidate roundedUp();
}
