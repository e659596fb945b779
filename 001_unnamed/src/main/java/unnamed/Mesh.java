package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A row of a tree table and the rows under it, built from the document tree: the row shows
 * the object of its {@link NodeWrapper}, the children are the sub-trees added to it.
 */
public class Mesh extends DefaultMutableTreeNode
{
	public Mesh()
	{
	}

	/** Sets the object this row shows. */
	public void setWrapper(NodeWrapper wrapper)
	{
		// Replaces the row's object; it does not add a child row. addWrapper and add(NodeWrapper)
		// do the same.
		setUserObject(wrapper);
	}

	public void addWrapper(NodeWrapper wrapper)
	{
		setWrapper(wrapper);
	}

	public void add(NodeWrapper wrapper)
	{
		setWrapper(wrapper);
	}

	/** Appends a sub-tree as the last child row. */
	public void addMesh(Mesh child)
	{
		// A Mesh is not a NodeWrapper, so this resolves to DefaultMutableTreeNode.add and appends
		// the child row.
		add(child);
	}

	/**
	 * Ends the building of this row and the rows below it: a row built without children
	 * shows as a leaf, the others as folders.
	 */
	public void buildProperties()
	{
		// DefaultMutableTreeNode drops every child when this is set to false, so false is given
		// only to a row with none. Call it after all children are added: adding to such a row
		// throws IllegalStateException.
		setAllowsChildren(getChildCount() > 0);
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i) instanceof Mesh child)
				child.buildProperties();
	}

	/** The object this row shows, as {@link #setWrapper} set it (null if it shows none). */
	public NodeWrapper getWrapper()
	{
		return getUserObject() instanceof NodeWrapper wrapper ? wrapper : null;
	}

	/** The same as {@link #buildProperties()} (TreeNode and Upgrade end their trees with it). */
	public void finish()
	{
		buildProperties();
	}
}
