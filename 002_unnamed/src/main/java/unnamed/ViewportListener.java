package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Keeps the part of a calendar view that its scroll pane shows, for drawing the fixed labels. */
class ViewportListener implements ChangeListener {
	final CalendarView view;

	ViewportListener(CalendarView view) {
		this.view = view;
	}

	@Override
	public void stateChanged(ChangeEvent evt) {
		// A change may come before the scroll pane is set; the last bounds are then kept.
		if (view.scrollPane != null)
			view.bounds = view.scrollPane.getViewport().getViewRect();
	}
}
