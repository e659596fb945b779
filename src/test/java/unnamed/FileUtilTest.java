package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class FileUtilTest {

    @Test
    void savedFileGetsTheChosenFiltersExtension() {
        Path typed = Path.of("out", "report.txt");
        assertFalse(FileUtil.hasExtension(typed, new String[] { "csv", "xlsx" }));
        assertEquals(Path.of("out", "report.csv"), FileUtil.withExtension(typed, "csv", true));
        assertTrue(FileUtil.hasExtension(Path.of("a.CSV"), new String[] { "csv" }));
    }

    @Test
    void resourcePathsUseSlashes() {
        assertEquals("icons/a.png", FileUtil.toPathString(Path.of("icons", "a.png")));
        assertNull(FileUtil.toPathString(null));
    }
}
