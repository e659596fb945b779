/*
 * Extends ClickableGlyph with a toggled flag that flips on each consumed click and switches the
 * glyph's paints while set. When a click turns it on and its parent is a Toolbar, the toolbar's
 * select is called with this glyph.
 */
package glyph;

import java.awt.Color;
import java.awt.Paint;

import unnamed.InputEventType;
import unnamed.Messages;
import unnamed.PointerAction;
import unnamed.PointerEvent;

/**
 * Flips a toggled state on each handled click and paints with the toggled paint while set.
 *
 * @see ClickableGlyph
 */
public class ToggleGlyph extends ClickableGlyph
{
	// members ---------------------------------------------------------------------------------------------------------

	private boolean toggled;
	/**
	 * Default for the int-size constructors; the SizedPaint constructor replaces it.
	 */
	protected Paint toggledPaint = Color.ORANGE;

	// constructors ----------------------------------------------------------------------------------------------------

	public ToggleGlyph(final int size)
	{
		this(size, null, InputEventType.EVT_TYPE_MOUSE_PRESSED, InputEventType.EVT_TYPE_MOUSE_RELEASED);
	}

	public ToggleGlyph(final int size, final Messages text, final InputEventType... flags)
	{
		super(size, text, flags);
		toggled = false;
	}

	public ToggleGlyph(final SizedPaint normal, final SizedPaint alt, final SizedPaint toggledStyle,
		final Color highlight, final Messages text, final InputEventType... flags)
	{
		super(normal, alt, highlight, text, flags);
		toggledPaint = toggledStyle;
		toggled = false;
	}

	// methods ---------------------------------------------------------------------------------------------------------

	/**
	 * @return true if should not propagate
	 */
	@Override
	public boolean handleMouse(final PointerEvent me)
	{
		// The parent returns whether the event was consumed, so an unconsumed click never toggles.
		boolean next = super.handleMouse(me);
		if (next && me.action == PointerAction.MOUSE_CLICKED)
		{
			toggled = !toggled;
			if (toggled && parent instanceof Toolbar)
				((Toolbar) parent).select(this);
		}
		return next;
	}

	@Override
	Paint getAltPaint()
	{
		// Goes through the overridden getHighlightPaint, so a toggled glyph uses toggledPaint here
		// too.
		if (toggled)
			return getHighlightPaint();
		else return super.getAltPaint();
	}

	@Override
	Paint getNormalPaint()
	{
		if (toggled)
			return toggledPaint;
		else return super.getNormalPaint();
	}

	/**
	 * Always toggledPaint, toggled or not. The untoggled pressed paint in ClickableGlyph reads
	 * Glyph's highlightPaint directly through super.
	 */
	@Override
	Paint getHighlightPaint()
	{
		return toggledPaint;
	}

	@Override
	public boolean isToggled()
	{
		return toggled;
	}
}
