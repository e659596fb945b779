package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * The status view of the tool panel, one for the program; it remembers the popup menu
 * it shows so that a closed menu can clear itself.
 */
public class EventDispatcher3 {

	private static final EventDispatcher3 INSTANCE = new EventDispatcher3();

	private final JLabel view = new JLabel(" ");

	JPopupMenu activePopup;

	private EventDispatcher3() {
	}

	public static EventDispatcher3 getInstance() {
		return INSTANCE;
	}

	public JComponent getView() {
		return view;
	}
}
