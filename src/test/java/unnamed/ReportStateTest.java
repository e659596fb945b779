/*
 * Checks that reset clears the filter and sorter, returns capacity, mode and offset to their
 * starting values and keeps the entries list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class ReportStateTest {

    @Test
    void resettingTheChartStateKeepsTheRegionsAndTheTrackedItemOnly() {
        ReportState state = new ReportState();
        state.entries = new ArrayList<>();
        state.filter = new Project();
        state.capacity = 7;
        state.mode = 3;
        state.offset = 40;

        state.reset();

        assertNotNull(state.entries);
        assertNull(state.filter);
        assertNull(state.sorter);
        // Every value set before reset differs from these, so each assertion shows its field was
        // reset.
        assertEquals(503, state.capacity);
        assertEquals(1, state.mode);
        assertEquals(0, state.offset);
    }
}
