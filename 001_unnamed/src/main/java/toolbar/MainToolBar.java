package toolbar;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import unnamed.DividedPane;
import unnamed.EditorContext;

/**
 * The tool bar over a split pane: its view toggle and the two one-touch buttons of the pane's
 * divider, which open and close the side panel (ShowPanelAction, HidePanelAction and
 * DividerToggleListener act on them; the 002 options tool bar wires the same three listeners).
 * Not the 002 {@code unnamed.MainToolBar} of the same simple name (the view owner's tool bar).
 */
public class MainToolBar extends JToolBar {
	private static final long serialVersionUID = 1L;

	public final JToggleButton viewToggle = new JToggleButton();

	/** The divider's button that opens the side panel (shown while it is closed). */
	public final JButton dividerLeftButton;

	/** The divider's button that closes the side panel (shown while it is open). */
	public final JButton dividerRightButton;

	private final DividedPane splitPane;

	public MainToolBar(DividedPane splitPane) {
		this.splitPane = splitPane;
		// This must come before the divider is read, because the one-touch buttons exist only on
		// an expandable pane's divider.
		splitPane.setOneTouchExpandable(true);
		// The cast fails unless the pane's UI is a BasicSplitPaneUI.
		BasicSplitPaneDivider divider = ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
		// The casts rest on the divider holding the two one-touch buttons as its components 0 and
		// 1, in that order.
		dividerLeftButton = (JButton) divider.getComponent(0);
		dividerRightButton = (JButton) divider.getComponent(1);
		// At the start only the opening button shows, matching a closed side panel.
		dividerLeftButton.setVisible(true);
		dividerRightButton.setVisible(false);
		add(viewToggle);
	}

	public DividedPane getSplitPane() {
		return splitPane;
	}

	/**
	 * The editor whose work the tool bar's restart button starts again (RestartAction); set by whoever
	 * builds the tool bar for an editor.
	 */
	public EditorContext runner;
}
