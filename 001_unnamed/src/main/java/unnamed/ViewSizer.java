package unnamed;

/**
 * The sizes of a square-pixel view of the given opening angle (radians, across its width) on the view plane one
 * unit in front of the camera: a pixel's size there, the pixels a span takes and the angle a span opens.
 */
public class ViewSizer {

	private final Transform camera;
	private final int width;
	private final int height;
	private final double fieldOfView;

	public ViewSizer(Transform camera, int width, int height, double fieldOfView) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		this.fieldOfView = fieldOfView;
	}

	/** The width of the view plane (one unit in front of the camera) the view shows. */
	public double maxSpan() {
		// At 90 degrees (pi/2) this is 2 * tan(pi/4) = 2 units.
		return 2.0 * Math.tan(0.5 * fieldOfView);
	}

	/** The size of one pixel on the view plane. */
	public double pixelSize() {
		// With width 800 at 90 degrees: 2 / 800 = 0.0025 per pixel.
		return maxSpan() / width;
	}

	/** The focal length in pixels: the pixels one unit of the view plane takes. */
	public double focalPixels() {
		return width / maxSpan();
	}

	/** The pixels a span of the view plane takes (at least one). */
	public int pixelsFor(double span) {
		// Rounded up and never below one: a span of 0.01 at 400 pixels per unit gives 4, and a
		// span of 0 gives 1.
		return Math.max(1, (int) Math.ceil(span * focalPixels()));
	}

	/** The angle a span of the view plane, centred in the view, opens from the camera. */
	public double angleFor(double span) {
		// Does not depend on the pixel size: a span of 2 opens 2 * atan(1) = 90 degrees.
		return 2.0 * Math.atan(0.5 * span);
	}
}
