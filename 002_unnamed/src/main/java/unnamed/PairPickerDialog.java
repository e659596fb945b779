/*
 * Shows a modal dialog that lists the pairs of a DetailedRow in a PairTable, preselects the row
 * matching the source's current pair, and on OK writes the chosen pair back to that source. Escape
 * and Cancel both go through cancel(), OK goes through confirm(), and both end in dispose(). While
 * open, the dialog is registered with AppContext2 so that refreshTable reloads the table, and
 * dispose() removes that registration. Callers read isConfirmed() after the modal dialog returns
 * to tell OK from Cancel.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class PairPickerDialog extends JDialog implements PathListener, KeyHandler {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JPanel tablePanel;
	private JLabel infoLabel;
	private JLabel tableLabel;
	private DetailedRow pairSource;
	private PairTable table;
	/**
	 * Escape is routed through cancel() so that it leaves confirmed false, exactly as the Cancel
	 * button does.
	 */
	ActionListener escapeListener = event -> cancel();
	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	/**
	 * Stays false unless confirm() runs, so closing the window any other way reads as cancelled.
	 */
	private boolean confirmed = false;

	public boolean isConfirmed() {
		return confirmed;
	}

	private static final String[] strings;
	static {
		// Decodes the string table: two blocks of length-prefixed parts, each XORed with its own seed
		String[] decoded = new String[27];
		int idx = 0;

		String encoded = "";
		int len = encoded.length();
		char partLength = '0';
		int next = -1;
		int seed = 57;
		boolean lastBlock = false;
		while (true) {
			next++;
			char[] curChars = encoded.substring(next, next + partLength).toCharArray();
			int i = 0;
			do {
				int key;
				// The key cycles with period seven over the character position and is XORed with
				// the block's seed before being applied to each character.
				switch (i % 7) {
					case 0:
						key = 50;
						break;
					case 1:
						key = 27;
						break;
					case 2:
						key = 7;
						break;
					case 3:
						key = 96;
						break;
					case 4:
						key = 96;
						break;
					case 5:
						key = 9;
						break;
					default:
						key = 35;
						break;
				}
				curChars[i] = (char) (curChars[i] ^ (seed ^ key));
				i++;
			} while (i < curChars.length);
			decoded[idx++] = new String(curChars).intern();
			// After a part is consumed, the character at the new position is the next part's
			// length prefix; once the first block runs out, the second block is read once, and
			// lastBlock stops the loop after it.
			if ((next += partLength) < len) {
				partLength = encoded.charAt(next);
				continue;
			}
			if (lastBlock)
				break;
			encoded = "";
			len = encoded.length();
			partLength = '\u0019';
			next = -1;
			seed = 49;
			lastBlock = true;
		}
		strings = decoded;
	}

	public PairPickerDialog(@NonNull DetailedRow source, @Nullable Window parent) {
		// With APPLICATION_MODAL, setVisible(true) blocks the caller until dispose(), which is
		// when isConfirmed() becomes meaningful.
		super(parent, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Localizer.translate(strings[12]));
		try {
			pairSource = source;
			KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			getRootPane().registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
			setSize(666, 418);
			getContentPane().setLayout(new MigLayout(strings[5], strings[21], strings[11]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, strings[25]);
			contentPanel.setLayout(new MigLayout(strings[23], strings[20], strings[3]));
			{
				infoLabel = new JLabel(Localizer.translate(strings[22]));
				infoLabel.setFont(new Font(strings[1], Font.BOLD, 12));
				contentPanel.add(infoLabel, strings[9]);
			}
			{
				tablePanel = new JPanel();
				tablePanel.setBounds(0, 115, 584, 326);
				contentPanel.add(tablePanel, strings[26]);
				tablePanel.setLayout(new MigLayout(strings[23], strings[11], strings[13]));
				{
					JScrollPane scrollPane = new JScrollPane();
					tablePanel.add(scrollPane, strings[6]);
					{
						table = new PairTable();
						scrollPane.setViewportView(table.getTable());
					}
				}
				tableLabel = new JLabel(strings[15]);
				contentPanel.add(tableLabel, strings[16]);
			}
			// The listener is attached before the rows are added, so the selectRow call below also
			// triggers it.
			table.getTable().getSelectionModel().addListSelectionListener(selectionListener());
			TableColumnModel columnModel = table.getTable().getColumnModel();
			columnModel.getColumn(PairColumn.activeColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(PairColumn.inDataSysColumn.getIndex()).setPreferredWidth(30);
			columnModel.getColumn(PairColumn.itemNameColumn.getIndex()).setPreferredWidth(100);
			columnModel.getColumn(PairColumn.nameColumn.getIndex()).setPreferredWidth(100);
			columnModel.getColumn(PairColumn.commentColumn.getIndex()).setPreferredWidth(100);
			table.getTable().setAutoCreateRowSorter(true);
			setLocationRelativeTo(parent);

			Pair currentPair = pairSource.getSelectedPair();
			// Starts at -1, which means no preselection. For example, if the source holds three
			// pairs and the second has the same key and value objects (compared with ==) as the
			// current pair, the loop sets it to 1. If several pairs match, the last match wins.
			int indexToSelect = -1;
			List pairs = pairSource.getPairs();
			if (!CollectionUtil.isEmpty((Collection) pairs)) {
				for (int i = 0; i < pairs.size(); i++) {
					Pair pair = (Pair) pairs.get(i);
					table.addPair(pair);
					if (currentPair != null) {
						try {
							if (
									pair.getKey() == currentPair.getKey() &&
											pair.getValue() == currentPair.getValue()) {
								indexToSelect = i;
							}
						} catch (Exception ex) {
							throw wrapException(ex);
						}
					}
				}
			}
			// Receives -1 when the source has no pairs, has no current pair, or none of its pairs
			// matched.
			table.selectRow(indexToSelect);
			{
				buttonPanel = new JPanel();
				contentPanel.add(buttonPanel, strings[7]);
				buttonPanel.setLayout(new MigLayout(strings[23], strings[24], strings[11]));
				{
					cancelButton = new JButton(Localizer.translate(strings[14]));
					cancelButton.addActionListener(event -> cancel());
					cancelButton.setIcon(IconLoader.load(strings[4], strings[19], 16));
					buttonPanel.add(cancelButton, strings[2]);
				}
				{
					okButton = new JButton(Localizer.translate(strings[8]));
					okButton.addActionListener(event -> confirm());
					okButton.setIcon(IconLoader.load(strings[17], strings[10], 16));
					buttonPanel.add(okButton, strings[18]);
				}
			}
			// Registration happens last, so it is skipped if any earlier step throws. It is what
			// routes refreshTable calls to this dialog.
			AppContext2.getInstance().addListener(this);
		} catch (Exception ex) {
			// Any failure during construction is only logged, and the dialog is left built up to
			// the step that failed.
			Log2.log.error(strings[0], ex.getMessage());
		}
	}

	private ListSelectionListener selectionListener() {
		return new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				// Intermediate events while the selection is still being dragged are ignored, so
				// only the settled selection is handled.
				if (!event.getValueIsAdjusting()) {
					onRowSelected();
				}
			}
		};
	}

	protected void onRowSelected() {
		table.getTable().getSelectedRow();
	}

	public void cancel() {
		confirmed = false;
		dispose();
	}

	/**
	 * Writes the selected pair back to the source and refreshes the EventBus. confirmed is set
	 * before dispose() so that the caller unblocked by the modal close already sees true.
	 */
	public void confirm() {
		final Pair p = table.getSelectedPair();
		pairSource.setSelectedPair(p);
		EventBus.getInstance().refresh();
		confirmed = true;
		dispose();
	}

	@Override
	public void refreshTable(PathEvent event) {
		table.refresh();
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		return true;
	}

	@Override
	public void dispose() {
		// Undoes the registration made at the end of the constructor, so a closed dialog no longer
		// receives table refreshes.
		AppContext2.getInstance().removeListener(this);
		super.dispose();
	}

	private static Exception wrapException(Exception e) {
		return e;
	}
}
