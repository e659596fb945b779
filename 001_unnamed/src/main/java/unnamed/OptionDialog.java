/*
 * Base for modal dialogs that wrap subclass-supplied content in a JOptionPane with two buttons.
 * After construction, buildContent must be called to let the subclass fill the panel, create the
 * pane and attach listeners. While the dialog is visible, a change to either watched pane property
 * sets confirmed if the confirming button was chosen, then unregisters and hides the dialog.
 * Showing the dialog registers it with the application registry and hiding it unregisters it;
 * handleKey claims keys whenever the dialog is visible.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Common abstract class definition for option dialog btns.
 * 
 */
public abstract class OptionDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler, Accessor {
	/**
	 * Stays null until buildContent runs.
	 */
	protected JOptionPane optionPane;
	/**
	 * Same key that propertyChange compares against to set confirmed.
	 */
	protected static final String closeKey;

	public JOptionPane getOptionPane() {
		return optionPane;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Only ever set to true here, so a dialog shown again keeps an earlier confirmation.
	 */
	protected boolean confirmed = false;

	/**
	 * Both buttons are created once in the static block and shared by every instance. The first
	 * button is the pane's initial selection.
	 */
	protected static final Messages buttons[];

	public abstract boolean canClose();

	public OptionDialog(JFrame owner, Messages title) {
		super(owner, true);
		// APPLICATION_EXCLUDE keeps this dialog from being blocked by other application-modal
		// dialogs.
		this.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		this.setResizable(false);
		this.setTitle(title.toString());
	}

	/** Creates the option pane around the content panel and registers the listeners. */
	public void buildContent(Component parent) {
		final JPanel panel = new JPanel();

		// The subclass fills the panel before the option pane wraps it.
		fillContent(parent, panel);

		// empty 1x1 icon
		BufferedImage b = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		// Option type -1 keeps the default buttons replaced by the given array. The transparent
		// 1x1 icon hides the warning icon that WARNING_MESSAGE would show.
		optionPane = new JOptionPane(panel, JOptionPane.WARNING_MESSAGE, -1, new ImageIcon(b), buttons, buttons[0]);
		setContentPane(optionPane);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new DialogCloseListener(this));
		addComponentListener(new DialogResizeListener(this));
		optionPane.addPropertyChangeListener(this);

		if (getOwner() != null) {
			setLocationRelativeTo(getOwner());
		}
	}

	/** Fills the given panel with the dialog's content. */
	protected abstract void fillContent(Component parent, JPanel panel);

	@Override
	public void actionPerformed(ActionEvent e) {
		// nothing to do
	}

	/** Handles property changes of the option pane. */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();

		// Reacts only while visible and only to events from this pane, for the two property names
		// in labels[5] and labels[1].
		if (isVisible() && (e.getSource() == optionPane)
				&& (labels[5].equals(prop) || labels[1].equals(prop))) {
			Object v = optionPane.getValue();
			// Any other value, such as a non-Messages object or another key, leaves confirmed
			// unchanged.
			if (v instanceof Messages btn && labels[4].equals(btn.getKey())) {
				confirmed = true;
			}
			Application2.getRegistry().unregister(this);
			setVisible(false);
		}
	}

	/** Consumes key events while the dialog is visible. */
	@Override
	public boolean handleKey(KeyEvent ke) {
		return this.isVisible();
	}

	@Override
	public void setVisible(boolean isVisible) {
		Settings5[] old = ScreenState.current();
		if (isVisible) {
			// Registration happens before super.setVisible(true), because that call blocks until a
			// modal dialog is hidden.
			Application2.getRegistry().register(this);
			if (old == null) {
				Application2.getRegistry().unregister(this);
			}
		} else {
			Application2.getRegistry().unregister(this);
		}
		super.setVisible(isVisible);
	}

	@Override
	public Stream<Action2> streamItems() {
		// Offers no actions and leaves every action's visibility undecided.
		return Stream.of();
	}

	@Override
	public Visibility resolve(Action2 requestedAction, Object requester) {
		return Visibility.UNKNOWN;
	}

	@Override
	public String getIdentifier() {
		// All subclasses share this one identifier.
		return labels[3];
	}

	private static final String[] labels;

	static {
		String[] decoded = new String[6];
		// Two chunk sets fill the six slots, the second one starting where the first stopped.
		int count = decodeLabels("", 7, 74, decoded, 0);
		decodeLabels("", 7, 107, decoded, count);
		labels = decoded;

		closeKey = labels[4];
		buttons = new Messages[]{new Messages(labels[0]), new Messages(labels[2])};
	}

	/** Decodes the length-prefixed chunks of {@code data} into {@code target} from {@code count} on; returns the new count. */
	private static int decodeLabels(String data, int firstLength, int key, String[] target, int count) {
		int position = 0;
		int length = firstLength;
		while (true) {
			// Same scheme as the DetailsDialog decoder, but with its own keys and mask table.
			char[] chars = data.substring(position, position + length).toCharArray();
			int k = 0;
			do {
				chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
				k++;
			} while (k < chars.length);
			target[count++] = new String(chars).intern();
			position += length;
			if (position >= data.length()) {
				return count;
			}
			length = data.charAt(position);
			position++;
		}
	}

	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 8;
		case 1:
			return 40;
		case 2:
			return 118;
		case 3:
			return 29;
		case 4:
			return 26;
		case 5:
			return 17;
		default:
			return 73;
		}
	}
}
