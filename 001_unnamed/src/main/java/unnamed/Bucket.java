package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One bucket of a {@link BucketQueue}: the nodes of one range of size on screen, sorted into
 * slots by their distance from the eye (the nearest first: a slot for each doubling of the
 * distance), so that the queue takes the near ones of a bucket before the far ones.
 */
public class Bucket {

    private final Set<Node4>[] slots;

    @SuppressWarnings("unchecked")
    public Bucket() {
        // Java cannot create a generic array, so a raw one is made and the cast is unchecked.
        slots = new Set[BucketQueue.BUCKET_COUNT];
    }

    /** The slots, nearest first; a slot no node went into is null. */
    public Set<Node4>[] getSlots() {
        return slots;
    }

    /** Puts the node into the slot of its distance; the weight it adds to the queue. */
    public int add(Node4 node, double distance) {
        // The slot is floor(log2(1 + d)), capped at the last slot, and negative distances count as
        // 0. A distance of 7 gives slot 3; a distance of 6 gives slot 2.
        int slot = (int) Math.min(slots.length - 1, Math.floor(Math.log1p(Math.max(0, distance)) / Math.log(2)));
        if (slots[slot] == null) {
            slots[slot] = new LinkedHashSet<>();
        }
        // Insertion order is kept. A node added twice stays once, yet its weight is returned
        // again.
        slots[slot].add(node);
        return node.getWeight();
    }
}
