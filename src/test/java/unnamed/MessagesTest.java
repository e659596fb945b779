/*
 * Checks that a key with no translation serves as its own text, with {n} placeholders filled from
 * the arguments when any are passed, and that EMPTY prints as the empty string.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MessagesTest {

    @Test
    void aKeyWithoutTranslationStandsForItselfWithItsArgumentsFilledIn() {
        assertFalse(Messages.has("Saved {0} of {1}"));
        assertEquals("Saved 2 of 3", Messages.get("Saved {0} of {1}", 2, 3));
        // With no arguments the placeholder is left exactly as written.
        assertEquals("Saved {0}", Messages.get("Saved {0}"));
        assertEquals("Open file", new Messages("Open file").toString());
        assertEquals("", Messages.EMPTY.toString());
    }
}
