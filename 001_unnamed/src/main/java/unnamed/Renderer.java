package unnamed;

/** A renderer the program chooses for a scene and a view (OpenCL or the plain 3D one). */
public interface Renderer {

	/**
	 * A marker of three crossing lines in the given colour at the position, sized so that it looks
	 * the same size from the eye of the given view transform.
	 */
	default org.jogamp.java3d.Node createMarker(java.awt.Color color, org.jogamp.java3d.Transform3D viewTransform,
			geometry.Vector34 position) {
		org.jogamp.vecmath.Vector3d eye = new org.jogamp.vecmath.Vector3d();
		// get(Vector3d) reads the translation of the view transform, which is the eye position.
		viewTransform.get(eye);
		// The size is 2% of the distance, at least 0.01: at 50 units each arm reaches 1 unit each
		// way, and an eye on the point still gets 0.01.
		double size = Math.max(0.01, 0.02 * position.distance(new org.jogamp.vecmath.Point3d(eye)));
		org.jogamp.java3d.LineArray lines = new org.jogamp.java3d.LineArray(6,
				org.jogamp.java3d.GeometryArray.COORDINATES | org.jogamp.java3d.GeometryArray.COLOR_3);
		org.jogamp.vecmath.Color3f c = new org.jogamp.vecmath.Color3f(color.getRGBColorComponents(null));
		// Vertices 2*axis and 2*axis+1 make one line along each axis, six vertices in all.
		for (int axis = 0; axis < 3; axis++) {
			double[] a = { position.x, position.y, position.z };
			double[] b = { position.x, position.y, position.z };
			a[axis] -= size;
			b[axis] += size;
			lines.setCoordinate(2 * axis, a);
			lines.setCoordinate(2 * axis + 1, b);
			lines.setColor(2 * axis, c);
			lines.setColor(2 * axis + 1, c);
		}
		return new org.jogamp.java3d.Shape3D(lines);
	}
}
