package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

@SuppressWarnings("serial")
public class MainFrame4 extends JFrame {

	private static final long serialVersionUID = -1385175209613859822L;

	public Style plainStyle, boldStyle, italicStyle;
	private HeaderPanel headerPanel;
	private JPanel bottomPanel;
	private JPanel checkBoxPanel;
	private JButton okButton;
	public int dialogResult = JOptionPane.CANCEL_OPTION;
	public String filePath = "";
	ActionListener escapeAction = this::onEscape;
	private JXTable table;
	private JScrollPane scrollPane;
	private MainFrame4 frame;
	private JCheckBox[] columnCheckBoxes;
	private final int closeOption = JFrame.DISPOSE_ON_CLOSE;

	// XOR masks applied by character position when unpacking the string table
	private static final int[] STRING_MASKS = { 16, 36, 88, 82, 4, 73, 14 };

	private static final String[] strings;

	static {
		String[] table = new String[60];
		int count = unpackStrings("", '\b', 17, table, 0);
		unpackStrings("", '\u0003', 67, table, count);
		strings = table;
	}

	// each entry is preceded by its length; the first length is passed in
	private static int unpackStrings(String packed, int firstLength, int key, String[] table, int count) {
		int pos = -1;
		int length = firstLength;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ STRING_MASKS[i % 7]));
			}
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos);
		}
	}

	public MainFrame4() {
		setDefaultCloseOperation(closeOption);
		frame = this;

		getRootPane().registerKeyboardAction(escapeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		setIconImage(Toolkit.getDefaultToolkit()
				.getImage(MainFrame4.class.getResource(strings[29])));
		addWindowListener(new WindowCloser(this));
		setTitle(strings[53]);
		setSize(888, 795);
		getContentPane().setLayout(new MigLayout("", strings[4],
				strings[18]));

		headerPanel = new HeaderPanel();
		getContentPane().add(headerPanel, strings[41]);

		checkBoxPanel = new JPanel();
		checkBoxPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(checkBoxPanel, strings[28]);
		checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[16]);

		table = new JXTable();
		scrollPane.setViewportView(table);

		bottomPanel = new JPanel();
		bottomPanel.setBorder(null);
		getContentPane().add(bottomPanel, strings[38]);
		bottomPanel.setLayout(new MigLayout(strings[49],
				strings[24], strings[27]));

		JPanel buttonPane = new JPanel();
		bottomPanel.add(buttonPane, strings[39]);
		buttonPane.setLayout(new MigLayout(
				strings[52], strings[44], strings[25]));

		final JButton cancelButton = new JButton(strings[11]);
		cancelButton.setActionCommand(strings[50]);
		cancelButton.setIcon(IconLoader.getIcon(strings[3], strings[46], 16));
		cancelButton.addActionListener(e -> close());
		buttonPane.add(cancelButton, strings[7]);

		okButton = new JButton(strings[21]);
		okButton.setFont(new Font(strings[48], Font.BOLD, 11));
		okButton.setActionCommand(strings[55]);
		okButton.setIcon(IconLoader.getIcon(strings[13], strings[47], 16));
		okButton.addActionListener(e -> {
			export();
		});
		getRootPane().setDefaultButton(okButton);
		buttonPane.add(okButton, strings[34]);
	}

	final void buildTable() {
		// create table model with two leading columns
		DefaultTableModel model = new DefaultTableModel(0, 0);
		columnCheckBoxes = new JCheckBox[LicenseType2.values().length + 2];
		int index = 0;
		model.addColumn(strings[54]);
		index++;
		model.addColumn(strings[32]);
		index++;

		LicenseType2[] showColumns = { LicenseType2.DISCOVERPLUS, LicenseType2.STANDARD, LicenseType2.EXPERT,
				LicenseType2.EDFAVANCEE };
		for (LicenseType2 colType : LicenseType2.values()) {
			boolean show = false;
			for (LicenseType2 shown : showColumns) {
				if (colType.equals(shown))
					show = true;
			}

			// create checkboxes
			columnCheckBoxes[index] = new JCheckBox(colType.getName());
			columnCheckBoxes[index].setSelected(show);
			columnCheckBoxes[index].addActionListener(new ColumnToggleListener(this, index));
			checkBoxPanel.add(columnCheckBoxes[index]);

			model.addColumn(colType.getName());
			index++;
		}

		// the data for the new table model
		String[] rowData = new String[LicenseType2.values().length + 2];
		int rowIndex = 0;
		for (Feature feature : Feature.values()) {
			rowData[rowIndex++] = feature.getName();
			rowData[rowIndex++] = feature.getDescription();
			for (LicenseType2 colType : LicenseType2.values()) {
				// does this feature have column colName?
				LicenseValidator.validate(colType);
				if (colType.equals(LicenseType2.EXPERT) && feature==Feature.ExportFormat_STEP)
					System.out.println(true);

				rowData[rowIndex++] = feature.isAvailable() ? strings[59]
						: "";
			}

			model.addRow(rowData);
			rowIndex = 0;
		}

		// set the table model
		table.setModel(model);

		// set the widths for the two leading columns
		TableColumn column = table.getColumnModel().getColumn(0);
		column.setMinWidth(100);
		column.setMaxWidth(200);
		column.setPreferredWidth(150);
		column = table.getColumnModel().getColumn(1);
		column.setMinWidth(150);
		column.setMaxWidth(250);
		column.setPreferredWidth(200);

		for (int i = 2; i < LicenseType2.values().length + 2; i++) {
			setColumnWidths(i, 70, 100);
		}
		okButton.setEnabled(true);
		frame.validate();
		frame.toFront();
	}

	// set the minimum and maximum widths for a column specified by "column"
	void setColumnWidths(int column, int minWidth, int maxWidth) {
		if (columnCheckBoxes[column] == null) {
			System.err.println(strings[19] + column);
			return;
		}
		if (column > table.getColumnModel().getColumnCount()) {
			System.err.println(strings[43] + column);
			return;
		}
		TableColumn c = table.getColumnModel().getColumn(column);
		if (!columnCheckBoxes[column].isSelected()) {
			minWidth = 0;
			maxWidth = 0;
		}
		c.setMinWidth(minWidth);
		c.setMaxWidth(maxWidth);
		c.setPreferredWidth(minWidth);
		frame.validate();
	}

	// look up a column and its checkbox, then validate the frame
	private void refreshColumn(int column, boolean enabled) {
		TableColumn c = table.getColumnModel().getColumn(column);
		columnCheckBoxes[column].isSelected();
		frame.validate();
	}

	// call our exportTable method
	private void export() {
		exportTable();
	}

	// called when cancel is clicked or ESC pressed
	final void close() {
		dialogResult = JOptionPane.CANCEL_OPTION;
		this.setVisible(false);
	}

	/**
	 * 
	 * @param fileName
	 *            - file to export filtered table to
	 * @param columns
	 *            - names of columns to include in export
	 * @throws FileNotFoundException
	 * @throws IllegalArgumentException
	 */
	public static void saveSelection(String fileName, ArrayList<String> columns)
			throws FileNotFoundException, IllegalArgumentException {
		PrintWriter pw = null;
		try {
			File file = new File(fileName);
			pw = new PrintWriter(file);

			// get appcolmns which match column names passed in
			LicenseType2[] appCols = new LicenseType2[LicenseType2.values().length];
			int appColsIndex = 0;
			if (!columns.isEmpty()) {
				int colIndex = 0;
				for (String col : columns) {
					for (LicenseType2 appCol : LicenseType2.values()) {
						if (col.equals(appCol.getName())) {
							appCols[appColsIndex] = appCol;
							appColsIndex++;
							// found appCol to add to filtered membership
							break;
						}
					}
					colIndex++;
					if (colIndex != appColsIndex)
						throw new IllegalArgumentException(col + strings[57]);
				}
			} else {
				// write out all if no columns specified
				appCols = LicenseType2.values();
			}

			// print header
			StringBuilder buffer = new StringBuilder(strings[37]);
			String delimiter = "";
			for (LicenseType2 col : appCols) {
				if (col == null)
					break;

				buffer.append(delimiter + col.getName());
			}
			buffer.append(delimiter);
			pw.println(buffer.toString());

			for (Feature f : Feature.values()) {
				buffer = new StringBuilder("");
				buffer.append(f.getName() + delimiter + f.getDescription());
				for (LicenseType2 col : appCols) {

					if (col == null)
						break;

					String keyString = "";
					LicenseValidator.validate(col);

					if (f.isAvailable()) {
						keyString = strings[17];
					}
					buffer.append(delimiter + keyString);
				}
				buffer.append(delimiter);
				pw.println(buffer.toString());
			}
		} finally {
			if (pw != null)
				pw.close();
		}
	}

	public static void main(final String[] args) {
		if (args.length > 0) {
			if (args[0].equals(strings[10])) {
				// run without the GUI and export the table to a file
				if (args.length < 2)
					throw new IllegalArgumentException(strings[35]);

				String fileName = args[1];
				ArrayList<String> columns = new ArrayList<String>();
				for (int i = 0; i + 2 < args.length; i++) {
					if (!columns.contains(args[i + 2].toUpperCase()))
						columns.add(args[i + 2].toUpperCase());
				}

				try {
					// write the selected columns to the file
					saveSelection(fileName, columns);
					System.out.println(strings[51] + fileName);
				} catch (FileNotFoundException e) {
					System.err.println(strings[30] + fileName);
				} catch (IllegalArgumentException e) {
					System.err.println(e.getMessage());
				}
				return;
			}
		}

		Properties properties = new Properties();
		properties.put(strings[36], "");
		properties.put(strings[6], strings[1]);
		properties.put(strings[45], strings[56]);
		properties.put(strings[8], strings[56]);
		properties.put(strings[2], strings[14]);
		properties.put(strings[15], strings[26]);
		properties.put(strings[20], strings[58]);

		try {
			// set the look and feel
			AluminiumLookAndFeel.setTheme(properties);
			UIManager.setLookAndFeel(strings[31]);
		} catch (Exception e) {
			Log.log.debug(Log.format(e));
		}

		EventQueue.invokeLater(new MainFrameLauncher());

	}

	// choose the file to export to
	private File chooseFile(Path startPath, String defaultDirectory, String extension) {
		File file = startPath.resolve(defaultDirectory + extension).toFile();
		ExtendedFileChooser chooser = new ExtendedFileChooser(startPath.toFile());
		chooser.setDialogTitle(Messages2.getString(strings[5]));
		chooser.setMultiSelectionEnabled(false);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setSelectedFile(file);

		int result = chooser.showOpenDialog(this);

		file = null;
		if (result == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile();
			// add extension, if needed
			if (!("." + FilenameUtils.getExtension(file.getName())).equalsIgnoreCase(extension)) {
				file = new File(file + extension);
			}
		}
		return file;
	}

	// export the table contents to a file
	private boolean exportTable() {
		String colString;
		boolean deleted = true;

		Path startPath = Paths.get(System.getProperty(strings[0]));
		String fileName = strings[40];
		File file = chooseFile(startPath, fileName, strings[22]);

		// chooser was cancelled
		if (file == null) {
			return false;
		}

		if (file.exists()) {
			int answer = JOptionPane.showConfirmDialog(this, strings[42], strings[33],
					JOptionPane.OK_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION) {
				return false;
			}
			try {
				deleted = file.delete();
			} catch (Exception e) {
				deleted = false;
			}
		}

		// existing file could not be deleted
		if (!deleted) {
			JOptionPane.showMessageDialog(this, strings[12] + fileName
					+ strings[23], strings[9],
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		try {
			FileWriter fstream = new FileWriter(file, false);
			PrintWriter writer = new PrintWriter(fstream);

			String delimiter = "";
			int rowCount = table.getRowCount();
			int colCount = table.getColumnCount();
			Object header[] = new Object[table.getColumnCount()];
			Object data[] = new Object[table.getRowCount()];

			// write column names
			StringBuilder buffer = new StringBuilder();
			for (int col = 0; col < colCount; col++) {
				buffer.append(table.getColumnName(col) + delimiter);
			}
			writer.println(buffer);

			for (int row = 0; row < table.getRowCount(); row++) {
				buffer = new StringBuilder();

				for (int col = 0; col < colCount; col++) {
					colString = (String) table.getValueAt(row, col);
					buffer.append(colString + delimiter);
				}
				writer.println(buffer);
			}
			writer.close();
			fstream.close();
		} catch (IOException e) {
			Log.log.debug(Log.format(e));
			return false;
		}
		return true;
	}

	// called when ESC pressed
	private void onEscape(final ActionEvent e) {
		close();
	}

}
