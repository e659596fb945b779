package unnamed;

import geometry.Coordinate;
import geometry.Vector34;

/**
 * How one view sees the scene while the nodes to load are ranked: the eye position, how many
 * pixels a unit of size covers at unit distance, and whether nodes near the eye count as
 * filling the screen. A context without an eye position ranks nothing.
 */
public class RenderContext {

	private final String name;
	private final Coordinate position;
	private final double pixelsPerUnit;
	private final boolean nearDistance;
	private boolean forceNewSlots;

	public RenderContext(String name, Coordinate position, double pixelsPerUnit, boolean nearDistance) {
		this.name = name;
		this.position = position;
		this.pixelsPerUnit = pixelsPerUnit;
		this.nearDistance = nearDistance;
	}

	public String getName() {
		return name;
	}

	public Coordinate getPosition() {
		return position;
	}

	/** A view ranks nodes while it has an eye position. */
	public boolean isActive() {
		return position != null;
	}

	public boolean usesNearDistance() {
		return nearDistance;
	}

	public void setForceNewSlots(boolean forceNewSlots) {
		this.forceNewSlots = forceNewSlots;
	}

	/** The diameter in pixels the box covers on screen; a box around the eye covers it all. */
	public int getPixelSize(BoundingBox box) {
		// Call this only on an active context: position is dereferenced without a null check.
		Vector34 center = box.getCenter();
		double dx = center.getX() - position.getX();
		double dy = center.getY() - position.getY();
		double dz = center.getZ() - position.getZ();
		// This is the distance from the eye to the nearest point of the box's sphere, not to its
		// centre.
		double distance = Math.sqrt(dx * dx + dy * dy + dz * dz) - box.getRadius();
		// An eye inside or on the sphere gives the largest size, which passes any limit.
		if (distance <= 0) {
			return Integer.MAX_VALUE;
		}
		// Example: radius 1, 500 pixels per unit, centre 11 away: distance 10, so 2*1*500/10 = 100
		// px; min caps the value before the cast.
		return (int) Math.min(Integer.MAX_VALUE, 2 * box.getRadius() * pixelsPerUnit / distance);
	}

	/** Whether the box covers more than {@code minPixels} on screen. */
	public boolean passesScreenLimit(BoundingBox box, int minPixels) {
		// The test is strict, so a box of exactly minPixels fails.
		return getPixelSize(box) > minPixels;
	}
}
