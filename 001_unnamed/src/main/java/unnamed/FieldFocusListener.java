package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Watches a value field: on entering it its text is selected (typing replaces the value); while it
 * has the focus, Enter typed in it takes the value (the field's action) and leaves the field,
 * the key going to no other shortcut of the program.
 */
public class FieldFocusListener implements FocusListener, KeyHandler {

	private final JTextField field;
	private final EventBus bus;
	private final Application2 application;

	/**
	 * Exactly one of bus and application is set; the other stays null.
	 */
	public FieldFocusListener(JTextField field, EventBus bus) {
		this.field = field;
		this.bus = bus;
		this.application = null;
	}

	public FieldFocusListener(JTextField field, Application2 application) {
		this.field = field;
		this.bus = null;
		this.application = application;
	}

	@Override
	public void focusGained(FocusEvent e) {
		field.selectAll();
		if (bus != null) {
			// The key handler is registered only while the field has the focus, so Enter typed
			// elsewhere is not taken.
			bus.register(this);
		}
		if (application != null) {
			application.addKeyHandler(this);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (bus != null) {
			bus.unregister(this);
		}
		if (application != null) {
			application.removeKeyHandler(this);
		}
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		// Returning false leaves other keys, and keys typed into other fields, to the other
		// handlers.
		if (event.getSource() != field || event.getKeyCode() != KeyEvent.VK_ENTER) {
			return false;
		}
		// The action fires before the focus moves on, so the value is taken from this field.
		// Returning true consumes the key.
		field.postActionEvent();
		field.transferFocus();
		return true;
	}
}
