package unnamed;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.vecmath.Color4f;

import geometry.Vec3;
import geometry.Vector32;
import geometry.Vector33;

/** Builds the outlines and flat shapes the views draw their markers with. */
public final class GeometryBuilder {

	private GeometryBuilder() {
	}

	/**
	 * The outline of a circular sector (a view cone seen from above): the arc of the given radius
	 * from -halfAngle to +halfAngle around dir, in the plane of dir and side.
	 *
	 * @param withOrigin whether the outline starts at the origin (a closed sector), else the arc only
	 * @param segments   number of pieces the arc is made of
	 * @return the outline's points, or null where no sector can be made (no radius, no segments, no
	 *         direction)
	 */
	public static Vec3[] buildSector(Vec3 origin, boolean withOrigin, Vector32 dir, Vector32 side, float halfAngle,
			float radius, int segments) {
		// A zero-length dir or side cannot be normalized, so no sector is made.
		if (segments < 1 || radius <= 0 || dir.lengthSquared() == 0 || side.lengthSquared() == 0) {
			return null;
		}
		Vector32 d = new Vector32(dir);
		d.normalize();
		Vector32 s = new Vector32(side);
		s.normalize();
		// segments pieces need segments + 1 arc points, plus one more for the origin when it is
		// included.
		Vec3[] points = new Vec3[segments + 1 + (withOrigin ? 1 : 0)];
		int i = 0;
		if (withOrigin) {
			points[i++] = new Vec3(origin);
		}
		for (int k = 0; k <= segments; k++) {
			// a runs evenly from -halfAngle to +halfAngle. For example, halfAngle 0.5 with 2
			// segments gives -0.5, 0 and 0.5.
			double a = -halfAngle + 2.0 * halfAngle * k / segments;
			float c = (float) (Math.cos(a) * radius);
			float n = (float) (Math.sin(a) * radius);
			// Each point is origin + r cos(a) along dir + r sin(a) along side. side is used as
			// given, so it should be square to dir for a circular arc.
			points[i++] = new Vec3(origin.x + d.x * c + s.x * n, origin.y + d.y * c + s.y * n,
					origin.z + d.z * c + s.z * n);
		}
		return points;
	}

	/**
	 * A line through the given points in one colour.
	 *
	 * @param closed       whether the line goes back to the first point
	 * @param transparency 0 opaque .. 1 invisible
	 */
	public static GeometryArray buildOutline(Vec3[] points, boolean closed, Vector33 color, float transparency) {
		// A closed line repeats the first point at the end, and i % points.length wraps back to
		// it.
		int count = points.length + (closed ? 1 : 0);
		LineStripArray line = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_4,
				new int[] { count });
		// Alpha is 1 - transparency, so 0.25 transparency gives alpha 0.75.
		Color4f c = new Color4f(color.x, color.y, color.z, 1f - transparency);
		for (int i = 0; i < count; i++) {
			line.setCoordinate(i, points[i % points.length]);
			line.setColor(i, c);
		}
		return line;
	}
}
