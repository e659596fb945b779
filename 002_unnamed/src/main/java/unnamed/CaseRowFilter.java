package unnamed;

import java.nio.file.Path;

import javax.swing.RowFilter;

/**
 * The entry table's case filter for the root itself (the special case filter, next to the names of the
 * root's folders): it lets through the records whose files lie in the root folder, in none of its folders.
 */
public class CaseRowFilter extends RowFilter<EntryTableModel, Object> {
	private final EntryTable table;

	public CaseRowFilter(EntryTable table) {
		this.table = table;
	}

	@Override
	public boolean include(Entry<? extends EntryTableModel, ? extends Object> entry) {
		Path root = AppPaths.getInstance().getRootPath();
		// The identifier is the model row index, which picks the table's entry.
		Path folder = table.getEntry(((Integer) entry.getIdentifier()).intValue()).getPath().getParent();
		// Only a folder equal to the root passes: files in subfolders, files without a parent, and
		// all files while no root is set are filtered out.
		return root != null && folder != null && folder.equals(root);
	}
}
