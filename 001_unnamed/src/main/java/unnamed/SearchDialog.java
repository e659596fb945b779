/*
 * A modal dialog asks for one line of text. A JOptionPane wraps a label and a text field and
 * offers two buttons whose captions come from Messages. When the option pane reports one of two
 * watched property changes, propertyChange records whether the OK caption was chosen and hides the
 * dialog. While visible, the dialog registers itself as a key handler with AppContext2, and
 * setVisible and propertyChange remove it again. Callers read isAccepted and getText after the
 * dialog closes.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class SearchDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler {
	/**
	 * Kept so propertyChange can tell the OK button apart by comparing it with the chosen value.
	 */
	private String okText = null;

	JOptionPane optionPane;
	/**
	 * Set only to true and never reset, so a reused dialog still reports acceptance.
	 */
	private boolean accepted = false;

	public JOptionPane getOptionPane() {
		return optionPane;
	}
	
	public boolean isAccepted() {
		return accepted;
	}

	public String getText() {
		return input.getText();
	}
	
	JTextField input;
	private JLabel label;

	public SearchDialog(final Window parent, final Component parentComponent, final String startingText, final String title, final String message) {
		super(parent, ModalityType.APPLICATION_MODAL);
		this.setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
		setResizable(false);
		setTitle(title);
		
		// A null parentComponent gives a zero size. With an 800x600 parent the bounds become
		// (400,300,300,170), and that setBounds call overrides the position set by
		// setLocationRelativeTo.
		Dimension dim = parentComponent != null ? parentComponent.getSize() : new Dimension(0,0); 
		if (dim != null)
			this.setLocationRelativeTo(parentComponent);
		this.setBounds(dim.width/2, dim.height/2, 300, 170);
		
		final JPanel contentPane = new JPanel();
		contentPane.setLayout(new MigLayout("", strings[0], strings[2]));
		label = new JLabel(message);
		contentPane.add(label, strings[5]);
		input = new JTextField(15);
		// String.valueOf turns a null startingText into the text "null". selectAll means the first
		// keystroke replaces the text.
		input.setText(String.valueOf(startingText));
		input.selectAll();
		contentPane.add(input, strings[3]);

		okText = Messages.format(strings[7], new Object[0]);
	    final Object[] buttons = { okText,  Messages.format(strings[1], new Object[0]) };
	    // A new TYPE_INT_ARGB image has all pixels transparent, so the 1x1 icon hides the warning
	    // icon.
	    final BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	    optionPane = new JOptionPane(contentPane, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, new ImageIcon(bi), buttons, buttons[0]);
	    setContentPane(optionPane);
	    
	    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	    addWindowListener(new WindowCloseHandler2(this));
	    addComponentListener(new SearchDialogComponentListener(this));
	    optionPane.addPropertyChangeListener(this);
	    // When a parent window exists, this recentres the dialog and replaces the bounds position
	    // set above.
	    if (parent != null)
	    	this.setLocationRelativeTo(parent);
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	    final String prop = evt.getPropertyName();
		
		// Property changes that arrive while the dialog is hidden are ignored.
		if (!isVisible()) {
			return;
		}
		
        if (evt.getSource() == optionPane) {
        	if ((strings[4].equals(prop) || strings[6].equals(prop)) ) {
        		final Object value = optionPane.getValue();
        		// Only a String value can match okText; any other value leaves accepted false.
        		if (value instanceof String) {
        			if (okText.equals((String)value))
        				accepted = true;
        		}
        		AppContext2.getInstance().removeKeyHandler(this);
        		setVisible(false);
        	}
        }
	}
	
	  @Override
	public void setVisible(boolean b) {
	 // If Lookup.current() returns null, the handler is removed right after being added, so the
	 // visible dialog takes no key events.
	 final Settings5[] lu = Lookup.current();
	  if (b) {
	    AppContext2.getInstance().addKeyHandler(this);
	    if (lu == null)
	    	AppContext2.getInstance().removeKeyHandler(this);
	  }
	  else {
		  AppContext2.getInstance().removeKeyHandler(this);
	  }
	  super.setVisible(b);
	  }

	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

	private static final String[] strings = new String[8];

	// The strings are stored XOR-encoded in two packed sources of length-prefixed chunks.
	static {
		// unpack returns the next free slot, so the second source continues where the first
		// stopped; if the first yields 3 strings, the second writes from index 3.
		final int count = unpack("", 7, 94, strings, 0);
		unpack("", 10, 98, strings, count);
	}

	private static int unpack(final String packed, final int firstLength, final int key, final String[] out, int index) {
		int pos = 0;
		int length = firstLength;
		while (true) {
			out[index++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length())
				return index;
			length = packed.charAt(pos++);
		}
	}

	/**
	 * Same XOR scheme as in LinkPane, but this class has its own key and mask table.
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

	private static int mask(final int i) {
		switch (i % 7) {
		case 0:
			return 68;
		case 1:
			return 104;
		case 2:
			return 20;
		case 3:
			return 48;
		case 4:
			return 35;
		case 5:
			return 124;
		default:
			return 21;
		}
	}
}
