package shared;

/**
 * A point shared between the views (the origin of an image's tiles); without values the
 * origin (0, 0, 0).
 */
public class Point3 extends geom.Point4 {

	public Point3() {
		// Every new Point3 starts at the origin; no coordinates can be passed.
		super(0.0, 0.0, 0.0);
	}
}
