/*
 * Checks a trigger action that runs its job, a thread that can be found only from work running on
 * it, and the move and undo switches of TileKind.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class ControllerActionTest {

	@Test
	void controllerActionStartsItsJob() {
		AtomicInteger runs = new AtomicInteger();
		ControllerTriggerAction action = new ControllerTriggerAction(runs::incrementAndGet, "run");
		action.actionPerformed(null);
		assertEquals(1, runs.get());
	}

	@Test
	void databaseThreadIsFoundOnlyFromItsOwnWork() throws Exception {
		AtomicReference<ThreadWithDatabaseCommunication> seen = new AtomicReference<>();
		ThreadWithDatabaseCommunication thread = new ThreadWithDatabaseCommunication(
				() -> seen.set(ThreadWithDatabaseCommunication.getInstance()));
		thread.start();
		thread.join();
		assertSame(thread, seen.get());
		// getInstance gave the thread while its own work ran; from the test thread after join it
		// gives null.
		assertNull(ThreadWithDatabaseCommunication.getInstance());
	}

	@Test
	void tileModeSwitchesMoveAndUndo() {
		assertTrue(TileKind.DEFAULT.withMove(true).isMoving());
		// Turning move off on MOVABLE gives back the DEFAULT constant itself, and a second
		// withUndo turns undo off again.
		assertSame(TileKind.DEFAULT, TileKind.MOVABLE.withMove(false));
		TileKind undoing = TileKind.DEFAULT.withUndo();
		assertTrue(undoing.isUndoing());
		assertFalse(undoing.withUndo().isUndoing());
	}
}
