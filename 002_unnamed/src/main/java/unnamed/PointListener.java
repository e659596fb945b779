package unnamed;

import java.util.List;

import geom.Matrix42;
import geom.Point32;
import geom.Point4;
import geom.Vector32;

/**
 * The edited shape's named point rows as an edit reads them (the 002 twin of {@link HandleSet}):
 * the ends of a line, its guide..., each read as it is or moved by a transform, and told where a
 * dragged point now is.
 */
public interface PointListener {
	/** The points of the named row, moved by the transform where one is given. */
	List<Point32> getPoints(String key, Matrix42 transform);

	/** The direction of the index-th piece of the named row (from its point index to the next). */
	Vector32 getVector(String key, int index, Matrix42 transform);

	/** The index-th point has been moved to the point given. */
	void onPoint(int index, Point4 point);
}
