package unnamed;

import org.jogamp.vecmath.Tuple3d;

import geometry.Coordinate2;
import geometry.Pose;
import geometry.Vector34;

/** Reads and moves the position of a camera pose. */
public final class PoseUtil {

	private PoseUtil() {
	}

	public static Vector34 getPosition(Pose pose) {
		return pose.getPosition();
	}

	/** Moves the pose to the given point, keeping its direction. */
	public static void setPosition(Pose pose, Coordinate2 position) {
		// The position is cast to Tuple3d; a position of any other type throws ClassCastException.
		pose.setPosition((Tuple3d) position);
	}
}
