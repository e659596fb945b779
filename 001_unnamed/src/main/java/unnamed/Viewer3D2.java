package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The point-cloud viewer of a 3D canvas: its point budget, how it walks the point tree (the order, the
 * range of levels, the old sort), how it decides which nodes are in view, the histogram of the points it drew
 * per node and the times of its updates and paints. Whether the views stop updating, colour the nodes and
 * show the view frustum holds for every viewer.
 */
public class Viewer3D2 {

	/** While set, the viewers keep the nodes they draw (their view is not updated). */
	public static final AtomicBoolean freezeUpdate = new AtomicBoolean();
	/**
	 * volatile, so a change made on one thread is seen by viewers painting on another.
	 */
	private static volatile boolean colorizeNodes;
	private static volatile boolean showFrustum;

	/** The number of bins of the histogram of points drawn per node. */
	private static final int BINS = 50;

	private final Capturable canvas;
	private final Budget budget = new Budget();
	private ShadingMode walkMethod = ShadingMode.DEFAULT;
	private BoundsMode boundsMode = BoundsMode.DEFAULT;
	private int rangeStart = 0;
	/**
	 * Levels 0 to 50 by default.
	 */
	private int rangeEnd = 50;
	private boolean oldSort;
	private Histogram histogram;
	private final DoubleSummaryStatistics updateStatistics = new DoubleSummaryStatistics();
	private final DoubleSummaryStatistics paintStatistics = new DoubleSummaryStatistics();

	public Viewer3D2(Capturable canvas) {
		this.canvas = canvas;
	}

	private Histogram newHistogram() {
		// The second argument is the budget divided by the bins, at least 1: a budget of 10 000
		// gives 200, and a budget under 50 gives 1.
		return new Histogram(BINS, Math.max(1.0, budget.getMaxPoints() / (double) BINS), 0);
	}

	public static boolean isColorizeNodes() {
		return colorizeNodes;
	}

	public static void setColorizeNodes(boolean value) {
		colorizeNodes = value;
	}

	public static boolean isShowFrustum() {
		return showFrustum;
	}

	public static void setShowFrustum(boolean value) {
		showFrustum = value;
	}

	public Budget getBudget() {
		return budget;
	}

	/** The histogram of the points the viewer drew per node (an empty one for the budget until it draws). */
	public Histogram getHistogram() {
		// Made lazily, so its size follows the budget as it is at the first call after a rebuild.
		if (histogram == null) {
			histogram = newHistogram();
		}
		return histogram;
	}

	public ShadingMode getWalkMethod() {
		return walkMethod;
	}

	public void setWalkMethod(ShadingMode walkMethod) {
		// Null falls back to DEFAULT, so the walk method is never null.
		this.walkMethod = walkMethod != null ? walkMethod : ShadingMode.DEFAULT;
	}

	/** The first level of the tree the viewer draws. */
	public int getRangeStart() {
		return rangeStart;
	}

	public void setRangeStart(int rangeStart) {
		this.rangeStart = rangeStart;
	}

	/** The last level of the tree the viewer draws. */
	public int getRangeEnd() {
		return rangeEnd;
	}

	public void setRangeEnd(int rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

	public boolean isOldSort() {
		return oldSort;
	}

	public void setOldSort(boolean oldSort) {
		this.oldSort = oldSort;
	}

	public BoundsMode getBoundsMode() {
		return boundsMode;
	}

	/** A new way to decide which nodes are in view; with {@code rebuild} the nodes are chosen anew at once. */
	public void setBoundsMode(BoundsMode boundsMode, boolean rebuild) {
		// Null falls back to DEFAULT here too.
		this.boundsMode = boundsMode != null ? boundsMode : BoundsMode.DEFAULT;
		// The budget is invalidated whether or not a rebuild follows.
		budget.invalidate(false);
		if (rebuild) {
			rebuild();
		}
	}

	/** The times (in seconds) the viewer took to choose the nodes to draw. */
	public DoubleSummaryStatistics getUpdateStatistics() {
		return updateStatistics;
	}

	/** The times (in seconds) the viewer took to paint. */
	public DoubleSummaryStatistics getPaintStatistics() {
		return paintStatistics;
	}

	/**
	 * Chooses the nodes to draw anew (unless the views are frozen): the histogram starts anew for the budget
	 * as it is now; the time it took is kept with the update times.
	 */
	public void rebuild() {
		// While frozen nothing changes: the histogram and the update times stay as they were.
		if (freezeUpdate.get()) {
			return;
		}
		long start = System.nanoTime();
		// Dropped before validate, so the next getHistogram is sized by the budget after
		// validation.
		histogram = null;
		budget.validate();
		// Nanoseconds to seconds: 2 500 000 ns is 0.0025 s.
		updateStatistics.accept((System.nanoTime() - start) / 1e9);
	}

	/** Paints the canvas anew; the time it took is kept with the paint times. */
	public void refresh() {
		long start = System.nanoTime();
		// Without a canvas only the time is recorded.
		if (canvas != null) {
			canvas.repaint();
		}
		paintStatistics.accept((System.nanoTime() - start) / 1e9);
	}

	/**
	 * Puts the item into the sorted list at its place (heaviest first), keeping at most
	 * {@code max} items: the lightest drop off the end.
	 */
	public static void insertSorted(java.util.List<WeightedItem> list, WeightedItem item, int max) {
		// binarySearch needs the list already sorted by WeightedItem's natural order. It returns
		// the index of an equal item, or -(insertion point) - 1 when there is none.
		int at = java.util.Collections.binarySearch(list, item);
		// -at - 1 turns a miss of -3 back into insertion point 2.
		list.add(at < 0 ? -at - 1 : at, item);
		// A max of 0 or less leaves the list empty, with the new item removed too.
		while (list.size() > max) {
			list.remove(list.size() - 1);
		}
	}
}
