/*
 * On a mouse press it reads the Flags2 init state and builds a point from the click, then returns
 * for every button. The other mouse callbacks are empty.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.Point3;

class DialogMouseListener implements MouseListener {
	final Window dialog;

	DialogMouseListener(Window dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {
		Flags2.getInitState();

		new Point3(e.getX(), e.getY());

		switch (e.getButton()) {
		default:
			return;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
