/*
 * Tests TimeSpan, a period that two Event3 records share between a start and an end date, and
 * SpanSet, which finds the spans holding a record. Dates come from day, which gives a midnight in
 * one fixed month. Spans come from span, which adds both records before setting the bounds.
 * Drawing goes through TimeSpan.draw with a Canvas, a Graphics2D, the view's first day, a day-unit
 * GridConfig and a RenderState that collects what was drawn.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

import geom.Canvas;
import timeline.Event3;

class SpanTest {

    private static Calendar day(int day) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the time of day and milliseconds, so whole-day differences between these
        // calendars stay exact.
        calendar.clear();
        calendar.set(2026, Calendar.MARCH, day);
        return calendar;
    }

    private static TimeSpan span(Event3 first, Event3 second, int startDay, int endDay) {
        TimeSpan span = new TimeSpan();
        span.addRecord(first);
        span.addRecord(second);
        span.setStart(day(startDay));
        span.setEnd(day(endDay));
        return span;
    }

    @Test
    void recordsThatFollowEachOtherMakeNoSpan() {
        Event3 first = new Event3("a", day(1), day(3));
        Event3 second = new Event3("b", day(5), day(8));
        // The first record ends on day 3, before the second begins on day 5, so they share no
        // period and buildIntervals gives an empty list.
        assertTrue(TimeSpan.buildIntervals(List.of(first, second)).isEmpty());
    }

    @Test
    void aSpanInViewIsDrawnAndNoted() {
        TimeSpan span = span(new Event3("a", day(2), day(6)), new Event3("b", day(4), day(9)), 4, 6);
        // The span runs from day 4 to day 6, which is two days.
        assertEquals(2.0, span.getDurationDays(), 1e-9);
        // addRecord returns false for a record the span already holds, so each record is held
        // once.
        assertFalse(span.addRecord(span.getRecords().get(0)), "a record is held once");

        RenderState state = new RenderState();
        BufferedImage image = new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        boolean drawn = span.draw(true, new Canvas(10, 10), graphics, day(1), new GridConfig(Calendar.DAY_OF_MONTH), state, 0);
        graphics.dispose();

        assertTrue(drawn);
        assertEquals(List.of(span, span), state.drawnSpans, "each record that drew adds the span");
        assertNotEquals(0, image.getRGB(35, 5) & 0xffffff, "day 4 to 6 lies at 30 to 50 pixels");
        // The pixel checks imply 10 pixels per day from day 1, so x 15 falls before the span's
        // start at day 4 and stays black.
        assertEquals(0, image.getRGB(15, 5) & 0xffffff);
    }

    @Test
    void aSpanLeftOfTheViewIsNotDrawn() {
        TimeSpan span = span(new Event3("a", day(1), day(3)), new Event3("b", day(2), day(4)), 2, 3);
        RenderState state = new RenderState();
        // The view starts at day 10 and the span ends on day 3, so nothing is drawn and drawnSpans
        // is left null rather than empty.
        assertFalse(span.draw(false, new Canvas(10, 10), null, day(10), new GridConfig(Calendar.DAY_OF_MONTH), state, 0));
        assertNull(state.drawnSpans);
    }

    @Test
    void aSpanSetFindsTheSpansOfARecord() {
        Event3 shared = new Event3("a", day(1), day(5));
        TimeSpan withShared = span(shared, new Event3("b", day(2), day(6)), 2, 5);
        TimeSpan without = span(new Event3("c", day(7), day(9)), new Event3("d", day(8), day(9)), 8, 9);
        SpanSet set = new SpanSet(null);
        set.setSpans(List.of(withShared, without));

        assertEquals(2, set.getEntries().size());
        // findSpans returns only the spans that hold the given record, and a null record gives
        // null instead of an empty list.
        assertEquals(List.of(withShared), set.findSpans(shared));
        assertNull(set.findSpans(null));
    }
}
