package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Point3;
import net.miginfocom.swing.MigLayout;

class LedgerRowMouseListener implements MouseListener {
	final RouteEditor view;

	LedgerRowMouseListener(RouteEditor view) {
		this.view = view;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		new Point3(e.getX(), e.getY());
		int state = Flags2.getInitState();

		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			if (state == 0) {
				return;
			}
			break;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}

		int selectedRow = view.table.getSelectedRow();
		int selectedColumn = view.table.getSelectedColumn();

		final SceneNode node = view.route.nodes.get(selectedRow);


		if (selectedColumn == ((Integer) view.columnIndexes.get(strings[22])).intValue()) {
			final String confirmationMessage = strings[6];
			final String title = strings[13];
			final int result = JOptionPane.showConfirmDialog(view, confirmationMessage, title, JOptionPane.YES_NO_OPTION);

			if (result == JOptionPane.YES_OPTION) {

				view.tableModel.removeRow(selectedRow);
				view.route.removeNode(node);

				int i = 0;
				final Iterator iterator = view.route.getOrderedNodes().iterator();

				// with a nonzero state the first node is taken without checking
				boolean checkNext = state == 0;
				while (!checkNext || iterator.hasNext()) {
					checkNext = true;
					final SceneNode node1 = (SceneNode) iterator.next();
					node1.setIndex(i);
					node1.setName(strings[24] + i);

					view.tableModel.setValueAt(i, i, 0);
					i++;
				}

				if (state == 0) {
					return;
				}
			} else {
				return;
			}

		}



		if (selectedColumn == ((Integer) view.columnIndexes.get(strings[17])).intValue()) {
			final String title = strings[1];
			final JFrame dialog = new JFrame(title);

			final JPanel contentPane = new JPanel();

			final JPanel panel = new JPanel();
			contentPane.add(panel, strings[25]);
			panel.setLayout(new MigLayout("", strings[4], strings[23]));
			panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[10], TitledBorder.CENTER, TitledBorder.TOP, null, null));

			final JLabel nodeDurationLabel = new JLabel(strings[9]);
			panel.add(nodeDurationLabel, strings[14]);

			final long currentTimeInSeconds = node.getDuration();
			final Unit currentUnit = TimeFormUtil.largestUnitOf(currentTimeInSeconds);
			final double timeValue = currentTimeInSeconds / Unit.toSeconds(1, currentUnit);

			final JTextField timeTextField = new JTextField();
			timeTextField.setText("" + timeValue);
			timeTextField.setColumns(10);

			panel.add(timeTextField, strings[11]);

			final JComboBox timeUnitComboBox = new JComboBox(Unit.values());
			timeUnitComboBox.setSelectedItem(currentUnit);
			panel.add(timeUnitComboBox, strings[12]);

			final String[] durationOperations = {strings[2], strings[19], strings[5]};
			final JComboBox durationOperationComboBox = new JComboBox(durationOperations);
			panel.add(durationOperationComboBox, strings[21]);

			final JPanel buttonPanel = new JPanel();
			contentPane.add(buttonPanel, strings[20]);

			final JButton okButton = new JButton(strings[27]);
			okButton.addActionListener(event -> {
				double currentTimeInSeconds1 = Double.parseDouble(timeTextField.getText());
				Unit timeUnit = (Unit) (timeUnitComboBox.getSelectedItem());
				long enteredTimeInSeconds = (long) Unit.toSeconds(currentTimeInSeconds1, timeUnit);
				int currentState = Flags2.getInitState();
				String operation = (String) durationOperationComboBox.getSelectedItem();
				long newTimeInSeconds = 0L;

				if (operation.equals(strings[8])) {
					newTimeInSeconds = enteredTimeInSeconds;
					if (currentState == 0) {
						node.setDuration(newTimeInSeconds);

						view.tableModel.setValueAt(TimeFormUtil.formatDuration(newTimeInSeconds), selectedRow, selectedColumn);
						dialog.setVisible(false);

						return;
					}
				}

				if (operation.equals(strings[0])) {
					newTimeInSeconds = node.getDuration() + enteredTimeInSeconds;

					if (currentState == 0) {
						node.setDuration(newTimeInSeconds);

						view.tableModel.setValueAt(TimeFormUtil.formatDuration(newTimeInSeconds), selectedRow, selectedColumn);
						dialog.setVisible(false);

						return;
					}
				}

				if (operation.equals(strings[16])) {
					newTimeInSeconds = node.getDuration() - enteredTimeInSeconds;
				}

				node.setDuration(newTimeInSeconds);

				view.tableModel.setValueAt(TimeFormUtil.formatDuration(newTimeInSeconds), selectedRow, selectedColumn);
				dialog.setVisible(false);
			});

			buttonPanel.setLayout(new MigLayout("", strings[15], strings[26]));
			buttonPanel.add(okButton, strings[18]);

			final JButton cancelButton = new JButton(strings[7]);
			cancelButton.addActionListener(event -> dialog.setVisible(false));

			buttonPanel.add(cancelButton, strings[3]);

			dialog.setAlwaysOnTop(true);
			dialog.setBounds(100, 100, 450, 200);

			dialog.add(contentPane);

			dialog.setLocationRelativeTo(null);
			dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		}

	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	private static final String[] strings;

	// Decodes the obfuscated string table, stored as two blocks with their own keys.
	static {
		final String[] decoded = new String[28];
		final int[] mask = {22, 36, 68, 90, 37, 43, 48};
		int count = 0;
		String data = "";
		char chunkLength = '\u0007';
		int key = 88;
		boolean lastBlock = false;
		int position = -1;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < data.length()) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			chunkLength = '\u0006';
			key = 31;
			lastBlock = true;
			position = -1;
		}
		strings = decoded;
	}
}
