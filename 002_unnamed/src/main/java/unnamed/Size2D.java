/*
 * Holds a mutable width and height; the copy constructor and set both copy the two fields from
 * another size, which must not be null.
 */
package unnamed;

import java.util.Objects;

/**
 * A width and a height in real units.
 */
public class Size2D {

	private double width;
	private double height;

	public Size2D(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public Size2D(Size2D other) {
		this(other.width, other.height);
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void set(Size2D other) {
		this.width = other.width;
		this.height = other.height;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Size2D)) return false;
		Size2D other = (Size2D) o;
		// Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which agrees with the
		// boxed doubles that Objects.hash hashes.
		return Double.compare(width, other.width) == 0 && Double.compare(height, other.height) == 0;
	}

	@Override
	public int hashCode() {
		return Objects.hash(width, height);
	}
}
