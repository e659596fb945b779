package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;
import org.junit.jupiter.api.Test;

class Part09RulesTest {

    @Test
    void criterionComparesANamedPropertyAsNumberOrTheObjectAsText() {
        Point2D point = new Point2D.Double(0.4d, 0.8d);
        assertTrue(new Criterion("x", ComparisonOperator.O_LESS_OR_EQUAL, 0.5d, ValueType.V_DECIMAL).matches(point));
        assertFalse(new Criterion("y", ComparisonOperator.O_LESS_OR_EQUAL, 0.5d, ValueType.V_DECIMAL).matches(point));
        assertTrue(new Criterion(null, ComparisonOperator.O_STARTS_WITH, "ab", ValueType.V_STRING).matches("abc"));
        assertFalse(new Criterion(null, ComparisonOperator.O_CONTAINS_CASE_SENSITIVE, "B", ValueType.V_STRING).matches("abc"));
        assertFalse(new Criterion("missing", ComparisonOperator.O_STARTS_WITH, "a", ValueType.V_STRING).matches(point));
        assertEquals(ComparisonOperator.O_STARTS_WITH, Criterion.parseOperator(" O_STARTS_WITH "));
    }
}
