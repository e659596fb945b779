package browser;

import java.awt.HeadlessException;

import javax.swing.JFrame;

import unnamed.DataBrowser;
import unnamed.EventBus;

/**
 * The data browser's window (not the batch window {@code unnamed.MainWindow}): a frame holding the browser. When shown it
 * rebuilds the browser's tool bar and hands the browser the keys; when hidden it keeps its size for the next time and
 * lets the keys go.
 */
@SuppressWarnings("serial")
public class MainWindow extends JFrame {

	final DataBrowser controller;

	public MainWindow(DataBrowser controller) throws HeadlessException {
		super();
		this.controller = controller;
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b) {
			controller.refreshToolBar();
			// The browser is registered only while the window is shown, so it gets events only
			// then.
			EventBus.getInstance().register(controller);
			return;
		}
		// The size is kept in a static field, so the next window can open at it.
		DataBrowser.frameSize = getSize();
		EventBus.getInstance().unregister(controller);
	}
}
