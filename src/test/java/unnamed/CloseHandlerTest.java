/*
 * Checks what CloseHandler does when a frame showing an AudioSource view is closed, depending on
 * what an editor handler on the shared EventBus answers to BEFORE_REMOVE_WINDOW. closeFrame builds
 * the program, view, frame and handler. It registers a handler that returns the given answer and
 * records the view when REMOVE_WINDOW arrives. It then fires windowClosing on the event dispatch
 * thread. The three tests cover the answers true, null and false.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import view.MainFrame;

/** Closing a frame that holds a view asks the program first (CloseHandler). */
class CloseHandlerTest {

	/** A frame on a view of a new program whose editor handlers answer the close request with {@code answer}. */
	private static Object[] closeFrame(Boolean answer, List<Object> removed) throws Exception {
		Application2 program = new Application2(null, new PropertyMap(), false);
		AudioSource view = new AudioSource(program, false, false, null);
		MainFrame frame = new MainFrame(view);
		CloseHandler handler = new CloseHandler(frame);
		// The handler is not removed afterwards, so it compares the event data with this call's
		// handler and view by identity; that keeps it from answering for frames built by other
		// calls.
		EventBus.getInstance().addEditorHandler((event, data) -> {
			if (event == EditorEvent.BEFORE_REMOVE_WINDOW && data == handler) {
				return answer;
			}
			if (event == EditorEvent.REMOVE_WINDOW && data == view) {
				removed.add(data);
			}
			return null;
		});
		// invokeAndWait runs the close on the event dispatch thread and returns only once it has
		// finished, so the assertions see the outcome and not a half-done close.
		javax.swing.SwingUtilities.invokeAndWait(() -> handler.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		return new Object[] { frame, view };
	}

	@Test
	void aViewFrameTheProgramLetsGoIsRemovedAndItsViewReleased() throws Exception {
		List<Object> removed = new ArrayList<>();
		Object[] closed = closeFrame(true, removed);
		MainFrame frame = (MainFrame) closed[0];
		AudioSource view = (AudioSource) closed[1];

		assertEquals(List.of(view), removed);
		assertNull(view.getParent());
		// An accepted close is expected to switch the frame to DISPOSE_ON_CLOSE and leave it no
		// longer displayable.
		assertEquals(JFrame.DISPOSE_ON_CLOSE, frame.getDefaultCloseOperation());
		assertFalse(frame.isDisplayable());
	}

	@Test
	void aViewFrameNoHandlerAnswersForIsRemoved() throws Exception {
		List<Object> removed = new ArrayList<>();
		Object[] closed = closeFrame(null, removed);

		// A null answer, from no handler taking the request, is expected to act like true: the
		// view is removed and the frame disposed.
		assertEquals(List.of(closed[1]), removed);
		assertFalse(((MainFrame) closed[0]).isDisplayable());
	}

	@Test
	void aViewFrameTheProgramHoldsStaysOpen() throws Exception {
		List<Object> removed = new ArrayList<>();
		Object[] closed = closeFrame(false, removed);
		MainFrame frame = (MainFrame) closed[0];

		assertTrue(removed.isEmpty());
		// A refused close must leave the view as the content pane and the close operation at
		// DO_NOTHING_ON_CLOSE.
		assertSame(frame.getContentPane(), closed[1]);
		assertEquals(JFrame.DO_NOTHING_ON_CLOSE, frame.getDefaultCloseOperation());
		// The refused close left the frame open, so the test disposes it itself.
		frame.dispose();
	}
}
