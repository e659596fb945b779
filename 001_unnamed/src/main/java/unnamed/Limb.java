package unnamed;

import geometry.Matrix4;
import org.jogamp.vecmath.Point3d;

/**
 * One row of an item's keyframe set in the item editor: the origin it records (a matrix, none
 * until one is taken), the item's position when it was locked, and whether it is mirrored,
 * enabled (an origin was taken) and locked.
 */
public class Limb {

	/**
	 * Null until an origin is taken; toString prints it as "-".
	 */
	private Matrix4 origin;
	private Point3d position;
	private boolean mirrored;
	private boolean enabled;
	private boolean locked;

	public Matrix4 getOrigin() {
		return origin;
	}

	public void setOrigin(Matrix4 origin) {
		this.origin = origin;
	}

	public void setPosition(Point3d position) {
		this.position = position;
	}

	public boolean isMirrored() {
		return mirrored;
	}

	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** The row took its origin: it counts. */
	public void enable() {
		// Nothing here clears enabled or locked again; both only go from false to true.
		enabled = true;
	}

	public boolean isLocked() {
		return locked;
	}

	/** The row's position is fixed. */
	public void lock() {
		locked = true;
	}

	@Override
	public String toString() {
		// Line breaks in the matrix text become spaces so each row logs on a single line.
		return (origin != null ? origin.toString().replace('\n', ' ') : "-") + " " + position + " mirrored=" + mirrored
				+ " enabled=" + enabled + " locked=" + locked;
	}
}
