package unnamed;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The banner panel at the top of the licence, export and mode dialogs.
 */
public class HeaderPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public HeaderPanel() {
		// The banner is raised unless asked otherwise.
		this(true);
	}

	/**
	 * @param raised whether the banner is framed by a raised border
	 */
	public HeaderPanel(boolean raised) {
		// No insets and one growing, filling column, so the content stretches to the panel's
		// width.
		setLayout(new MigLayout("insets 0", "[grow,fill]", "[]"));
		if (raised) {
			setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		}
	}
}
