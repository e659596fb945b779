package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * Tests the digit check used for console choices, the whole-number type check, and colour-to-hex
 * conversion.
 */
class DigitsTest {

    @Test
    void consoleChoiceMustBeDigitsOnly() {
        assertTrue(Digits.isDigits("12"));
        assertFalse(Digits.isDigits("1a"));
        // The empty string and null are both refused, so a choice needs at least one digit.
        assertFalse(Digits.isDigits(""));
        assertFalse(Digits.isDigits(null));
    }

    @Test
    void reportShowsWholeNumberTypesAsTheyAreAndColorsInHex() {
        assertTrue(Digits.isInteger(3L));
        // The check looks at the value's type, not its value: a Long passes while the Double 3.0
        // does not.
        assertFalse(Digits.isInteger(3.0));
        // Each channel is written as two lowercase hex digits after "#", so 16 becomes "10".
        assertEquals("#ff0010", Digits.toHex(new Color(255, 0, 16)));
    }
}
