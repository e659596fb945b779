/*
 * Builds an index tree of nodes, each backed by a file of known size, and walks it depth first,
 * recording each node's name, level and file size. It also checks the maximum depth and a walk
 * limited by an ordering. A second test checks that readying a report file deletes an existing
 * file and creates missing folders.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What TreeStatsReport (its own string table is empty) rests on: the walk of the index tree by level and file size, the report file readied. */
class TreeStatsTest {

    @Test
    void theTreeIsWalkedWithEachNodesLevelAndFileSize(@TempDir Path dir) throws Exception {
        // The root is level 0, and its file holds 16 bytes.
        FileNode root = node(dir, "r", 0, 16);
        FileNode left = child(dir, root, "r0", 32);
        child(dir, left, "r05", 0);
        child(dir, root, "r7", 48);
        // The tree's maximum depth is 2, the level of r05.
        NodeTree tree = new NodeTree(root, null, new BoundingBox(), null);
        List<String> seen = new ArrayList<>();

        // A depth-first walk visits each node before its children, in the order they were added,
        // so r05 comes before its uncle r7.
        tree.getRoot().visit(ShadingMode.DEPTH_FIRST, node -> seen.add(node.getName() + ":" + node.level() + ":" + node.getSize()),
                new Ordering(), false);

        assertEquals(2, tree.getMaxDepth());
        assertEquals(List.of("r:0:16", "r0:1:32", "r05:2:0", "r7:1:48"), seen);

        seen.clear();
        // The ordering (1, 2) leaves the root and r7 out of this walk.
        root.visit(ShadingMode.DEPTH_FIRST, node -> seen.add(node.getName()), new Ordering(1, 2), false);
        assertEquals(List.of("r0", "r05"), seen);
    }

    @Test
    void aReportFileIsReadiedInItsFolderWithoutTheOldOne(@TempDir Path dir) throws Exception {
        File old = dir.resolve("tree.txt").toFile();
        Files.writeString(old.toPath(), "old report");
        File fresh = dir.resolve("out/sub/tree.txt").toFile();

        // An existing report file is deleted, and for a new file in missing folders the parent
        // folders are created.
        FileUtil.prepareForWrite(old);
        FileUtil.prepareForWrite(fresh);

        assertFalse(old.exists());
        assertTrue(fresh.getParentFile().isDirectory());
    }

    /**
     * The file is written with the given number of zero bytes, so getSize reports that count.
     */
    private static FileNode node(Path dir, String name, int level, int bytes) throws Exception {
        FileNode node = new FileNode();
        node.name = name;
        node.level = level;
        node.file = Files.write(dir.resolve(name + ".bin"), new byte[bytes]).toFile();
        return node;
    }

    private static FileNode child(Path dir, FileNode parent, String name, int bytes) throws Exception {
        // A child is one level below its parent and is appended to the parent's children, which
        // fixes the walk order.
        FileNode node = node(dir, name, parent.getLevel() + 1, bytes);
        parent.children.add(node);
        return node;
    }
}
