/*
 * Builds a NodeTree from an index head file through JobBuilder and gives its root node a binary
 * file of three records. It then checks how candidates group by matchCount across load and
 * release, and how LineFormatter ends a console line.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What HistogramReport (its own string table is empty) rests on: the expected count from the index head, a node's points counted by position, its console lines. */
class HistogramTest {

    @Test
    void aNodesPointsAreCountedByPositionAgainstTheHeadsExpectedCount(@TempDir Path dir) throws Exception {
        // The head gives the bounds and expectedCount=2, which the test reads back from
        // job.config.
        Files.writeString(dir.resolve("indextree.idx"), "min=0 0 0\nmax=1 1 1\nexpectedCount=2\n");
        JobBuilder<NodeTree> job = new JobBuilder<>(NodeTree.class, dir);
        NodeTree tree = job.build();
        assertEquals(2, job.config.expectedCount);

        // 36 bytes hold three records of three 4-byte floats. The first two records share a
        // position and the third differs.
        ByteBuffer records = ByteBuffer.allocate(36);
        records.putFloat(1f).putFloat(2f).putFloat(3f);
        records.putFloat(1f).putFloat(2f).putFloat(3f);
        records.putFloat(4f).putFloat(5f).putFloat(6f);
        FileNode node = tree.getRoot();
        node.file = Files.write(dir.resolve("r.bin"), records.array()).toFile();
        node.codec = new XyzRecordCodec(false);
        node.pointCount = 3;

        // Before load the node yields no candidates.
        assertEquals(0, node.candidates(1, false).count());
        node.load();
        Map<Integer, Long> histogram = node.candidates(1, false)
                .collect(Collectors.groupingBy(Candidate::matchCount, Collectors.counting()));

        // The two records at the same position each count 2 matches and the distinct one counts 1,
        // giving {1: 1, 2: 2}.
        assertEquals(Map.of(1, 1L, 2, 2L), histogram);
        assertEquals(1, tree.fileCount());
        assertEquals(36, node.totalSize());
        // After release the candidates are empty again.
        node.release();
        assertEquals(0, node.candidates(1, false).count());
    }

    @Test
    void consoleLinesEndWithTheReportsLineFeed() {
        LogRecord record = new LogRecord(Level.FINEST, "{0} of {1}");
        record.setParameters(new Object[] {3, 4});

        // The parameters 3 and 4 fill the pattern, and the "\r" passed to the constructor ends the
        // line.
        assertEquals("3 of 4\r", new LineFormatter(null, "\r").format(record));
    }
}
