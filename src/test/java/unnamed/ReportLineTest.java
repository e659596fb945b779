/*
 * Checks that a report line writes its name, source name, source path, code and value as one line
 * and resolves columns by property path.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

class ReportLineTest {

    private final ReportLine line = new ReportLine("wall", "E7", "0.4", new Source() {
        public String getPath() { return "/data/a.pts"; }
        public String getName() { return "a"; }
    });

    @Test
    void writesNameSourceCodeAndValue() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        line.writeTo(new DataOutputStream(bytes));
        // The fields are written back to back with no separator, only a final newline, in the
        // order name, source name, path, code, value.
        assertEquals("walla/data/a.ptsE70.4\n", bytes.toString("US-ASCII"));
    }

    @Test
    void looksUpColumnsByPropertyPath() {
        assertEquals("a", line.lookupText("sourceLabel"));
        assertEquals("a", line.lookup("source.name"));
        // An unknown column yields an empty string.
        assertEquals("", line.lookupText("noSuchColumn"));
    }
}
