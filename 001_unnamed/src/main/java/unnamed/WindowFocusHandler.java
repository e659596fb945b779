/*
 * On gaining focus it activates the owner's content view when content is set, then always
 * refreshes the owner. Losing focus does nothing.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {

	final Editor owner;

WindowFocusHandler(Editor owner) {
	this.owner = owner;
}

@Override
public void windowGainedFocus(WindowEvent event) {

	if (owner.content != null) {
		owner.content.getView().activate();
	}

	owner.refresh();
}

@Override
public void windowLostFocus(WindowEvent event) {
}
}
