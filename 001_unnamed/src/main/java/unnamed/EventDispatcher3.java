package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * The status view of the tool panel, one for the program; it remembers the popup menu
 * it shows so that a closed menu can clear itself.
 */
public class EventDispatcher3 {

	/**
	 * Created eagerly when the class loads, so every caller shares this one view.
	 */
	private static final EventDispatcher3 INSTANCE = new EventDispatcher3();

	/**
	 * A single space rather than empty text keeps the label one line high before any status is
	 * shown.
	 */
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

	/** A status event: its text is the values given, one after the other. */
	public java.awt.event.ActionEvent createEvent(Object[] values) {
		// Values are joined with no separator and a null shows as "null": {"Saved ", 3} gives
		// "Saved 3"; an empty array gives empty text.
		StringBuilder text = new StringBuilder();
		for (Object value : values) {
			text.append(value);
		}
		return new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, text.toString());
	}

	/** Shows the event's text in the status view. */
	public void dispatch(java.awt.event.ActionEvent event) {
		// The view shows the event's action command, which createEvent fills with the joined text.
		view.setText(event.getActionCommand());
	}

	// The tool panel the status view is shown in, and the program context it reports on

	private javax.swing.JPanel parentPanel;
	private AppContext2 context;

	/** The status view is shown in the panel (the tool panel adds it). */
	public void setParentPanel(javax.swing.JPanel panel) {
		this.parentPanel = panel;
	}

	/** The program context the status view reports on. */
	public void setContext(AppContext2 context) {
		this.context = context;
	}
}
