package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * How a view renders its share of the scene: at most so many points, with or without the
 * bounding boxes, and the branch built from them ({@code null} until built or after it was
 * invalidated).
 */
public class RenderOptions {

	/**
	 * This is public and set by the view when it builds the branch; invalidate puts it back to
	 * null.
	 */
	public BranchGroup branch;

	private final long maxPoints;
	private final boolean showBoundingBox;

	public RenderOptions(long maxPoints, boolean showBoundingBox) {
		this.maxPoints = maxPoints;
		this.showBoundingBox = showBoundingBox;
	}

	public long getMaxPoints() {
		return maxPoints;
	}

	public boolean isShowBoundingBox() {
		return showBoundingBox;
	}

	/**
	 * Drops the built branch so that the view builds it again; {@code detach} takes it out of
	 * the live scene as well.
	 */
	public void invalidate(boolean detach) {
		// Only a live branch is detached; without detach, a live branch stays in the scene and
		// only the reference is dropped.
		if (detach && branch != null && branch.isLive()) {
			branch.detach();
		}
		branch = null;
	}
}
