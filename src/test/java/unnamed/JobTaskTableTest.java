/*
 * Drives the three apply-to-all actions of the job table against a JobRunner that holds
 * SimulatedTask jobs. actionPerformed is called directly with a null event. The tests check each
 * task's result, its cancellation and the events an attached EventVisitor receives.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import task.Job;

/** The job table's actions on task.Job: start all, prepare all, finish all, and what an attached table sees. */
class JobTaskTableTest {

	@Test
	void startAllRunsEveryJobToTheEnd() throws Exception {
		List<Job> jobs = new ArrayList<>();
		for (int i = 0; i < 3; ++i) {
			// Task i gets 10·(i+1) as its first argument, and the test expects that as its result,
			// giving 10, 20 and 30. Each get waits at most five seconds.
			SimulatedTask task = new SimulatedTask(null, 10 * (i + 1), 5, null, 0);
			task.setLabel("task " + i);
			jobs.add(task);
		}
		JobRunner runner = new JobRunner(jobs, List.of("g"), 2);
		new ApplyToAllTAction(null, "Start all", runner).actionPerformed(null);
		for (int i = 0; i < jobs.size(); ++i) {
			assertEquals(10 * (i + 1), jobs.get(i).get(5, TimeUnit.SECONDS));
		}
	}

	@Test
	void prepareAndFinishAllAreSeenByTheTable() throws Exception {
		SimulatedTask task = new SimulatedTask(null, 100, 1000, null, 50);
		task.setLabel("long");
		// A list that can be appended to from other threads is used, since the visitor may be
		// called off the test thread.
		List<String> seen = new CopyOnWriteArrayList<>();
		task.attach(new EventVisitor() {
			@Override
			public void onItemChanged(Event event) {
				seen.add("changed " + ((Job) event.getAttributes().get("job")).getTitle());
			}

			@Override
			public void onItemRefreshed(Event event) {
				seen.add("refreshed");
			}
		});
		JobRunner runner = new JobRunner(List.of(task), List.of("g"), 1);
		new ApplyToAllQAction(null, "Prepare all", runner).actionPerformed(null);
		// After prepare all, the task's result is still 0; trigger is then called before finish
		// all.
		assertEquals(0, task.getResult());
		task.trigger();
		new ApplyToAllSAction(null, "Finish all", runner).actionPerformed(null);
		assertTrue(task.isCancelled());
		// Exactly one change event carrying the job's title must arrive, then one refresh, in that
		// order.
		assertEquals(List.of("changed long", "refreshed"), seen);
	}

	@Test
	void theActionsOnAnEmptyJobListDoNothing() {
		JobRunner runner = new JobRunner(new ArrayList<>(), List.of("g"), 1);
		// On an empty job list, all three actions must complete without throwing.
		assertDoesNotThrow(() -> {
			new ApplyToAllQAction(null, "Prepare all", runner).actionPerformed(null);
			new ApplyToAllTAction(null, "Start all", runner).actionPerformed(null);
			new ApplyToAllSAction(null, "Finish all", runner).actionPerformed(null);
		});
	}
}
