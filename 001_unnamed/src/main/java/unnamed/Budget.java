package unnamed;

/**
 * The point budget of a point-cloud viewer: the most points it draws at once, whether it draws the boxes of
 * the tree's nodes, and whether the nodes to draw must be chosen anew.
 */
public class Budget {

	/**
	 * Ten million points unless set.
	 */
	private long maxPoints = 10_000_000L;
	private boolean showBoundingBox;
	/**
	 * Starts false, so the nodes are chosen on the first pass.
	 */
	private boolean valid;

	public long getMaxPoints() {
		return maxPoints;
	}

	/** A new budget: the nodes to draw are chosen anew. */
	public void setMaxPoints(long maxPoints) {
		this.maxPoints = maxPoints;
		// Even setting the same value marks the choice stale.
		valid = false;
	}

	public boolean isShowBoundingBox() {
		return showBoundingBox;
	}

	/** The nodes to draw are chosen anew; with {@code toggleBoxes} the nodes' boxes are shown or hidden in turn. */
	public void invalidate(boolean toggleBoxes) {
		if (toggleBoxes) {
			// This toggles, so two calls put the boxes back as they were.
			showBoundingBox = !showBoundingBox;
		}
		valid = false;
	}

	/** Whether the nodes drawn still fit the budget (false until the viewer has chosen them again). */
	boolean isValid() {
		return valid;
	}

	/** The viewer has chosen the nodes to draw for the budget as it is. */
	void validate() {
		valid = true;
	}
}
