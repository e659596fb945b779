/*
 * Shows an auto-hiding tooltip popup over a real frame. It then moves the pointer first onto the
 * popup and then far away, checking that the popup stays while the pointer is on it and closes
 * once the pointer leaves.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TooltipTest {

	@Test
	void aTooltipStaysWhileThePointerIsOnItAndClosesWhenItLeaves() throws Exception {
		// A frame and a screen position need a display, so the test is skipped in headless runs.
		assumeFalse(GraphicsEnvironment.isHeadless());
		JFrame frame = new JFrame();
		try {
			JPanel view = new JPanel();
			SwingUtilities.invokeAndWait(() -> {
				frame.setContentPane(view);
				frame.setSize(300, 200);
				frame.setVisible(true);
			});
			Dialog2 tip = new Dialog2().setAutoHide(true);
			tip.setContent(null, new ItemIcon("a task"));
			// The popup is shown on the event dispatch thread at (10, 10) in the view, and
			// Popups.shown then holds the popup on screen.
			SwingUtilities.invokeAndWait(() -> Popups.show(tip, view, 10, 10));
			JPopupMenu shown = Popups.shown;
			assertNotNull(shown);
			assertTrue(shown.isShowing());

			Point on = shown.getLocationOnScreen();
			// Moving the pointer one pixel inside the popup's top-left corner keeps the same popup
			// open.
			SwingUtilities.invokeAndWait(() -> TooltipPointer.moveTo(on.x + 1, on.y + 1));
			assertSame(shown, Popups.shown);
			assertTrue(shown.isShowing());

			// A point far outside any window counts as leaving, so the popup is hidden and shown
			// is cleared.
			SwingUtilities.invokeAndWait(() -> TooltipPointer.moveTo(Float.MAX_VALUE, Float.MIN_VALUE));
			assertNull(Popups.shown);
			assertFalse(shown.isVisible());
		} finally {
			// The frame is disposed on the event dispatch thread in finally, even when an
			// assertion fails.
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
