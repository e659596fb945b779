/*
 * Checks how a ContextRequest is built and copied: from a provider and a point, from a mouse
 * event, moved below a component, or with another provider or the shift flag. A recording provider
 * answers with one separator so the tests can see which request it was asked with.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class ContextRequestTest {

	/** A provider that offers one entry and remembers the request it was asked with. */
	private static final class RecordingProvider implements ContextProvider {
		/**
		 * Every request passed to getMenuEntries, in call order; index 0 shows that items() asks
		 * with the request itself.
		 */
		final List<ContextRequest> asked = new ArrayList<>();

		@Override
		public List<MenuEntry> getMenuEntries(ContextRequest request) {
			asked.add(request);
			List<MenuEntry> entries = new ArrayList<>();
			entries.add(new SeparatorItem());
			return entries;
		}
	}

	@Test
	void itemsAreTheProvidersEntriesForTheRequest() {
		RecordingProvider provider = new RecordingProvider();
		ContextRequest request = new ContextRequest(provider, new Point(3, 4));
		assertEquals(1, request.items().size());
		assertSame(request, provider.asked.get(0));
	}

	@Test
	void mouseEventGivesComponentPointAndShift() {
		JButton button = new JButton();
		MouseEvent event = new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.SHIFT_DOWN_MASK, 7, 9, 1, true);
		ContextRequest request = new ContextRequest(new RecordingProvider(), event);
		assertSame(button, request.component());
		assertEquals(new Point(7, 9), request.mousePos());
		assertTrue(request.shiftDown());
	}

	@Test
	void atComponentMovesTheMenuBelowTheComponent() {
		JButton button = new JButton();
		button.setSize(40, 25);
		ContextRequest request = new ContextRequest(null, new RecordingProvider(), 5, 6).atComponent(button);
		assertSame(button, request.component());
		// The point moves to the component's lower edge: y 6 plus the button height 25 gives 31,
		// while x stays 5.
		assertEquals(new Point(5, 31), request.mousePos());
	}

	@Test
	void withProviderAndShiftKeepTheRest() {
		RecordingProvider first = new RecordingProvider();
		RecordingProvider second = new RecordingProvider();
		ContextRequest request = new ContextRequest(null, first, 1, 2);
		ContextRequest moved = request.withProvider(second).withShiftDown();
		assertSame(second, moved.provider());
		assertEquals(new Point(1, 2), moved.mousePos());
		assertTrue(moved.shiftDown());
		// Each with-call returns a new request, so the original still has shiftDown false.
		assertFalse(request.shiftDown());
	}
}
