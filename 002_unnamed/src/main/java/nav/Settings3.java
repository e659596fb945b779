package nav;

import geom.Point4;

/**
 * The view state of a page's canvas as its navigation panel reads it: the point the canvas is centred on
 * (null while it is centred on none). Not the build's {@code unnamed.Settings3} (the program's run flags).
 */
public class Settings3 {

	/**
	 * The centre is null until set, and it may be set back to null.
	 */
	private Point4 center;

	public Point4 getCenter() {
		return center;
	}

	public void setCenter(Point4 center) {
		this.center = center;
	}
}
