package grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.Candidate;
import unnamed.FileNode;

/**
 * A group of the points of a point cloud's node, read every {@code step}-th point (the build's
 * {@code unnamed.Group2} is a group of a property menu, another thing). The tracers keep the groups they
 * have read in a map, so that each node is read once: a group is equal to another of the same node and
 * step. {@link #dispose(Map)} lets the groups of such a map go.
 */
public class Group2 implements Iterable<Candidate> {

    private final FileNode node;
    private final int step;
    private List<Candidate> points;

    public Group2(FileNode node, int step) {
        this.node = node;
        // A step below 1 becomes 1, so step 0 or -3 reads every point.
        this.step = Math.max(step, 1);
    }

    /** The points of the group, read from the node on first use. */
    @Override
    public synchronized Iterator<Candidate> iterator() {
        if (points == null) {
            // Read once under the lock, so concurrent first uses do not read the node twice.
            points = node.candidates(step, true).collect(Collectors.toCollection(ArrayList::new));
        }
        // A read-only view, so callers cannot change the cached list.
        return Collections.unmodifiableList(points).iterator();
    }

    /** Drops the points read; they are read again on the next use. */
    public synchronized void reset() {
        points = null;
    }

    /** Lets every group of the map go: their points are dropped, the nodes' files released, the map emptied. */
    public static void dispose(Map<Group2, Group2> cache) {
        if (cache == null) {
            return;
        }
        for (Group2 group : cache.values()) {
            group.reset();
            group.node.release();
        }
        cache.clear();
    }

    @Override
    public boolean equals(Object other) {
        // Nodes compare by identity, matching identityHashCode in hashCode; the points read take
        // no part.
        return other instanceof Group2 group && group.node == node && group.step == step;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(node) * 31 + step;
    }
}
