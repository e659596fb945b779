/*
 * Tests the rules a task bar rests on: TimeScale.countPeriods turns a date into a number of grid
 * steps from the start of the line, BaseTask reads its critical flag, cost and warnings from
 * schedule values, and Painter draws a bar and reports whether a pointer lies on it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules TaskBar rests on (TaskBar itself: its string table is empty, so its class init fails). */
class TaskBarTest {

    private static Calendar at(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, Calendar.MARCH, day, hour, 0, 0);
        return calendar;
    }

    @Test
    void aDateIsPlacedByThePeriodsOfTheGridUnitFromTheStartOfTheLine() {
        Calendar from = at(1, 0);
        // From day 1 at midnight to day 3 at noon is 2.5 days, and at 10 per day that gives 25.
        assertEquals(25, TimeScale.countPeriods(at(3, 12), from, Calendar.DAY_OF_MONTH, 10));
        // Day 0 rolls back to the last day of the month before, one day earlier, so the result is
        // −10.
        assertEquals(-10, TimeScale.countPeriods(at(0, 0), from, Calendar.DAY_OF_MONTH, 10));
        // A null date gives −1.
        assertEquals(-1, TimeScale.countPeriods(null, from, Calendar.DAY_OF_MONTH, 10));
    }

    @Test
    void aTaskReadsItsCriticalFlagCostAndWarningsFromTheScheduleValues() {
        BaseTask task = new BaseTask(new String[] {"path"}, "starts late\nover budget", new ArrayList<>(List.of("t2")),
                "t1", "Task", "", at(1, 0), null, null, null, null, at(2, 0), "d", "1500.4") {
        };
        assertTrue(task.critical);
        // The cost text 1500.4 is cut to the whole number 1500.
        assertEquals(1500L, task.cost);
        // With true, each warning line gets the prefix and ends a line. With false, the lines are
        // joined by a comma and a space.
        assertEquals("- starts late\n- over budget", task.getWarnings().summarize("- ", true));
        assertEquals("starts late, over budget", task.getWarnings().summarize("", false));
        assertFalse(task.outboundTasks().iterator().hasNext());

        BaseTask milestone = new BaseTask(null, null, null, "m", "M", "", at(1, 0), null, null, null, null, at(1, 0),
                "d", "n/a") {
        };
        assertFalse(milestone.critical);
        // Cost text that is not a number gives 0.
        assertEquals(0L, milestone.cost);
        assertEquals("", milestone.getWarnings().summarize("- ", true));
        assertEquals(400, milestone.getBounds().tabWidth);
    }

    @Test
    void aBarIsDrawnAndTellsWhetherThePointerIsOnIt() {
        BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        geom.Point2 origin = new geom.Point2(10, 10);
        // The bar starts at (10, 10) and is 20 wide by 10 high, so the pointer at (15, 15) lies on
        // it.
        assertTrue(Painter.drawBar(true, new geom.Canvas(15, 15), g, origin, 20, 10, FillStyle.FILLED, Color.RED,
                Color.BLACK, null, null, null, null));
        // (20, 15) is inside the bar and painted in the fill colour.
        assertEquals(Color.RED.getRGB(), image.getRGB(20, 15));
        // (40, 40) lies outside the bar, so there is no hit.
        assertFalse(Painter.drawBar(false, new geom.Canvas(40, 40), g, origin, 20, 10, FillStyle.FILLED, Color.RED,
                Color.BLACK, null, null, null, null));
        // With no pointer canvas there is no hit.
        assertFalse(Painter.drawPatternBar(true, null, g, origin, 20, 10, FillStyle.FILLED_AND_HEDGE, Color.BLACK,
                Color.BLUE, null, null, null, null));
        g.dispose();
    }
}
