/*
 * Shows a modal prompt asking how to handle a file name conflict, and records the chosen
 * ConflictResolution for the caller. The constructor builds the whole UI through initLayout. Each
 * of the five action buttons stores its own value in result and then disposes the dialog. A caller
 * that shows the dialog and then calls getResult therefore sees that choice. Label texts, fonts,
 * layout constraints and icon names all come by index from the static strings table, which the
 * class initializer fills before any instance exists.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ConflictDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JLabel messageLabel;
	/**
	 * Starts as NOTHING, and only the button handlers in initLayout assign it, so closing with
	 * Escape leaves NOTHING as far as this class is concerned.
	 */
	ConflictResolution result = ConflictResolution.NOTHING;
	/**
	 * Escape dispatches a WINDOW_CLOSING event instead of calling dispose directly, so registered
	 * window listeners react exactly as they would to a close from the window frame.
	 */
	ActionListener escapeListener = e-> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));

	/**
	 * Read only by fixed index, so every index used below must stay within the 37 slots allocated
	 * in the static block.
	 */
	private static final String[] strings;
	// decodes the string table
	static{
		String[] decoded = new String[37];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		// The first chunk length comes from this constant; each later length is the char stored
		// right after the previous chunk.
		int chunkLength = '$';
		int position = -1;
		int key = 4;
		boolean secondPart = false;
		while (true) {
			// The pre-increment steps past the length char, so each chunk starts one position
			// after it.
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with period 7 over the position inside the chunk and is XORed
				// with key, so applying the same XOR twice would restore the input.
				switch (index % 7) {
				case 0:
					mask = 42;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 49;
					break;
				case 4:
					mask = 57;
					break;
				case 5:
					mask = 21;
					break;
				default:
					mask = 103;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// When more encoded text remains, the char at position gives the next chunk's length,
			// and the loop continues with it.
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			// The table is built in two passes with different keys and initial lengths, and the
			// loop ends only after the second pass runs out of input.
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = 5;
			position = -1;
			key = 70;
			secondPart = true;
		}
		strings = decoded;
	}
	/**
	 * Needs initLayout to have run first, because messageLabel is only created there; the text is
	 * built from one table entry and filename.
	 */
	public void setMessage(String filename, String newFileName) {
		messageLabel.setText(Messages.format(strings[8],filename));
	}
	public ConflictResolution getResult() {
		return result;
	}
	/**
	 * Create the dialog.
	 */
	public ConflictDialog(Frame parent,String filename,String newFileName) {
		// Passing true makes the dialog modal, and the empty title is replaced in initLayout.
		super(parent,"",true);
		initLayout(filename,newFileName);
	}
	public void initLayout(String filename,String newFileName) {
		KeyStroke stroke=KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component holds the focus.
		getRootPane().registerKeyboardAction(escapeListener,stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
		setType(Type.UTILITY);
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		setTitle(Messages.format(strings[32]));
		setModal(true);
		// pack() at the end resets the size to the preferred layout size, so only the position set
		// here survives.
		setBounds(100, 100, 447, 357);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[23]);
		contentPanel.setLayout(new MigLayout("", strings[18], strings[28]));
		int platformCode;
		{
			messageLabel = new JLabel(Messages.format(strings[24],filename,newFileName));
			messageLabel.setFont(new Font(strings[15], Font.BOLD, 11));
			contentPanel.add(messageLabel, strings[6]);
		}
		{
			JLabel lblSelectAtionToBe = new JLabel(Messages.format(strings[1]));
			contentPanel.add(lblSelectAtionToBe, strings[5]);
		}
		{
			JLabel lblNewLabel = new JLabel(Messages.format(strings[2]));
			lblNewLabel.setFont(new Font(strings[13], Font.BOLD, 11));
			contentPanel.add(lblNewLabel, strings[14]);
		}
		{
			JButton skipButton = new JButton(Messages.format(strings[3]));
			skipButton.setHorizontalAlignment(SwingConstants.LEFT);
			skipButton.setIcon(IconLoader.loadIcon(strings[34], strings[12],32));
			contentPanel.add(skipButton, strings[31]);
			// The result is stored before dispose, so it is already set when a blocking show of
			// this modal dialog returns.
			skipButton.addActionListener(e->{
				result=ConflictResolution.SKIP;
				dispose();
				
				});
		}
		{
			JButton replaceButton = new JButton(Messages.format(strings[29]));
			replaceButton.setHorizontalAlignment(SwingConstants.LEFT);
			// The value read here is only tested after pack().
			platformCode = PlatformInfo.getCode();
			replaceButton.setIcon(IconLoader.loadIcon(strings[36], strings[11], 32));
			contentPanel.add(replaceButton, strings[16]);
			replaceButton.addActionListener(e->{
				result=ConflictResolution.REPLACE;
				dispose();
				
				});
		}
		{
			JLabel lblDoThisFor = new JLabel(Messages.format(strings[0]));
			lblDoThisFor.setFont(new Font(strings[13], Font.BOLD, 11));
			contentPanel.add(lblDoThisFor, strings[17]);
		}
		{
			JButton skipAllButton = new JButton(Messages.format(strings[9]));
			skipAllButton.setHorizontalAlignment(SwingConstants.LEFT);
			skipAllButton.setIcon(IconLoader.loadIcon(strings[36], strings[27], 32));
			contentPanel.add(skipAllButton, strings[30]);
			skipAllButton.addActionListener(e->{
				result=ConflictResolution.SKIPALL;
				dispose();
				
				});
		}
		{
			JButton replaceAllButton = new JButton(Messages.format(strings[19]));
			replaceAllButton.setHorizontalAlignment(SwingConstants.LEFT);
			replaceAllButton.setIcon(IconLoader.loadIcon(strings[36], strings[25], 32));
			contentPanel.add(replaceAllButton, strings[10]);
			replaceAllButton.addActionListener(e->{
				result=ConflictResolution.REPLACEALL;
				dispose();
				
				});
		}
		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, strings[35]);
			{
				JButton cancelButton = new JButton(Messages.format(strings[7]));
				cancelButton.setIcon(IconLoader.loadIcon(strings[20], strings[21], 32));
				cancelButton.addActionListener(e->{
					result=ConflictResolution.CANCEL;
					dispose();
					
					});
				
				buttonPane.setLayout(new MigLayout("", strings[26], strings[4]));
				cancelButton.setActionCommand(strings[22]);
				buttonPane.add(cancelButton, strings[33]);
			}
		}
		
		addWindowListener(new WindowCloser(this));
		
		this.pack();
		// This call runs only when the code read earlier is 0.
		if(platformCode==0) {
			Settings5.check(new String[2]);
		}
		
	}

}
