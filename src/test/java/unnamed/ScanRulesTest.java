/*
 * Covers the file-level helpers behind scanning. FileFinder is handed to Files.walkFileTree with a
 * glob and collects matching paths. ExtensionFileFilter decides what a file chooser shows. Two
 * task.Job subclasses, one throwing and one returning, show which callbacks each one fires.
 * FileWorker reads the .cfg files of a named base folder into a map keyed by name.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScanRulesTest {

    @TempDir
    Path dir;

    @Test
    void addingAFolderFindsTheFilesWhoseNameMatchesThePattern() throws Exception {
        Files.createDirectories(dir.resolve("sub"));
        Files.writeString(dir.resolve("a.e57"), "");
        Files.writeString(dir.resolve("sub/b.E57"), "");
        Files.writeString(dir.resolve("c.txt"), "");
        // The brace glob lists both spellings of the extension; finish() is called after the walk
        // and before results are read.
        FileFinder finder = new FileFinder("glob:*.{e57,E57}");
        Files.walkFileTree(dir, finder);
        finder.finish();
        // Only a.e57 and sub/b.E57 match, and c.txt is left out; the match reaches into the
        // subfolder, so it goes by file name.
        assertEquals(2, finder.results.size());
        assertTrue(finder.results.contains(dir.resolve("sub/b.E57").toString()));
    }

    @Test
    void theFileChoosersFilterTakesFoldersAndItsExtensionInAnyCase() {
        ExtensionFileFilter filter = new ExtensionFileFilter("scans", "e57");
        // Folders are always accepted, so the chooser can still navigate.
        assertTrue(filter.accept(dir.toFile()));
        assertTrue(filter.accept(new File(dir.toFile(), "x.E57")));
        // Only the last extension counts, so x.e57.txt is rejected.
        assertFalse(filter.accept(new File(dir.toFile(), "x.e57.txt")));
    }

    @Test
    void aBackgroundJobRunsItsErrorHandlerWhenItFailsAndItsFinishStepEitherWay() throws Exception {
        AtomicInteger errors = new AtomicInteger();
        // The latch needs two finish calls, so a successful await proves the finish step ran for
        // the failing job too.
        CountDownLatch finished = new CountDownLatch(2);
        task.Job failing = new task.Job(null) {
            @Override
            protected Integer doInBackground() {
                throw new IllegalStateException("no file");
            }
        };
        task.Job working = new task.Job(null) {
            @Override
            protected Integer doInBackground() {
                return 1;
            }
        };
        for (task.Job job : new task.Job[] {failing, working}) {
            job.setErrorHandler(errors::incrementAndGet);
            job.setOnFinished(finished::countDown);
            job.execute();
        }
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        // Only the job that threw triggers the error handler.
        assertEquals(1, errors.get());
        // get() hands back the value doInBackground returned.
        assertEquals(1, working.get());
    }

    @Test
    void theFileIndexReadsEachFileOfTheBaseFolderUnderItsNameInCapitals() throws Exception {
        Files.createDirectories(dir.resolve("base"));
        Files.writeString(dir.resolve("base/station1.cfg"), "mode=fast\nowner = ann\n");
        Files.writeString(dir.resolve("other.cfg"), "mode=slow\n");
        FileWorker worker = new FileWorker(dir.toFile(), new javax.swing.JLabel(), "base", null);
        // Only files inside the "base" folder are read, so other.cfg at the top level is skipped.
        worker.scan(dir.toFile());
        assertEquals(1, worker.getFiles().size());
        // The map key is the file name without its extension, in capitals.
        ScanResult2 found = (ScanResult2) worker.getFiles().get("STATION1");
        // The spaces around "=" are dropped from both the key and the value.
        assertEquals("ann", found.getProperties().getString("owner", ""));
        assertEquals(dir.resolve("base/station1.cfg").toFile(), found.getFile());
    }
}
