package unnamed;

import annotations.ApiMarker;

import java.util.ArrayList;
import java.util.List;

public class TreeNode implements Exportable {
	private Item2 content;
	
	public ModelEventBroadcaster getType() {
		return type;
	}

	private TreeNode parent;
	private ArrayList<TreeNode> children;
	private ModelEventBroadcaster type;
	
	public List<Account> getItems() {
		if (content!=null)
			return content.getItems();
		else
			return null;
	}

	@ApiMarker
	public Object evaluate(String name) {
		if (content == null)
			return null;
		if (content instanceof ReferenceNode)
			return ((ReferenceNode)content).resolve(labels [0],name.split(""));
		return ColumnValueReader.read(name, this.content);
	}
	
	@ApiMarker
	public Object evaluateToString(String name) {
		Object val = evaluate(name);
		if (val == null)
			return new String("");
		return val.toString();
	}
	
	public boolean isLeaf() {
	
		if (children == null || children.size()<=0)
			return true;
		return false;
	}
	
	
	
	public TreeNode getParent() {
		return parent;
	}

	public ArrayList<TreeNode> getChildren() {
		return children;
	}


	public void setContent(Item2 content) {
		this.content = content;
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	

	public Item2 getContent() {
		return content;
	}

	public TreeNode(ModelEventBroadcaster type) 
	{
		this.children = null;
		this.content = null;
		this.parent = null;
		this.type = type;
	}
	

	public void addChild(Item2 content) 
	{
		TreeNode n = new TreeNode(this.type);
		n.setContent(content);
		addChild(n);
	}
	
	public void addChild(TreeNode n) 
	{
		if (children == null) {
			children = new ArrayList<TreeNode>();
		}
		
		children.add(n);
		n.setParent(this);
	}
	
	public TreeNode findNode(Item2 content) 
	{
		if (children == null)
			return null;
		
		for (TreeNode child : children) 
		{
			if (child.getContent() == content)
				return child;
		}
		
		for (TreeNode child : children) 
		{
			TreeNode node = child.findNode(content);
			if (node != null)
				return node;
		}
		
		return null;
	}
	
	
	public void removeNode(Item2 content) 
	{
		if (children == null)
			return;
		
		TreeNode n = findNode(content);
		if (n != null && n.getParent()!=null && n.getParent().getChildren()!=null)
			n.getParent().getChildren().remove(n);
	}
	
	@Override
	public PageView buildResult(boolean full) {
		PageView root = new PageView();
		NodeTransferable tran = new NodeTransferable(this);
		
	
		root.add(tran);
		
		if (content!=null)
		{
			List<Account> items = content.getItems();
			if (items!=null)
				for (Account item : items) {
					try {
						root.add(item.buildResult(false));
					} catch (Exception e) {
						
						Log2.log.error(labels[2]);
						Log2.log.error(Log2.stackTrace(e));
					
					}
				}
		}
		
		if (children != null)
			for (TreeNode child : children) {
				try {
					root.add(child.buildResult(false));
				} catch (Exception e) {
					
					Log2.log.error(labels[1]);
					Log2.log.error(Log2.stackTrace(e));
				}
			}
		
		
		if (full)
			root.seal();
		
		return root;
	}
	
	
	
	private static final String [] labels = ("	!\"#$%&TUX\u0017\u0004ٷ\u0010GEHJ#+."+
		"\u0010,O\u0003-7cP^\u000e\u007f\u0000\ue0c9+H]D\u001bBRY\bRME%=gJADT_$&>\u0004۹\u007f?L8\u0003,=;xG6dUXG\u0007U[E/\u0010<Y\u0003\u007f7P:v\u000bjN"+
		"S_>&`ۑU3iSYT\u0019#/Z\u0004Ѹ`,\u0006;B\u0005{xP>\n").split("\u0015");
	
}
