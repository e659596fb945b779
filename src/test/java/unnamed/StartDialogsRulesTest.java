/*
 * Tests three window helpers: a pair of mouse listeners that drag an undecorated frame,
 * DoubleSlider, which maps integer ticks to decimal steps, and LocaleManager, which switches the
 * default locale.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

class StartDialogsRulesTest {

	@Test
	void undecoratedWindowFollowsTheDragOnlyAfterAPress() {
		javax.swing.JFrame frame = new javax.swing.JFrame();
		try {
			frame.setLocation(100, 100);
			DragStartListener start = new DragStartListener(frame);
			DragMotionListener motion = new DragMotionListener(frame);
			motion.mouseDragged(event(frame, java.awt.event.MouseEvent.MOUSE_DRAGGED, 50, 50));
			// No press has been seen, so there is no drag origin and the frame stays put.
			assertEquals(new java.awt.Point(100, 100), frame.getLocation());
			start.mousePressed(event(frame, java.awt.event.MouseEvent.MOUSE_PRESSED, 10, 10));
			motion.mouseDragged(event(frame, java.awt.event.MouseEvent.MOUSE_DRAGGED, 30, 25));
			// The press at (10, 10) is the origin, and the drag to (30, 25) is 20 right and 15
			// down, moving the frame from (100, 100) to (120, 115).
			assertEquals(new java.awt.Point(120, 115), frame.getLocation());
			start.mouseReleased(event(frame, java.awt.event.MouseEvent.MOUSE_RELEASED, 30, 25));
			motion.mouseDragged(event(frame, java.awt.event.MouseEvent.MOUSE_DRAGGED, 90, 90));
			// After the release, drags are ignored again.
			assertEquals(new java.awt.Point(120, 115), frame.getLocation());
		} finally {
			frame.dispose();
		}
	}

	private static java.awt.event.MouseEvent event(java.awt.Component source, int id, int x, int y) {
		// An event with time 0, no modifiers and one click, and not a popup trigger.
		return new java.awt.event.MouseEvent(source, id, 0L, 0, x, y, 1, false);
	}

	@Test
	void decimalSliderMapsTicksToStepsAndClampsValues() {
		DoubleSlider slider = new DoubleSlider(-1.0, 1.0, 0.1);
		// (1.0 − (−1.0)) / 0.1 gives 20 ticks.
		assertEquals(20, slider.getMaximum());
		slider.setDoubleValue(0.34);
		// Tick 13 is 1.3 above the minimum of −1.0, so it reads back as 0.3.
		assertEquals(13, slider.getValue());
		assertEquals(0.3, slider.getDoubleValue(), 1e-9);
		slider.setDoubleValue(5);
		// 5 is above the maximum, so it is clamped to 1.0.
		assertEquals(1.0, slider.getDoubleValue(), 1e-9);
		assertEquals(-1.0, slider.getValueMapper().apply(0), 1e-9);
	}

	@Test
	void chosenLocaleBecomesTheDefaultAndIsRevertedOnCancel() {
		Locale before = Locale.getDefault();
		try {
			LocaleManager.applyLocale(Locale.GERMAN);
			assertEquals(Locale.GERMAN, Locale.getDefault());
			assertEquals(Locale.GERMAN, JComponent.getDefaultLocale());
			LocaleManager.revertLocale(Locale.ITALIAN);
			assertEquals(Locale.ITALIAN, JComponent.getDefaultLocale());
		} finally {
			// Puts back the original default so later tests run in it.
			LocaleManager.applyLocale(before);
		}
	}
}
