package unnamed;

import geom.Point32;

import java.util.ArrayList;
import java.util.List;

/**
 * One face of a mesh: the loop of indices of its corners in the mesh's point array, in
 * order around the face. A face made from an outline holds the outline's points and numbers
 * them in their order.
 */
public class Face
{
	/**
	 * The indices run in loop order and point into the mesh's point array.
	 */
	public final List<Integer> indices = new ArrayList<>();
	public List<Point32> points;

	/**
	 * This constructor leaves points null; corners are added with add.
	 */
	public Face()
	{
	}

	public Face(List<Point32> points)
	{
		// The given list is kept, not copied. A three-point outline gives the indices 0, 1, 2.
		this.points = points;
		for (int i = 0; i < points.size(); i++)
		{
			add(i);
		}
	}

	/** Appends the next corner of the loop. */
	public void add(int index)
	{
		indices.add(index);
	}
}
