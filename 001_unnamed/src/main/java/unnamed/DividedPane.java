package unnamed;

import javax.swing.JSplitPane;

/**
 * The split pane of the tool bar's view toggle; its divider's one-touch buttons open and close
 * the side panel.
 */
public class DividedPane extends JSplitPane {
	/**
	 * JSplitPane is Serializable; this fixed id keeps the serial form's version stable.
	 */
	private static final long serialVersionUID = 1L;
}
