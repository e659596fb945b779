package unnamed;

import calendar.Settings3;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The frame that edits the measured steps of a session (an item of the calendar model): a table of
 * its steps, one row each (number, offset x/y/z, angle in degrees, mode, duration, note), as the
 * session editor ObjectEditor lists them. The rows are edited with TableRowEditListener (a row is
 * removed, a duration changed): {@code rowIndex} tells it the column each name stands for.
 */
public class ItemManagerFrame extends JFrame {

	private static final String[] COLUMNS = {"#", "X", "Y", "Z", "Angle", "Mode", "Duration", "Note"};

	final Settings3 context;
	/** The session whose steps the frame edits. */
	final Page3 list;
	final DefaultTableModel tableModel;
	final JTable table;
	/** The column of each column name. */
	final Map<String, Integer> rowIndex = new HashMap<>();

	/** A frame on the item's steps; an item that is no session has none, and gets an empty one. */
	public ItemManagerFrame(Settings3 context, Item2 resource) {
		// The frame's title is the resource's file path.
		super(resource.getFilePath());
		this.context = context;
		// Any other resource gets a new Page3 made from its file path. Edits in this frame then do
		// not reach the resource.
		this.list = resource instanceof Page3 page ? page : new Page3(resource.getFilePath(), resource.getFilePath());
		// Maps each name to its position, e.g. "Angle" to 4 and "Duration" to 6.
		for (int i = 0; i < COLUMNS.length; i++) {
			rowIndex.put(COLUMNS[i], i);
		}
		tableModel = new DefaultTableModel(COLUMNS, 0);
		for (Measurement step : list.getMeasurements()) {
			// The angle is kept in radians and shown in degrees: pi/2 shows as 90.0. The duration
			// cell holds formatted text, not a number.
			tableModel.addRow(new Object[] {step.getIndex(), step.getOffset().x, step.getOffset().y,
					step.getOffset().z, Math.toDegrees(step.getAngle()), step.getMode(),
					TimeFormat.formatDuration(step.getDuration()), step.getNote()});
		}
		table = new JTable(tableModel);
		table.addMouseListener(new TableRowEditListener(this));
		add(new JScrollPane(table));
		// Closing frees the frame without ending the application.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
