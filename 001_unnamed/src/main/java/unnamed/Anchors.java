package unnamed;

import geometry.Point3;
import geometry.Vec3;

import java.util.Objects;

/**
 * The two anchor pairs that place an image in the world: for each of A and B, the pixel of the
 * image ({@code size}) and the world point it lies at ({@code pos}). Unset points are null.
 */
public class Anchors {
	public Point3 sizeA;
	public Vec3 posA;
	public Point3 sizeB;
	public Vec3 posB;

	public Anchors() {
	}

	public Anchors(Anchors other) {
		set(other);
	}

	/** Takes the other's points (copies of them). */
	public void set(Anchors other) {
		// Copies, so later changes to the other's points do not reach this one; a null point stays
		// null.
		sizeA = copy(other.sizeA);
		posA = copy(other.posA);
		sizeB = copy(other.sizeB);
		posB = copy(other.posB);
	}

	/** Unsets all points. */
	public void reset() {
		sizeA = null;
		posA = null;
		sizeB = null;
		posB = null;
	}

	public void setPosA(Vec3 pos) {
		// Setters copy as well, so a caller's vector can be reused after the call.
		posA = copy(pos);
	}

	public void setPosB(Vec3 pos) {
		posB = copy(pos);
	}

	public void setSizeA(Point3 size) {
		sizeA = copy(size);
	}

	public void setSizeB(Point3 size) {
		sizeB = copy(size);
	}

	private static Point3 copy(Point3 p) {
		return p == null ? null : new Point3(p);
	}

	private static Vec3 copy(Vec3 v) {
		return v == null ? null : new Vec3(v);
	}

	/**
	 * Compares the points by value; hashCode uses the same four fields, so equal anchors hash
	 * alike.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Anchors))
			return false;
		Anchors other = (Anchors) o;
		return Objects.equals(sizeA, other.sizeA) && Objects.equals(posA, other.posA)
				&& Objects.equals(sizeB, other.sizeB) && Objects.equals(posB, other.posB);
	}

	@Override
	public int hashCode() {
		return Objects.hash(sizeA, posA, sizeB, posB);
	}
}
