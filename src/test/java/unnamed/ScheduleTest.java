/*
 * Tests schedule timing. An Animation of two Transactions, each moving x over its own time span,
 * is interpolated at several times and its last position read. A BaseTask under a Vehicle starts
 * with its carrier until rows it follows are added, after which it starts when the latest of them
 * ends.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

import geom.Matrix42;

class ScheduleTest {

    /**
     * Each keyframe is an identity matrix moved by dx along x over the span from to to.
     */
    private static Transaction move(String id, double dx, long from, long to) {
        Matrix42 delta = new Matrix42();
        delta.setIdentity();
        delta.setElement(0, 3, dx);
        return new Transaction(id, "", delta, 0L, false, from, to);
    }

    @Test
    void aMotionIsInterpolatedKeyframeByKeyframeFromItsStart() {
        Animation motion = new Animation(1, "lift", List.of(move("a", 10, 1000, 2000), move("b", 4, 2000, 4000)));
        boolean[] changed = new boolean[1];

        // Taking the time as the sum of the two arguments, 500 + 1000 = 1500 is halfway through a,
        // which gives 5 of its 10.
        assertEquals(5.0, motion.interpolate(500, 1000, changed).getElement(0, 3), 1e-9);
        assertTrue(changed[0]);
        // 1750 is still within a, so the value is 7.5 and changed is false.
        assertEquals(7.5, motion.interpolate(500, 1250, changed).getElement(0, 3), 1e-9);
        assertFalse(changed[0]);
        // 3000 is halfway through b, so its 4 is added on top of a's 10 as 10 + 2 = 12, and
        // changed is true because b is entered.
        assertEquals(12.0, motion.interpolate(500, 2500, changed).getElement(0, 3), 1e-9);
        assertTrue(changed[0]);
        // Past the last keyframe the value stays at 10 + 4 = 14.
        assertEquals(14.0, motion.interpolate(500, 9000, changed).getElement(0, 3), 1e-9);
        assertEquals(14.0f, motion.getLastPosition().x, 1e-6f);
    }

    @Test
    void aRowStartsWhenTheLatestRowItFollowsEndsElseWithItsCarrier() {
        Vehicle carrier = new Vehicle();
        carrier.start = Calendar.getInstance();
        carrier.start.setTimeInMillis(100_000L);
        Bounds3 bounds = new Bounds3(40, 200, 16);
        BaseTask first = new BaseTask(carrier, bounds) { };
        BaseTask second = new BaseTask(carrier, bounds) { };
        BaseTask row = new BaseTask(carrier, bounds) { };

        // With nothing to follow, the row starts at its carrier's start.
        assertEquals(100_000L, row.getBaseStart().getTimeInMillis());

        first.endCal.setTimeInMillis(150_000L);
        second.endCal.setTimeInMillis(170_000L);
        row.addSuccessor(first);
        row.addSuccessor(second);
        // The row starts when the later of the two rows ends, at 170000 and not 150000.
        assertEquals(170_000L, row.getBaseStart().getTimeInMillis());
        assertSame(carrier, row.getParentTask());
    }
}
