/*
 * Checks that ProcessUtils.isAlive accepts the id of the running JVM but rejects non-numeric text
 * and an id no live process holds.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ProcessUtilsTest {

    @Test
    void aFileNamedAfterThisProcessIsNotStaleButOthersAre() {
        assertTrue(ProcessUtils.isAlive(ProcessUtils.currentId()));
        assertFalse(ProcessUtils.isAlive("not-a-process"));
        assertFalse(ProcessUtils.isAlive(Long.toString(Long.MAX_VALUE)));
    }
}
