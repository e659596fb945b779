/*
 * Checks Settings3's marker overlay painting, its delivery of item changes to registered views,
 * and RenderState's reset.
 */
package calendar;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

import geom.Canvas;
import unnamed.CalendarItemEvent;
import unnamed.Frequency;
import unnamed.ModelSource;
import unnamed.RenderState;

class CalendarTest {

	@Test
	void theMarkerIsDrawnRightOfTheLabelColumnOnlyWhenOneIsSet() {
		Settings3 session = new Settings3(null);
		session.applyLayout(40, 80, 100, 40, 30, 24);
		Layout grid = new Layout(null, Frequency.HALF_DAY);
		Calendar start = Calendar.getInstance();
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// The clip covers the whole 400x200 image.
		g.setClip(0, 0, 400, 200);

		// With no marker set, the overlay layer reports that nothing was painted.
		assertFalse(session.paintOverlayLayer(true, new Canvas(), g, start, grid, new RenderState(), 400));

		Calendar marker = (Calendar) start.clone();
		// Twelve hours after the start of the drawn range.
		marker.add(Calendar.HOUR_OF_DAY, 12);
		session.setMarker(marker);
		assertTrue(session.paintOverlayLayer(true, new Canvas(), g, start, grid, new RenderState(), 400));
		// half a day on a line where a day spans the 300 pixels right of the label column
		assertEquals(0xFF0000, image.getRGB(250, 120) & 0xFFFFFF);
		// The same marker with a first argument of false paints nothing.
		assertFalse(session.paintOverlayLayer(false, new Canvas(), g, start, grid, new RenderState(), 400));

		Calendar before = (Calendar) start.clone();
		before.add(Calendar.DAY_OF_MONTH, -1);
		session.setMarker(before);
		// A marker a day before the start falls outside the range and isn't painted.
		assertFalse(session.paintOverlayLayer(true, new Canvas(), g, start, grid, new RenderState(), 400));
		g.dispose();
	}

	@Test
	void anItemChangeReachesEachViewAndWindowOnce() {
		Settings3 session = new Settings3(null);
		List<CalendarItemEvent> heard = new ArrayList<>();
		ModelSource view = new ModelSource() {
			@Override
			public void onItemChanged(CalendarItemEvent event) {
				heard.add(event);
			}
		};
		session.addListener(view);
		// The same object is registered both as a listener and as a source, yet the event below
		// must reach it only once.
		session.addSource(view);

		// A null event is still delivered.
		session.fireItemChanged(null);

		assertEquals(1, heard.size());
		assertTrue(session.getItems().isEmpty());
		// With no items, the item layer reports false even when given a null Graphics2D.
		assertFalse(session.paintItemLayer(false, new Canvas(), null, Calendar.getInstance(),
				new Layout(null, Frequency.MONTHLY), new RenderState(), 400));
	}

	@Test
	void aResetForgetsWhatWasUnderTheMouseButKeepsThePick() {
		RenderState state = new RenderState();
		state.eventId = 500;
		state.clickCount = 2;
		state.hovered = "bar";
		state.summaryUnderMouse = "lane";
		state.selected = "bar";

		// Reset clears the event id, click count, hovered element and summary under the mouse, but
		// leaves the selection.
		state.reset();

		assertEquals(0, state.eventId);
		assertEquals(0, state.clickCount);
		assertNull(state.hovered);
		assertNull(state.summaryUnderMouse);
		assertEquals("bar", state.selected);
	}
}
