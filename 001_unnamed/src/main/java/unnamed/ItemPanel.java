/*
 * Builds a collapsible Swing card for one subscription-notification item, managed by a
 * SettingsRegistry owner. The constructor lays out a header row (icon, bold title, a header
 * button, a date label, an info label and two toggles) above a detail panel that starts hidden and
 * holds a detail label, primary and secondary buttons and a read-only wrapping text area. Callers
 * fill the card through setters and attach listeners to the three buttons. Title changes call the
 * owner's refresh. All display strings and layout constraints come from a static table built once
 * when the class loads.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;
import notification.ErrorSink;

public class ItemPanel extends JPanel implements ErrorSink {

	private static final long serialVersionUID = 7318150672720215839L;
	private static final String iconPath;
	private static final String panelConstraints;
	/**
	 * Raw ArrayList seeded with two entries by the constructor; getItems hands out this same list,
	 * so callers' changes alter the panel's items directly.
	 */
	private List<String> items = new ArrayList();
	@NonNull
	private SettingsRegistry owner;
	/**
	 * Starts at -1 until setIndex assigns a value.
	 */
	private int index;
	private static final ItemKind2 kind;
	private JLabel label;
	private JLabel label_1;
	private JTextArea textArea;
	private JButton button;
	private JButton button_1;
	private JButton toggleButton;
	private JButton button_2;
	private JLabel label_2;
	/**
	 * Defaults to HOVER and is replaced by toComponent; the expand listener reads it to decide
	 * whether to ask the view manager to update this panel.
	 */
	private DisplayMode mode;
	private static final String[] strings;

	static {
		// Decodes the string table in two parts, each with its own key.
		String[] table = new String[44];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\f';
		int pos = -1;
		int key = 99;
		boolean lastPart = false;
		while (true) {
			pos++;
			// Each chunk starts just after pos and spans chunkLength characters.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 27;
						break;
					case 1:
						mask = 46;
						break;
					case 2:
						mask = 126;
						break;
					case 3:
						mask = 54;
						break;
					case 4:
						mask = 102;
						break;
					case 5:
						mask = 84;
						break;
					default:
						mask = 43;
						break;
				}
				// The mask cycles by position modulo 7, so equal characters at different positions
				// get different XOR values.
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			table[count++] = new String(chars).intern();
			// The character right after each chunk holds the next chunk's length; reaching the end
			// of data ends the current part.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// The second part restarts with key 34 and a first chunk length of 22, and lastPart
			// stops the loop once it is done.
			data = "";
			dataLength = "".length();
			chunkLength = '\u0016';
			pos = -1;
			key = 34;
			lastPart = true;
		}
		strings = table;
		iconPath = strings[38];
		panelConstraints = strings[37];
		kind = ItemKind2.SUBSCRIPTIONNOTIFICATION;
	}

	public  ItemPanel(@NonNull final SettingsRegistry owner) {
		// " ".length() is 1, so this yields -1.
		this.index = -" ".length();
		this.mode = DisplayMode.HOVER;
		this.setBorder(new BevelBorder(0, null, null, null, null));
		this.owner = owner;
		this.items.add(strings[31]);
		this.items.add(strings[10]);
		// The third argument is true, giving rounded corners; this border marks the expanded
		// state.
		final Border lineBorder = new LineBorder(new Color(0, 0, 0), 2, " ".length() != 0);
		// Type 1 is EtchedBorder.LOWERED; it replaces the bevel border set earlier and marks the
		// collapsed state.
		final EtchedBorder etchedBorder = new EtchedBorder(" ".length(), null, null);
		this.setBorder(etchedBorder);
		this.setLayout(new MigLayout(strings[33], strings[8], strings[25]));
		final JPanel headerPanel = new JPanel();
		headerPanel.setBorder(new BevelBorder(0, null, null, null, null));
		this.add(headerPanel, strings[34]);
		headerPanel.setLayout(new MigLayout(strings[37], strings[32], strings[13]));
		final JLabel label = new JLabel();
		label.setIcon(IconLoader.getIcon(strings[38], strings[0], 0x38 ^ 0x36));
		headerPanel.add(label, strings[39]);
		this.label = new JLabel(strings[15]);
		// Style 1 is Font.BOLD, and 0x10 ^ 0x1B gives size 11.
		this.label.setFont(new Font(strings[11], " ".length(), 0x10 ^ 0x1B));
		headerPanel.add(this.label, strings[16]);
		this.toggleButton = new JButton();
		this.toggleButton.addActionListener(event -> owner.getActionListener(this));
		this.toggleButton.setIcon(IconLoader.getIcon(strings[38], strings[18], 0x1D ^ 0xD));
		this.toggleButton.setMaximumSize(new Dimension(40, 40));
		if (owner != null) {
			// The owner's listener is attached only when an owner was given.
			this.toggleButton.addActionListener(owner.getActionListener(this));
		}
		headerPanel.add(this.toggleButton, strings[5]);
		final JLabel label2 = new JLabel();
		final String dateText = DateUtils.formatMonthPattern();
		(this.button_2 = new JButton("")).addActionListener(event -> {});
		this.button_2.setIcon(IconLoader.getIcon(strings[28], strings[19], 0x14 ^ 0x4));
		// Both XORs evaluate to 40, giving a 40 by 40 maximum.
		this.button_2.setMaximumSize(new Dimension(0x30 ^ 0x18, 0x1 ^ 0x29));
		this.button_2.setMargin(new Insets(0, 0, 0, 0));
		headerPanel.add(this.button_2, strings[1]);
		label2.setText(dateText);
		headerPanel.setBackground(null);
		headerPanel.add(label2, strings[9]);
		this.label_2 = new JLabel(strings[23]);
		headerPanel.add(this.label_2, strings[22]);
		final JPanel panel = new JPanel();
		// This local JToggleButton is separate from the toggleButton field, which is a JButton;
		// the listener below works on the local one.
		final JToggleButton toggleButton = new JToggleButton();
		toggleButton.setIcon(IconLoader.getIcon(strings[38], strings[2], 16));
		toggleButton.setMaximumSize(new Dimension(40, 30));
		toggleButton.setToolTipText(Messages.get(strings[4], new Object[0]));
		// Shows or hides the details, using the line border when expanded and the etched border
		// when collapsed.
		toggleButton.addActionListener(event -> {
			panel.setVisible(toggleButton.isSelected());
			if (toggleButton.isSelected()) {
				this.setBorder(lineBorder);
			} else {
				this.setBorder(etchedBorder);
			}
			if (this.mode == DisplayMode.HOVER) {
				AppContext2.getInstance().getViewManager().update(this);
			}
		});
		headerPanel.add(toggleButton, strings[30]);
		this.add(panel, strings[7]);
		panel.setLayout(new MigLayout(strings[37], strings[21], strings[27]));
		final JPanel panel2 = new JPanel();
		panel.add(panel2, strings[3]);
		panel2.setLayout(new MigLayout(strings[37], strings[20], strings[24]));
		this.label_1 = new JLabel(strings[12]);
		panel2.add(this.label_1, strings[26]);
		this.button_1 = new JButton();
		this.button_1.setIcon(IconLoader.getIcon(strings[38], strings[6], 0xDB ^ 0xCB));
		this.button = new JButton();
		this.button.setIcon(IconLoader.getIcon(strings[38], strings[43], 0x53 ^ 0x43));
		panel2.add(this.button, strings[42]);
		panel2.add(this.button_1, strings[36]);
		final JScrollPane scrollPane = new JScrollPane();
		// 31 is HORIZONTAL_SCROLLBAR_NEVER, so long lines wrap in the text area instead of
		// scrolling sideways.
		scrollPane.setHorizontalScrollBarPolicy(31);
		panel.add(scrollPane, strings[17]);
		this.textArea = new JTextArea();
		this.textArea.setWrapStyleWord(" ".length() != 0);
		this.textArea.setLineWrap(" ".length() != 0);
		this.textArea.setText(strings[29]);
		this.textArea.setEditable(false);
		this.textArea.setToolTipText(strings[14]);
		scrollPane.setViewportView(this.textArea);
		// This reads the JButton field, which is not selected unless setSelected is called, so the
		// details start hidden until the local toggle is pressed.
		panel.setVisible(this.toggleButton.isSelected());
	}

	@Override
	public void setTitle(final String text) {
		// The title text is limited to 24 characters before display, then the owner is told to
		// refresh.
		final String abbreviateMiddle = TextUtils.abbreviateMiddle(text, 24);
		this.label.setText(abbreviateMiddle);
		this.notifyChanged();
	}

	@Override
	public String getTitle() {
		return this.label.getText();
	}

	public void setDetailText(final String s) {
		// Prefixes the given text with a fixed string from the table.
		this.label_1.setText(strings[35] + s);
	}

	public void setHeaderInfo(final String s) {
		this.label_2.setText(s);
	}

	public void setDescription(final String text) {
		this.textArea.setText(text);
	}

	public void addPrimaryActionListener(final ActionListener actionListener) {
		this.button.addActionListener(actionListener);
	}

	public void setPrimaryToolTip(final String s) {
		this.button.setToolTipText(s);
	}

	public Component getPrimaryButton() {
		return this.button;
	}

	public void addSecondaryActionListener(final ActionListener actionListener) {
		this.button_1.addActionListener(actionListener);
	}

	public void setSecondaryToolTip(final String s) {
		this.button_1.setToolTipText(s);
	}

	public Component getSecondaryButton() {
		return this.button_1;
	}

	public void addHeaderActionListener(final ActionListener actionListener) {
		this.button_2.addActionListener(actionListener);
	}

	public void setHeaderToolTip(final String s) {
		this.button_2.setToolTipText(s);
	}

	public Component getHeaderButton() {
		return this.button_2;
	}

	@Override
	public void setIndex(final int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		return this.index;
	}

	@Override
	public ItemKind2 getKind() {
		return ItemPanel.kind;
	}

	@Override
	public Component toComponent(final DisplayMode mode) {
		// Stored so that later expand and collapse clicks know the current mode.
		this.mode = mode;
		switch (this.mode) {
			case HOVER:
				// In HOVER the header JButton shows neither text nor icon; LIST gives it a fixed
				// icon, and other modes leave it unchanged.
				this.getToggleButton().setText("");
				this.getToggleButton().setIcon(null);
				break;
			case LIST:
				this.getToggleButton().setText("");
				this.getToggleButton().setIcon(IconLoader.getIcon(strings[40], strings[41], 16));
				break;
			default:
				break;
		}
		this.setAlignmentX(0.0f);
		this.getPreferredSize();
		this.setOpaque(false);
		return this;
	}

	@Override
	public void setMessage(final String s, final String s2) {
	}

	@Override
	public void reportError(final String s) {
		// Errors replace whatever text the description area held.
		this.setDescription(s);
	}

	@Override
	public void notifyChanged() {
		this.owner.refresh();
	}

	@Override
	public AbstractButton getToggleButton() {
		return this.toggleButton;
	}

	@Nullable
	@Override
	public Config getConfig() {
		// Always null; this panel has no Config.
		return null;
	}

	@Override
	public List<String> getItems() {
		return this.items;
	}

	@Override
	public void addItem(final String s) {
		this.items.add(s);
	}

	@Override
	public void addItems(final String[] array) {
		final String[] array2 = array;
		final int length = array.length;
		for (int i = 0xED ^ 0xED; i < length; ++i) {
			final String s = array2[i];
			this.items.add(s);
		}
	}

	@Override
	public void removeItems(final String[] array) {
		final String[] array2 = array;
		final int length = array.length;
		for (int i = 0xD ^ 0xD; i < length; ++i) {
			final String s = array2[i];
			// List.remove(Object) drops only the first equal entry, so duplicates of a value stay
			// in the list.
			this.items.remove(s);
		}
	}

	@Override
	public void removeItem(final String s) {
		// Removes only the first entry equal to the given string.
		this.items.remove(s);
	}

	@Override
	public void unregister() {
		this.owner.unregister(this);
	}
}
