/*
 * On each change event, stores the scroll pane's visible view rectangle in the panel; it is
 * skipped while the panel has no scroll pane.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewportChangeListener implements ChangeListener {
final Interpolator panel;

ViewportChangeListener(Interpolator panelList) {
	this.panel = panelList;
}

@Override
public void stateChanged(ChangeEvent evt) {
	if (panel.scrollPane != null)
		panel.viewport = panel.scrollPane
				.getViewport().getViewRect();
}
}
