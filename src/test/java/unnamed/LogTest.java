/*
 * Sends the log into a temporary folder and checks the file it writes. It also checks how log
 * files are listed newest first, how a failure becomes text with its cause chain, and how
 * millisecond durations are formatted.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogTest {

    @TempDir
    Path folder;

    @Test
    void configureSendsTheLogIntoTheAppFileAndFindsItAsTheLatest() throws IOException {
        Path file = Log.configure(folder.resolve("logs"), "app", Level.DEBUG);
        assertEquals(folder.resolve("logs").resolve("app.log"), file);
        Log.log.info("written to the file");
        // Flushing before reading makes sure the message has actually reached the file.
        Log.flush();
        assertTrue(Files.readString(file).contains("written to the file"));
        File[] latest = Log.findLatestFiles(Log.logLocation, 1);
        assertArrayEquals(new File[] {file.toFile()}, latest);
    }

    @Test
    void findLatestFilesPutsTheNewestFirstAndIsEmptyForAMissingFolder() throws IOException {
        File old = Files.writeString(folder.resolve("old.log"), "a").toFile();
        File recent = Files.writeString(folder.resolve("recent.log"), "b").toFile();
        // Setting the modification times explicitly makes the newest-first order fixed, rather
        // than dependent on how quickly the two files were written.
        assertTrue(old.setLastModified(1_000_000L));
        assertTrue(recent.setLastModified(2_000_000L));
        assertArrayEquals(new File[] {recent, old}, Log.findLatestFiles(folder.toFile(), 5));
        assertEquals(0, Log.findLatestFiles(folder.resolve("none").toFile(), 1).length);
    }

    @Test
    void stackTraceTextHoldsMessageFramesAndCause() {
        Exception failure = new IllegalStateException("outer", new IOException("inner"));
        String text = Log.describeFailure(failure, "while saving");
        assertTrue(text.startsWith("while saving"));
        assertTrue(text.contains("IllegalStateException: outer"));
        assertTrue(text.contains("at unnamed.LogTest"));
        assertTrue(text.contains("Caused by: java.io.IOException: inner"));
    }

    @Test
    void durationsAreFormattedFromMilliseconds() {
        // 3 661 500 ms is 1 h, 1 min and 1.5 s, giving 01:01:01.500. A split from 1 000 to 3 000
        // ms is two seconds, and a negative duration is shown as zero.
        assertEquals("01:01:01.500", Log.formatDuration(3_661_500L));
        assertEquals("00:00:02.000", Log.formatSplit(1_000L, 3_000L));
        assertEquals("00:00:00.000", Log.formatDuration(-5L));
        assertEquals(2.5, Log.toSeconds(2_500L));
    }
}
