package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;

/**
 * What one update of the scene changed: the branches that were hung under a point cloud and the
 * ones taken from it ({@link EventDispatcher#dispatchAdded}, {@link EventDispatcher#dispatchRemoved}).
 */
public class ChangeRecord {

    /**
     * Kept in the order reported; a branch added and removed in one update shows in both lists.
     */
    private final List<BranchGroup> added = new ArrayList<>();
    private final List<BranchGroup> removed = new ArrayList<>();

    void added(BranchGroup group) {
        added.add(group);
    }

    void removed(BranchGroup group) {
        removed.add(group);
    }
}
