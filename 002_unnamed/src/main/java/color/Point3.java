package color;

import java.awt.Color;

import geometry.Vector33;

/**
 * The colour vector (red, green, blue from 0 to 1) the appearance styles name Point3: the 3D
 * colour of the program ({@link Vector33}), as a material's diffuse colour takes it.
 */
public class Point3 extends Vector33 {

	/**
	 * Leaves the vector as Vector33's no-argument constructor sets it.
	 */
	public Point3() {
	}

	public Point3(float r, float g, float b) {
		super(r, g, b);
	}

	public Point3(Color color) {
		super(color);
	}
}
