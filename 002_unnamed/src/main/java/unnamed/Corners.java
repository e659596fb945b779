package unnamed;

import geom.Canvas;
import geom.Point32;

import java.util.Objects;

/**
 * Two corners of a page in the scene (A and C) with the image points they stand for (B and D).
 */
public class Corners {

	/**
	 * The fields have package access and may be null until their setters are called.
	 */
	Point32 cornerA;
	Canvas vectorB;
	Point32 cornerC;
	Canvas vectorD;

	public Corners() {
	}

	/**
	 * The other must not be null, since set reads its fields.
	 */
	public Corners(Corners other) {
		set(other);
	}

	public void setCornerA(Point32 corner) {
		this.cornerA = corner;
	}

	public void setCornerC(Point32 corner) {
		this.cornerC = corner;
	}

	public void setVectorB(Canvas vector) {
		this.vectorB = vector;
	}

	public void setVectorD(Canvas vector) {
		this.vectorD = vector;
	}

	/** Copies the other's corners and points. */
	public void set(Corners other) {
		// Each corner and point is made anew rather than shared with the other. A null value stays
		// null.
		this.cornerA = other.cornerA == null ? null : new Point32(other.cornerA);
		this.vectorB = other.vectorB == null ? null : new Canvas(other.vectorB);
		this.cornerC = other.cornerC == null ? null : new Point32(other.cornerC);
		this.vectorD = other.vectorD == null ? null : new Canvas(other.vectorD);
	}

	/** Forgets all corners and points, as a new one. */
	public void reset() {
		cornerA = null;
		vectorB = null;
		cornerC = null;
		vectorD = null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Corners)) return false;
		Corners other = (Corners) o;
		// Equality uses the same four values as hashCode, so the two must change together.
		return Objects.equals(cornerA, other.cornerA) && Objects.equals(vectorB, other.vectorB)
				&& Objects.equals(cornerC, other.cornerC) && Objects.equals(vectorD, other.vectorD);
	}

	@Override
	public int hashCode() {
		return Objects.hash(cornerA, vectorB, cornerC, vectorD);
	}
}
