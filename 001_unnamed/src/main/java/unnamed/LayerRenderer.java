package unnamed;

/** Renders point-cloud layers; holds the zoom shared by all layer renderers. */
public class LayerRenderer {
	private static double zoom = 1.0;

	public static double getZoom() {
		return zoom;
	}

	public static void setZoom(double value) {
		zoom = value;
	}
}
