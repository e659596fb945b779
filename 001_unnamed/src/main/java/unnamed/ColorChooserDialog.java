/*
 * Shows a borderless, fixed-size utility dialog holding one panel taken from a JColorChooser, and
 * can also run on its own through main. The static block builds a table of strings once, and the
 * constructor uses them as MigLayout constraints and as the panel's class name. findChooserPanel
 * selects the panel, and the constructor flips ColorPicker's active state when Settings5 has a
 * current value.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import net.miginfocom.swing.MigLayout;

public class ColorChooserDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	JPanel contentPanel;
	private JFrame frame = null;

	private static final String[] strings;

	/**
	 * Each entry is made from a run of characters. Each character is XORed with key ^ mask, and
	 * mask cycles through seven constants by position in the run. The character just after a run
	 * gives the next run's length. When the first source runs out, the loop starts once more on a
	 * second source with its own starting length and key, then stops.
	 */
	static
	{
		// Decodes the obfuscated string table.
		String[] decoded = new String[5];
		int stringIndex = 0;
		String string = "";
		int stringLength = string.length();
		int segmentLength = 6;
		int startAt = -1;
		int key = 22;
		boolean secondPart = false;
		while (true)
		{
			startAt++;
			char[] chars = string.substring(startAt, startAt + segmentLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 67;
						break;
					case 2:
						mask = 108;
						break;
					case 3:
						mask = 4;
						break;
					case 4:
						mask = 84;
						break;
					case 5:
						mask = 36;
						break;
					default:
						mask = 43;
						break;
				}
				chars[j] ^= key ^ mask;
				j++;
			}
			while (j < chars.length);
			decoded[stringIndex++] = new String(chars).intern();
			if ((startAt += segmentLength) < stringLength)
			{
				segmentLength = string.charAt(startAt);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			string = "";
			stringLength = string.length();
			segmentLength = 2;
			startAt = -1;
			key = 110;
			secondPart = true;
		}
		strings = decoded;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args)
	{
		EventQueue.invokeLater(() ->
		{
			try
			{
				new ColorChooserDialog().setVisible(true);
			} catch (Exception exception)
			{
				Log.logger.error(exception);
			}
		});
	}

	/**
	 * Converts the component's bounds to screen coordinates so they can be compared with the
	 * screen-based pointer location. getLocationOnScreen throws if the component is not showing.
	 */
	public static boolean isMouseOver(Component component)
	{
		Point mouseLocation = MouseInfo.getPointerInfo().getLocation();
		Rectangle bounds = component.getBounds();
		bounds.setLocation(component.getLocationOnScreen());
		return bounds.contains(mouseLocation);
	}

	/**
	 * Create the dialog.
	 */
	public ColorChooserDialog()
	{
		setUndecorated(true);
		setResizable(false);
		setType(Window.Type.UTILITY);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 421, 120);
		contentPanel = new JPanel();
		contentPanel.addMouseListener(new DialogMouseListener(this));
		contentPanel.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.black));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout(strings[4], strings[0], strings[3]));

		JColorChooser colorChooser = new JColorChooser();
		// The array is sized to the chooser's panel count, but only slot 0 is filled and added to
		// the content panel.
		AbstractColorChooserPanel[] abstractColorChooserPanel = new AbstractColorChooserPanel[colorChooser.getChooserPanels().length];
		abstractColorChooserPanel[0] = findChooserPanel(colorChooser, strings[2]);

		boolean flag = ColorPicker.isActive();

		colorChooser.getSelectionModel().addChangeListener(event -> {});

		contentPanel.add(abstractColorChooserPanel[0], strings[1]);

		// The active state read before the panel was built is inverted, but only when Settings5
		// has a current value.
		if (Settings5.getCurrent() != null)
			ColorPicker.setActive(!flag);
	}

	/**
	 * Returns the first chooser panel whose fully qualified class name equals panelName exactly,
	 * or null when none does. The flag only lets the first pass run before the index bound is
	 * checked.
	 */
	public static AbstractColorChooserPanel findChooserPanel(JColorChooser chooser, String panelName)
	{
		boolean flag = ColorPicker.isReady();
		AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
		for (int i = 0; !flag || (i < panels.length); i++)
		{
			flag = true;
			if (panels[i].getClass().getName().equals(panelName))
			{
				return panels[i];
			}
		}
		return null;
	}

}
