/*
 * Table model for route prism properties whose edits also update the ScenePrism at the same row of
 * the owner's route. Columns are found through the owner's columnIndexes map by key, so that map
 * and the order of route.prisms must match the table. Numeric columns take Doubles and ignore NaN,
 * the mode column stores only accepted strings and otherwise shows a message dialog, label edits
 * reach the prism, and other columns are stored in the cell alone.
 */
package unnamed;

import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class PropertyTableModel extends DefaultTableModel {
	final RouteEditor owner;

	PropertyTableModel(RouteEditor owner, Object[][] data, Object[] columnNames) {
		super(data,columnNames);
		this.owner = owner;
	}

	@Override
        public boolean isCellEditable(final int row, final int column){
            // The columns mapped by keys[3] and keys[13] are read-only; every other column is
            // editable.
            return !(column == owner.columnIndexes.get(keys[3]) || column == owner.columnIndexes.get(keys[13]));
		}

	@Override
	public void setValueAt(Object data, int row, int column) {
		// a non-zero flag ends the update once a column was handled
		int flag = Flags.current();
		ScenePrism p = owner.route.prisms.get(row);
		HashMap columnIndexes = owner.columnIndexes;
		boolean d = false;
		// Columns for keys 0, 6, 2 and 12 form the numeric group; data there must be a Double or
		// the cast throws.
		d = d || (column == ((Integer) columnIndexes.get(keys[0])).intValue());
		d = d || (column == owner.columnIndexes.get(keys[6]));
		d = d || (column == owner.columnIndexes.get(keys[2]));
		d = d || (column == owner.columnIndexes.get(keys[12]));
		if (d) {
			// A NaN leaves both the cell and the prism unchanged.
			if (Double.isNaN((Double) data)) {
				return;
			}
			super.setValueAt(data, row, column);
			double data2 = (Double) data;
			float value = (float) data2;
			if (column == owner.columnIndexes.get(keys[4])) {
				// The x axis is stored negated: entering 2.5 sets position x to -2.5.
				float x = -value;
				p.getPosition().x = x;
			}
			if (column == owner.columnIndexes.get(keys[14])) {
				p.getPosition().z = value;
			}
			if (column == owner.columnIndexes.get(keys[7])) {
				p.getPosition().y = value;
			}
			if (column == owner.columnIndexes.get(keys[5])) {
				// Degrees become radians: 90 turns into about 1.5708 before setRotation.
				float value2 = (float) ((value * Math.PI) / 180.0);
				p.setRotation(value2);
			}
			return;
		}
		if (column == owner.columnIndexes.get(keys[8])) {
			// Accepted mode strings are written to the cell and passed to setMode; a rejected
			// value is not stored and reaches the dialog.
			String c = (String) data;
			if (c.equals("")
					|| c.equals("")
					|| c.equals("")) {
				super.setValueAt(data, row, column);
				p.setMode((String) data);
				if (flag != 0) {
					return;
				}
			}
			new JOptionPane();
			JOptionPane.showMessageDialog(owner, keys[9], keys[10], JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (column == owner.columnIndexes.get(keys[11])) {
			// The keys[11] column changes only the table cell, not the prism.
			super.setValueAt(data, row, column);
			if (flag != 0) {
				return;
			}
		}

		if (column == owner.columnIndexes.get(keys[1])) {
			super.setValueAt(data, row, column);
			// Label edits are copied to the prism, so data must be a String here.
			p.setLabel((String) data);
			if (flag != 0) {
				return;
			}
		}
		// Columns matched by no branch are stored in the cell alone.
		super.setValueAt(data, row, column);
	}
	private final static String[] keys = {
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "", 
	    ""   
	};
}
