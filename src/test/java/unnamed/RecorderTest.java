/*
 * Checks Recorder on an AudioSource view. Once the view sits in a shown frame, start begins
 * writing the given file, and stop closes it, leaving data in the file and progress ending at 1. A
 * view that was never shown cannot start, and stop then reports false.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** RecordingDialog's recorder (the dialog itself has an empty string table and is not made here). */
class RecorderTest {

    @Test
    void aShownViewIsRecordedIntoAVideoFileUntilStopped(@TempDir Path dir) throws Exception {
        AudioSource view = new AudioSource(null, false, false, null);
        JFrame frame = new JFrame();
        List<Float> progress = new ArrayList<>();
        File file = dir.resolve("take.avi").toFile();
        try {
            // The view is sized and shown on the event thread before recording, because start
            // refuses a view that is not shown.
            SwingUtilities.invokeAndWait(() -> {
                view.setPreferredSize(new Dimension(120, 80));
                frame.add(view);
                frame.pack();
                frame.setVisible(true);
            });
            // The progress sink keeps only the values, and the last one is expected to be 1.
            Recorder recorder = new Recorder(view, (value, message) -> progress.add(value));
            boolean[] started = new boolean[1];
            SwingUtilities.invokeAndWait(() -> started[0] = recorder.start(file.toPath()));
            assertTrue(started[0]);
            // Sleeping 400 ms gives the recording time to run before stop.
            Thread.sleep(400);
            boolean[] stopped = new boolean[1];
            SwingUtilities.invokeAndWait(() -> stopped[0] = recorder.stop());
            assertTrue(stopped[0]);
            assertEquals(file, recorder.getFile());
            assertTrue(Files.size(file.toPath()) > 0);
            assertEquals(1f, progress.get(progress.size() - 1));
            assertFalse(recorder.stop(), "a recorder stopped twice has nothing more to close");
        } finally {
            // The frame is disposed on the event thread even when an assertion fails.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void aViewNotShownIsNotRecorded(@TempDir Path dir) {
        Recorder recorder = new Recorder(new AudioSource(null, false, false, null), null);
        assertFalse(recorder.start(dir.resolve("none.avi")));
        assertFalse(recorder.stop());
    }
}
