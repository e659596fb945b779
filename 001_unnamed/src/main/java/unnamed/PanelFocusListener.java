/*
 * Repaints the panel's parent container whenever the panel gains focus; losing focus triggers
 * nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class PanelFocusListener implements FocusListener {
final Interpolator panel;

PanelFocusListener(Interpolator panelList) {
	this.panel = panelList;
}

@Override
public void focusGained(FocusEvent evt) {
	panel.getParent().repaint();
}

@Override
public void focusLost(FocusEvent evt) {
}
}
