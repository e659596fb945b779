/*
 * Builds a tree of named parts. addChild wraps a part in a new node that shares this node's model,
 * and addChildNode links parent and child both ways. removeNode finds a part below this node and
 * detaches it from its parent. build turns the subtree into nested meshes, one node wrapper per
 * node.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Node of a {@link SimpleTreeModel}: holds one named part and its child nodes, and builds
 * the mesh of its subtree.
 */
public class SimpleTreeNode {
	private NamedPart value = null;
	private SimpleTreeModel context;
	private SimpleTreeNode parent;
	private ArrayList<SimpleTreeNode> children;

	public SimpleTreeNode( SimpleTreeModel context ) {
		this.context = context;
	}

	public void setValue( NamedPart value ) {
		this.value = value;
	}

	public void addChild( NamedPart q ) {
		SimpleTreeNode child = new SimpleTreeNode( context );
		child.setValue( q );
		addChildNode( child );
	}

	public void addChildNode( SimpleTreeNode child ) {
		if( children == null )
			children = new ArrayList<SimpleTreeNode>();
		children.add( child );
		child.parent = this;
	}

	/**
	 * Compares parts by identity and never matches this node itself. Direct children are checked
	 * before any deeper node, then each child's subtree is searched in order.
	 */
	private SimpleTreeNode findNode( NamedPart q ) {
		if( children == null ) return null;
		for( SimpleTreeNode child : children )
			if( child.value == q )
				return child;
		for( SimpleTreeNode child : children ) {
			SimpleTreeNode node = child.findNode( q );
			if( node != null )
				return node;
		}
		return null;
	}

	public void removeNode( NamedPart q ) {
		SimpleTreeNode node = findNode( q );
		if( node != null && node.parent != null && node.parent.children != null )
			node.parent.children.remove( node );
	}

	public Mesh build( boolean createProperties ) {
		Mesh mesh = new Mesh();
		mesh.addWrapper( new NodeWrapper( this ) );
		if( children != null )
			for( SimpleTreeNode child : children )
				mesh.addMesh( child.build( false ) );
		return mesh;
	}
}
