package glyph;

import java.util.ArrayList;
import java.util.List;

/**
 * A glyph that holds a row of other glyphs (its items are its children).
 */
public abstract class Toolbar<O> extends Glyph
{
	protected final List<Glyph> items = new ArrayList<>();

	/** The view the toolbar acts on. */
	protected final O owner;

	/** The state flags of the toolbar (a toolbar made from another takes them over). */
	protected int state;

	protected Toolbar(final O owner)
	{
		this.owner = owner;
	}

	public O getOwner()
	{
		return owner;
	}

	/** Adds a glyph (a button, a group, a nested toolbar) at the end of the row. */
	public void addGlyph(final Glyph glyph)
	{
		// Same as addItem, so the glyph's parent is set too.
		addItem(glyph);
	}

	/** The row's width: its items side by side. */
	@Override
	public int getWidth()
	{
		// An empty row is zero wide and zero high.
		int width = 0;
		for (Glyph item : items)
			width += item.getWidth();
		return width;
	}

	/** The row's height: its tallest item. */
	@Override
	public int getHeight()
	{
		int height = 0;
		for (Glyph item : items)
			height = Math.max(height, item.getHeight());
		return height;
	}

	public void addItem(final Glyph item)
	{
		// The parent is overwritten on every add; the glyph is not taken out of any earlier row.
		item.parent = this;
		items.add(item);
	}

	/**
	 * Makes the given item the one in use: the others lose their pressed state.
	 */
	public void select(final Glyph item)
	{
		// Compared by identity; an item not in the row clears every item.
		for (Glyph other : items)
			if (other != item)
				other.clearPressed();
	}
}
