/*
 * Covers two things the shape menu relies on. First, a ColumnValueReader for the path "menu"
 * resolves the owner's getMenu provider and invokes it with a context request. An owner without
 * that getter yields null instead. Second, Session2 runs a submitted task and then its follow-up
 * on the event dispatch thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The menu script and the session worker the 002 shape menu (MenuItemsProvider) rests on. */
class MenuTest {

	/** An owner whose "menu" path gives what builds the menu entries. */
	public static class Owner {
		/**
		 * The provider ignores the request and returns one separator, which is exactly what the
		 * first test looks for in the result.
		 */
		public ContextProvider getMenu() {
			return request -> List.of(new SeparatorItem());
		}
	}

	@Test
	void aMenuScriptOnTheOwnerGivesTheEntriesOfTheRequest() {
		Owner owner = new Owner();
		ColumnValueReader reader = new ColumnValueReader("menu", owner);
		ContextRequest request = new ContextRequest(null, r -> List.of(), new Point(1, 2), false);
		// resolveWith must find the provider before invokeWith can call it with the same request.
		assertNotNull(reader.resolveWith(owner, request));
		Object entries = reader.invokeWith(request);
		assertTrue(entries instanceof List<?> list && list.size() == 1 && list.get(0) instanceof SeparatorItem);
	}

	@Test
	void anOwnerWithoutTheScriptGivesNoMenu() {
		ColumnValueReader reader = new ColumnValueReader("menu", "no owner of menus");
		// A String has no getMenu, so both plain and request-based resolution return null rather
		// than throwing.
		assertNull(reader.resolve("no owner of menus"));
		assertNull(reader.resolveWith("no owner of menus", new ContextRequest(null, r -> List.of(), new Point(), false)));
	}

	@Test
	void theSessionRunsATaskThenItsFollowUpOnTheEventThread() throws Exception {
		// The count of two is one for the task and one for the follow-up, so await returns true
		// only when both ran within five seconds.
		CountDownLatch ran = new CountDownLatch(2);
		// The follow-up records which thread it ran on; the assertion reads the array after the
		// latch opens.
		boolean[] onEventThread = {false};
		Session2.getInstance().submit(ran::countDown, () -> {
			onEventThread[0] = SwingUtilities.isEventDispatchThread();
			ran.countDown();
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		assertTrue(onEventThread[0]);
	}
}
