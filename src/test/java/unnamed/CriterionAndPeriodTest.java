/*
 * Checks criteria compared against objects, a page registry shown in a tree table whose selection
 * it drives, and the length of calendar periods.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;
import java.util.Calendar;
import java.util.List;
import org.junit.jupiter.api.Test;

class CriterionAndPeriodTest {

    @Test
    void criterionComparesANamedPropertyAsNumberOrTheObjectAsText() {
        Point2D point = new Point2D.Double(0.4d, 0.8d);
        assertTrue(new Criterion("x", ComparisonOperator.O_LESS_OR_EQUAL, 0.5d, ValueType.V_DECIMAL).matches(point));
        // With a property name the criterion compares that property as a number: x 0.4 is at most
        // 0.5, y 0.8 is not.
        assertFalse(new Criterion("y", ComparisonOperator.O_LESS_OR_EQUAL, 0.5d, ValueType.V_DECIMAL).matches(point));
        assertTrue(new Criterion(null, ComparisonOperator.O_STARTS_WITH, "ab", ValueType.V_STRING).matches("abc"));
        // With no name the object's text is compared; the case-sensitive contains finds no "B" in
        // "abc", and a missing property never matches.
        assertFalse(new Criterion(null, ComparisonOperator.O_CONTAINS_CASE_SENSITIVE, "B", ValueType.V_STRING).matches("abc"));
        assertFalse(new Criterion("missing", ComparisonOperator.O_STARTS_WITH, "a", ValueType.V_STRING).matches(point));
        assertEquals(ComparisonOperator.O_STARTS_WITH, Criterion.parseOperator(" O_STARTS_WITH "));
    }

    @Test
    void pageRegistryKeysThePagesAndTellsItsTableWhichPageIsChosen() {
        ImageEntry first = new ImageEntry();
        first.name = "one";
        ImageEntry second = new ImageEntry();
        second.name = "two";
        DockRegistry registry = new DockRegistry(null);
        registry.setEntries(List.of(first, second));
        TreeTableModel model = new TreeTableModel(registry.getRoot(), List.of("Name"), List.of("name"));
        assertEquals(2, model.getChildCount(model.getRoot()));
        assertEquals("two", model.getValueAt(model.getChild(model.getRoot(), 1), 0));
        // Items are keyed by their position as text, so "1" is the second entry.
        assertSame(second, registry.findItem("1").getEntry());

        TreeTable table = new TreeTable(null, model, null, 20);
        registry.setTable(table);
        registry.register(table);
        registry.register("not a handler");
        // Only handler objects are registered; the string is skipped, leaving one handler.
        assertEquals(1, registry.getHandlers().length);
        registry.getHandlers()[0].handle(new DockSelection(registry.findItem("1"), null));
        // The handler selects the chosen page's row in the table, row 1 for the second entry.
        assertEquals(1, table.getSelectedRow());
    }

    @Test
    void aMonthOrYearPeriodLastsAsLongAsTheCalendarSays() {
        Calendar february = Calendar.getInstance();
        february.set(2024, Calendar.FEBRUARY, 10);
        // February 2024 has 29 days, so a month lasts 29 × 86400 seconds, and that year 366 days.
        assertEquals(29 * 86400d, Frequency.MONTHLY.secondsPerPeriod(february));
        assertEquals(366 * 86400d, Frequency.YEAR.secondsPerPeriod(february));
        assertEquals(86400d, Frequency.HALF_DAY.secondsPerPeriod(february));
    }
}
