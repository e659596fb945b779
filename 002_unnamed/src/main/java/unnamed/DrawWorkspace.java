package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

/**
 * The workspace of the drawing bench, docked in the main panel beside the tools: the area that is
 * drawn on. It takes the keyboard focus, so the drawing keys reach it.
 */
@SuppressWarnings("serial")
public class DrawWorkspace extends JPanel {

	public DrawWorkspace() {
		super(new BorderLayout());
		setName("Workspace");
		setBackground(Color.WHITE);
		// Focusable, so that DrawWorkspaceListener's requestFocusInWindow can hand it the keys.
		setFocusable(true);
	}
}
