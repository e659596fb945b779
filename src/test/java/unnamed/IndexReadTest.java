/*
 * Tests reading a point index back. JobBuilder reads the head file of an index folder into a
 * NodeTree and prints the tree, and returns null and false when the head is missing. A FileNode
 * walks its subtree depth first or level by level, sums point counts, and streams its points from
 * its own binary file through a codec until release. CollectionUtil.appendPadded formats
 * coordinates to at most five decimals.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What MainWindow3's export (its own string table is empty) rests on: the index read back, its walks, the point lines. */
class IndexReadTest {

    @Test
    void anIndexFolderIsReadFromItsHeadAndPrinted(@TempDir Path dir) throws Exception {
        // The head file gives the min and max corners and the fanout, one key=value per line.
        Files.writeString(dir.resolve("indextree.idx"), "min=0.0 -1.0 2.0\nmax=8.0 7.0 10.0\nfanout=8\n");
        JobBuilder<NodeTree> job = new JobBuilder<>(NodeTree.class, dir);

        NodeTree tree = job.build();

        assertEquals(8.0, tree.getBox(false).getMax().x);
        assertEquals(-1.0, tree.getBox(false).getMin().y);
        // Only the head exists, so the tree has a single node, printed as "r 0".
        assertEquals(1, tree.countNodes());
        StringWriter text = new StringWriter();
        assertTrue(job.printTo(new PrintWriter(text), 0));
        assertEquals("r 0", text.toString().trim());
    }

    @Test
    void aFolderWithoutIndexGivesNoTree(@TempDir Path dir) {
        JobBuilder<NodeTree> job = new JobBuilder<>(NodeTree.class, dir);

        assertNull(job.build());
        assertFalse(job.printTo(new PrintWriter(new StringWriter()), 0));
    }

    @Test
    void theNodesHoldingPointsAreHandedOnUntilTheActionStops() {
        FileNode root = node("r", 0);
        FileNode left = child(root, "r0", 3);
        FileNode leaf = child(left, "r05", 4);
        child(root, "r7", 5);
        List<String> seen = new ArrayList<>();

        // forEachNode visits the descendants in preorder without the root and returns true when
        // the action never returned false.
        assertTrue(root.forEachNode(node -> seen.add(node.getName())));
        assertEquals(List.of("r0", "r05", "r7"), seen);
        // The total adds a node and all its descendants: 0 + 3 + 4 + 5 = 12.
        assertEquals(12, root.getTotalCount());
        assertEquals(4, leaf.getTotalCount());

        seen.clear();
        // The action returns false on left after r0 is recorded, so the walk stops and reports
        // false.
        assertFalse(root.forEachNode(node -> seen.add(node.getName()) && node != left));
        assertEquals(List.of("r0"), seen);

        seen.clear();
        // Unlike forEachNode, traverse includes the root; levels come from the helper's name
        // length, so the order is r (0), r0 and r7 (1), then r05 (2).
        root.traverse(ShadingMode.LEVEL_BY_LEVEL, node -> seen.add(node.getName() + node.getLevel()));
        assertEquals(List.of("r0", "r01", "r71", "r052"), seen);
    }

    @Test
    void coordinatesAreWrittenWithFiveDecimalsAtMost() {
        StringBuilder line = new StringBuilder();
        // -1.2345678 is rounded to -1.23457; 2.5 loses its trailing zeros unless the last flag
        // asks for padding, which gives 2.50000.
        CollectionUtil.appendPadded(-1.2345678, 5, line, false);
        line.append(' ');
        CollectionUtil.appendPadded(2.5, 5, line, false);
        line.append(' ');
        CollectionUtil.appendPadded(2.5, 5, line, true);

        assertEquals("-1.23457 2.5 2.50000", line.toString());
    }

    @Test
    void aNodesPointsAreReadFromItsFileUntilReleased(@TempDir Path dir) throws Exception {
        // Each record is 16 bytes: x, y and z as floats, then an int, in ByteBuffer's default
        // big-endian order.
        ByteBuffer records = ByteBuffer.allocate(32);
        records.putFloat(1.5f).putFloat(-2f).putFloat(3f).putInt(70);
        records.putFloat(4f).putFloat(5f).putFloat(6.25f).putInt(80);
        Path file = dir.resolve("r0.bin");
        Files.write(file, records.array());
        FileNode node = node("r0", 2);
        node.file = file.toFile();
        node.codec = new XyzRecordCodec(true);

        List<String> lines = new ArrayList<>();
        for (Candidate point : node) {
            lines.add(point.getX() + " " + point.getY() + " " + point.getZ());
        }
        assertEquals(List.of("1.5 -2.0 3.0", "4.0 5.0 6.25"), lines);

        Files.delete(file);
        // The node still iterates after its file is deleted, so it holds the data read earlier;
        // once released, it must read the file again and fails.
        assertTrue(node.iterator().hasNext());
        node.release();
        assertThrows(UncheckedIOException.class, node::iterator);
    }

    private static FileNode node(String name, long points) {
        FileNode node = new FileNode();
        node.name = name;
        // The level is derived from the name: "r" is 0, "r0" is 1 and "r05" is 2.
        node.level = name.length() - 1;
        node.pointCount = points;
        return node;
    }

    private static FileNode child(FileNode parent, String name, long points) {
        FileNode node = node(name, points);
        parent.children.add(node);
        return node;
    }
}
