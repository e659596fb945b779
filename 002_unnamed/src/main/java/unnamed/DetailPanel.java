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

public class DetailPanel extends JPanel implements DetailView {
	
	private static final long serialVersionUID = 7318150672720215839L;
	private static final String primaryIconKey;
	private static final String fallbackIconKey;
	private List<String> items = new ArrayList<>();
	private @NonNull DetailListener controller;
	private int selectedIndex = -1;
	private static final ItemKind2 notificationType;
	private JLabel titleLabel;
	private JLabel captionLabel;
	private JButton primaryButton;
	private JButton secondaryButton;
	private JButton mainButton;
	private JTextArea bodyArea;
	private JLabel footerLabel;
	private JButton tertiaryButton;
	private DisplayMode mode = DisplayMode.HOVER;

	private static final String[] strings;
	static {
		String[] decoded = new String[44];
		int index = 0;
		String source = "";
		int sourceLength = source.length();
		char chunkLength = '\f';
		int pos = -1;
		l1: while (true) {
			int seed = 73;
			pos++;
			String chunk = source.substring(pos, pos + chunkLength);
			int state = -1;
			while (true) {
				int stateCopy = state, stateCopy2 = state;
				char[] chars = chunk.toCharArray();
				int charsLength = chars.length;
				int k = 0;
				int limit = charsLength;
				char[] chars1 = chars;
				int seedCopy = seed;
				int loopFlag;
				if (charsLength <= 1) {
					loopFlag = 0;
				} else {
					loopFlag = 1;
				}
				while (true) {
					if (loopFlag != 0) {
						int limit2 = limit;
						char[] chars2 = chars1;
						int seed2 = seedCopy;
						limit = limit2;
						if (limit2 <= k) {
							String value = new String(chars1).intern();
							int limit3 = limit;
							switch (stateCopy) {
							case 0:
								decoded[index++] = value;
								if ((pos += chunkLength) < sourceLength) {
									chunkLength = source.charAt(pos);
									break;
								}
								break l1;
							default:
								decoded[index++] = value;
								if ((pos += chunkLength) < sourceLength) {
									chunkLength = source.charAt(pos);
									continue l1;
								}
								source = "";
								sourceLength = source.length();
								chunkLength = '\u000b';
								pos = -1;
								break;
							}
							seed = 99;
							pos++;
							chunk = source.substring(pos, pos + chunkLength);
							state = 0;
							break;
						}
						loopFlag = 0;
						continue;
					}
					int seed4 = seedCopy;
					char[] chars3 = chars1;
					int index2 = k;
					while (true) {
						char[] chars4 = chars3;
						int index3 = index2;
						int seed3 = seed4;
						char current = chars3[index2];
						int mask;
						switch (k % 7) {
						case 0:
							mask = 125;
							break;
						case 1:
							mask = 53;
							break;
						case 2:
							mask = 19;
							break;
						case 3:
							mask = 96;
							break;
						case 4:
							mask = 58;
							break;
						case 5:
							mask = 117;
							break;
						default:
							mask = 85;
						}
						chars4[index3] = (char) (current ^ (seed3 ^ mask));
						k++;
						if (seedCopy != 0) {
							loopFlag = 1;
							break;
						}
						seed4 = seedCopy;
						chars3 = chars1;
						index2 = seedCopy;
					}
				}
			}
		}
		strings = decoded;
		primaryIconKey = strings[31];
		fallbackIconKey = strings[8];
		notificationType = ItemKind2.SUBSCRIPTIONNOTIFICATION;
	}

	public DetailPanel(@NonNull DetailListener listener) {
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		String[] resources = Resources.getStrings();
		controller = listener;
		items.add(strings[7]);
		items.add(strings[5]);

		Border border = new LineBorder(new Color(0, 0, 0), 2, true);
		Border border1 = new EtchedBorder(EtchedBorder.LOWERED, null, null);
		
		setBorder(border1);
		setLayout(new MigLayout(strings[2], strings[14], strings[38]));
		JPanel panel = new JPanel();
		panel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		add(panel, strings[35]);

		panel.setLayout(new MigLayout(strings[8], strings[26], strings[18]));

		JLabel label = new JLabel();
		label.setIcon(IconLoader.loadIcon(strings[31], strings[17], 14));
		panel.add(label, strings[15]);

		this.titleLabel = new JLabel(strings[12]);
		this.titleLabel.setFont(new Font(strings[13], Font.BOLD, 11));
		panel.add(this.titleLabel, strings[16]);

		this.mainButton = new JButton();

		mainButton.addActionListener(event -> {
			listener.createListener(this);
		});
		mainButton.setIcon(IconLoader.loadIcon(strings[31],
				strings[25],16));
		mainButton.setMaximumSize(new Dimension(40, 40));

		if (controller != null) {
			this.mainButton.addActionListener(this.controller
					.createListener(this));
		}
		panel.add(this.mainButton, strings[3]);
		JLabel label1 = new JLabel();

		String footer = DateFormats.currentDate();

		this.tertiaryButton = new JButton("");
		tertiaryButton.addActionListener(event -> {
			});
		this.tertiaryButton.setIcon(IconLoader.loadIcon(strings[29],
				strings[30], 16));
		this.tertiaryButton.setMaximumSize(new Dimension(40, 40));
		this.tertiaryButton.setMargin(new Insets(0, 0, 0, 0));
		panel.add(this.tertiaryButton, strings[40]);
		label1.setText(footer);
		panel.setBackground(null);
		panel.add(label1, strings[36]);
		this.footerLabel = new JLabel(strings[19]);
		panel.add(this.footerLabel, strings[24]);

		JPanel panel1 = new JPanel();
		JToggleButton button = new JToggleButton();
		button.setIcon(
				IconLoader.loadIcon(strings[31], strings[27], 16));
		button.setMaximumSize(new Dimension(40, 30));
		button.setToolTipText(Messages.format(strings[41], new Object[0]));

		button.addActionListener(event -> {
			String[] lambdaStrings = Resources.getStrings();
			panel1.setVisible(button.isSelected());
			if (button.isSelected()) {
				setBorder(border);
				if (lambdaStrings != null)
					setBorder(border1);
			} else {
				setBorder(border1);
			}
			if (this.mode == DisplayMode.HOVER) {
				AppContext2.getInstance().getViewManager().update(this);
			}
		});

		panel.add(button, strings[20]);

		add(panel1, strings[22]);
		panel1.setLayout(new MigLayout(strings[8], strings[42], strings[6]));

		JPanel panel2 = new JPanel();
		panel1.add(panel2, strings[1]);
		panel2.setLayout(new MigLayout(strings[8], strings[32], strings[37]));

		this.captionLabel = new JLabel(strings[43]);
		panel2.add(this.captionLabel, strings[21]);

		this.secondaryButton = new JButton();
		this.secondaryButton.setIcon(IconLoader.loadIcon(strings[31], strings[39],16));
		this.primaryButton = new JButton();
		this.primaryButton.setIcon(
				IconLoader.loadIcon(strings[31], strings[11], 16));
		panel2.add(this.primaryButton, strings[28]);
		panel2.add(this.secondaryButton, strings[9]);

		JScrollPane pane = new JScrollPane();
		pane.setHorizontalScrollBarPolicy(31);
		panel1.add(pane, strings[34]);
		this.bodyArea = new JTextArea();
		this.bodyArea.setWrapStyleWord(true);
		this.bodyArea.setLineWrap(true);
		this.bodyArea.setText(strings[4]);
		this.bodyArea.setEditable(false);
		this.bodyArea.setToolTipText(
				strings[33]);
		pane.setViewportView(this.bodyArea);
		panel1.setVisible(this.mainButton.isSelected());
		if (resources != null)
			Diagnostics.setState(new int[2]);
	}

	@Override
	public void setTitle(String title) {
		String text = TextUtils.truncate(title, 24);
		this.titleLabel.setText(text);
		notifyController();
	}

	@Override
	public String getTitle() {
		return this.titleLabel.getText();
	}

	public void setCaption(String caption) {
		this.captionLabel.setText(strings[23] + caption);
	}

	public void setFooter(String footer) {
		this.footerLabel.setText(footer);
	}

	public void setBody(String body) {
		this.bodyArea.setText(body);
	}

	public void addPrimaryListener(ActionListener listener) {
		this.primaryButton.addActionListener(listener);
	}

	public void setPrimaryTooltip(String tooltip) {
		this.primaryButton.setToolTipText(tooltip);
	}

	public Component getPrimaryButton() {
		return this.primaryButton;
	}

	public void addSecondaryListener(ActionListener listener) {
		this.secondaryButton.addActionListener(listener);
	}

	public void setSecondaryTooltip(String tooltip) {
		this.secondaryButton.setToolTipText(tooltip);
	}

	public Component getSecondaryButton() {
		return this.secondaryButton;
	}

	public void addTertiaryListener(ActionListener listener) {
		this.tertiaryButton.addActionListener(listener);
	}

	public void setTertiaryTooltip(String tooltip) {
		this.tertiaryButton.setToolTipText(tooltip);
	}

	public Component getTertiaryButton() {
		return this.tertiaryButton;
	}

	@Override
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	@Override
	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	@Override
	public ItemKind2 getType() {
		return notificationType;
	}

	@Override
	public Component applyMode(DisplayMode m) {
		String[] resources = Resources.getStrings();
		this.mode = m;
		switch (this.mode) {
		case HOVER:
			getMainButton().setText("");
			getMainButton().setIcon(null);
			if (resources == null)
				break;
			// falls through
		case LIST:
			getMainButton().setText("");
			AbstractButton button = getMainButton();
			button.setIcon(IconLoader.loadIcon(strings[10],
					strings[0], 16));
			break;
		default:
			break;
		}

		setAlignmentX(0.0F);
		getPreferredSize();
		setOpaque(false);
		return this;
	}

	@Override
	public void notifyController() {
		this.controller.refresh();
	}

	@Override
	public AbstractButton getMainButton() {
		return this.mainButton;
	}

	@Override
	public List<String> getItems() {
		return this.items;
	}

	@Override
	public void addItem(String item) {
		this.items.add(item);
	}

	@Override
	public void addItems(String[] s) {
		String[] strings = Resources.getStrings();
		String[] array = s;
		int length = s.length;
		int n = 0;
		int n2;
		if (strings != null) {
			n2 = 0;
		} else {
			n2 = 1;
		}
		while (true) {
			if (n2 != 0) {
				if (n >= length) {
					return;
				}
				n2 = 0;
			} else {
				String item = array[n];
				this.items.add(item);
				++n;
				n2 = 1;
			}
		}
	}

	@Override
	public void removeItems(String[] s) {
		String[] strings = Resources.getStrings();
		String[] array = s;
		int length = s.length;
		int n = 0;
		int n2;
		if (strings != null) {
			n2 = 0;
		} else {
			n2 = 1;
		}
		while (true) {
			if (n2 != 0) {
				if (n >= length) {
					return;
				}
				n2 = 0;
			} else {
				String item = array[n];
				this.items.remove(item);
				++n;
				n2 = 1;
			}
		}
	}

	@Override
	public void removeItem(String item) {
		this.items.remove(item);
	}

	@Override
	public void notifyDetached() {
		this.controller.detach(this);
	}

	@Override
	@Nullable
	public Context getDetails() {
		return null;
	}

	@Override
	public void showText(String text) {
		setBody(text);
	}

	@Override
	public void handleEvent(String event, String argument) {
		// Events are ignored by this panel.
	}
}
