package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on a view's state icon: tells the view's action listener, with the view's kind as the
 * command (the view is the source).
 */
public class IconMouseListener extends MouseAdapter {

	private final AudioSource view;
	private final ActionListener listener;
	private final Application2 application;

	public IconMouseListener(AudioSource view, ActionListener listener, Application2 application) {
		this.view = view;
		this.listener = listener;
		this.application = application;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Clicks are dropped while the application is locked; with no application they always go
		// through. Any button and any click count fire the action.
		if (application != null && application.isLocked())
			return;
		listener.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, view.getKindName()));
	}
}
