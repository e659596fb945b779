package unnamed;

/**
 * Angles as the settings give them (degrees) and as the program works with them (radians).
 */
public class AngleUtil {

	private AngleUtil() {
	}

	public static double toRadians(double degrees) {
		return degrees * Math.PI / 180.0;
	}

	public static double toDegrees(double radians) {
		return radians * 180.0 / Math.PI;
	}

	/** The transform whose columns are the axes and whose translation is the origin. */
	public static geom.Transform createTransform(geom.Point4 origin, geom.Vector3 x, geom.Vector3 y, geom.Vector3 z) {
		geom.Transform t = new geom.Transform();
		t.setIdentity();
		t.setColumn(0, x.x, x.y, x.z, 0);
		t.setColumn(1, y.x, y.y, y.z, 0);
		t.setColumn(2, z.x, z.y, z.z, 0);
		t.setColumn(3, origin.x, origin.y, origin.z, 1);
		return t;
	}

	/** The inverse of a transform (a new one). */
	public static geom.Transform invert(geom.Transform t) {
		geom.Transform result = new geom.Transform(t);
		result.invert();
		return result;
	}

	/** The product of the transforms, left to right (the last one applied first). */
	public static geom.Transform multiply(geom.Transform... transforms) {
		geom.Transform result = new geom.Transform();
		result.setIdentity();
		for (geom.Transform t : transforms) {
			result.mul(t);
		}
		return result;
	}

	/** The inverse of a 3x3 matrix (a new one). */
	public static geom.Matrix4 invert(geom.Matrix4 m) {
		geom.Matrix4 result = new geom.Matrix4(m);
		result.invert();
		return result;
	}
}
