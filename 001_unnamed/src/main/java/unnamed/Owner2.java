package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * The owner of a name field and a filtered item list: holds the full list, the shown items and the
 * apply button that the filter listeners enable.
 */
public class Owner2 {

	/** Name entered for the selection; apply stays disabled while it is empty. */
	static JTextField nameField = new JTextField();

	/** Every item that can be chosen. */
	final DefaultListModel<String> allItems = new DefaultListModel<>();

	/** The items (actions) offered in the list. */
	final DefaultListModel items = new DefaultListModel();

	/**
	 * A new JButton starts enabled; the filter listeners decide when to disable it.
	 */
	final JButton applyButton = new JButton();
}
