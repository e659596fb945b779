/*
 * Builds and runs a Swing window that compares files in a source directory tree with matching
 * files in a target directory, each read in a file format the user picks. The user sets both
 * directories by typing, dropping files or using a chooser, and updateStartButton enables Start
 * only while both paths exist. runComparison walks the source tree with a FileCollector and opens
 * each entry through EntryCloser. It parses the entry, then looks for a same-named file under the
 * target directory, parses that too, and adds a checked row pairing the two. The Save button then
 * writes every checked row to a report file. All visible text, layout constraints and resource
 * names come from the STRINGS table, which the static initializer fills before any instance
 * exists.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

import parsing.ImageResource;
import parsing.LoadMode;

/**
 * The main GUI
 */
public class SyncFrame
{

	/** The main frame. */
	JFrame frame;
	private final JPanel contentPanel = new JPanel();
	private JTextField targetField;
	JTextField sourceField;
	private JTextField suffixField;
	private JXTable resultTable;
	/**
	 * Default report file name; the Save button appends it directly to the source directory's
	 * parent path to suggest where the report goes.
	 */
	String reportFileName = SyncFrame.STRINGS[28];
	private JCheckBox suffixCheckBox;
	private File targetDir = null;
	/**
	 * Set by the choosers and overwritten from the text fields at each comparison; the target
	 * chooser and the Save button call getParent on it, so a source must be chosen or a comparison
	 * run first.
	 */
	File sourceDir = null;
	private JLabel statusLabel;
	private JButton saveButton;
	private JButton startButton;
	private LogWindow logWindow;
	/**
	 * Cached results of the last existence check made by updateStartButton.
	 */
	private boolean sourceValid = false;
	private boolean targetValid = false;
	private JComboBox sourceFormatBox;
	private JComboBox targetFormatBox;
	/**
	 * Holds the 74 strings decoded in the static initializer, indexed by position in decoding
	 * order.
	 */
	private static final String[] STRINGS;

	// Decodes the encoded string table: two blocks of length-prefixed parts, each xor-ed with a block key
	static
	{
		// Sized for exactly 74 parts; count advances once per decoded part across both blocks, so
		// the two blocks together must hold 74 parts.
		String[] table = new String[74];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Length of the first part of the block; each later part's length is read from the single
		// character stored just before that part.
		char partLength = 'R';
		// Starts one before the data so the increment at the top of the loop lands on index 0 for
		// the first part; afterwards it points at a length character, which the increment skips.
		int position = -1;
		int key = 78;
		boolean lastBlock = false;
		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask repeats every seven characters of a part, so index 8 uses the same mask
				// as index 1; each character is xor-ed with the block key combined with that mask.
				switch (index % 7)
				{
					case 0:
						mask = 41;
						break;
					case 1:
						mask = 36;
						break;
					case 2:
						mask = 13;
						break;
					case 3:
						mask = 85;
						break;
					case 4:
						mask = 28;
						break;
					case 5:
						mask = 7;
						break;
					default:
						mask = 25;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			// Interning lets equal decoded strings share one instance.
			table[count++] = new String(chars).intern();
			// After this step position points at the character holding the next part's length, or
			// at or past the end of the block.
			position += partLength;
			if (position < dataLength)
			{
				partLength = data.charAt(position);
				continue;
			}
			// The first time the block runs out, the loop loads the second block with its own
			// first length and key and restarts at position -1; the second time it stops.
			if (lastBlock)
			{
				break;
			}
			// switch to the second block
			data = "";
			dataLength = data.length();
			partLength = '"';
			position = -1;
			key = 42;
			lastBlock = true;
		}
		STRINGS = table;
	}

	public static void main(String args[])
	{
		// Startup is deferred to the event dispatch thread through LookAndFeelLauncher, so all
		// Swing work happens there.
		EventQueue.invokeLater(new LookAndFeelLauncher());
	}

	/**
	 * Create the application.
	 */
	public SyncFrame()
	{
		initComponents();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initComponents()
	{
		//===== Main Window ===========================
		this.frame = new JFrame();
		this.frame.addWindowListener(new MainWindowListener(this));
		this.frame.setIconImage(Toolkit.getDefaultToolkit().getImage(unnamed.SyncFrame.class.getResource(STRINGS[72])));
		this.frame.setBounds(100, 100, 921, 384);

		// Closing disposes only this window and does not force the JVM to exit.
		this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.frame.setTitle(STRINGS[3]);
		this.frame.getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.frame.getContentPane().add(contentPanel, STRINGS[36]);
		contentPanel.setLayout(new MigLayout("", STRINGS[58], STRINGS[16]));

		// Log window
		logWindow = new LogWindow(this.frame);

		//===== Source Panel ===========================
		JPanel sourcePanel = new JPanel();
		sourcePanel.setToolTipText(STRINGS[0]);
		contentPanel.add(sourcePanel, STRINGS[33]);
		sourcePanel.setLayout(new MigLayout(STRINGS[24], STRINGS[37], STRINGS[1]));

		//  Source Label
		JLabel lblSource = new JLabel(STRINGS[44]);
		sourcePanel.add(lblSource, STRINGS[25]);

		// Source TextField
		sourceField = new JTextField();
		sourceField.setColumns(10);
		sourcePanel.add(sourceField, STRINGS[9]);
		sourceField.addKeyListener(new SourceFieldKeyListener(this));

		// ActionBinder
		new ActionBinder(sourceField, UiHelper.createTitledLineBorder(Color.BLUE, STRINGS[4]), true, (files) ->
		{
			setFieldFromFiles(sourceField, files);
		});

		// Source Button
		JButton btnSource = new JButton(STRINGS[59]);
		btnSource.addActionListener((ActionEvent e) ->
		{
			boolean resetSignal = false;
			ThemedFileChooser chooser = new ThemedFileChooser();
			chooser.setMultiSelectionEnabled(false);
			chooser.setDialogTitle(STRINGS[64]);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			// The dialog opens at whatever path is currently typed in the source field.
			chooser.setCurrentDirectory(new File(sourceField.getText()));
			do
			{
				if (chooser.showOpenDialog(this.frame) == JFileChooser.APPROVE_OPTION)
				{
					this.sourceDir = chooser.getSelectedFile();
					sourceField.setText(this.sourceDir.getAbsolutePath());
					resetSignal = true;
				}
				else
				{
					resetSignal = false;
				}
			}
			while (((resetSignal == true) && (this.sourceDir == null)));
		});
		sourcePanel.add(btnSource, STRINGS[19]);

		// Source Format Combobox
		sourceFormatBox = new JComboBox();
		// Both format boxes offer the same six formats with BETA preselected; runComparison casts
		// the selection back to FileFormat.
		sourceFormatBox.setModel(new DefaultComboBoxModel<>(new FileFormat[]
		{
			FileFormat.ALPHA, FileFormat.BETA, FileFormat.GAMMA, FileFormat.DELTA, FileFormat.EPSILON, FileFormat.ZETA
		}));
		sourceFormatBox.setSelectedItem(FileFormat.BETA);
		contentPanel.add(sourceFormatBox, STRINGS[39]);

		//===== Control Panel ===========================
		JPanel controlPanel = new JPanel();
		controlPanel.setToolTipText(STRINGS[66]);
		contentPanel.add(controlPanel, STRINGS[5]);
		controlPanel.setLayout(new MigLayout(STRINGS[21], STRINGS[60], STRINGS[42]));

		// Target Folder Label
		JLabel lblTarget = new JLabel(STRINGS[43]);
		controlPanel.add(lblTarget, STRINGS[70]);

		// Target TextField
		targetField = new JTextField();
		controlPanel.add(targetField, STRINGS[51]);
		targetField.setColumns(10);
		targetField.addKeyListener(new TargetFieldKeyListener(this));

		// ActionBinder
		new ActionBinder(targetField, UiHelper.createTitledLineBorder(Color.BLUE, STRINGS[29]), true, (files) ->
		{
			setFieldFromFiles(targetField, files);
		});

		// Target Button
		JButton btnTarget = new JButton(STRINGS[73]);
		btnTarget.addActionListener((ActionEvent e) ->
		{
			boolean resetSignal = false;
			ThemedFileChooser chooser = new ThemedFileChooser();
			chooser.setMultiSelectionEnabled(false);
			chooser.setDialogTitle(STRINGS[45]);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			// Opens in the parent of the chosen source directory, so this needs sourceDir to be
			// set.
			chooser.setCurrentDirectory(new File(this.sourceDir.getParent()));
			chooser.setAcceptAllFileFilterUsed(false);
			do
			{
				if (chooser.showOpenDialog(this.frame) == JFileChooser.APPROVE_OPTION)
				{
					this.targetDir = chooser.getSelectedFile();
					targetField.setText(this.targetDir.getAbsolutePath());
					// Enables Start directly on approval, without the existence check that
					// updateStartButton makes.
					startButton.setEnabled(true);
					resetSignal = true;
				}
				else
				{
					resetSignal = false;
				}
			}
			while ((resetSignal && (this.targetDir == null)));

		});
		controlPanel.add(btnTarget, STRINGS[6]);

		// Suffix CheckBox
		suffixCheckBox = new JCheckBox(STRINGS[46]);
		suffixCheckBox.setToolTipText(STRINGS[13]);
		controlPanel.add(suffixCheckBox, STRINGS[56]);

		// Suffix TextField
		suffixField = new JTextField();
		suffixField.setToolTipText(STRINGS[69]);
		controlPanel.add(suffixField, STRINGS[68]);
		suffixField.setColumns(10);

		// Target Format Combobox
		targetFormatBox = new JComboBox();
		contentPanel.add(targetFormatBox, STRINGS[12]);
		targetFormatBox.setModel(new DefaultComboBoxModel<>(new FileFormat[]
		{
			FileFormat.ALPHA, FileFormat.BETA, FileFormat.GAMMA, FileFormat.DELTA, FileFormat.EPSILON, FileFormat.ZETA
		}));
		targetFormatBox.setSelectedItem(FileFormat.BETA);

		//===== Table Panel ===========================
		JPanel tablePanel = new JPanel();
		contentPanel.add(tablePanel, STRINGS[7]);
		tablePanel.setLayout(new MigLayout("", STRINGS[47], STRINGS[60]));

		// Results Table
		resultTable = new JXTable();
		// Starts with one placeholder row of nulls; column 0 is the row's check flag, 1 and 3 the
		// source and target paths, and 2 and 4 the hidden relative paths that the report uses.
		resultTable.setModel(new ColumnClassTableModel(this,
				new Object[][]
				{
					{null, null, null, null, null},
				},
				new String[]
				{
					STRINGS[14], STRINGS[22], STRINGS[30], STRINGS[23], STRINGS[20]
				}));
		resultTable.getColumnModel().getColumn(0).setPreferredWidth(35);
		resultTable.getColumnModel().getColumn(0).setMaxWidth(35);
		// Zero width hides the column on screen only; its values stay in the model, where Save
		// reads them.
		hideColumn(resultTable, 2);
		hideColumn(resultTable, 4);

		// Table ScrollPane
		tablePanel.add(new JScrollPane(resultTable), STRINGS[41]);

		// Start Button
		startButton = new JButton(STRINGS[50]);
		startButton.setEnabled(false);
		startButton.setFont(new Font(STRINGS[2], Font.BOLD, 11));
		startButton.addActionListener((ActionEvent e) ->
		{
			runComparison();
		});
		tablePanel.add(startButton, STRINGS[32]);

		// Status Label
		statusLabel = new JLabel("");
		tablePanel.add(statusLabel, STRINGS[61]);

		// ===== Buttons Panel ===========================
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.frame.getContentPane().add(buttonPane, STRINGS[55]);

		// Save Button
		saveButton = new JButton(STRINGS[57]);
		saveButton.setEnabled(false);
		saveButton.addActionListener((ActionEvent e) ->
		{
			ThemedFileChooser chooser = new ThemedFileChooser();
			chooser.setMultiSelectionEnabled(false);
			chooser.setDialogTitle(STRINGS[49]);
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			chooser.setCurrentDirectory(new File(this.sourceDir.getParent()));
			// The parent path and the report name are joined with no separator added, so any
			// separator must already be part of reportFileName.
			chooser.setSelectedFile(new File(this.sourceDir.getParent() + "" + this.reportFileName));
			File result = null;
			boolean cancelled = false;
			// Repeats until the user cancels or a file is picked; result is set before writing, so
			// a failed write is logged and still ends the loop.
			while (!cancelled && result == null)
			{
				if (chooser.showOpenDialog(this.frame) == JFileChooser.APPROVE_OPTION)
				{
					try
					{
						result = chooser.getSelectedFile();
						FileWriter fstream = new FileWriter(result, false);
						PrintWriter out = new PrintWriter(fstream);
						for (int i = 0; i < resultTable.getRowCount(); i++)
						{
							// Only rows whose check column is true are written, each as four
							// prefixed lines followed by a blank line.
							if ((boolean) resultTable.getValueAt(i, 0))
							{
								final String sourceName = resultTable.getValueAt(i, 1).toString();
								final String sourcePath = resultTable.getValueAt(i, 2).toString();
								final String targetName = resultTable.getValueAt(i, 3).toString();
								final String targetPath = resultTable.getValueAt(i, 4).toString();
								final String sourceName2 = sourceName.replace("", "");
								final String sourcePath2 = sourcePath.replace("", "");
								final String targetName2 = targetName.replace("", "");
								final String targetPath2 = targetPath.replace("", "");
								out.println(STRINGS[11] + sourceName2);
								out.println(STRINGS[31] + sourcePath2);
								out.println(STRINGS[8] + targetName2);
								out.println(STRINGS[71] + targetPath2);
								out.println("");
							}
						}
						// Closing the PrintWriter also closes the FileWriter under it, so the
						// second close has nothing left to do.
						out.close();
						fstream.close();
					}
					catch (IOException exception)
					{
						Log.log.debug(Log.stackTraceOf(exception));
					}
				}
				else
				{
					cancelled = true;
				}
			}
		});
		saveButton.setActionCommand(STRINGS[62]);
		buttonPane.add(saveButton);
		// Makes Enter trigger Save while that button is enabled.
		this.frame.getRootPane().setDefaultButton(saveButton);

		// Cancel Button
		JButton cancelButton = new JButton(STRINGS[10]);
		cancelButton.addActionListener((ActionEvent e) ->
		{
			this.frame.dispose();
		});
		cancelButton.setActionCommand(STRINGS[18]);
		buttonPane.add(cancelButton);
	}

	/**
	 * A null or empty array changes nothing. With one file the field gets that file's path; with
	 * several it gets the parent of the first, so dropping a/x and a/y sets the field to a. A path
	 * that does not exist leaves the field unchanged.
	 */
	private void setFieldFromFiles(JTextField sourceField, File[] files)
	{
		// check
		if (CollectionUtil.isEmpty(files))
		{
			return;
		}
		File file = files[0];
		if (files.length > 1)
		{
			file = file.getParentFile();
		}
		if (!file.exists())
		{
			return;
		}

		// apply file
		sourceField.setText(file.getAbsolutePath());

		// update buttons
		updateStartButton();

	}

	/**
	 * Hides a column by forcing its preferred, minimum and maximum widths to zero while keeping it
	 * in the model.
	 */
	public void hideColumn(JXTable resultTable, int index)
	{
		resultTable.getColumnModel().getColumn(index).setPreferredWidth(0);
		resultTable.getColumnModel().getColumn(index).setMinWidth(0);
		resultTable.getColumnModel().getColumn(index).setMaxWidth(0);
	}

	/**
	 * The suffix is used only while its check box is selected; the directories are re-read from
	 * the text fields, so a typed path overrides an earlier chooser pick.
	 */
	private void runComparison()
	{
		try
		{
			String suffix = "";
			if (this.suffixCheckBox.isSelected())
			{
				suffix = this.suffixField.getText();
			}
			this.sourceDir = new File(this.sourceField.getText());
			this.targetDir = new File(this.targetField.getText());

			this.logWindow.clear();
			Path startDir1 = Paths.get(this.sourceDir.getAbsolutePath());

			FileCollector collector = new FileCollector(STRINGS[40]);
			Files.walkFileTree(startDir1, collector);
			// finish is called after the walk and before collector.files is read.
			collector.finish();

			this.logWindow.append(collector.files.size() + STRINGS[15] + "\n");
			DefaultTableModel defTableModel = (DefaultTableModel) resultTable.getModel();
			// Clears the placeholder row and any earlier results before new rows are added.
			defTableModel.setRowCount(0);
			int currentCount = 0;
			for (String fullName1 : collector.files)
			{
				final Path tempPath0 = Paths.get(fullName1);
				EntryCloser rightContainer = null;
				try
				{
					rightContainer = new EntryCloser(tempPath0, null, true);
				}
				catch (Exception e2)
				{
					this.logWindow.append(STRINGS[38] + fullName1 + "\n");
					this.logWindow.append(e2.getMessage() + "\n");
					continue;
				}

				// currentCount counts opened entries, not matched pairs, and it is what the status
				// label finally shows.
				currentCount++;
				final String tempFileName = rightContainer.getDisplayName();
				this.logWindow.append(STRINGS[26] + tempFileName + STRINGS[54] + currentCount + STRINGS[27] + collector.files.size() + "" + "\n");
				final Context context0 = rightContainer.getContext();
				if (context0 == null)
				{
					Log.log.error(STRINGS[17] + rightContainer.getDisplayName());
					continue;
				}

				final ImageResource result1 = context0.parse((FileFormat) this.sourceFormatBox.getSelectedItem(), LoadMode.NONE);
				if (result1.isValid())
				{
					final String targetFileBase = rightContainer.getDisplayName() + suffix;
					// The expected target is targetDir/<name+suffix>/<name+suffix+STRINGS[53]>;
					// with display name foo and suffix _v2, that is targetDir/foo_v2/foo_v2
					// followed by the STRINGS[53] ending.
					final Path targetStripExtension = this.targetDir.toPath().resolve(targetFileBase);
					final Path tempPath1 = targetStripExtension.resolve(targetFileBase + STRINGS[53]);
					if (!tempPath1.toFile().exists())
					{
						this.logWindow.append(STRINGS[52] + tempPath1 + "\n");
						continue;
					}

					// Unlike the source container, this one is opened outside a try, so an
					// exception here reaches the outer catch and ends the whole run; rows added so
					// far stay, and Save keeps its previous state.
					EntryCloser leftContainer = new EntryCloser(tempPath1, null, true);
					final Context context1 = leftContainer.getContext();
					if (context1 == null)
					{
						Log.log.error(STRINGS[63] + leftContainer.getDisplayName());
						continue;
					}
					final ImageResource result2 = context1.parse((FileFormat) this.targetFormatBox.getSelectedItem(), LoadMode.NONE);

					if (!result2.isValid())
					{
						this.logWindow.append(STRINGS[48] + result2 + "\n");
						continue;
					}

					final Path tempPath2Valid = tempPath0.toFile().toPath();
					final Path tempPath3 = tempPath2Valid.getParent();
					final Path tempPath3Valid = tempPath1.toFile().toPath();
					final Path tempPath4 = tempPath3Valid.getParent();
					// Each parsed resource path is made relative to the folder holding its own
					// container, so a source file /s/a/f with its resource at /s/a/img/p yields
					// img/p.
					final Path filePathRelativePath = tempPath3.relativize(result1.getPath());
					final Path filePathRight = tempPath4.relativize(result2.getPath());
					defTableModel.addRow(new Object[]
					{
						true, tempPath0, filePathRelativePath.toString(), tempPath1, filePathRight.toString()
					});
					this.logWindow.append(rightContainer.getDisplayName() + STRINGS[34] + "\n");
				}
				else
				{
					this.logWindow.append(STRINGS[65] + rightContainer.getDisplayName() + STRINGS[35] + result1 + "" + "\n");
				}
			}
			// Shows the count, opens the log window and enables Save only when the whole walk
			// finishes without an exception.
			this.statusLabel.setText(STRINGS[67] + currentCount);
			this.logWindow.append(STRINGS[67] + currentCount + "\n");
			this.logWindow.append("\n");
			this.logWindow.setVisible(true);
			this.saveButton.setEnabled(true);
		}
		catch (Exception e1)
		{
			// Any failure in the walk or in opening a target is only logged at debug level; the
			// table keeps what was added before the failure.
			Log.log.debug(Log.stackTraceOf(e1));
			return;
		}

	}

	/**
	 * Checks existence only, so a plain file passes as well as a directory; it colors the text
	 * black when the path exists and red when it does not.
	 */
	private boolean validateField(JTextField textField)
	{
		boolean sourceValid = new File(textField.getText()).exists();
		if (sourceValid)
		{
			textField.setForeground(Color.BLACK);
		}
		else
		{
			textField.setForeground(Color.RED);
		}
		return sourceValid;
	}

	/**
	 * Rechecks both fields, recolors them and enables Start only when both the source path and the
	 * target path exist.
	 */
	final boolean updateStartButton()
	{
		if (validateField(this.sourceField))
		{
			this.sourceValid = true;
		}
		else
		{
			this.sourceValid = false;
		}
		if (validateField(this.targetField))
		{
			this.targetValid = true;
		}
		else
		{
			this.targetValid = false;
		}
		if (this.sourceValid && this.targetValid)
		{
			this.startButton.setEnabled(true);
		}
		else
		{
			this.startButton.setEnabled(false);
		}
		return false;
	}

}
