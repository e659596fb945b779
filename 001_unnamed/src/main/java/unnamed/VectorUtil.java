package unnamed;

import geometry.Vec3;
import geometry.Vector34;

/**
 * Moves points between the world and the ground plane of an image: the plane's (x, y) is the
 * world's (x, z), the world's y being the height above it.
 */
public final class VectorUtil {

	private VectorUtil() {
	}

	/** The point on the plane, as a homogeneous 2D point (x, z, 1) that a 3x3 transform takes. */
	public static Vector34 toPlanar(Vector34 world) {
		// Drops the height: (3, 7, 5) becomes (3, 5, 1).
		return new Vector34(world.x, world.z, 1);
	}

	/** The world point, at height 0, of a point of the plane. */
	public static Vector34 fromPlanar(Vector34 planar) {
		// (3, 5, w) goes back to (3, 0, 5); the third coordinate is not read.
		return new Vector34(planar.x, 0, planar.y);
	}

	/** A stored world point (x, height, z) as the world point it names (a copy). */
	public static Vec3 toWorld(Vec3 stored) {
		// The axes keep their order; only a new instance is made.
		return new Vec3(stored.x, stored.y, stored.z);
	}

	/** A stored world point (x, height, z) as the world point it names (a copy). */
	public static geom.Point32 toWorld(geom.Point32 stored) {
		return new geom.Point32(stored.x, stored.y, stored.z);
	}

	/** The point on the plane, as a homogeneous 2D point (x, z, 1) that a 3x3 transform takes. */
	public static geom.Point4 toPlanar(geom.Point4 world) {
		return new geom.Point4(world.x, world.z, 1);
	}

	/** The world point, at height 0, of a point of the plane. */
	public static geom.Point4 fromPlanar(geom.Point4 planar) {
		return new geom.Point4(planar.x, 0, planar.y);
	}

	/** A world point as stored (x, height, z): a copy, the inverse of {@link #toWorld(geom.Point32)}. */
	public static geom.Point32 exportPoint(geom.Point32 world) {
		// The coordinates pass unchanged, so exportPoint and toWorld round-trip a point.
		return new geom.Point32(world.x, world.y, world.z);
	}

	/** A world pose as stored, in the same frame as {@link #exportPoint}: a copy. */
	public static geom.Matrix42 exportMatrix(geom.Matrix42 world) {
		return new geom.Matrix42(world);
	}

	/** A stored pose as the world pose it names: a copy, the inverse of {@link #exportMatrix}. */
	public static geom.Matrix42 importMatrix(geom.Matrix42 stored) {
		return new geom.Matrix42(stored);
	}
}
