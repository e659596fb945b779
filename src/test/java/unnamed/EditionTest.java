package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

/**
 * Tests the edition flags when there is no licence, and how a task with both times set is resized
 * from its start.
 */
class EditionTest {

	@Test
	void withoutALicenceTheCalendarWindowOffersTheTrialOnly() {
		// The test is skipped, not failed, when a licence is present, because the trial-only
		// result holds only without one.
		assumeFalse(AppContext4.isLicensed());

		assertTrue(EditionValidator.isTrial());
		assertFalse(EditionValidator.isPro());
		assertFalse(EditionValidator.isEnterprise());
	}

	@Test
	void aTaskWithBothTimesCanBeResizedByHandFromItsStart() {
		Vehicle task = new Vehicle();
		// A task can be edited only once both its start and end are set.
		assertFalse(task.isEditable());
		task.start = Calendar.getInstance();
		task.start.setTimeInMillis(1_000_000L);
		task.end = Calendar.getInstance();
		task.end.setTimeInMillis(2_000_000L);
		assertTrue(task.isEditable());

		// The start stays where it is and the end moves to start plus duration: 1,000,000 plus
		// 5,000 gives 1,005,000.
		task.setDuration(5_000L);

		assertEquals(1_000_000L, task.getStart().getTimeInMillis());
		assertEquals(1_005_000L, task.getEnd().getTimeInMillis());
	}
}
