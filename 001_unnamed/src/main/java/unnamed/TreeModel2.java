package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * The model of a check tree: one row per {@link NodeItem}, its name in the first column and, in
 * the second, whether it is checked (editable only where the node can be checked).
 */
public class TreeModel2 extends AbstractTreeTableModel {

	public TreeModel2(NodeItem root) {
		super(root);
	}

	@Override
	public NodeItem getRoot() {
		return (NodeItem) root;
	}

	@Override
	public int getColumnCount() {
		// Column 0 holds the name, column 1 the check.
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? Messages.get("Name") : Messages.get("Selected");
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Boolean makes the table draw and edit column 1 as a check box.
		return column == 1 ? Boolean.class : String.class;
	}

	@Override
	public Object getValueAt(Object node, int column) {
		NodeItem item = (NodeItem) node;
		return column == 1 ? (Object) item.isChecked() : item.toString();
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		// Only the check column of a checkable node can be edited.
		return column == 1 && ((NodeItem) node).isCheckable();
	}

	@Override
	public void setValueAt(Object value, Object node, int column) {
		// Other columns and values that are not Boolean are ignored.
		if (column == 1 && value instanceof Boolean checked) {
			((NodeItem) node).setChecked(checked);
		}
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((NodeItem) parent).getChildren().get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((NodeItem) parent).getChildren().size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// indexOf gives -1 for a node that is not a child, as TreeModel expects.
		return ((NodeItem) parent).getChildren().indexOf(child);
	}

	@Override
	public boolean isLeaf(Object node) {
		// A node with no children counts as a leaf.
		return ((NodeItem) node).getChildren().isEmpty();
	}
}
