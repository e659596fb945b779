package unnamed;

import geometry.ClipPlane;
import geometry.RotationMatrix;
import geometry.Vector3;
import geometry.Vector34;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The camera of a 3D view as its dockable keeps it across a rebuild of the view: the camera's turn
 * (its transform), the point it looks at and how far it stands from it (its zoom); attached, it follows
 * the user's input.
 */
public class CameraControl {

	private final Capturable canvas;

	public CameraControl(Capturable canvas) {
		this.canvas = canvas;
	}

	/** The camera's place and turn (view to scene). */
	public Transform3D getTransform() {
		return canvas.getViewTransform(null);
	}

	/** The point the camera looks at, in the scene (the camera's document frame: none of its own). */
	public ClipPlane getClipPlane(Camera camera) {
		return new ClipPlane(canvas.getCenter());
	}

	/** How far the camera stands from the point it looks at. */
	public double getZoom() {
		return canvas.getViewDistance();
	}

	/** Moves the camera to the distance from the point it looks at, which stays. */
	public void setZoom(float zoom) {
		// The centre is read before the distance changes; placing it again afterwards moves the
		// eye along the line of sight. Eye (0, 0, 10) looking down -z at distance 10 has centre
		// (0, 0, 0); zoom 4 puts the eye at (0, 0, 4).
		Vector34 center = canvas.getCenter();
		canvas.setViewDistance(zoom);
		canvas.setPosition(center.x, center.y, center.z, null);
	}

	/** Turns the camera as the rotation says, about the point it looks at. */
	public void setRotation(RotationMatrix rotation, Document3 document, boolean redraw) {
		Matrix3d turn = new Matrix3d();
		rotation.get(turn);
		Vector3d z = new Vector3d();
		// The rotation's third column is the view's backward axis; negated it is the direction
		// looked in, matching Capturable.getViewTransform, which puts the negated direction in
		// column 2.
		turn.getColumn(2, z);
		z.negate();
		Vector34 center = canvas.getCenter();
		canvas.setPosition(center.x, center.y, center.z, new Vector3(z));
		if (redraw) {
			canvas.repaint();
		}
	}

	/** Has the camera look at the point. */
	public void setClipPlane(ClipPlane center, Document3 document) {
		canvas.setCenter(center, document);
	}

	/** Runs the task after the events waiting now (later), or at once. */
	public void runLater(boolean later, Runnable task) {
		if (later) {
			SwingUtilities.invokeLater(task);
		} else {
			task.run();
		}
	}

	/** The camera follows the user's input. */
	public void attach() {
		canvas.setInteractive(true);
	}

	/** The camera no longer follows the user's input. */
	public void detach() {
		canvas.setInteractive(false);
	}
}
