package unnamed;

import config.SelectionMode;

/**
 * A region of the scene's surface that a selection is made of (the cube around a point that the scene's
 * centring selects), how it selects, and whether it holds any of the document's points.
 */
public class SurfaceNode extends Graphic {

	private final SelectionMode mode;
	private final boolean ready;

	/**
	 * Mode and readiness are fixed when the node is made; a different mode or readiness needs a
	 * new node.
	 */
	public SurfaceNode(SelectionMode mode, boolean ready) {
		this.mode = mode;
		this.ready = ready;
	}

	public SelectionMode getSelectionMode() {
		return mode;
	}

	/** Whether the region reaches the document's points (a region that holds none shows nothing). */
	public boolean isReady() {
		return ready;
	}

	/** A selection region is placed by the centring that made it: it is not edited in the views. */
	@Override
	public boolean isEditable() {
		return false;
	}

	/** A selection region takes the selection menu's isolate and exclude entries like any graphic. */
	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public String getTitle() {
		// The title is always the display name, so it changes whenever that name does.
		return getDisplayName();
	}
}
