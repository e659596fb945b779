package unnamed;

import geometry.Matrix4;
import geometry.Point2;

import org.jogamp.vecmath.Point3d;

/**
 * The view the OpenCL renderers trace a full sphere from: its position, its rotation (none for the world
 * axes) and the angle one pixel covers. It sees all around: 2 pi across and pi from top to bottom.
 */
public class Tracer implements Renderer {

	private final Point3d position;
	private final Matrix4 rotation;
	private final double pixelScale;

	public Tracer(Point3d position, Matrix4 rotation, double pixelScale) {
		this.position = new Point3d(position);
		this.rotation = rotation;
		this.pixelScale = pixelScale;
	}

	/** The angles the view covers: across (x) and from top to bottom (y), in radians. */
	public Point2 getSize() {
		return new Point2(2.0 * Math.PI, Math.PI);
	}
}
