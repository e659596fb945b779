package unnamed;

import javax.swing.DefaultListCellRenderer;

/**
 * Shows the items of a combo box by their text.
 */
public class ItemCellRenderer2 extends DefaultListCellRenderer {
	/**
	 * Adds nothing to the default renderer; only fixes the serial version.
	 */
	private static final long serialVersionUID = 1L;
}
