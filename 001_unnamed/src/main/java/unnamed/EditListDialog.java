/*
 * Shows a modal dialog that lists a document's elements in an editable table and writes the edits
 * back to that document only when the user saves. The constructor builds the panels, loads every
 * element of the `Node4` into an `ElementTableView` and registers the dialog with `AppContext2`.
 * It also wires the add, remove, cancel and save buttons. While the dialog is open, selection
 * changes drive `updateButtons`, and add or remove clicks refresh the row-count label.
 * `applyChanges` copies the table rows back into the document index by index; `cancel` discards
 * them. Both close through `dispose`, which unregisters the dialog again, and `isAccepted` then
 * reports which path was taken.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class EditListDialog extends JDialog implements Listenable, KeyHandler {

	private static final long serialVersionUID = 2627537664082565699L;
	/**
	 * Content panel that holds the message label, the table panel, the row-count label and the
	 * button bar.
	 */
	private final JPanel accepted = new JPanel();
	private JPanel tablePanel;
	private JLabel messageLabel;
	private JButton addButton;
	private JButton removeButton;
	private JLabel rowCountLabel;
	private Node4 document;
	private ElementTableView tableModel;
	/**
	 * Shared with the Escape key binding so that Escape behaves exactly like the cancel button.
	 */
	ActionListener cancelListener = (event) -> cancel();
	private JButton saveButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	/**
	 * Outcome flag: set to true only by `applyChanges` and reset to false by `cancel`; closing the
	 * window any other way leaves it unchanged.
	 */
	private boolean accepted2 = false;
	private static final String[] STRINGS;

	// Decodes the dialog's string table
	static {
		String[] decoded = new String[35];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0010';
		int position = -1;
		outer: while (true) {
			int key = 97;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] buffer = chunk.toCharArray();
				int charCount = buffer.length;
				int index = 0;
				int currentKey = key;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						if (charCount <= index) {
							String value = new String(buffer).intern();
							switch (currentStage) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									STRINGS = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\r';
									position = -1;
									break;
							}
							key = 46;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int xorKey = currentKey;
					int charIndex = index;
					while (true) {
						char original = buffer[charIndex];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 45;
								break;
							case 1:
								mask = 103;
								break;
							case 2:
								mask = 109;
								break;
							case 3:
								mask = 8;
								break;
							case 4:
								mask = 91;
								break;
							case 5:
								mask = 27;
								break;
							default:
								mask = 58;
								break;
						}
						// Each character is XORed with the running key combined with one of seven
						// masks, chosen by the character's index modulo 7.
						buffer[charIndex] = (char) (original ^ (xorKey ^ mask));
						index++;
						if (currentKey != 0) {
							checkEnd = 1;
							break;
						}
						xorKey = currentKey;
						charIndex = currentKey;
					}
				}
			}
		}
	}

	/**
	 * Because the dialog is application-modal, a caller that shows it is blocked until it closes,
	 * and then reads the result here.
	 */
	public boolean isAccepted() {
		return accepted2;
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new EditDialogLauncher());
	}

	/**
	 * Any exception thrown while building the dialog is caught and logged below, so construction
	 * still returns a dialog that may be only partly built.
	 */
	public EditListDialog(final @NonNull Node4 document, final @Nullable Window window) {
		super(window, Dialog.ModalityType.APPLICATION_MODAL);
		int mode = Environment5.mode();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(Messages2.get(STRINGS[20]));
		try {
			this.document = document;
			KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// `WHEN_IN_FOCUSED_WINDOW` makes Escape cancel the dialog whichever child component
			// has focus.
			rootPane.registerKeyboardAction(this.cancelListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(STRINGS[15], STRINGS[1], STRINGS[2]));
			this.accepted.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(this.accepted, STRINGS[28]);
			this.accepted.setLayout(new MigLayout(STRINGS[31], STRINGS[27], STRINGS[5]));
			this.messageLabel = new JLabel(Messages2.get(STRINGS[13]));
			messageLabel.setFont(new Font(STRINGS[18], Font.BOLD, 12));
			this.accepted.add(messageLabel, STRINGS[32]);
			this.removeButton = new JButton(Messages2.get(STRINGS[14]));
			removeButton.addActionListener(e -> {
                // The table can be sorted, so the view row is converted to a model row before the
                // document and editor are asked about it. A row is removed only when the document
                // reports it as `ENABLED`; the count label is refreshed in either case.
                int selectedRow = tableModel.getTable().convertRowIndexToModel(tableModel.getTable().getSelectedRow());
                if (document.getRowState(selectedRow) == Visibility.ENABLED) {
                    tableModel.getEditor().removeRow(selectedRow);
                }
                updateRowCount();
            });
			removeButton.setIcon(IconLoader.load(STRINGS[11], STRINGS[10], 24));
			this.accepted.add(removeButton, STRINGS[22]);
			this.addButton = new JButton(" " + Messages2.get(STRINGS[3]));
			addButton.setIcon(IconLoader.load(STRINGS[0], STRINGS[12], 16));
			// Appends a blank element and selects the last view row. It then opens the name cell
			// for editing, converting the model column index to the view index because columns can
			// be hidden or moved.
			addButton.addActionListener(e -> {
                tableModel.addElement(new Element4());
                updateRowCount();
                JXTable table = tableModel.getTable();
                int row = table.getRowCount() - 1;
                int column = table.convertColumnIndexToView(Environment5.nameColumn.index());
                tableModel.getTable().setRowSelectionInterval(row, row);
                selectCell(table, row, column);
            });
			this.accepted.add(addButton, STRINGS[8]);
			this.tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			this.accepted.add(tablePanel, STRINGS[25]);
			tablePanel.setLayout(new MigLayout(STRINGS[31], STRINGS[2], STRINGS[6]));
			JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, STRINGS[29]);
			tableModel = new ElementTableView(document);
			scrollPane.setViewportView(tableModel.getTable());
			this.rowCountLabel = new JLabel(STRINGS[26]);
			this.accepted.add(rowCountLabel, STRINGS[33]);
			ListSelectionModel selectionModel = tableModel.getTable().getSelectionModel();
			selectionModel.addListSelectionListener(selectionListener());
			tableModel.hideColumn(Environment5.idColumn.index());
			tableModel.hideColumn(Environment5.editModeColumn.index());
			TableColumnModel columnModel = tableModel.getTable().getColumnModel();
			columnModel.getColumn(Environment5.activeColumn.index()).setPreferredWidth(30);
			columnModel.getColumn(Environment5.publicColumn.index()).setPreferredWidth(30);
			columnModel.getColumn(Environment5.idColumn.index()).setPreferredWidth(20);
			columnModel.getColumn(Environment5.nameColumn.index()).setPreferredWidth(100);
			columnModel.getColumn(Environment5.XColumn.index()).setPreferredWidth(50);
			columnModel.getColumn(Environment5.YColumn.index()).setPreferredWidth(50);
			columnModel.getColumn(Environment5.ZColumn.index()).setPreferredWidth(50);
			columnModel.getColumn(Environment5.inDataSysColumn.index()).setPreferredWidth(30);
			columnModel.getColumn(Environment5.commentColumn.index()).setPreferredWidth(100);
			// Row sorting is turned on here, which is why every handler above maps view rows to
			// model rows before it uses them.
			tableModel.getTable().setAutoCreateRowSorter(true);
			setLocationRelativeTo(window);
			Iterator<Element4> iterator = document.elements().iterator();
			// In the non-zero mode the first element is taken without checking for one
			boolean checkNext = mode == 0;
			while (!checkNext || iterator.hasNext()) {
				checkNext = true;
				Element4 element = iterator.next();
				tableModel.addElement(element);
			}
			// The saved column layout is restored only after the rows are loaded. Remove starts
			// disabled until a row is selected.
			tableModel.restoreColumnState(document.getColumnState());
			removeButton.setEnabled(false);
			this.buttonPanel = new JPanel();
			accepted.add(buttonPanel, STRINGS[19]);
			buttonPanel.setLayout(new MigLayout(STRINGS[31], STRINGS[30], STRINGS[2]));
			this.cancelButton = new JButton(Messages2.get(STRINGS[4]));
			cancelButton.addActionListener(event -> cancel());
			cancelButton.setIcon(IconLoader.load(STRINGS[0], STRINGS[16], 16));
			buttonPanel.add(cancelButton, STRINGS[9]);
			this.saveButton = new JButton(Messages2.get(STRINGS[24]));
			saveButton.addActionListener(event -> applyChanges());
			saveButton.setIcon(IconLoader.load(STRINGS[0], STRINGS[34], 16));
			buttonPanel.add(saveButton, STRINGS[17]);
			// Registration here is balanced by the `unregister` call in `dispose`, so each dialog
			// leaves the context when it closes.
			AppContext2.getInstance().register(this);
		} catch (Exception e) {
			Log.log.error(STRINGS[21], e.getMessage());
		}
	}

	/**
	 * Adjusting events are skipped so that the buttons are recomputed once per completed selection
	 * change, not on every drag step.
	 */
	private ListSelectionListener selectionListener() {
		return (e) -> {
                if(e.getValueIsAdjusting())
                    return;
                updateButtons();
            };
	}

	/**
	 * Scrolls the cell into view, selects it and starts the cell editor. If the editor is a text
	 * field, it is focused and prefilled with a label plus the one-based row number, for example 5
	 * for row index 4. All of the text is selected so that typing replaces it.
	 */
	private void selectCell(final JXTable table, final int row, final int column) {
		table.scrollRectToVisible(new Rectangle(table.getCellRect(row, column, true)));
		table.changeSelection(row, column, false, false);
		table.editCellAt(row, column);
		Component editorComponent = table.getEditorComponent();
		if (editorComponent instanceof JTextField) {
			editorComponent.requestFocusInWindow();
			JTextField textField = (JTextField) editorComponent;
			textField.setText(STRINGS[23] + (row + 1));
			textField.selectAll();
		}
	}

	/**
	 * With no selection, `getSelectedRow` returns -1 and no element is looked up. Remove is then
	 * enabled only when both the document and the selected element are editable, and Add depends
	 * on the document alone.
	 */
	protected void updateButtons() {
		int selectedRow = tableModel.getTable().getSelectedRow();
		Element4 selectedElement = selectedRow < 0 ? null : tableModel.getModel().getElement(tableModel.getTable().convertRowIndexToModel(selectedRow));
		boolean removable = selectedElement != null && document.isEditable() && selectedElement.isEditable();
		addButton.setEnabled(document.isEditable());
		removeButton.setEnabled(removable);
	}

	public void cancel() {
		accepted2 = false;
		dispose();
	}

	/**
	 * Walks the table rows by index. A row that already exists in the document is updated in
	 * place: an editable element takes all fields from the row, while a read-only one takes only
	 * its state. Rows past the document's element count are appended as new entries. For example,
	 * with 3 document elements and 5 rows, indices 0 to 2 are updated and rows 3 and 4 are added.
	 */
	public void applyChanges() {
		int mode = Environment5.mode();
		List<Element4> modelList = tableModel.getElements();
		int treeSize = document.getElementCount();
		int modelSize = modelList.size();
		int userDefinedCount = 0;
		int i = 0;
		// In the non-zero mode the first element is handled without checking the size
		boolean checkBound;
		if (mode != 0) {
			Settings5.update(new String[4]);
			checkBound = false;
		} else {
			checkBound = true;
		}
		while (!checkBound || i < modelSize) {
			checkBound = true;
			Element4 modelElement = modelList.get(i);
			if (i < treeSize) {
				Element4 current = document.getElement(i);
				if (current.isEditable()) {
					current.copyFrom(modelElement);
					if (mode != 0) {
						current.setState(modelElement.getState());
					}
				} else {
					current.setState(modelElement.getState());
				}
				document.setElement(i, current);
				if (mode != 0) {
					document.addEntry(modelElement.createEntry());
				}
			} else {
				document.addEntry(modelElement.createEntry());
			}
			// The user-defined count is taken from the table rows, not from the document, and
			// replaces the document's stored count once the loop ends.
			if (modelElement.getType() == ElementType.USER_DEFINED) {
				userDefinedCount++;
			}
			i++;
		}
		document.setUserDefinedCount(userDefinedCount);
		// The column layout is saved and the document is marked clean before the main view is
		// refreshed, so the refresh sees the saved state.
		document.saveColumnState(tableModel.getColumnState(), true);
		document.setDirty(false);
		Application2.getInstance().refreshView();
		accepted2 = true;
		dispose();
	}

	@Override
	public void refresh(final TableEvent refreshEvent) {
		tableModel.refresh();
	}

	/**
	 * Counts rows as the view sees them, so rows hidden by sorting or filtering are not included.
	 */
	private void updateRowCount() {
		this.rowCountLabel.setText(STRINGS[7] + this.tableModel.getTable().getRowCount());
	}

	@Override
	public boolean handleKey(final KeyEvent event) {
		return true;
	}

 @Override
 public void dispose() {
  AppContext2.getInstance().unregister(this);
  super.dispose();
 }
}
