package unnamed;

import clipping.ClipMode;

/**
 * A node standing for a region of the scene that is clipped in every view: how it clips (isolates
 * or excludes), and whether the region holds any of the points it was made over.
 */
public class Label extends Node4 {

	private final ClipMode mode;
	private final boolean visible;

	public Label(ClipMode mode, boolean visible) {
		this.mode = mode;
		this.visible = visible;
	}

	public ClipMode getMode() {
		return mode;
	}

	/** Whether the region holds points to show. */
	public boolean isVisible() {
		return visible;
	}
}
