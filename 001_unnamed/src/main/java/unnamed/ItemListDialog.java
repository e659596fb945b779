package unnamed;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog extends JDialog {

	/** Constant value to make the {@link JDialog} serializable. */
	private static final long serialVersionUID = 1L;

	/**
	 * List of item IDs that are to be shown.
	 */
	private List<String> items;

	public ItemListDialog(JFrame f, Environment w, String... items) {
		this(f, w, Arrays.asList(items));
	}

	/**
	 * Creates a modal {@link JDialog} that lists the given items.
	 *
	 * @param f
	 *            The owner frame.
	 * @param w
	 *            Source of the shown items.
	 * @param items
	 *            IDs of the items to show.
	 */
	public ItemListDialog(JFrame f, Environment w, List<String> items) {
		super(f, ModalityType.APPLICATION_MODAL);
		int flag = FlowFlags.getCounter();

		this.items = items;

		initLayout(w);

		if (Settings5.getInstance() != null) {
			flag++;
			FlowFlags.setCounter(flag);
		}
	}

	/**
	 * Creates own layout for dialog with a button for closing the dialog.
	 */
	private void initLayout(Environment w) {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(_s[4]);

		getContentPane().setLayout(
				new MigLayout("", _s[0], _s[3]));
		setResizable(false);

		// Dialog's size
		if (getParent() != null) {
			setBounds(
					getParent().getX(),
					getParent().getY(),
					356, 356);
			setMaximumSize(new Dimension(getParent().getWidth()
					/ 2, getParent().getHeight() / 2));
		} else {
			setBounds(100, 100, 356, 356);
			setMaximumSize(new Dimension(512, 512));
		}

		{
			// Scroll pane with the items
			JScrollPane scrollPane = buildScrollPane(w);
			getContentPane().add(scrollPane, _s[2]);
		}
		{
			// Close button
			JButton buttonClose = new JButton(_s[6]);
			buttonClose.addActionListener(
					event -> dispose());
			getContentPane().add(buttonClose, _s[7]);
		}

		// Display
		pack();
	}

	/**
	 * Places the items, each followed by a separator, in a scroll pane.
	 *
	 * @param w
	 *            Source of the shown items.
	 * @return The scroll pane with the contained items.
	 */
	private JScrollPane buildScrollPane(Environment w) {
		JPanel innerPanel = new JPanel();
		StringBuilder rows = new StringBuilder();

		rows.append(_s[1]);
		for (int i = 0; i < items.size(); i++) {
			rows.append(_s[5]);
		}

		innerPanel.setLayout(new MigLayout("", _s[9], rows.toString()));
		int index = 0;

		for (String key : items) {
			ItemPanel ip = new ItemPanel(w.getItem(key));
			innerPanel.add(ip, String.format(_s[10], index));
			index++;

			innerPanel.add(new JSeparator(), String.format(_s[8], index));
			index++;
		}

		JScrollPane scrollPane = new JScrollPane(innerPanel);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		if (getParent() != null) {
			scrollPane.setMaximumSize(new Dimension(getParent().getWidth(), getParent().getHeight() / 2));
		} else {
			scrollPane.setMaximumSize(new Dimension(356, 356));
		}

		return scrollPane;
	}

	/*
	 * Garbled Data
	 */
	private static final String[] _s;

	static {
		String[] strings = new String[11];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 6;
		int position = -1;
		int key = 64;
		boolean lastPart = false;

		while (true) {
			char[] chars = data.substring(++position, position + chunkLength).toCharArray();

			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 41;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 18;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 34;
					break;
				default:
					mask = 76;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}

			strings[count++] = new String(chars).intern();

			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}

			// Switch over to the second block of encoded data
			data = "";
			dataLength = data.length();
			chunkLength = 43;
			position = -1;
			key = 3;
			lastPart = true;
		}

		_s = strings;
	}
}
