package unnamed;

import clipping.ClipMode;
import clipping.FilterEntry;

import grid.Group2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Takes the points of a document that a clipped point set lets through: the tracers' way to the points
 * inside a selection.
 */
public class Sampling {

    private Sampling() {
    }

    /**
     * The points of the document's point tree, every {@code step}-th one of each node, that the set's clips let
     * through: inside each selection that isolates, outside each that excludes (clips of other targets are not
     * read by this form). {@code filter}, where given, must accept a point too; at most {@code limit} points
     * ({@code limit} 0 or less: all). Each point kept is handed on as the factory makes it. The nodes' points
     * are read once into {@code cache} (a new map where null), which the caller lets go
     * ({@link Group2#dispose(Map)}).
     */
    public static List<Candidate> sample(EventDispatcher set, Document3 document, int step,
            Predicate<? super Candidate> filter, int limit, Function<Candidate, ? extends Candidate> factory,
            Map<Group2, Group2> cache) {
        List<Candidate> found = new ArrayList<>();
        // The set's tree comes first, and the document's tree is used when the set or its tree is
        // missing.
        NodeTree tree = set != null && set.getTree() != null ? set.getTree()
                : document != null ? document.getTree() : null;
        if (tree == null || tree.getRoot() == null) {
            return found;
        }
        // With no set there are no clips, so every point passes the clip test.
        List<FilterEntry> clips = set != null ? set.getFeatures() : new ArrayList<>();
        // A cache from the caller lets later calls reuse the groups already read.
        Map<Group2, Group2> groups = cache != null ? cache : new HashMap<>();
        tree.getRoot().forEachNode(node -> {
            // An equal key returns the cached group. Otherwise the new group is stored as its own
            // value.
            Group2 group = groups.computeIfAbsent(new Group2(node, step), g -> g);
            for (Candidate point : group) {
                // Once the limit is reached, the node's remaining points are skipped and false is
                // returned to the walk.
                if (limit > 0 && found.size() >= limit) {
                    return false;
                }
                // Clips are tested before the filter, and the factory runs only for points that
                // are kept.
                if (passes(point, clips) && (filter == null || filter.test(point))) {
                    found.add(factory.apply(point));
                }
            }
            return true;
        });
        return found;
    }

    /** Whether the point lies inside every selection that isolates and outside every one that excludes. */
    private static boolean passes(Candidate point, List<FilterEntry> clips) {
        for (FilterEntry clip : clips) {
            // Only ruler selections are tested, so clips from other sources let every point
            // through.
            if (clip.getSource() instanceof RulerSelection2 selection) {
                boolean inside = selection.contains(point.getX(), point.getY(), point.getZ());
                // Clip modes other than ISOLATE and EXCLUDE never reject a point.
                if ((clip.getClipMode() == ClipMode.ISOLATE && !inside)
                        || (clip.getClipMode() == ClipMode.EXCLUDE && inside)) {
                    return false;
                }
            }
        }
        // An empty clip list accepts every point.
        return true;
    }
}
