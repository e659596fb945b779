package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape's vertex table: its points in order, numbered from a first index (the place of the
 * table's first point among the shape's points).
 */
public class IndexedPointList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	private final int firstIndex;

	public IndexedPointList(List<T> points, int firstIndex) {
		// ArrayList's copy constructor copies the points, so later changes to the given list do
		// not reach this one.
		super(points);
		this.firstIndex = firstIndex;
	}
}
