/*
 * Checks that Units.parse trims the text, takes a point or comma as decimal separator and returns
 * null for empty or non-numeric text, and that unit factors share one metre scale.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UnitsTest {

    @Test
    void readsTypedNumbersWithPointOrCommaAndRefusesOtherText() {
        assertEquals(1.5, Units.parse(" 1,5 "));
        assertEquals(-2.25, Units.parse("-2.25"));
        assertNull(Units.parse(""));
        assertNull(Units.parse("abc"));
    }

    @Test
    void unitFactorsAreInMetres() {
        assertEquals(0.01, Units.CENTIMETER.getFactor() / Units.METRE.getFactor(), 1e-12);
        // Dividing two factors gives the ratio between their units: a decimetre is 10 centimetres.
        assertEquals(10, Units.DECIMETER.getFactor() / Units.CENTIMETER.getFactor(), 1e-9);
    }
}
