package unnamed;

import geometry.Vector34;

/**
 * Decides whether a point may serve as a view's target (the point its camera turns around);
 * a view without a filter takes any target.
 */
public interface TargetFilter {

	/**
	 * True where the point may become the target; false keeps it out.
	 */
	boolean accept(Vector34 target);
}
