package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What HistogramReport (its own string table is empty) rests on: the expected count from the index head, a node's points counted by position, its console lines. */
class Part15HistogramTest {

    @Test
    void aNodesPointsAreCountedByPositionAgainstTheHeadsExpectedCount(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("indextree.idx"), "min=0 0 0\nmax=1 1 1\nexpectedCount=2\n");
        JobBuilder<NodeTree> job = new JobBuilder<>(NodeTree.class, dir);
        NodeTree tree = job.build();
        assertEquals(2, job.config.expectedCount);

        ByteBuffer records = ByteBuffer.allocate(36);
        records.putFloat(1f).putFloat(2f).putFloat(3f);
        records.putFloat(1f).putFloat(2f).putFloat(3f);
        records.putFloat(4f).putFloat(5f).putFloat(6f);
        FileNode node = tree.getRoot();
        node.file = Files.write(dir.resolve("r.bin"), records.array()).toFile();
        node.codec = new XyzCodec();
        node.pointCount = 3;

        assertEquals(0, node.candidates(1, false).count());
        node.load();
        Map<Integer, Long> histogram = node.candidates(1, false)
                .collect(Collectors.groupingBy(Candidate::matchCount, Collectors.counting()));

        assertEquals(Map.of(1, 1L, 2, 2L), histogram);
        assertEquals(1, tree.fileCount());
        assertEquals(36, node.totalSize());
        node.release();
        assertEquals(0, node.candidates(1, false).count());
    }

    @Test
    void consoleLinesEndWithTheReportsLineFeed() {
        LogRecord record = new LogRecord(Level.FINEST, "{0} of {1}");
        record.setParameters(new Object[] {3, 4});

        assertEquals("3 of 4\r", new LineFormatter(null, "\r").format(record));
    }

    /** A record form for the test: x, y, z as floats. */
    private static final class XyzCodec implements Codec {
        @Override
        public CodecType getType() {
            return CodecType.XYZ;
        }

        @Override
        public PointLayout getLayout() {
            return null;
        }

        @Override
        public int getSize() {
            return 12;
        }

        @Override
        public boolean hasNormal() {
            return false;
        }

        @Override
        public boolean hasFlag() {
            return false;
        }

        @Override
        public boolean isBlocked() {
            return true;
        }

        @Override
        public FileNode getFilter() {
            return null;
        }

        @Override
        public Codec withFilter(FileNode filter) {
            return this;
        }

        @Override
        public Iterator<Candidate> readPoints(int count, ByteBuffer buffer) {
            return new Iterator<>() {
                @Override
                public boolean hasNext() {
                    return buffer.remaining() >= 12;
                }

                @Override
                public Candidate next() {
                    MutableExtendedPoint point = new MutableExtendedPoint();
                    point.setPosition(buffer.getFloat(), buffer.getFloat(), buffer.getFloat());
                    return point;
                }
            };
        }

        @Override
        public Spliterator<Candidate> spliterator(ByteBuffer buffer) {
            return Spliterators.spliteratorUnknownSize(readPoints(1, buffer), 0);
        }
    }
}
