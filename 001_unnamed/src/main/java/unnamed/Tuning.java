package unnamed;

import geometry.Matrix4;

import java.util.function.Predicate;

/**
 * A projected view the OpenCL renderers render a node from: the projection that frames it, its rotation
 * (none for the projection's own axes), the angle one pixel covers, the first level of the tree it takes,
 * the nodes it leaves out and how it decides which nodes are in view.
 */
public class Tuning extends LayerRenderer implements Renderer {

	private final Projection projection;
	private final Matrix4 rotation;
	private final double pixelScale;
	private final int firstLevel;
	private final Predicate<Config3> skipped;
	private final BoundsMode boundsMode;

	public Tuning(Projection projection, Matrix4 rotation, double pixelScale, int firstLevel,
			Predicate<Config3> skipped, BoundsMode boundsMode) {
		this.projection = projection;
		this.rotation = rotation;
		this.pixelScale = pixelScale;
		this.firstLevel = firstLevel;
		this.skipped = skipped;
		this.boundsMode = boundsMode;
	}

	@Override
	public BoundsMode getBoundsMode() {
		// A null mode falls back to the default.
		return boundsMode != null ? boundsMode : BoundsMode.DEFAULT;
	}

	/** A node from the first level down that the view does not leave out. */
	@Override
	public boolean test(Config3 node) {
		// A node exactly at the first level is taken, while null nodes and skipped nodes are not.
		return node != null && node.level() >= firstLevel && (skipped == null || !skipped.test(node));
	}

	// The tuning of the projected views, shared by all of them (the performance
	// settings show and change it).

	/** Whether a node's place in a view is compared by the tangent of its angle (else by the angle). */
	private static volatile boolean byTan;
	/** How far behind the eye (in the tree's units) nodes are still taken. */
	private static volatile double goBehind;
	/** How much (a fraction of the view) neighbouring projected views overlap. */
	private static volatile double overlap;

	/**
	 * The three settings are volatile, so a change is seen by other threads without locking. They
	 * are read one by one and not as a consistent set.
	 */
	public static boolean isByTan() {
		return byTan;
	}

	public static void setByTan(boolean value) {
		byTan = value;
	}

	public static double getGoBehind() {
		return goBehind;
	}

	public static void setGoBehind(double value) {
		goBehind = value;
	}

	public static double getOverlap() {
		return overlap;
	}

	public static void setOverlap(double value) {
		overlap = value;
	}

	/**
	 * A projected view taking the tree from the ordering's first level, in view by the bounds
	 * mode, leaving out the nodes {@code skipped} takes (none where null).
	 */
	public Tuning(Projection projection, Matrix4 rotation, double pixelScale, Ordering ordering, BoundsMode boundsMode,
			Predicate<Config3> skipped) {
		// Without an ordering the view starts at level 0. The argument order differs from the
		// other constructor, with skipped last here.
		this(projection, rotation, pixelScale, ordering != null ? ordering.getFirst() : 0, skipped, boundsMode);
	}
}
