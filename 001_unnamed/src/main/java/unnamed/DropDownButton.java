package unnamed;

import javax.swing.JButton;

/**
 * The button under which a drop-down popup menu opens.
 */
class DropDownButton extends JButton {
	/**
	 * The type adds no behaviour of its own to JButton.
	 */
	private static final long serialVersionUID = 1L;
}
