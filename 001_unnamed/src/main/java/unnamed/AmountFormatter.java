package unnamed;

import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Vector3f;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3f;

/**
 * The schedule's amounts: a duration as text, and the placement that aligns a moved part from
 * one point towards another.
 */
public class AmountFormatter {

	private AmountFormatter() {
	}

	/** A duration in milliseconds as hours, minutes and seconds ({@code -h:mm:ss.SSS}). */
	public static String formatDuration(long millis) {
		String sign = millis < 0 ? "-" : "";
		// The sign is split off so every field is formatted from the magnitude; for example,
		// -3_723_004 ms gives -1:02:03.004.
		long rest = Math.abs(millis);
		// Hours are not wrapped into days, so 90 hours shows as 90:00:00.000.
		long hours = rest / 3_600_000L;
		long minutes = rest / 60_000L % 60L;
		long seconds = rest / 1000L % 60L;
		long fraction = rest % 1000L;
		return String.format("%s%d:%02d:%02d.%03d", sign, hours, minutes, seconds, fraction);
	}

	/**
	 * The placement that turns a part so that its {@code forward} axis points from {@code source}
	 * towards {@code target} (keeping its {@code up} axis as upright as it can), at {@code source}
	 * moved by {@code offset}; unless {@code fixed}, the part stays where its motion ended
	 * ({@code lastPosition}) moved by {@code offset}.
	 */
	public static Matrix4f alignMatrix(Point3f source, Point3f target, Vector3f up, Vector3f forward, Vector3f offset, Point3f lastPosition,
			boolean fixed) {
		Vector3f direction = new Vector3f();
		direction.sub(target, source);
		Matrix4f result = Matrices.identity4f();
		// When source and target coincide there is no direction, so the rotation stays the
		// identity and only the position is set.
		if (direction.lengthSquared() > 0f) {
			direction.normalize();
			Vector3f side = new Vector3f();
			side.cross(direction, up);
			// When the direction is parallel to up, their cross product vanishes, so forward
			// serves as the reference instead.
			if (side.lengthSquared() == 0f) {
				side.cross(direction, forward);
			}
			side.normalize();
			Vector3f upright = new Vector3f();
			// Side and direction are perpendicular unit vectors, so upright is a unit vector
			// without normalizing.
			upright.cross(side, direction);
			// the world axes the part's own side, forward and up axes are turned onto
			Matrix3f world = new Matrix3f();
			world.setColumn(0, side);
			world.setColumn(1, direction);
			world.setColumn(2, upright);
			Vector3f ownSide = new Vector3f();
			ownSide.cross(forward, up);
			Matrix3f own = new Matrix3f();
			own.setColumn(0, ownSide);
			own.setColumn(1, forward);
			own.setColumn(2, up);
			// Transposing stands in for inverting, which holds only while forward and up are
			// perpendicular unit vectors.
			own.transpose();
			// world times the inverse of own takes the part's own side, forward and up axes onto
			// side, direction and upright.
			world.mul(own);
			result.setRotation(world);
		}
		// With fixed set, or with no last position known, the part is placed at source.
		Vector3f position = new Vector3f(fixed || lastPosition == null ? source : lastPosition);
		if (offset != null) {
			position.add(offset);
		}
		result.setTranslation(position);
		return result;
	}

	/** A duration given in (fractional) milliseconds, rounded to the millisecond, as {@link #formatDuration(long)}. */
	public static String formatDuration(double millis) {
		return formatDuration(Math.round(millis));
	}
}
