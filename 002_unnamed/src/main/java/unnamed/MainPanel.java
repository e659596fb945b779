/*
 * Builds the main window panel. The constructor stacks a header list panel, a tag panel, a footer
 * panel and the shared Messages2 component in one MigLayout, and gives each child the same
 * AppContext2. setContext later swaps that context and pushes it to the three child panels, so it
 * relies on the constructor having created them. The static strings table supplies every layout
 * and cell constraint and is filled during class initialization, before any constructor runs.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MainPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * The context shared with the child panels; setContext replaces it.
	 */
	private AppContext2 context;
	private ItemListPanel headerPanel;
	private TagPanel listPanel;
	private FooterPanel footerPanel;

	public ItemListPanel getHeaderPanel() {
		return this.headerPanel;
	}

	public TagPanel getListPanel() {
		return this.listPanel;
	}

	public FooterPanel getFooterPanel() {
		return this.footerPanel;
	}

	/**
	 * Stores the new context first so that every child is handed the same reference. Header and
	 * footer take it through setContext, the tag panel through setLibrary. The getters return the
	 * children built in the constructor, so a child field left null would make this throw
	 * NullPointerException.
	 */
	public void setContext(AppContext2 context) {
		this.context = context;
		getHeaderPanel().setContext(this.context);
		getListPanel().setLibrary(this.context);
		getFooterPanel().setContext(this.context);
	}

	/**
	 * Seven entries, read only by the constructor: indexes 6, 2 and 3 are the layout, column and
	 * row constraints of the MigLayout, and the rest are per-child add constraints.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[7];
		int index = 0;
		String source = "";
		int sourceLength = source.length();
		char chunkLength = '\u001c';
		int pos = -1;
		l1: while (true) {
			int seed = 47;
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
								chunkLength = '$';
								pos = -1;
								break;
							}
							seed = 12;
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
							mask = 32;
							break;
						case 1:
							mask = 76;
							break;
						case 2:
							mask = 74;
							break;
						case 3:
							mask = 85;
							break;
						case 4:
							mask = 55;
							break;
						case 5:
							mask = 105;
							break;
						default:
							mask = 97;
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
	}

	public MainPanel(AppContext2 context) {
		this.context = context;
		setLayout(new MigLayout(strings[6], strings[2], strings[3]));
		this.headerPanel = new ItemListPanel(this.context);
		add(this.headerPanel, strings[1]);
		this.listPanel = new TagPanel(this.context);
		add(this.listPanel, strings[4]);
		this.footerPanel = new FooterPanel(this.context);
		String key = TagPanel.getKey();
		// Removes whatever border the footer panel carries before it is added.
		this.footerPanel.setBorder(null);
		add(this.footerPanel, strings[0]);
		// The shared Messages2 instance receives this panel and the context before its component
		// is added as the last child.
		Messages2 messages = Messages2.getInstance();
		messages.setPanel(this);
		messages.setContext(this.context);
		add(messages.getComponent(), strings[5]);
		if (Diagnostics.getState() != null)
			TagPanel.setKey("");
	}

}
