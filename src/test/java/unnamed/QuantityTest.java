/*
 * Checks that Quantity converts between units of one kind and gives null across kinds, that it
 * formats with the given decimals and locale, and that time units are counted in milliseconds.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class QuantityTest {

    @Test
    void convertsLengthsThroughUnitSizesAndRefusesOtherKinds() {
        // 35 cm × 0.01 = 0.35 m, and 2.54 m ÷ 0.0254 m per inch = 100 inches.
        assertEquals(0.35, new Quantity<>(Units.CENTIMETER, 35).convertTo(Units.METRE).doubleValue(), 1e-12);
        assertEquals(100, new Quantity<>(Units.METRE, 2.54).to(Units.INCH).doubleValue(), 1e-9);
        assertNull(new Quantity<>(Units.METRE, 1).convert(Unit.SECONDS));
    }

    @Test
    void formatsWithTheGivenDecimalsAndLocale() {
        assertEquals("1,50 metre", new Quantity<>(Units.METRE, 1.5).format(2, Locale.GERMANY));
        // Zero decimals round 12.4 to 12; the German locale above uses a decimal comma.
        assertEquals("12 centimeter", new Quantity<>(Units.CENTIMETER, 12.4).format(0, Locale.US));
    }

    @Test
    void durationsAreCountedInMilliseconds() {
        // 1.5 hours × 3,600,000 ms = 5,400,000 ms, and 1.5 minutes below is 90 seconds.
        assertEquals(5_400_000, Unit.convert(1.5, Unit.HOURS), 1e-9);
        assertEquals(120, Unit.toSeconds(2, Unit.MINUTES), 1e-9);
        assertEquals(90, new Quantity<>(Unit.MINUTES, 1.5).convertTo(Unit.SECONDS).doubleValue(), 1e-9);
    }
}
