/*
 * A modal dialog that lets the user edit a Graphic's items in a table. The constructor builds the
 * layout, copies every element of the graphic into an ItemTablePanel and registers the dialog with
 * AppContext2 for path events. The add and remove buttons change only the table rows. accept
 * writes the rows back into the graphic by position, applies the table's changes and sets
 * modified; cancel and the Escape key just close. Both end in dispose, which unregisters the
 * listener. All visible text and layout constraints come from the STRINGS array that the static
 * initializer fills.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;
import itemlist.Item;
import itemlist.ItemSource;

public class ItemEditDialog extends JDialog implements PathListener, KeyHandler {
	private static final long serialVersionUID = 2627537664082565699L;
	private final JPanel contentPanel = new JPanel();
	private JPanel tablePanel;
	private JLabel titleLabel;
	private JButton addButton;
	private JButton removeButton;
	private JLabel countLabel;
	private Graphic graphic;
	private ItemTablePanel itemTable;
	/**
	 * Bound to the Escape key in the constructor, so closing by keyboard discards edits just like
	 * the cancel button.
	 */
	ActionListener escapeListener = e -> cancel();
	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	/**
	 * Set true only at the end of accept and reset by cancel, so a caller can read isModified
	 * after the modal dialog closes.
	 */
	private boolean modified;

	public boolean isModified() {
		return modified;
	}

	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new DialogLauncher());
	}

	/**
	 * Create the dialog.
	 */
	public ItemEditDialog(@NonNull Graphic graphic, @Nullable Window owner)	{
		// Application modality blocks input to the application's other windows while the dialog is
		// shown.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		modified = false;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(Localizer.translate(STRINGS[18]));
		// Any exception while building the dialog is logged with its message only, leaving a
		// partly built dialog.
		try {
			this.graphic = graphic;
			KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component holds the focus.
			getRootPane().registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(STRINGS[2], STRINGS[31], STRINGS[14]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, STRINGS[29]);
			contentPanel.setLayout(new MigLayout(STRINGS[3], STRINGS[16], STRINGS[5]));
			
			titleLabel = new JLabel(Localizer.translate(STRINGS[19]));
			titleLabel.setFont(new Font(STRINGS[1], Font.BOLD, 12));
			contentPanel.add(titleLabel, STRINGS[22]);
			
			removeButton = new JButton(Localizer.translate(STRINGS[8]));
			removeButton.addActionListener((ActionEvent e) -> {
					// This is a view index and is -1 when nothing is selected; the row is removed
					// only when the graphic reports it ENABLED, but the count label is refreshed
					// either way.
					int selectedRow = itemTable.getTable().getSelectedRow();
					if (graphic.getAvailability(selectedRow) == Visibility.ENABLED)
						itemTable.getTableModel().removeRow(selectedRow);
					updateCountLabel();
					});
			removeButton.setIcon(IconLoader.load(STRINGS[30], STRINGS[25], 24));
			contentPanel.add(removeButton, STRINGS[21]);
			
			addButton = new JButton(" " + Localizer.translate(STRINGS[0]));
			addButton.setIcon(IconLoader.load(STRINGS[20], STRINGS[32], 16));
			addButton.addActionListener((ActionEvent e) -> {
				// Appends a blank item, then selects the last view row and starts editing its name
				// cell; with three rows before the click, rowCount is 4 and selectRow is 3.
				itemTable.addItem(new Item());
				updateCountLabel();
				
				JXTable table = itemTable.getTable();
				int rowCount = table.getRowCount();
				int selectRow = rowCount - 1;
				// The name column's model index is converted to a view index because hidden or
				// moved columns shift view positions.
				int column = table.convertColumnIndexToView(Environment5.nameColumn.index());
				itemTable.getTable().setRowSelectionInterval(selectRow, selectRow);
				this.selectCell(table, selectRow, column);		
			});	
			contentPanel.add(addButton, STRINGS[27]);
			
			tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			contentPanel.add(tablePanel, STRINGS[24]);
			tablePanel.setLayout(new MigLayout(STRINGS[3], STRINGS[14], STRINGS[15]));
			
			JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, STRINGS[6]);
			
			itemTable = new ItemTablePanel(this.graphic);		
			scrollPane.setViewportView(itemTable.getTable());
			
			countLabel = new JLabel(STRINGS[23]);
			contentPanel.add(countLabel, STRINGS[12]);
			
			itemTable.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());
			itemTable.hideColumn(Environment5.idColumn.index());
			itemTable.hideColumn(Environment5.editModeColumn.index());
			
			TableColumnModel tab = itemTable.getTable().getColumnModel();
			tab.getColumn(Environment5.activeColumn.index()).setPreferredWidth(30);
			tab.getColumn(Environment5.publicColumn.index()).setPreferredWidth(30);
			tab.getColumn(Environment5.idColumn.index()).setPreferredWidth(20);
			tab.getColumn(Environment5.nameColumn.index()).setPreferredWidth(100);
			tab.getColumn(Environment5.XColumn.index()).setPreferredWidth(50);
			tab.getColumn(Environment5.YColumn.index()).setPreferredWidth(50);
			tab.getColumn(Environment5.ZColumn.index()).setPreferredWidth(50);
			tab.getColumn(Environment5.inDataSysColumn.index()).setPreferredWidth(30);
			tab.getColumn(Environment5.commentColumn.index()).setPreferredWidth(100);			
			itemTable.getTable().setAutoCreateRowSorter(true);
			setLocationRelativeTo(owner);
			// Rows are added in the graphic's element order, so table row i lines up with graphic
			// item i as accept expects.
			for (Item item : this.graphic.elements()) {
				itemTable.addItem(item);
			}
			itemTable.configure(this.graphic.getTableConfig());
			// Stays disabled until the selection listener finds an editable selected item.
			removeButton.setEnabled(false);
			
			{
				buttonPanel = new JPanel();
				contentPanel.add(buttonPanel, STRINGS[9]);
				buttonPanel.setLayout(new MigLayout(STRINGS[3], STRINGS[11], STRINGS[14]));
				cancelButton = new JButton(Localizer.translate(STRINGS[28]));
				cancelButton.addActionListener((ActionEvent e) -> cancel());
				cancelButton.setIcon(IconLoader.load(STRINGS[20], STRINGS[10], 16));
				buttonPanel.add(cancelButton, STRINGS[7]);
			}
		
			{
				okButton = new JButton(Localizer.translate(STRINGS[33]));
				okButton.addActionListener((ActionEvent e) -> accept());
				okButton.setIcon(IconLoader.load(STRINGS[20], STRINGS[34], 16));
				buttonPanel.add(okButton, STRINGS[13]);
			}	
			AppContext2.getInstance().addListener(this);
		}
		catch (Exception e2){
			Log2.logger.error(STRINGS[4], e2.getMessage());
		}
	}

	private ListSelectionListener createSelectionListener()	{
		return event -> {
			// Intermediate events fired while a selection is still being dragged are skipped, so
			// the buttons update once per final selection.
			if (!event.getValueIsAdjusting()) {
				updateButtons();
			}
		};
	}

	/**
	 * Scrolls the cell into view, selects it and opens its editor; a text editor is filled with a
	 * prefix plus the 1-based row number and fully selected, so typing replaces it. For selectRow
	 * 3 the suffix is 4.
	 */
	private void selectCell(JXTable table, int selectRow, int column) {
		Rectangle cellRect = table.getCellRect(selectRow, column, true);
		table.scrollRectToVisible(new Rectangle(cellRect));
		
		table.changeSelection(selectRow, column, false, false);
		
		table.editCellAt(selectRow, column);
		Component editor = table.getEditorComponent();		
		if (editor instanceof JTextField) {
			editor.requestFocusInWindow();
			JTextField textEdit = (JTextField)editor;
			textEdit.setText(STRINGS[17] + (selectRow + 1));
			textEdit.selectAll();
		}
	}

	protected void updateButtons()	{
		int selectedRow = itemTable.getTable().getSelectedRow();
		Item selectedItem = itemTable.getItemLookup().getItemAt(selectedRow);
		// Removal needs a selected item, editing allowed on the graphic and an editable item;
		// adding needs only the graphic's permission.
		boolean canRemove = selectedItem != null && graphic.isEditingAllowed() && selectedItem.isEditable();
		addButton.setEnabled(graphic.isEditingAllowed());
		removeButton.setEnabled(canRemove);
	}

	public void cancel() {		
		modified = false;
		dispose();
	}

	/**
	 * Rows whose index is below the graphic's old item count update the existing item in place:
	 * editable items copy every value, others take over only the state. Later rows become new
	 * entries. With 5 old items and 7 rows, indices 0 to 4 are updated and 5 and 6 are added.
	 * User-defined items are counted across all rows.
	 */
	public void accept() {
		List<Item> newItems = itemTable.getItems();
		int oldCount = graphic.getItemCount();
		int userCount = 0;
		for (int i = 0, count = newItems.size(); i < count; i++)			
		{
			Item current = (Item) newItems.get(i);
			int modelIndex = i;
			if (modelIndex < oldCount) {
				Item itemToModify = graphic.getItem(modelIndex);
				// we first copy all the values to the original item entry
				if (itemToModify.isEditable()) {
					itemToModify.copyFrom(current);
				}
				else {
					itemToModify.setState(current.getState());
				}
				// now replace the original with the modified.
				graphic.setItem(modelIndex, itemToModify);
			}
			else {
				graphic.addEntry(current.toEntry());
			}		
			if (current.getSource() == ItemSource.USER_DEFINED) {
				userCount++;
			}
		}
		
		graphic.setUserDefinedCount(userCount);
		// The table's change list is applied after the per-row copy, then the changed flag is
		// cleared and the event bus refreshed before the dialog closes.
		graphic.applyChanges(itemTable.getChanges(), true);
		graphic.setChanged(false);

		EventBus.getInstance().refresh();
		modified = true;
		dispose();
	}

	@Override
	public void pathChanged(PathEvent ev) {
		// Reloads the table when the path changes while the dialog is open.
		itemTable.refresh();
	}

    private void updateCountLabel() {
        // Shows a fixed prefix followed by the current number of view rows.
        this.countLabel.setText(STRINGS[26] + this.itemTable.getTable().getRowCount());
    }

    @Override
    public boolean handleKey(KeyEvent key) {
        // Returns true for every key.
        return true;
    }

    @Override
    public void dispose() {
        // Unregisters from AppContext2 before disposing, so path events no longer reach a closed
        // dialog; accept and cancel both end here.
        AppContext2.getInstance().removeListener(this);
        super.dispose();
    }

    /**
     * Filled once by the static initializer; all visible text, icon names and layout constraints
     * are read from it by index.
     */
    private static final String[] STRINGS;

    static {
        // Holds 35 entries; each decoded part goes into the next slot and is interned.
        String[] strings = new String[35];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '*';
        int pos = -1;
        int key = 28;
        boolean lastBlock = false;
        while (true) {
            pos++;
            // The increment skips the length character, so each part is read from just after the
            // character that gave its length.
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with the block key and a mask repeating every 7 characters
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                // The block key and the position mask are combined before the XOR.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // After each part, pos points at the next length character; its char value becomes the
            // next part's length.
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // When the first block runs out, the loop switches once to a second block with its own
            // key and first part length; lastBlock ends the loop after it.
            data = "";
            dataLength = "".length();
            partLength = '2';
            pos = -1;
            key = 4;
            lastBlock = true;
        }
        STRINGS = strings;
    }
}
