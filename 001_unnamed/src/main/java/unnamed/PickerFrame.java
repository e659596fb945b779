package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The window in which the tasks that follow a bar are picked: one row a task (id, name, start, end),
 * all of them picked at first; the rows left selected are the ones the editor applies (getRows).
 * Closing the window only hides it, so the choice stays until the editor reads it.
 */
public class PickerFrame extends JFrame
{
	private final List<BaseTask> entries = new ArrayList<BaseTask>();

	private final JTable table;

	public PickerFrame(String title, Controller controller, Cell target)
	{
		super(title);

		// With no target the table is empty, and getRows answers an empty list.
		if ( target!=null )
			entries.addAll(target.getSuccessors());

		Object[][] data = new Object[entries.size()][];
		for ( int i=0;i<entries.size();i++ )
		{
			BaseTask task = entries.get(i);
			data[i] = new Object[] { task.id, task.name,
					task.getStart()!=null ? TimeFormUtil.formatCalendar(task.getStart()) : "",
					task.getEnd()!=null ? TimeFormUtil.formatCalendar(task.getEnd()) : "" };
		}

		table = new JTable(new StaticTableModel(this, data, new Object[] { "Id", "Name", "Start", "End" }));
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// setRowSelectionInterval throws on an empty table, hence the check; otherwise every row
		// starts picked.
		if ( !entries.isEmpty() )
			table.setRowSelectionInterval(0, entries.size() - 1);

		getContentPane().add(new JScrollPane(table));
		// Hiding keeps the table and its selection, so getRows still works after the window is
		// closed.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	}

	/** The picked tasks, in the order shown. */
	public ArrayList getRows()
	{
		ArrayList<BaseTask> rows = new ArrayList<BaseTask>();
		for ( int row : table.getSelectedRows() )
			rows.add(entries.get(table.convertRowIndexToModel(row)));
		return rows;
	}
}
