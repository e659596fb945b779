package unnamed;

import java.util.ArrayList;

/**
 * A node of the tree that a {@link NodeTreeModel} keeps over its schedule rows: it holds one
 * {@link LayoutNode} (none for the top node) and the nodes under it, and fills the rows of a
 * tree table from them.
 */
public class RootNode
{
	private final NodeTreeModel model;
	private LayoutNode root = null;
	private final ArrayList<RootNode> children = new ArrayList<RootNode>();

	public RootNode(NodeTreeModel model)
	{
		this.model = model;
	}

	public void setRoot(LayoutNode root)
	{
		this.root = root;
	}

	public LayoutNode getRoot()
	{
		return root;
	}

	public void addChild(RootNode child)
	{
		children.add(child);
	}

	/** Adds one row under {@code tree} for every child node, each holding its schedule row and, below it, its own children. */
	public void fill(Mesh tree)
	{
		for (RootNode child : children)
		{
			Mesh row = new Mesh();
			// Only children get rows, so the top node's own null LayoutNode never appears in the
			// table.
			row.setWrapper(new NodeWrapper(child.getRoot()));
			// The child's subtree is filled before its row is attached, so the whole tree is built
			// depth first.
			child.fill(row);
			tree.addMesh(row);
		}
	}
}
