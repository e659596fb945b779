package placement;

import geometry.Vector34;

/**
 * A placement: what is placed (its source) and how it is placed (its mode), with the point it
 * turns about (pivot) and the point it is pinned to (anchor), each unset until chosen.
 * {@link unnamed.PlacementSnapshot} keeps a copy of one with its display settings.
 */
public class DragHelper
{
	public final Object source;
	public final int mode;
	/**
	 * Pivot and anchor stay null until chosen; only source and mode are fixed when made.
	 */
	public Vector34 pivot;
	public Vector34 anchor;

	public DragHelper(Object source, int mode)
	{
		this.source = source;
		this.mode = mode;
	}
}
