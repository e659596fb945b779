package glyph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Point2D;

import annotations.NonNull;
import glyph.Shapes;

public abstract class Glyph
{
	// members ---------------------------------------------------------------------------------------------------------

	protected Paint normalPaint = Color.GREEN;
	protected Paint altPaint = Color.BLUE;
	protected Paint highlightPaint = Color.YELLOW;
	protected LabelRenderer renderer;

	private boolean active;

	protected Glyph parent;

	@NonNull
	protected Shape createBounds(Dimension sla)
	{
		return Shapes.rect(0, 0, getWidth(), getHeight());
	}

	public boolean setActive(final boolean active)
	{
		if (this.active == active) return false;
		this.active = active;
		return true;
	}

	public boolean isActive()
	{
		if (parent != null)
			return parent.isActive() && active;		// recurse until topmost parent
		else return active;
	}

	boolean isHighlighted()
	{
		return false;
	}

    protected boolean crossesOutline(Point2D p1, Point2D p2, GlyphTransform t)
	{
		return crosses(p1, p2, t.outline(this));
	}

	/**
	 * Check if exactly one of the given points are inside the given Shape.
	 *
	 * @param p1   first point
	 * @param p2   second point
	 * @param area region to test
	 * @return true if exactly one of the points (not no points or both points) are inside the area
	 */
	static boolean crosses(Point2D p1, Point2D p2, Shape area)
	{
		boolean startsInside = area.contains(p1);
		boolean endsInside = area.contains(p2);
		return startsInside ^ endsInside;
	}

	protected abstract boolean isSelectable();

	protected abstract int getFlags();

	public abstract int getHeight();

	public abstract int getWidth();

	Paint getNormalPaint()
	{
		return normalPaint;
	}

	Paint getAltPaint()
	{
		return altPaint;
	}

	Paint getHighlightPaint()
	{
		return highlightPaint;
	}

	protected void clearPressed()
	{
	}

	public boolean isToggled()
	{
		return false;
	}

	// accessors -------------------------------------------------------------------------------------------------------

	/**
	 * Return the element's special/custom renderer.
	 *
	 * @return      custom renderer or null
	 */
	public LabelRenderer getRenderer()
	{
		return renderer;
	}

	/**
	 * Return whether element has special/custom rendering.
	 *
	 * @return      true if has custom renderer
	 */
	public boolean hasRenderer()
	{
		return renderer != null;
	}

	// ---------------------------------------------------------------------------------------------
	// static methods

	public static void setStrings(String[] strings)
	{
		s = strings;
	}

	public static String[] getStrings()
	{
		return s;
	}

	private static String[] s; static { if (getStrings() != null) setStrings(new String[5]); }
}
