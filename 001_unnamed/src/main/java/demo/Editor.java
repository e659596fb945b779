package demo;

/** The demo's editor: the canvas the patches are drawn on. */
public class Editor {

	/**
	 * Made once with the editor; getCanvas always returns this same canvas.
	 */
	private final Canvas canvas = new Canvas();

	public Canvas getCanvas() {
		return canvas;
	}
}
