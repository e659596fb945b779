/*
 * Keeps a list of layout nodes as a two-level tree of RootNode objects and relays host events to
 * registered NodeListener3 objects. setNodes rebuilds the tree from a list. The NodeListener2
 * handlers read a controller and other data from an incoming ValueCellA under names from the keys
 * table. Some handlers rebuild the tree, and several then send a fresh ValueCellF to every
 * listener. createSnapshot copies the current tree into a new Mesh.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class NodeTreeModel implements NodeListener2
{
	private IndexMetadata registry = new IndexMetadata();
	public IndexMetadata getRegistry()
	{
		return registry;
	}

	private final EventListenerList listeners = new EventListenerList();

	protected RootNode rootNode = null;
	protected Application2 host;
	
	public Application2 getHost()
	{
		return host;
	}

	protected Controller controller = null;
	public Controller getController()
	{
		return controller;
	}

	public NodeTreeModel(Controller controller, Application2 host, List<LayoutNode> nodes)
	{
		this.controller = controller;
		this.host = host;

		setNodes(nodes);
	}
	
	/**
	 * Skips a listener already registered as the same instance, so a repeated add does not make it
	 * receive each event twice.
	 */
	public void addListener(NodeListener3 nodeListener)
	{
		NodeListener3[] s = listeners.getListeners(NodeListener3.class);
		for (int i = 0; i < s.length; i++)
		{
			if (s[i] == nodeListener)
				return;
		}
		listeners.add(NodeListener3.class, nodeListener);
	}
	
	public void removeListener(NodeListener3 nodeListener)
	{
		listeners.remove(NodeListener3.class, nodeListener);
	}
	
	public NodeListener3[] getListeners()
	{
		return listeners.getListeners(NodeListener3.class);
	}

	/**
	 * Returns a new Mesh whose wrapper holds a null node; rootNode fills it when present.
	 */
	public Mesh createSnapshot()
	{
		Mesh tree = new Mesh();
		tree.setWrapper(new NodeWrapper(null));
		
		if (rootNode != null)
			rootNode.fill(tree);
		
		return tree;
	}

	/**
	 * Replaces the whole tree with a RootNode that has no layout node of its own and one child
	 * RootNode per source node, in list order. A null list leaves the root with no children.
	 * Listeners are not told here; the event handlers fire onSync afterwards.
	 */
	public void setNodes(List<LayoutNode> nodes)
	{
		rootNode = new RootNode(this);

		rootNode.setRoot((LayoutNode)null);

		if (nodes != null)
		{
			for (LayoutNode sourceNode : nodes)
			{
				RootNode rootNode1 = new RootNode(this);

				rootNode1.setRoot(sourceNode);

				rootNode.addChild(rootNode1);
			}
		}
	}
	
	/**
	 * Names used to read values from incoming ValueCellA maps and to key the ValueCellF payloads
	 * sent to listeners.
	 */
	private static final String[] keys;
	static
	{
		final String[] defaults = new String[10];
		int labelIndex = 0;
		String data = "";
		int chunkLength = 5;
		int position = -1;
		// the first table is decoded with key 94, the second one with key 67
		int block = 94;
		boolean lastTable = false;
		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			// a string of at most one char is decoded once before its length is checked
			boolean checkLength = chars.length > 1;
			while (!checkLength || charIndex < chars.length)
			{
				int mask;
				switch (charIndex % 7)
				{
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 114;
					break;
				case 3:
					mask = 97;
					break;
				case 4:
					mask = 31;
					break;
				case 5:
					mask = 58;
					break;
				default:
					mask = 51;
					break;
				}
				// Each char is XORed with the table key XORed with a mask picked by charIndex mod
				// 7. For example, index 3 in the first table gives 94 ^ 97 = 63.
				chars[charIndex] = (char)(chars[charIndex] ^ (block ^ mask));
				charIndex = charIndex + 1;
				checkLength = true;
			}
			
			defaults[labelIndex++] = new String(chars).intern();
			
			// every following string is preceded by a char holding its length
			position += chunkLength;
			if (position < data.length())
			{
				chunkLength = data.charAt(position);
				continue;
			}
			
			if (lastTable)
				break;
			
			data = "";
			// The second table's first string is 8 chars long, against 5 for the first table.
			chunkLength = 8;
			position = -1;
			block = 67;
			lastTable = true;
		}
		keys = defaults;
	}
	
	/**
	 * Events with empty handlers here, such as load, copy, opened, closed and the sort and
	 * selection events, change nothing and reach no listener.
	 */
	@Override
	public void onLoad(ValueCellA properties) {
	}

	@Override
	public void onSave(ValueCellA properties)
	{
		Controller l0 = (Controller)properties.get(keys[2]);
		
		if (getListeners() != null && getListeners().length > 0)
		{
			ValueCellF parameters = new ValueCellF();
			parameters.put(keys[6], this);
			parameters.put(keys[8], l0);
			parameters.put(keys[4], properties.get(keys[9]));
			
			for (NodeListener3 l : getListeners())
				l.onSave(parameters);
		}
	}

	@Override
	public void onCopy(ValueCellA properties)
	{
	}

	@Override
	public void onCreated(ValueCellA properties)
	{
		Controller l0 = (Controller)properties.get(keys[8]);
		ArrayList l1 = (ArrayList)properties.get(keys[5]);
		
		if (l1 == null)
			return;

		setNodes(l1);

		if (getListeners() != null && getListeners().length > 0)
		{
			ValueCellF parameters = new ValueCellF();
			parameters.put(keys[1], this);
			parameters.put(keys[8], l0);
			
			for (NodeListener3 l : getListeners())
				l.onSync(parameters);
		}
	}

	@Override
	public void onOpened(ValueCellA properties) {
	}

	@Override
	public void onClosed(ValueCellA properties) {
	}

	@Override
	public void onStarted(ValueCellA properties)
	{
		Controller l0 = (Controller)properties.get(keys[8]);
		
		if (getListeners() != null && getListeners().length > 0)
		{
			ValueCellF parameters = new ValueCellF();
			parameters.put(keys[1], this);
			parameters.put(keys[8], l0);
			
			for (NodeListener3 l : getListeners())
				l.onSync(parameters);
		}
	}

	@Override
	public void onStopped(ValueCellA properties)
	{
		Controller l0 = (Controller)properties.get(keys[8]);
		
		if (getListeners() != null && getListeners().length > 0)
		{
			ValueCellF parameters = new ValueCellF();
			parameters.put(keys[1], this);
			parameters.put(keys[8], l0);
			
			for (NodeListener3 l : getListeners())
				l.onRemove(parameters);
		}
	}
	
	@Override
	public void onDeleted(ValueCellA properties)
	{
		Controller l0 = (Controller)properties.get(keys[8]);
		ArrayList l1 = (ArrayList)properties.get(keys[0]);
		
		setNodes(l1);

		if (getListeners() != null && getListeners().length > 0)
		{
			ValueCellF parameters = new ValueCellF();
			parameters.put(keys[1], this);
			parameters.put(keys[8], l0);

			for (NodeListener3 l : getListeners())
				l.onSync(parameters);
		}
	}

	@Override
	public void onSubmit(ValueCellA properties)
	{
	}

	@Override
	public void onSorted(ValueCellA properties) {
	}

	@Override
	public void onFiltered(ValueCellA properties) {
	}

	@Override
	public void onSelected(ValueCellA properties)
	{
	}

	@Override
	public void onDeselected(ValueCellA properties)
	{
	}

	@Override
	public void onHidden(ValueCellA properties) {
	}

	@Override
	public void onShown(ValueCellA properties) {
	}

	@Override
	public void onLocked(ValueCellA properties) {
	}

	@Override
	public void onUnlocked(ValueCellA properties) {
	}

	@Override
	public void onExpanded(ValueCellA properties) {
	}

	@Override
	public void onCollapsed(ValueCellA properties) {
	}

	@Override
	public void onUpdated(ValueCellA properties) {
	}

	@Override
	public void onRefreshed(ValueCellA properties) {
	}

	@Override
	public void onMoved(ValueCellA properties) {
		
		Controller l1 = (Controller)properties.get(keys[8]);
		
		if (getListeners() != null && getListeners().length > 0)
		{
			ValueCellF parameters = new ValueCellF();
			parameters.put(keys[1], this);
			parameters.put(keys[8], l1);
			parameters.put(keys[3], properties.get(keys[7]));
			
			for (NodeListener3 l : getListeners())
				l.onSync(parameters);
		}		
	}
}
