package glyph;

import java.util.ArrayList;
import java.util.List;

/**
 * A glyph that holds a row of other glyphs (its items are its children).
 */
public abstract class Toolbar extends Glyph
{
	protected final List<Glyph> items = new ArrayList<>();

	public void addItem(final Glyph item)
	{
		item.parent = this;
		items.add(item);
	}

	/**
	 * Makes the given item the one in use: the others lose their pressed state.
	 */
	public void select(final Glyph item)
	{
		for (Glyph other : items)
			if (other != item)
				other.clearPressed();
	}
}
