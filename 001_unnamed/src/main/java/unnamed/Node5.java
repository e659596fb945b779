/*
 * Forms a tree of SceneItem values inside an ExpandableTreeModel; each node keeps its value, a
 * parent link and a child list created on the first add. addChild wraps a value in a new node that
 * shares the same model, and findNode and removeNode search the descendants by identity. The
 * evaluate methods send an expression to the value's own Evaluator, to a Document2's script
 * context, or to Evaluation, and return null when no value is set. build turns the subtree into a
 * Mesh with one wrapper per node and builds properties only at the top-level call.
 */
package unnamed;

import annotations.ApiMarker;

import java.util.ArrayList;
import java.util.Iterator;

public class Node5 implements Bindable {
	private SceneItem value = null;
	private ExpandableTreeModel context;
	private Node5 parent;
	/**
	 * Stays null until the first child is added; isLeaf and the methods below treat null and empty
	 * alike.
	 */
	private ArrayList<Node5> children;
	
	public ExpandableTreeModel getContext() {
		return context;
	}
	
	@ApiMarker
	public Object evaluate( String expression ) {
		Object result = null;
		if ( value == null ) return result;
		// An Evaluator gets a named table function, with the expression split into single
		// characters, one argument each.
		if( value instanceof Evaluator )
			result =  ((Evaluator) value).call( keys[2], expression.split( "" ) );
		else
			result = Evaluation.evaluate( expression, value );
		return result;
	}
		
	@ApiMarker
	public Object evaluateText( String expression ) {
		Object result = evaluate( expression );
		// A null result becomes an empty string.
		if( result == null )
			return new String( "" );
		else
			return result.toString();
	}

	@ApiMarker
	public Object evaluateFirst( String expression ) {
		Object result = null;
		if ( value == null ) return result;
		// Uses the same dispatch as evaluate with a different table function name, plus a branch
		// that calls a Document2's script context.
		if( value instanceof Evaluator )
			result = ((Evaluator) value).call( keys[4], expression.split( "" ) );
		else if( value instanceof Document2 )
			result = ((Document2) value).getScriptContext().call( keys[1], expression.split( "" ) );
		else
			result = Evaluation.evaluate( expression, value );
		return result;
	}
	
	@ApiMarker
	public Object evaluateSecond( String expression ) {
		Object result = null;
		if ( value == null ) return result;
		if( value instanceof Evaluator )
			result = ((Evaluator) value).call( keys[0], expression.split( "" ) );
		else if( value instanceof Document2 )
			result = ((Document2) value).getScriptContext().call( keys[5], expression.split( "" ) );
		else
			result = Evaluation.evaluate( expression, value );
		return result;
	}
	
	public boolean isLeaf() {
		return !( children != null && children.size() > 0 );
	}

	public Node5 getParent() {
		return parent;
	}

	public ArrayList<Node5> getChildren() {
		return children;
	}

	public void setValue( SceneItem value ) {
		this.value = value;
	}

	public void setParent( Node5 parent ) {
		this.parent = parent;
	}

	public SceneItem getValue() {
		return value;
	}
		
	/**
	 * Every node created through addChild shares this model.
	 */
	public Node5( ExpandableTreeModel context ) {
		super();
		this.context = context;
	}
	
	public void addChild( SceneItem q ) {
		Node5 child = new Node5( context );
		child.setValue( q );
		addChildNode( child );
	}

	public void addChildNode( Node5 child ) {
		if( children == null )
			children = new ArrayList<Node5>();
		children.add( child );
		// The parent link set here is what removeNode uses to find the list to detach from.
		child.setParent( this );
	}
	
	/**
	 * Searches only descendants, never this node itself: first the direct children by identity,
	 * then each child's subtree in order, returning the first hit.
	 */
	public Node5 findNode( SceneItem q ) {
		Node5 node;
		boolean invalidState = ExpandableTreeModel.isEnabled();
		if( children == null ) return null;
		// while the flag is set, the first element is taken before hasNext() is checked
		Iterator<Node5> iterator = children.iterator();
		for( boolean first = invalidState; first || iterator.hasNext(); first = false ) {
			Node5 child = iterator.next();
			if( child.getValue() == q )
				return child;
		}
		iterator = children.iterator();
		for( boolean first = invalidState; first || iterator.hasNext(); first = false ) {
			Node5 child = iterator.next();
			node = child.findNode( q );
			if( node != null )
				return node;
		}
		return null;
	}
		
	public void removeNode( SceneItem q ) {
		if( children == null ) return;
		// The node may be at any depth; it is removed from its own parent's list, and nothing
		// happens when it is not found.
		Node5 node = findNode( q );
		Node5 parent;
		if( node != null ) {
			parent = node.getParent();
			if( parent != null )
				if( parent.getChildren() != null )
					parent.getChildren().remove( node );
		}
	}
	
	@Override
	public Mesh build( boolean createProperties ) {
		boolean ready = ExpandableTreeModel.isDisabled();
		Mesh mesh = new Mesh();
		NodeWrapper me = new NodeWrapper( this );
		mesh.addWrapper( me );
		if( children != null ) {
			// unless the flag is set, the first element is taken before hasNext() is checked
			Iterator<Node5> iterator = children.iterator();
			for( boolean first = !ready; first || iterator.hasNext(); first = false ) {
				Bindable child = iterator.next();
				try {
					// Children are built without properties, so buildProperties runs once, on the
					// mesh of the call that asked for it; a child that throws is logged and
					// skipped while the rest are still added.
					mesh.addMesh( child.build( false ) );
				} catch ( Exception e ) {
					Log.log.error( keys[3] );
					Log.log.error( Log.stackTrace( e ) );
				}
			}
		}
		if( createProperties ) mesh.buildProperties();
		return mesh;
	}
	
	private static final String[] keys;
	
	// decodes the string table
	static {
		// Six slots, read as segments whose later lengths come from the encoded text; each char is
		// XORed with mask ^ a salt that cycles every 7 positions, and a second encoded string
		// follows the first.
		String[] keyArray = new String[6];
		int keyIdx = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = 18;
		int progress = -1;
		int mask = 54;
		boolean lastBlock = false;
		while( true ) {
			progress++;
			char[] chars = encoded.substring( progress, progress + segmentLength ).toCharArray();
			int pos = 0;
			do {
				int salt;
				switch( pos % 7 ) {
					case 0:
						salt = 65;
						break;
					case 1:
						salt = 31;
						break;
					case 2:
						salt = 92;
						break;
					case 3:
						salt = 37;
						break;
					case 4:
						salt = 24;
						break;
					case 5:
						salt = 43;
						break;
					default:
						salt = 36;
						break;
				}
				chars[pos] ^= mask ^ salt;
				pos++;
			} while( pos < chars.length );
			keyArray[keyIdx++] = new String( chars ).intern();
			if( ( progress += segmentLength ) < encodedLength ) {
				segmentLength = encoded.charAt( progress );
				continue;
			}
			if( lastBlock ) break;
			encoded = "";
			encodedLength = "".length();
			segmentLength = 22;
			progress = -1;
			mask = 1;
			lastBlock = true;
		}
		keys = keyArray;
	}
}
