/*
 * Checks that each FileParser finder applies a pattern to a header line and parses the requested
 * capture group as int, float, string or long. A pattern that finds nothing raises IOException.
 */
package app.calib;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class FileParserTest {

    @Test
    void readsTheGroupOfTheFirstMatchAndFailsWhenNothingMatches() throws IOException {
        String header = "section gyro rows= 12 values=6 time=1.5";
        // The \s* lets "rows= 12" match, and group 1 is "12".
        assertEquals(12, FileParser.findInt(Pattern.compile("rows=\\s*(\\d+)"), header, 1));
        assertEquals(1.5f, FileParser.findFloat(Pattern.compile("time=([\\d.]+)"), header, 1));
        assertEquals("gyro", FileParser.findString(Pattern.compile("section (\\w+)"), header, 1));
        // The header has no "length=", so there is nothing to parse.
        assertThrows(IOException.class, () -> FileParser.findLong(Pattern.compile("length=(\\d+)"), header, 1));
    }
}
