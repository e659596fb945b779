package unnamed;

import geometry.Point3;

/**
 * The placed shape of one stop of a route: where it stands, how it is turned (radians about the
 * vertical), how it is drawn (its mode) and the label shown beside it.
 */
public class ScenePrism {
	private final Point3 position = new Point3();
	private float rotation;
	private String mode;
	private String label;

	/** The position itself: the route editor moves the prism by setting its x, y and z. */
	public Point3 getPosition() {
		// The point itself is returned, not a copy. The field is final, so it is always the same
		// Point3.
		return position;
	}

	public float getRotation() {
		return rotation;
	}

	/**
	 * The value is not wrapped: values beyond 2π are kept as given.
	 */
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
