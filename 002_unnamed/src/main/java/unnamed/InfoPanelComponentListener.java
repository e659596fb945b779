package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the info panel's sections out again when the panel changes size.
 */
class InfoPanelComponentListener extends ComponentAdapter {
	final InfoPanel owner;

	InfoPanelComponentListener(InfoPanel owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Only a resize lays the panel out again; the other component events keep
		// ComponentAdapter's empty handling.
		owner.refresh();
	}
}
