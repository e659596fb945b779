package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The 002 scan dialog's divider between its view and its info panel was moved: the dialog, a property change
 * listener itself, takes the change ({@link ScanDialog#propertyChange}).
 */
class TopDividerListener implements PropertyChangeListener {

	final ScanDialog owner;

	TopDividerListener(ScanDialog owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Every event is forwarded unchanged; the dialog itself decides which properties it acts
		// on.
		owner.propertyChange(evt);
	}
}
