/*
 * Keeps the panel in step with its component events. Showing or resizing recomputes the size and
 * then repaints, resizing also repaints the parent, moving only repaints, and hiding does nothing.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

class PanelComponentListener implements ComponentListener {
final Interpolator panel;

PanelComponentListener(Interpolator panelList) {
	this.panel = panelList;
}

@Override
public void componentShown(ComponentEvent evt) {
	panel.updateSize();
	panel.repaint();
}

@Override
public void componentResized(ComponentEvent evt) {
	panel.updateSize();
	panel.repaint();
	panel.getParent().repaint();
}

@Override
public void componentMoved(ComponentEvent evt) {
	panel.repaint();
}

@Override
public void componentHidden(ComponentEvent evt) {
}
}
