/*
 * Exercises clickable and toggle glyphs: how a click reaches a glyph's listener and when the glyph
 * reports it handled, how a toggle flips its state and paint, how a toolbar holding several glyphs
 * clears one glyph's press when another is selected, and how a glyph's outline is tested against a
 * segment in screen space.
 */
package glyph;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

import unnamed.PointerAction;
import unnamed.PointerEvent;

class GlyphTest
{
	/**
	 * Builds a bare click; the tests rely on it starting neither cancelled nor consumed.
	 */
	private static PointerEvent click()
	{
		PointerEvent e = new PointerEvent();
		e.action = PointerAction.MOUSE_CLICKED;
		return e;
	}

	private static Toolbar toolbar()
	{
		// An anonymous toolbar with a fixed 60 by 30 size, no flags and no selection of its own,
		// enough to host the glyphs.
		return new Toolbar(null)
		{
			protected boolean isSelectable() { return false; }
			protected int getFlags() { return 0; }
			public int getHeight() { return 30; }
			public int getWidth() { return 60; }
		};
	}

	@Test
	void consumedClickTogglesAndSelectsInItsToolbar()
	{
		Toolbar bar = toolbar();
		ClickableGlyph other = new ClickableGlyph(30);
		ToggleGlyph toggle = new ToggleGlyph(30);
		bar.addItem(other);
		bar.addItem(toggle);
		// Both listeners mark the event consumed; only then does handleMouse return true and the
		// glyph react.
		other.setClickListener(e -> e.consumed = true);
		toggle.setClickListener(e -> e.consumed = true);

		assertTrue(other.handleMouse(click()));
		assertSame(Color.YELLOW, other.getAltPaint());   // pressed: highlighted

		assertTrue(toggle.handleMouse(click()));
		assertTrue(toggle.isToggled());
		assertSame(Color.ORANGE, toggle.getNormalPaint());
		// Selecting the toggle made the toolbar reset the other glyph's highlight from yellow back
		// to blue.
		assertSame(Color.BLUE, other.getAltPaint());     // the toolbar cleared the other's press

		// A second consumed click flips the toggle back off.
		toggle.handleMouse(click());
		assertFalse(toggle.isToggled());
	}

	@Test
	void cancelledOrUnconsumedClickLeavesToggleAlone()
	{
		ToggleGlyph toggle = new ToggleGlyph(30);
		int[] calls = { 0 };
		toggle.setClickListener(e -> calls[0]++);

		PointerEvent cancelled = click();
		cancelled.cancelled = true;
		// A cancelled event is dropped before the listener runs, so the counter stays at zero.
		assertFalse(toggle.handleMouse(cancelled));
		assertEquals(0, calls[0]);

		assertFalse(toggle.handleMouse(click()));      // seen but not consumed: propagates
		assertEquals(1, calls[0]);
		assertFalse(toggle.isToggled());
	}

	@Test
	void outlineCrossingUsesTheGlyphsPlaceOnScreen()
	{
		ClickableGlyph g = new ClickableGlyph(10);
		GlyphTransform t = new GlyphTransform(AffineTransform.getTranslateInstance(100, 0), new Dimension(400, 300));
		// With the glyph shifted 100 along x on screen, a segment starting at x 105 crosses its
		// outline, while one starting at x 5, where the glyph would sit untranslated, does not.
		assertTrue(g.crossesOutline(new Point2D.Double(105, 5), new Point2D.Double(50, 5), t));
		assertFalse(g.crossesOutline(new Point2D.Double(5, 5), new Point2D.Double(50, 5), t));
		// The glyph asks only for press and release events, combined into one flag value.
		assertEquals(unnamed.InputEventType.EVT_TYPE_MOUSE_PRESSED.combine(unnamed.InputEventType.EVT_TYPE_MOUSE_RELEASED), g.getFlags());
	}
}
