package unnamed;

import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Loads the nodes of a tree into the scene for one view and keeps their branch groups; the
 * scheduler walks them to decide what to evict and unloads groups through it.
 */
public interface Handler3
{
	/** Visits the loaded nodes until the visitor answers false. */
	void visitNodes(Predicate<Node4> visitor, boolean includePending);

	/** Visits the branch groups of the loaded nodes. */
	void visitGroups(Consumer<DataBranchGroup> visitor, boolean includePending);

	/** Loads a node into the scene; answers the bytes it takes. */
	long load(Node4 node, boolean immediately);

	/** Takes a node's branch group out of the scene. */
	void unload(DataBranchGroup group, boolean immediately);

	/** Applies the loads and unloads queued so far. */
	void finish();

	/** Drops everything loaded, so that the tree is loaded again. */
	void reset();

	/** Adds a point set (with its clip shapes) to what it loads; {@code reload}: loads again at once. */
	void add(EventDispatcher pointSet, boolean reload);
}
