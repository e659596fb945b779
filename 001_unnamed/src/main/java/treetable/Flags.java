package treetable;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTreeTable;

import unnamed.ActionItem;
import unnamed.FilterPanel;
import unnamed.ImageRepair;
import unnamed.Mesh;
import unnamed.PropertyMap;
import unnamed.RuleNode;
import unnamed.TabbedPanelHelper;
import unnamed.TreeState;
import unnamed.TreeTableModel;
import unnamed.ValueHolder;
import unnamed.ValueListener;

/**
 * The tree table the main window's tables are built on (the callers' {@code Flags} in the sense of
 * a table; the build's {@code unnamed.Flags} is the run's mode-flag holder). It shows a
 * tree-table model (a {@link TreeTableModel} of rows, or a {@link TreeState} of pages) and takes the
 * table's settings as the settings store hands them over: the shared settings, whether the row
 * limit is on and the limit, the column types, the column widths, the table's entries and its own
 * data. A filter panel's rule (see {@link unnamed.FilterPanel}) shows only the rows it matches, until
 * the filter is cleared.
 */
public class Flags extends JXTreeTable implements ValueListener, MouseListener, KeyListener {

	private static final long serialVersionUID = 1L;

	/** The type a column's entry in the types map has when it shows a job's progress. */
	private static final String PROGRESS_TYPE = "progress";

	protected final PropertyMap settings;
	protected final PropertyMap columnTypes;
	protected final PropertyMap columnWidths;
	protected final List<PropertyMap> entries;
	protected final PropertyMap data;
	private org.jdesktop.swingx.treetable.TreeTableModel allRows;

	public Flags(org.jdesktop.swingx.treetable.TreeTableModel model, PropertyMap settings, boolean limited,
			int limit, PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		super(model);
		// allRows keeps the unfiltered model. A filter swaps the shown model, and clearing the
		// filter goes back to this one.
		this.allRows = model;
		this.settings = settings;
		this.columnTypes = columnTypes;
		this.columnWidths = columnWidths;
		this.entries = entries;
		this.data = data;
		// The limit applies only when it is on and positive; otherwise all rows show.
		if (limited && limit > 0) {
			setVisibleRowCount(limit);
		}
		applyColumnWidths();
		addMouseListener(this);
		addKeyListener(this);
	}

	/** Sets the width the widths map gives a column (by its name); a width of 0 hides the column. */
	private void applyColumnWidths() {
		if (columnWidths == null) {
			return;
		}
		// getColumns(true) counts hidden columns too, so a column already hidden is still looked
		// at.
		for (int i = getColumnCount(true) - 1; i >= 0; i--) {
			TableColumn column = getColumns(true).get(i);
			Object width = columnWidths.get(String.valueOf(column.getHeaderValue()));
			// Only Integer widths count; a missing entry or a value of another type leaves the
			// column as it is.
			if (width instanceof Integer w) {
				if (w == 0) {
					getColumnExt(column.getIdentifier()).setVisible(false);
				} else {
					column.setPreferredWidth(w);
				}
			}
		}
	}

	/** Shows the rows the filter's rule matches (the filter holds it among its values); no rule shows all. */
	@Override
	public void onAdded(ValueHolder holder) {
		RuleNode rule = null;
		PropertyMap values = holder != null ? holder.getValue() : null;
		if (values != null) {
			for (Object key : values.keys()) {
				// Every value is looked at, so when several are rules the last one met is used.
				if (values.get(key) instanceof RuleNode node) {
					rule = node;
				}
			}
		}
		// With no rule all rows show. A model of neither kind stays as shown when a rule comes.
		if (rule == null) {
			setTreeTableModel(allRows);
		} else if (allRows instanceof TreeTableModel rows) {
			setTreeTableModel(rows.filter(rule));
		} else if (allRows instanceof TreeState pages) {
			setTreeTableModel(pages.filter(rule));
		}
	}

	/** The filter is cleared: shows all rows again. */
	@Override
	public void onRemoved(ValueHolder holder) {
		setTreeTableModel(allRows);
	}

	/** The model of the table's rows (a table of {@link TreeTableModel} rows). */
	public TreeTableModel getTree() {
		// The cast holds only while the shown model is a TreeTableModel.
		return (TreeTableModel) getTreeTableModel();
	}

	/**
	 * The index of the first of the given columns whose type is the progress type, or -1: the column
	 * that a progress renderer is put on.
	 */
	protected int progressColumn(String[] columns) {
		if (columns == null || columnTypes == null) {
			return -1;
		}
		for (int i = 0; i < columns.length; i++) {
			Object type = columnTypes.get(columns[i]);
			// Case and surrounding blanks are ignored, so " Progress " counts.
			if (type != null && PROGRESS_TYPE.equalsIgnoreCase(type.toString().trim())) {
				return i;
			}
		}
		return -1;
	}

	// SelectableTreeTable, an action group's table on a tab:

	private FilterPanel filterPanel;
	private boolean editing;

	/**
	 * A table for an action group's tab: its columns and entries are those the tab's settings hold
	 * under the table's name (see {@link TabbedPanelHelper}); the column map tells the types. Its
	 * rows come with the first {@link #refresh}.
	 */
	public Flags(ActionItem source, PropertyMap settings, PropertyMap columnTypes, String name) {
		// There is no widths map and no data, and the row limit is off.
		this(new TreeTableModel(new Mesh(), columnsOf(settings, name)), settings, false, 0, columnTypes, null,
				TabbedPanelHelper.getList(settings, name), null);
	}

	private static String[] columnsOf(PropertyMap settings, String name) {
		String[] columns = TabbedPanelHelper.getStringArray(settings, name);
		// A tab with no columns under the name gets an empty array rather than null.
		return columns != null ? columns : new String[0];
	}

	/** While the table is edited its filter is switched off (and on again after). */
	public void setEditing(boolean editing) {
		this.editing = editing;
		if (filterPanel != null) {
			if (editing) {
				filterPanel.deactivate();
			} else {
				filterPanel.activate();
			}
		}
	}

	/** The filter panel whose rule the table shows (it is cleared when the rows are rebuilt). */
	public void setFilterPanel(FilterPanel filterPanel) {
		this.filterPanel = filterPanel;
	}

	/** The root of the rows the table shows now. */
	protected Mesh getRowSource() {
		return (Mesh) getTreeTableModel().getRoot();
	}

	/** A new tree of the rows: a copy of the rows shown now, each showing the same object. */
	protected Mesh buildRowSource() {
		// Only the nodes are new; each copy holds the same user object as its original.
		return copy((Mesh) getTreeTableModel().getRoot());
	}

	private static Mesh copy(Mesh row) {
		Mesh copy = new Mesh();
		copy.setUserObject(row.getUserObject());
		for (int i = 0; i < row.getChildCount(); i++) {
			copy.add(copy((Mesh) row.getChildAt(i)));
		}
		return copy;
	}

	/**
	 * Shows the rows {@link #getRowSource()} gives now: the open rows come back as the repair says,
	 * the selected lines stay selected when {@code keepSelection}, the view stays where it was when
	 * {@code keepView}; a filter in force is cleared; then {@code after} runs.
	 */
	public void refresh(ImageRepair repair, boolean keepSelection, boolean keepView, Runnable after) {
		// While editing, the refresh does nothing at all, and after does not run either.
		if (editing) {
			return;
		}
		// The indices are taken before the rows change and selected again afterwards.
		int[] selected = keepSelection ? getSelectedRows() : new int[0];
		java.awt.Rectangle view = getVisibleRect();
		// The open rows are saved before the model may change and restored after.
		repair.save(this);
		if (filterPanel != null) {
			// The filter is reset first, so the refreshed rows show unfiltered.
			filterPanel.reset();
		}
		Mesh rows = getRowSource();
		org.jdesktop.swingx.treetable.TreeTableModel model = getTreeTableModel();
		// A new model is made only when the row source gives another root. In this class it gives
		// the shown root, so only a subclass causes a rebuild; allRows then follows, and clearing
		// a filter later shows the new rows.
		if (model instanceof TreeTableModel table && rows != model.getRoot()) {
			allRows = table.withRoot(rows);
			setTreeTableModel(allRows);
		}
		repair.restore(this);
		for (int row : selected) {
			// Indices past the new row count are dropped.
			if (row < getRowCount()) {
				getSelectionModel().addSelectionInterval(row, row);
			}
		}
		if (keepView) {
			scrollRectToVisible(view);
		}
		if (after != null) {
			after.run();
		}
	}

	// --- what a tree table of the calendar window keeps besides its rows (TaskTreeTable; the members TreeView gives its tables)

	private boolean modified;

	/** Whether the rows were changed in the table (a changed table is not redrawn from its source on a refresh). */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isModified() {
		return modified;
	}

	/** The model its rows are edited in; a plain table edits none. */
	protected unnamed.Node2 createEditorModel() {
		return null;
	}

	/** Reads the rows again from the table's model (all of them: a filter shown is let go). */
	public void reload() {
		setTreeTableModel(allRows);
		repaint();
	}

	// The calendar window's QueueTable/DirTable open a row from ContextMenus2.

	/** The table's row showing {@code name} in its first column is selected and scrolled to; false when none does. */
	protected boolean selectRow(String name) {
		for (int row = 0; row < getRowCount(); row++) {
			// The first column's text is compared, and a null name matches no row.
			if (name != null && name.equals(String.valueOf(getValueAt(row, 0)))) {
				getSelectionModel().setSelectionInterval(row, row);
				scrollRectToVisible(getCellRect(row, 0, true));
				return true;
			}
		}
		return false;
	}

	/** The tab of {@code tabs} that holds this table (in its scroll pane) comes to the front. */
	protected void showIn(javax.swing.JTabbedPane tabs) {
		java.awt.Component tab = javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class, this);
		// Nothing changes unless the nearest scroll pane is itself one of the tabs.
		if (tab != null && tabs.indexOfComponent(tab) >= 0) {
			tabs.setSelectedComponent(tab);
		}
	}

	// The selected rows and what they show.

	/** The selected rows, in the order they were selected. */
	public List<Mesh> getSelectedNodes() {
		List<Mesh> rows = new java.util.ArrayList<>();
		// The selection model gives null rather than an empty array when nothing is selected.
		javax.swing.tree.TreePath[] paths = getTreeSelectionModel().getSelectionPaths();
		if (paths != null) {
			for (javax.swing.tree.TreePath path : paths) {
				// Paths that end in a node of another type are left out.
				if (path.getLastPathComponent() instanceof Mesh row) {
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** The object the first selected row shows (see {@link TreeTableModel#shownBy}); null while none is selected. */
	public Object getSelectedValue() {
		List<Mesh> rows = getSelectedNodes();
		return rows.isEmpty() ? null : TreeTableModel.shownBy(rows.get(0));
	}

	// Binding the selection to what a row shows; the table's own
	// answers to a change of the selected rows and a mouse press (a subclass adds to them).

	/** Selects the row that shows {@code value} (null: none is selected) and scrolls to it. */
	public void bind(Object value) {
		if (value == null) {
			clearSelection();
			return;
		}
		Mesh row = getTree().findNode(value, null);
		// A value that no row shows leaves the selection as it was.
		if (row == null) {
			return;
		}
		javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(row.getPath());
		getTreeSelectionModel().setSelectionPath(path);
		scrollPathToVisible(path);
	}

	/** What binding the row selects: the object the row shows. */
	protected Object toBindable(Mesh row) {
		return TreeTableModel.shownBy(row);
	}

	{
		// The instance initialiser runs once per table, including through the delegating
		// constructor, so every table repaints when its selection changes.
		getTreeSelectionModel().addTreeSelectionListener(this::valueChanged);
	}

	/** The selected rows changed: they are drawn again. */
	public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
		repaint();
	}

	/** A press of the popup button selects the row under it (the context menu acts on that row). */
	@Override
	public void mousePressed(java.awt.event.MouseEvent e) {
		if (!javax.swing.SwingUtilities.isRightMouseButton(e)) {
			return;
		}
		int row = rowAtPoint(e.getPoint());
		// A press on a row that is already selected keeps a multiple selection, so the menu acts
		// on all of those rows.
		if (row >= 0 && !isRowSelected(row)) {
			setRowSelectionInterval(row, row);
		}
	}

	// What the table's rows are read for (the program's source).

	private Object source;

	/** Sets what the rows are read for; listeners of the "source" property are told. */
	public void setSource(Object source) {
		Object old = this.source;
		this.source = source;
		// Equal non-null old and new values tell no one.
		firePropertyChange("source", old, source);
	}

	// --- MenuBuilder: a popup's "show in table" items, as TaskTreeTable.selectItem does

	/**
	 * Selects the row that shows {@code value} ({@link #bind}), and brings the tab that holds the table to the front; true when found.
	 */
	public boolean selectRowOf(Object value, javax.swing.JTabbedPane tabs) {
		// bind runs only for a value some row shows, but the tab comes to the front even when no
		// row is found.
		boolean found = value != null && getTree().findNode(value, null) != null;
		if (found) {
			bind(value);
		}
		if (tabs != null) {
			for (int t = 0; t < tabs.getTabCount(); t++) {
				java.awt.Component tab = tabs.getComponentAt(t);
				// isDescendingFrom is also true when the table is the tab itself.
				if (tab != null && javax.swing.SwingUtilities.isDescendingFrom(this, tab)) {
					tabs.setSelectedIndex(t);
				}
			}
		}
		return found;
	}

	// The table hands its own mouse and key events to itself (as TreeView does), so that a table built on it
	// overrides only the callbacks it uses (MarkerTreeTable's context menus, SearchableTreeTable's).

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
}
