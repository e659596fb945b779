package pointcloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What ProjectFile2 (its string table is empty, so it cannot load) rests on: its content is read
 * from the index folder when loaded (not when made), telling the progress, and let go on release.
 */
class ProjectContentTest {

    @Test
    void theContentIsReadWhenLoadedAndLetGoOnRelease(@TempDir Path dir) throws Exception {
        // The index file gives the bounds and the expected point count that load reads back.
        Files.writeString(dir.resolve("indextree.idx"), "min=0 0 0\nmax=1 1 1\nexpectedCount=5\n");
        // Making the content reads nothing, so it is not ready and has no scene until load.
        FileContent content = new FileContent(null, dir, "scan", "index", false);
        assertFalse(content.isReady());
        assertNull(content.getScene());

        List<Float> progress = new ArrayList<>();
        // Progress is reported as a fraction: 0 at the start and 1 at the end.
        content.load(progress::add);

        assertTrue(content.isReady());
        assertNotNull(content.getScene().getRoot());
        assertEquals(List.of(0f, 1f), progress);
        assertEquals(5, content.getSceneList().config.expectedCount);

        content.release();
        assertFalse(content.isReady());
    }

    @Test
    void aFolderWithoutAnIndexGivesNoScene(@TempDir Path dir) {
        // An empty folder holds no index file, so the content is not ready.
        FileContent content = new FileContent(null, dir, "scan", "index", true);
        assertFalse(content.isReady());
    }
}
