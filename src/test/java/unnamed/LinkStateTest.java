/*
 * Checks how LinkState classifies a link from its start and end dates measured against a given
 * moment.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class LinkStateTest {

    /**
     * Clearing first drops the time of day and all other fields, so the dates differ only by their
     * day and compare predictably.
     */
    private static Calendar day(int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(2026, Calendar.MARCH, day);
        return date;
    }

    @Test
    void aLinkIsPlannedRunningOrDoneByItsDatesAndHasNoStateWithoutThem() {
        Calendar now = day(10);
        // When both dates lie after now the link is PLANNED, a start before now with no end gives
        // RUNNING, and an end before now gives DONE.
        assertEquals(LinkState.PLANNED, LinkState.of(day(11), day(12), now));
        assertEquals(LinkState.RUNNING, LinkState.of(day(9), null, now));
        assertEquals(LinkState.DONE, LinkState.of(day(1), day(9), now));
        assertEquals("", LinkState.of(null, null, now).getDescription());
    }
}
