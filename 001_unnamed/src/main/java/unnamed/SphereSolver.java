package unnamed;

import org.jogamp.vecmath.Tuple3d;

/**
 * The geometry of a ball (a centre and a radius) that SphereObject asks for: whether a point lies in it, where a
 * ray first meets it, and how it lies with a box; and, as a volume ({@link volume.Flags3}), the points of a shell
 * round it (the box it takes them from, and how sparsely).
 */
public class SphereSolver extends volume.Flags3 {

	/** Whether the point lies in the ball (on its surface included). */
	public static boolean containsPoint(final double cx, final double cy, final double cz, final double radius,
			final double x, final double y, final double z) {
		final double dx = x - cx, dy = y - cy, dz = z - cz;
		// Squared lengths are compared so no root is taken; a point exactly on the surface counts
		// as inside.
		return dx * dx + dy * dy + dz * dz <= radius * radius;
	}

	/**
	 * The first point where the ray from the origin along the direction meets the ball's surface (the far one when
	 * the origin lies inside); null when the ray misses it or meets it only behind the origin.
	 */
	public static ColorPoint intersectRay(final Tuple3d origin, final Tuple3d direction, final Tuple3d center,
			final double radius) {
		final double len = Math.sqrt(direction.x * direction.x + direction.y * direction.y + direction.z * direction.z);
		// A zero direction gives no ray, and dividing by its length would give NaN.
		if (len == 0) return null;
		final double ux = direction.x / len, uy = direction.y / len, uz = direction.z / len;
		final double ox = origin.x - center.x, oy = origin.y - center.y, oz = origin.z - center.z;
		final double b = ox * ux + oy * uy + oz * uz;
		final double c = ox * ox + oy * oy + oz * oz - radius * radius;
		// With a unit direction the quadratic is t*t + 2bt + c = 0, so the discriminant reduces to
		// b*b - c; below zero the line misses the ball.
		final double disc = b * b - c;
		if (disc < 0) return null;
		final double root = Math.sqrt(disc);
		// The nearer root is taken first, and the farther one when the nearer lies behind the
		// origin. Example: origin at the centre, radius 2: b = 0, c = -4, roots -2 and 2, so t =
		// 2.
		double t = -b - root;
		if (t < 0) t = -b + root;
		if (t < 0) return null;
		final ColorPoint hit = new ColorPointImpl();
		hit.setPosition((float) (origin.x + t * ux), (float) (origin.y + t * uy), (float) (origin.z + t * uz));
		return hit;
	}

	/** Whether the ball and the box share a point (an empty box shares none). */
	public static boolean intersectsBox(final BoundingBox box, final double cx, final double cy, final double cz,
			final double radius) {
		if (!BoundingBox.isValid(box)) return false;
		final Tuple3d lo = box.getMin(), hi = box.getMax();
		// Each coordinate is clamped into the box to give its nearest point to the centre; the
		// offset is zero when the centre lies in the box.
		final double dx = cx - clamp(cx, lo.x, hi.x), dy = cy - clamp(cy, lo.y, hi.y), dz = cz - clamp(cz, lo.z, hi.z);
		return dx * dx + dy * dy + dz * dz <= radius * radius;
	}

	/** How the ball lies with the box: wholly inside it, crossing its sides, or wholly outside. */
	public static Containment classifyBox(final double cx, final double cy, final double cz, final double radius,
			final BoundingBox box) {
		if (!intersectsBox(box, cx, cy, cz, radius)) return Containment.EXCLUDED;
		final Tuple3d lo = box.getMin(), hi = box.getMax();
		// Inside only when the ball's own bounds fit on every axis; touching a side still counts
		// as inside.
		if (cx - radius >= lo.x && cx + radius <= hi.x && cy - radius >= lo.y && cy + radius <= hi.y
				&& cz - radius >= lo.z && cz + radius <= hi.z) return Containment.INCLUDED;
		return Containment.PARTIALLY;
	}

	private static double clamp(final double v, final double lo, final double hi) {
		return v < lo ? lo : v > hi ? hi : v;
	}

	/** The box round the ball: min x, y, z, then max x, y, z. */
	public static double[] boundsOf(final float cx, final float cy, final float cz, final double radius) {
		return new double[] { cx - radius, cy - radius, cz - radius, cx + radius, cy + radius, cz + radius };
	}

	/** How sparsely the points of a ball of the radius are read: every 2^level-th, the level growing with log2 of the radius. */
	public static int levelFor(final double radius) {
		// Example: radius 8 gives level 3 and radius 1.9 gives 0; a radius up to 1 gives 0 without
		// taking a negative log.
		return radius > 1 ? (int) Math.floor(Math.log(radius) / Math.log(2)) : 0;
	}
}
