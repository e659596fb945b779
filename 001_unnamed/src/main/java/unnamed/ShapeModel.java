package unnamed;

import geometry.RotationMatrix;
import geometry.Vec3;

import java.util.List;

/**
 * The model a shape is drawn and exported by: the points of its surface in its own frame, and the transform
 * that places them (the shape's rotation).
 */
public class ShapeModel {
	private final List<Vec3> points;
	private RotationMatrix transform = new RotationMatrix();

	public ShapeModel(List<Vec3> points) {
		this.points = points;
	}

	/** Sets the transform that places the points (none: the identity). */
	public void setTransform(RotationMatrix transform) {
		// A null transform falls back to the identity, so the transform field is never null.
		this.transform = transform != null ? transform : new RotationMatrix();
	}
}
