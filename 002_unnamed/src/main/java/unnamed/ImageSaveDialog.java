/*
 * Shows a modal dialog where the user picks a destination path and a PNG or JPG format, then saves
 * the given image. OK turns a chosen directory into an unused file name, writes the image through
 * ImageUtils, passes the path to the owning capture dialog and hides both dialogs. setVisible adds
 * the dialog to the shared window tracker when shown and removes it when hidden. Labels and layout
 * rules come from the strings table built when the class loads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

@Deprecated
public class ImageSaveDialog extends JDialog implements KeyHandler
{
    /**
     * Set from the first entry of the strings table at the end of the static initializer.
     */
    protected final static String title;
    
	private final JPanel contentPanel = new JPanel();
	private final ButtonGroup formatGroup = new ButtonGroup();
	private PathChooserPanel pathChooser;
	private ScreenCaptureDialog owner;
	/**
	 * Bound with WHEN_IN_FOCUSED_WINDOW below, so Escape hides the dialog whichever child has
	 * focus.
	 */
	ActionListener escapeAction = event -> hideDialog();
	private AppContext2 windowTracker;

	public ImageSaveDialog(ScreenCaptureDialog owner, BufferedImage image, AppContext2 windowTracker)
	{
		super(owner);
		// If no flow state exists yet, a new int[4] is stored once the dialog is built.
		int[] flowState = FlowState.current();
		this.windowTracker = windowTracker;
		this.owner = owner;
		setModal(true);
		// Blocks input to every other window of the application while the dialog is shown.
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setBounds(100, 100, 450, 247);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[6]);
		contentPanel.setLayout(new MigLayout("", strings[18], strings[15]));
		JPanel panel = new JPanel();
		pathChooser = new PathChooserPanel(panel, null, null, strings[14], strings[3], strings[19], false, false, true);
		contentPanel.add(pathChooser, strings[9]);
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new LineBorder(Color.LIGHT_GRAY));
		contentPanel.add(panel_1, strings[8]);
		panel_1.setLayout(new MigLayout("", strings[1], strings[4]));
		JLabel mlblFormat = new JLabel(strings[12]);
		panel_1.add(mlblFormat, strings[17]);
		JRadioButton pngRadioButton = new JRadioButton(ImageFormat.PNG.toString());
		// The action command is the format's toString text, so ImageFormat.fromString can turn the
		// selected button back into a format.
		pngRadioButton.setActionCommand(ImageFormat.PNG.toString());
		formatGroup.add(pngRadioButton);
		// Starting with PNG selected means the group already has a selection when OK is pressed.
		pngRadioButton.setSelected(true);
		panel_1.add(pngRadioButton, strings[16]);
		JRadioButton jpgRadioButton = new JRadioButton(ImageFormat.JPG.toString());
		jpgRadioButton.setActionCommand(ImageFormat.JPG.toString());
		formatGroup.add(jpgRadioButton);
		panel_1.add(jpgRadioButton, strings[11]);
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, strings[13]);
		JButton cancelButton = new JButton(strings[2]);
		cancelButton.addActionListener(event -> setVisible(false));

		buttonPane.add(cancelButton);
		JButton okButton = new JButton(strings[5]);
		okButton.addActionListener(event ->
		{
			ImageFormat format = ImageFormat.fromString(formatGroup.getSelection().getActionCommand());
			Path path = pathChooser.getPath();
			File file = path.toFile();
			// Tries names made of the prefix in strings[10], a counter and the extension until one
			// does not exist. The first try has no counter, then 1, 2 and so on. If the first two
			// exist, the third is used.
			if (file.isDirectory())
			{
				int i = 0;
				String num = i != 0 ? i + "" : "";
				do
				{
					String fileName = format.getExtension();
					file = path.resolve(strings[10] + num + fileName).toFile();
					i++;
					num = i + "";
				}
				while (file.exists());
			}
			// A path that is not a directory is written as it is, replacing any file with that
			// name.
			saveImage(image, file, format);
		});
		buttonPane.add(okButton);
		// Pressing Enter anywhere in the dialog runs the OK handler.
		getRootPane().setDefaultButton(okButton);
		if (flowState == null)
		{
			FlowStateStore.store(new int[4]);
		}
	}

	@Override
	public boolean handleKey(KeyEvent e)
	{
		// Returns true for every key event without looking at it.
		return true;
	}
	
	public void saveImage(BufferedImage image, File file, ImageFormat format)
	{
		// A failed write is only logged, and the steps below still run.
		if (!ImageUtils.write(image, file, format))
		{
			Log2.logger.error(strings[7]);
		}
		owner.setLastSavedPath(file.toPath());
		owner.hideDialog();
		setVisible(false);	
	}
	
	@Override
	public void setVisible(boolean b)
	{
		// When the flow state is null, a shown dialog is removed from the tracker right after
		// being added.
		int[] flowState = FlowState.current();
		if (b)
		{
			setLocationRelativeTo(owner);
			windowTracker.addWindow(this);
			if (flowState == null)
			{
				windowTracker.removeWindow(this);
			}
		}
		else
		{
			windowTracker.removeWindow(this);
		}
		// Called after the tracker update; for a modal dialog, showing it blocks here until it is
		// hidden.
		super.setVisible(b);
	}
	
	private void hideDialog()
	{
		this.setVisible(false);
	}

	private static final String[] strings;

	// The strings come from two packed blobs; the first chunk of each blob has a fixed length,
	// every following chunk is preceded by a char holding its length.
	static
	{
		// The first blob starts with a 10-char chunk decoded with key 22, the second with a
		// 12-char chunk decoded with key 51. Position starts at -1, moves to 0, reads chars 0 to
		// 9, reaches 10, reads the next length there, and the next chunk starts at 11.
		String[] decoded = new String[20];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = '\n';
		int position = -1;
		while (true)
		{
			position++;
			decoded[count++] = decodeChunk(packed.substring(position, position + chunkLength), 22);
			position += chunkLength;
			if (position >= packedLength)
				break;
			chunkLength = packed.charAt(position);
		}
		packed = "";
		packedLength = "".length();
		chunkLength = '\f';
		position = -1;
		while (true)
		{
			position++;
			decoded[count++] = decodeChunk(packed.substring(position, position + chunkLength), 51);
			position += chunkLength;
			if (position >= packedLength)
				break;
			chunkLength = packed.charAt(position);
		}
		strings = decoded;
		title = strings[0];
	}

	/**
	 * XORs each char with the key combined with a mask picked by index % 7, then interns the
	 * result.
	 */
	private static String decodeChunk(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
			case 0:
				mask = 124;
				break;
			case 1:
				mask = 47;
				break;
			case 2:
				mask = 117;
				break;
			case 3:
				mask = 75;
				break;
			case 4:
				mask = 83;
				break;
			case 5:
				mask = 110;
				break;
			default:
				mask = 102;
				break;
			}
			chars[index] ^= key ^ mask;
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}
}
