/*
 * Shows HTML in a read-only pane and turns hyperlink events into navigation. On hover, it finds
 * the entry of the controller's current NavigationAction whose name matches the link's file part
 * and stores that entry's position in hoveredIndex. On click, it either fires CREATE_POV_WINDOW
 * for the stored entry or builds a path from the link and opens the node that AppContext3 returns
 * for it. On exit, it clears the stored position. The static pendingText is shared by every
 * instance, and the strings table is filled once by the static initializer through unpack and
 * decode.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class LinkPane extends JEditorPane implements HyperlinkListener, MouseListener,
		MouseMotionListener {

	/**
	 * Kept so callers can reach the same kit that setEditorKit installs.
	 */
	private HTMLEditorKit kit = null;
	private Controller controller = null;
	/**
	 * Static, so one value is shared by all panes; the static initializer sets it before any
	 * instance is built.
	 */
	private static String pendingText;
	/**
	 * -1 means no entry is hovered; otherwise this is a position in actions.getEntries(), set on
	 * ENTERED and read on ACTIVATED.
	 */
	private int hoveredIndex = -1;
	
	public int getHoveredIndex() {
		return hoveredIndex;
	}

	public void setHoveredIndex(final int hoveredIndex) {
		this.hoveredIndex = hoveredIndex;
	}

	public HTMLEditorKit getKit() {
		return kit;
	}

	public LinkPane(final Controller controller) {
		super();
		this.controller = null;
		kit = new HTMLEditorKit();
		hoveredIndex = -1;
		setEditorKit(kit);
	    this.controller = controller;
	    hoveredIndex = -1;
	    addHyperlinkListener(this);
	    addMouseMotionListener(this);
	    addMouseListener(this);
	    // JEditorPane fires hyperlink events only while it is not editable, so handleLink depends
	    // on this call.
	    setEditable(false);
	    setOpaque(true);
	    // The static initializer has already set pendingText, so this branch runs only if
	    // something later set it to null.
	    if (getPendingText() == null)
	    	Settings5.apply(new String[2]);
	}
	
	/**
	 * Ignores the requested rectangle and repaints the whole pane, so a hover change redraws
	 * everything, not just the dirty area.
	 */
	@Override
	public void repaint(final int x, final int y, final int width, final int height) {
		super.repaint(0, 0, getWidth(), getHeight());
	}
	
	public void hyperlinkUpdate(final HyperlinkEvent hle) {
		 handleLink(hle);
	}

	@Override
	public void mouseDragged(final MouseEvent ev) {
	}

	@Override
	public void mouseMoved(final MouseEvent ev) {
	}

	@Override
	public void mouseClicked(final MouseEvent arg0) {
	}

	@Override
	public void mousePressed(final MouseEvent arg0) {
	}

	@Override
	public void mouseReleased(final MouseEvent arg0) {
	}

	@Override
	public void mouseEntered(final MouseEvent arg0) {
	}

	@Override
	public void mouseExited(final MouseEvent arg0) {
	}

	public void reset() {
	}

	public void handleLink(final HyperlinkEvent hle) {
		final HyperlinkEvent.EventType type = hle.getEventType();
		final URL url = hle.getURL();
		final JEditorPane pane = (JEditorPane) hle.getSource();
		final String url2 = url.toString();
		// The file part has each occurrence of strings[2] replaced by a space, so it can be
		// compared with entry names.
		String file = url.getFile().replace(strings[2], " ");

		if (file.startsWith("")) {
			file = file.substring(1);
		}

		final NavigationAction actions = controller.getCommand();

		// The index is reset before the search, so a link with no matching name leaves nothing
		// hovered. The loop stops at the first match, so duplicate names resolve to the earliest
		// entry: with entries A, B, B and file B, the index becomes 1.
		if (type == HyperlinkEvent.EventType.ENTERED) {
			if (url2.contains(strings[1]) && actions != null) {
				int i = 0;
				setHoveredIndex(-1);
				for (EntryCloser action : actions.getEntries()) {
					if (action.getName().toString().equals(file)) {
						setHoveredIndex(i);
						this.repaint();
						break;
					}
					i++;
				}
				reset();
			}
		} else if (type == HyperlinkEvent.EventType.ACTIVATED) {
			// This only works after an ENTERED event has stored a position; if none was stored,
			// the click does nothing.
			if (url2.contains(strings[0])) {
				if (actions != null && getHoveredIndex() != -1) {
					controller.getApplication().fireEvent(EditorEvent.CREATE_POV_WINDOW, actions.getEntries().get(getHoveredIndex()));
					this.repaint();
				}
			} else {
				// Joins every split part except the last, so the final segment is dropped before
				// the lookup.
				String path = "";
				final String[] parts = file.replace("", "").split(
						"");
				for (int i = 0; i < parts.length - 1; i++) {
					if (i == 0) {
						path = parts[i];
					} else {
						path += "" + parts[i];
					}
				}
				final NavigationAction childNode = AppContext3.getInstance().lookup(path);
				controller.open(childNode, null, null, true);
			}
		} else if (type == HyperlinkEvent.EventType.EXITED) {
			// The tooltip is cleared on the event's source pane. A repaint happens only if a
			// position was actually stored.
			pane.setToolTipText(null);
			if (getHoveredIndex() != -1) {
				setHoveredIndex(-1);
				this.repaint();
			}
		}
		// Runs after every event type, including ones that no branch handled.
		if (Settings5.getCache() != null)
			setPendingText("");
	}

	public static void setPendingText(final String _pendingText) {
		pendingText = _pendingText;
	}
	
	public static String getPendingText() {
		return pendingText;
	}

	/**
	 * Filled by the static initializer: index 0 is matched on click, 1 on hover, and 2 is replaced
	 * in the file part.
	 */
	private static final String[] strings = new String[3];

	// The strings are stored XOR-encoded in a packed source of length-prefixed chunks.
	static {
		setPendingText("");
		unpack("", 4, 24, strings, 0);
	}

	/**
	 * The first chunk has length firstLength. Each later chunk is preceded by one char whose code
	 * is that chunk's length; for example, firstLength 4 followed by a char with code 3 yields a
	 * 4-char chunk and then a 3-char chunk. Chunks fill out from index onward until pos reaches
	 * the end.
	 */
	private static void unpack(final String packed, final int firstLength, final int key, final String[] out, int index) {
		int pos = 0;
		int length = firstLength;
		while (true) {
			out[index++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length())
				return;
			length = packed.charAt(pos++);
		}
	}

	/**
	 * Each char is XORed with key ^ mask(i), so applying this again with the same key restores the
	 * input. The result is interned.
	 */
	private static String decode(final String s, final int key) {
		final char[] chars = s.toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * The mask repeats every 7 positions, so char 7 uses the same value as char 0.
	 */
	private static int mask(final int i) {
		switch (i % 7) {
		case 0:
			return 58;
		case 1:
			return 101;
		case 2:
			return 109;
		case 3:
			return 5;
		case 4:
			return 4;
		case 5:
			return 112;
		default:
			return 54;
		}
	}
}
