package unnamed;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * The model of a tree table over a tree of {@link Mesh} rows: one column per title, the value
 * of a column read from the public field of the row's object that the column's property names.
 */
public class TreeTableModel extends AbstractTreeTableModel {

	private final List<String> columns;
	/**
	 * Runs parallel to columns: the property at an index names the field read for the column at
	 * that index.
	 */
	private final List<String> properties;

	public TreeTableModel(Mesh root, List<String> columns, List<String> properties) {
		super(root);
		this.columns = columns;
		this.properties = properties;
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column);
	}

	@Override
	public Object getValueAt(Object node, int column) {
		Object row = ((Mesh) node).getUserObject();
		if (row == null) {
			return null;
		}
		try {
			// Only public fields are found. A missing or unreadable field shows as null.
			Field field = row.getClass().getField(properties.get(column));
			return field.get(row);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			return null;
		}
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((Mesh) parent).getChildAt(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((Mesh) parent).getChildCount();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return ((Mesh) parent).getIndex((Mesh) child);
	}

	/** A model whose columns are titled by the property each one shows. */
	public TreeTableModel(Mesh root, String[] columns) {
		this(root, Arrays.asList(columns), Arrays.asList(columns));
	}

	/** The root row. */
	@Override
	public Mesh getRoot() {
		return (Mesh) super.getRoot();
	}

	/**
	 * A model over the rows that the rule matches, with the rows above them (a row is kept when
	 * it or a row below it matches); the rows are copies, this model's tree is left as it is. A
	 * row is matched by the object it shows (the wrapped one for a {@link NodeWrapper}).
	 */
	public TreeTableModel filter(RuleNode rule) {
		Mesh copy = copyMatching(getRoot(), rule);
		return new TreeTableModel(copy != null ? copy : new Mesh(), columns, properties);
	}

	private static Mesh copyMatching(Mesh row, RuleNode rule) {
		Mesh copy = new Mesh();
		// The copy shares its user object with the original row, and only the tree structure is
		// new.
		copy.setUserObject(row.getUserObject());
		for (int i = 0; i < row.getChildCount(); i++) {
			Mesh child = copyMatching((Mesh) row.getChildAt(i), rule);
			if (child != null) {
				copy.add(child);
			}
		}
		// Rows are matched by the wrapped value, so the rule sees the object and not its wrapper.
		Object shown = row.getUserObject() instanceof NodeWrapper wrapper ? wrapper.getValue() : row.getUserObject();
		boolean matches = shown != null && rule.matches(shown);
		// The root is always kept, so a filter that matches nothing gives a model with a bare
		// root.
		return matches || copy.getChildCount() > 0 || row.isRoot() ? copy : null;
	}

	/** A model with these columns over other rows (the rows a table shows after it is refreshed). */
	public TreeTableModel withRoot(Mesh root) {
		return new TreeTableModel(root, columns, properties);
	}

	// The columns, and the row that shows an object.

	/** The columns' titles, in order. */
	public String[] getColumnNames() {
		return columns.toArray(new String[0]);
	}

	/** The object a row shows: the wrapped one for a {@link NodeWrapper}. */
	public static Object shownBy(Mesh row) {
		return row.getUserObject() instanceof NodeWrapper wrapper ? wrapper.getValue() : row.getUserObject();
	}

	/**
	 * The first row (depth first) at or below {@code from} (null: the root) that shows the object; null
	 * where none does.
	 */
	public Mesh findNode(Object value, Mesh from) {
		Mesh row = from != null ? from : getRoot();
		// The model's root itself may be null.
		if (row == null) {
			return null;
		}
		// Identity and not equals: an equal but distinct object is not found.
		if (shownBy(row) == value) {
			return row;
		}
		for (int i = 0; i < row.getChildCount(); i++) {
			Mesh found = findNode(value, (Mesh) row.getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
