package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

class Part03RulesTest {

    @Test
    void reportLineWritesNameSourceCodeAndValue() throws Exception {
        Source source = new Source() {
            public String getPath() { return "/data/a.pts"; }
            public String getName() { return "a"; }
        };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ReportLine("wall", "E7", "0.4", source).writeTo(new DataOutputStream(bytes));
        assertEquals("walla/data/a.ptsE70.4\n", bytes.toString("US-ASCII"));
    }
}
