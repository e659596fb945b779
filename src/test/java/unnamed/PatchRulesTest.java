package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The patch dialogs take a field's number only when it is one and lies in its range. */
class PatchRulesTest {

	@Test
	void fieldNumberMustBeANumberWithinItsRange() {
		// Spaces around the number are accepted. NumberFormatException extends
		// IllegalArgumentException, and assertThrows accepts subclasses.
		assertEquals(42.5, NumberParser.parse(" 42.5 ", 0.0, 100.0));
		assertThrows(IllegalArgumentException.class, () -> NumberParser.parse("1.5", 0.0, 1.0));
		assertThrows(NumberFormatException.class, () -> NumberParser.parse("abc", 0.0, 1.0));
	}
}
