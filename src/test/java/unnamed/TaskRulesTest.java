/*
 * Tests a per-thread InstancePool, the due checks of DelayedTask and OneShotTask, and
 * DelegatingAction, which runs a Command when fired.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class TaskRulesTest {

	@Test
	void poolKeepsOneInstancePerThreadAndRecordsEach() throws Exception {
		AtomicInteger made = new AtomicInteger();
		// The supplier numbers each instance it makes, so instances from different threads differ.
		InstancePool<Object> pool = new InstancePool<>(() -> "instance " + made.incrementAndGet());
		Object mine = pool.get();
		assertSame(mine, pool.get());
		AtomicReference<Object> other = new AtomicReference<>();
		Thread thread = new Thread(() -> other.set(pool.get()));
		thread.start();
		thread.join();
		assertNotSame(mine, other.get());
		// The pool records one instance for each thread that asked, here two.
		assertEquals(2, pool.getInstances().size());
	}

	@Test
	void taskIsDueFromItsDeadlineOrWithinItsInterval() {
		AtomicInteger runs = new AtomicInteger();
		DelayedTask repeating = new DelayedTask(runs::incrementAndGet, 0L, 10L);
		assertTrue(repeating.isDue(repeating.deadline + 1));
		// A repeating task with a 10-unit interval is already due 5 before its deadline but not 20
		// before.
		assertTrue(repeating.isDue(repeating.deadline - 5));
		assertFalse(repeating.isDue(repeating.deadline - 20));
		assertFalse(repeating.isOneShot());

		OneShotTask once = new OneShotTask(runs::incrementAndGet, 0L);
		// A one-shot task is due only after its deadline, not at it.
		assertFalse(once.isDue(once.deadline));
		assertTrue(once.isDue(once.deadline + 1));
		assertTrue(once.isOneShot());
		once.run();
		// run calls the wrapped task once.
		assertEquals(1, runs.get());
	}

	@Test
	void delegatingActionRunsItsCommand() {
		AtomicInteger runs = new AtomicInteger();
		DelegatingAction action = new DelegatingAction(new Command() {
			@Override
			public void execute() {
				runs.incrementAndGet();
			}
		}, "run");
		action.actionPerformed(null);
		assertEquals(1, runs.get());
		// The name given to the constructor becomes the action's NAME value.
		assertEquals("run", action.getValue(javax.swing.Action.NAME));
	}
}
