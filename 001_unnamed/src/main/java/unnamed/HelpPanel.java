package unnamed;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The general help of a settings page: a help button that shows, over the page, what the window
 * it stands in is for (the window's title), as the tool windows' help buttons do.
 */
@SuppressWarnings("serial")
public class HelpPanel extends JPanel {

	public HelpPanel() {
		super(new FlowLayout(FlowLayout.RIGHT));
		JButton help = new JButton(Messages.get("Help"));
		// The title is looked up at each click, so it follows the window the panel is in at that
		// moment.
		help.addActionListener(e -> JOptionPane.showMessageDialog(this, windowTitle(), Messages.get("Help"),
				JOptionPane.INFORMATION_MESSAGE));
		add(help);
	}

	private String windowTitle() {
		Window window = SwingUtilities.getWindowAncestor(this);
		// Dialog and Frame are asked separately for their titles; with no window above the panel
		// the help text is empty.
		if (window instanceof Dialog dialog) {
			return dialog.getTitle();
		}
		return window instanceof Frame frame ? frame.getTitle() : "";
	}
}
