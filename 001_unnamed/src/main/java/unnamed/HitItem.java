package unnamed;

import java.awt.Point;

/**
 * One thing found at a point of a view: the menu entry offered for it and the point asked about.
 */
public class HitItem
{
	private final MenuEntry entry;
	private final Point point;

	/**
	 * The point is kept as passed, not copied, so a caller that changes it later changes this
	 * item's point too.
	 */
	public HitItem(MenuEntry entry, Point point)
	{
		this.entry = entry;
		this.point = point;
	}

	public MenuEntry getEntry()
	{
		return entry;
	}

	public Point getPoint()
	{
		return point;
	}
}
