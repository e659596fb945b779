/*
 * Backs a Swing table with a fixed five-by-five grid of cells: the first three columns hold
 * entries from the class's string table, the fourth an integer and the fifth a boolean. Column
 * headers also come from that table and are set in the constructor. JTable reads cells through
 * getValueAt and picks renderers by the class of each value in row 0. Edits come back through
 * setValueAt, which replaces the cell and notifies listeners; when the shared settings have debug
 * on, it also prints the change and the whole grid.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class  ConfigTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private String[] columnNames ; 
		/**
		 * Every row keeps the same value types in the same order (String, String, String, Integer,
		 * Boolean), which is what lets getColumnClass sample row 0 for the whole column.
		 */
		private Object[][] cells = {
				{strings[ 11 ],  strings[ 6 ],  strings[ 18 ], 5, false},
				{strings[ 10 ],  strings[ 3 ],  strings[ 12 ], 3, true},
				{strings[ 19 ],  strings[ 2 ],  strings[ 9 ], 2,  false},
				{strings[ 0 ],   strings[ 26 ],  strings[ 5 ], 20, true},
				{strings[ 14 ],  strings[ 24 ],  strings[ 13 ], 10, false}
		} ; 
		
		/**
		 * Read on every edit, so switching debug on the shared settings object takes effect
		 * without rebuilding the model.
		 */
		final  DebugSettings  settings ; 
	 
		ConfigTableModel(final DebugSettings  settings0){
			this. settings = settings0 ; 
			columnNames = new String[] { 
					strings[7],  
					strings[25] ,
					strings[1],  strings[21],  strings[23] }; 
		}

		@Override
		public int getColumnCount() {   return columnNames.length; 			}

		@Override
		public int getRowCount() {     return cells.length; 		}

		@Override
		public String getColumnName(int col){	     return columnNames[col];		}

		@Override
		public Object getValueAt(int row, int col) {
			return cells[row][col];
		}

		/*
		 * JTable uses this method to determine the default rendered
		 * editor for each cell.  If we didn't implement this method,
		 * then the last column would contain text ("true"/"false"),
		 * rather than a check box.
		 */
		@Override
		public Class<?> getColumnClass( final int  c) {
			// Row 0 decides the type for the whole column: for example, column 3 holds 5, boxed to
			// Integer, so JTable uses its number renderer and editor there.
			return getValueAt(0, c).getClass(); 
		}

		/*
		 * Don't need to implement this method unless you want to
		 * let the user edit the table.
		 */
		@Override
		public boolean isCellEditable(int row, int col) {
			// Columns 0 and 1 are read-only; columns 2 to 4 accept edits.
			if (col < 2 ) {
				return false;
			}
			return true;
		}
 
		@Override
		public void setValueAt(Object value, int row, int col) {
			if (settings.debug )  System.out.println( strings[8] + row
					    + "" + col + strings[17] + value
						+ strings[16]
						+ value.getClass() + "");
			cells[row][col] = value;
			// Must follow the store, so listeners that re-read the cell see the new value.
			fireTableCellUpdated(row, col);
			if ( settings.debug) {
					System.out.println(strings[4]);
					printData();
			}
		}

		@SuppressWarnings("boxing")
		private void printData() {
			// a non-zero flag skips the first bound check of each loop
			final int flag = RuntimeState.flag() != null ? 1 : 0;
			int i = 0 ; 
			final int numRows = getRowCount();
			final int    numCols = getColumnCount();
 

			// With the five fixed rows and columns, the first pass of each loop runs whether or
			// not the flag is set.
			for (;(i == 0 && flag != 0) || i < numRows;i ++) {
				System.out.print(strings[22] + i + "");
				int j = 0 ; 
				for ( j = 0;(j == 0 && flag != 0) || j < numCols;j ++) {
				 
					System.out.print( strings[20] +  cells[i][j]);
				}
				System.out.println();
			}
			System.out.println(strings[15]);
		}
		private static final String[] strings;
		// Decodes the packed string table.
		static {
			// Reads length-prefixed segments from a source string and XORs each character with the
			// key combined with one of seven masks chosen by position, storing each result in
			// order. When the first source is used up, it switches once to a second source with a
			// new key and a new starting length, then stops after that one.
			final   String[] s = new String[27];
			int strOffset=0;
			String str="";
			int strLen=str.length();
			int contentLen=4;
			int offset=-1;
			int key=123;
			boolean secondPart=false;
			while (true) {
				offset++;
				final char[] chars = str.substring(offset,offset + contentLen).toCharArray();
				// a single character is always decoded once
				boolean first = chars.length <= 1;
				for (int l = 0; first || l < chars.length; l++) {
					first = false;
					int fc3;
					switch (l % 7) {
						case 0:
							fc3=79;
							break;
						case 1:
							fc3=50;
							break;
						case 2:
							fc3=84;
							break;
						case 3:
							fc3=56;
							break;
						case 4:
							fc3=20;
							break;
						case 5:
							fc3=109;
							break;
						default:
							fc3=61;
							break;
					}
					chars[l] = (char) (chars[l] ^ (key ^ fc3));
				}
				s[strOffset++]= new String(chars).intern();
				offset += contentLen;
				if (offset < strLen) {
					contentLen = str.charAt(offset);
					continue;
				}
				if (secondPart) {
					break;
				}
				str="";
				strLen=str.length();
				contentLen='\t';
				offset=-1;
				key=87;
				secondPart=true;
			}
	 		strings=s;
	 	}
		
}
