package unnamed;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * The model of a tree table over a tree of pages, and which of its rows stand expanded. The
 * expanded rows are kept by node, once for the primary mode and once for the secondary one,
 * so that a reloaded table opens the same rows again; rows named in the list of expanded
 * paths (titles from the root down, joined by '/') stand expanded from the start.
 */
public class TreeState extends AbstractTreeTableModel {

	private final List<String> columns;
	private final List<String> expandedPaths;
	/**
	 * The expanded rows are kept per mode, so switching modes shows each mode's own rows. Entries
	 * are matched by equals and hashCode.
	 */
	private final Set<Exportable> expandedPrimary = new HashSet<>();
	private final Set<Exportable> expandedSecondary = new HashSet<>();
	private boolean primaryMode = true;

	public TreeState(PageView root, String[] columns) {
		this(root, Arrays.asList(columns), List.of());
	}

	public TreeState(PageView root, List<String> columns, List<String> expandedPaths) {
		super(new TreeEntryNode(root, null));
		this.columns = columns;
		this.expandedPaths = expandedPaths;
	}

	@Override
	public TreeEntryNode getRoot() {
		return (TreeEntryNode) super.getRoot();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column);
	}

	/** The first column shows the row's node; the others the node's public field of the column's name. */
	@Override
	public Object getValueAt(Object node, int column) {
		// A node without an entry shows null in every column.
		Exportable entry = ((TreeEntryNode) node).getItem().getEntry();
		if (entry == null || column == 0) {
			return entry;
		}
		try {
			// getField finds public fields only, inherited ones included. A column naming no such
			// field shows null instead of failing.
			Field field = entry.getClass().getField(columns.get(column));
			return field.get(entry);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			return null;
		}
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((TreeEntryNode) parent).getChildren().get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((TreeEntryNode) parent).getChildren().size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return ((TreeEntryNode) parent).getChildren().indexOf(child);
	}

	/** The row showing {@code entry}, searched below {@code from} (the root when {@code null}). */
	public TreeEntryNode locate(Exportable entry, TreeEntryNode from) {
		TreeEntryNode node = from != null ? from : getRoot();
		// Compared by identity, unlike the expanded sets, which match by equals.
		if (node.getItem().getEntry() == entry) {
			return node;
		}
		for (TreeEntryNode child : node.getChildren()) {
			TreeEntryNode found = locate(entry, child);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public boolean isPrimaryMode() {
		return primaryMode;
	}

	public void setPrimaryMode(boolean primaryMode) {
		this.primaryMode = primaryMode;
	}

	public void expandInPrimary(Exportable entry) {
		expandedPrimary.add(entry);
	}

	public void expandInSecondary(Exportable entry) {
		expandedSecondary.add(entry);
	}

	public void collapseInPrimary(Exportable entry) {
		expandedPrimary.remove(entry);
	}

	public void collapseInSecondary(Exportable entry) {
		expandedSecondary.remove(entry);
	}

	/** Whether the row stands expanded in the current mode. */
	public boolean isExpanded(TreeEntryNode node) {
		Exportable entry = node.getItem().getEntry();
		Set<Exportable> expanded = primaryMode ? expandedPrimary : expandedSecondary;
		// A node without an entry can still stand expanded by its path. The paths hold in both
		// modes.
		return (entry != null && expanded.contains(entry)) || expandedPaths.contains(pathOf(node));
	}

	private static String pathOf(TreeEntryNode node) {
		TreeEntryNode parent = node.getParent();
		// Example: a node "b" under "a" under the root "r" gives "r/a/b", so the root's title
		// heads every path.
		return parent == null ? node.toString() : pathOf(parent) + "/" + node.toString();
	}

	/**
	 * A model over the pages whose node the rule matches, with the pages above them (a page is kept
	 * when it or a page below it matches); the pages are copies, this model's pages are left as they are.
	 */
	public TreeState filter(RuleNode rule) {
		// The filtered model starts with empty expanded sets and in the primary mode. Only the
		// expanded paths carry over.
		return new TreeState(copyMatching(getRoot().getItem(), rule, true), columns, expandedPaths);
	}

	private static PageView copyMatching(PageView page, RuleNode rule, boolean root) {
		PageView copy = new PageView();
		Exportable entry = page.getEntry();
		if (entry != null) {
			copy.add(new NodeTransferable(entry));
		}
		// The children are copied first, so the check below can see whether any of them was kept.
		for (PageView child : page.getChildren()) {
			PageView kept = copyMatching(child, rule, false);
			if (kept != null) {
				copy.add(kept);
			}
		}
		boolean matches = entry != null && rule.matches(entry);
		// The root copy is always returned, so a filter that matches nothing still gives a model
		// with a root.
		return matches || !copy.getChildren().isEmpty() || root ? copy : null;
	}

	/** The names of the columns, in order. */
	public String[] getColumnNames() {
		return columns.toArray(new String[0]);
	}
}
