/*
 * Holds one root layout node and forwards populate to it, so setRoot must be called before
 * populate.
 */
package unnamed;

import java.util.List;
import java.util.TreeMap;

public class NodeHolder
{
	private LayoutNode root = null;

	public void setRoot(LayoutNode root) {
		this.root = root;
	}

	public LayoutNode getRoot() {
		return root;
	}

	public void populate(List<DayMarker> markers, TreeMap<String, LayoutNode> tasks, boolean autosort)
	{
		root.populate(markers, tasks, autosort);
	}
}
