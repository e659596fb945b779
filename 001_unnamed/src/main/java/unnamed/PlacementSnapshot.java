/*
 * Holds a DragHelper built from a layout's source and mode, with the layout's pivot and anchor
 * copied in when they are set. It also stores the display values passed to the constructor.
 */
package unnamed;

import placement.DragHelper;

/**
 * Copy of a placement together with its display settings.
 */
public class PlacementSnapshot
{
	public DragHelper placement;
	public double scale;
	public double angle;
	public double speed;
	public int count;
	public boolean enabled;
	public int level;
	public boolean visible;
	
	public PlacementSnapshot(DragHelper layout, double scale, double angle, double speed, int count, boolean enabled, int level, boolean visible)
	{
		// Builds a fresh DragHelper from layout's source and mode instead of keeping a reference
		// to layout itself.
		this.placement = new DragHelper(layout.source, layout.mode);
		
		if(layout.pivot != null)
		{
			this.placement.pivot = layout.pivot.copy();
		}
		
		if(layout.anchor != null)
		{
			this.placement.anchor = layout.anchor.copy();
		}
		
		this.scale = scale;
		this.angle = angle;
		this.speed = speed;
		this.count = count;
		this.enabled = enabled;
		this.level = level;
		this.visible = visible;
	}
}
