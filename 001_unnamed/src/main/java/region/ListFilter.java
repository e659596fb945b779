package region;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import unnamed.Condition;

/**
 * The point query over a list of conditions: {@link #query} gives the conditions a point lies in.
 * The point is taken in the conditions' unit by the scale (1.0: the same unit); only the conditions
 * the given test accepts are kept (null: all). (The build's {@code unnamed.ListFilter} is the render
 * filter's settings, another thing.)
 */
public class ListFilter {

	private final List<Condition> conditions = new ArrayList<>();
	private final double scale;

	public ListFilter(List<Condition> conditions, double scale, Predicate<Condition> accept) {
		// The accepted conditions are copied now. Later changes to the given list, or to what the
		// test would say, do not reach the filter.
		for (Condition condition : conditions) {
			if (accept == null || accept.test(condition)) {
				this.conditions.add(condition);
			}
		}
		this.scale = scale;
	}

	/** The conditions the point lies in (an empty list when none). */
	public List<Condition> query(double x, double y, double z) {
		List<Condition> found = new ArrayList<>();
		for (Condition condition : conditions) {
			// With a scale of 0.001, a point at x = 2500 is tested as 2.5.
			if (condition.matches(x * scale, y * scale, z * scale)) {
				found.add(condition);
			}
		}
		return found;
	}
}
