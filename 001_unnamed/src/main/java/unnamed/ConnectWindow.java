/*
 * Titled frame that stores a PageEditor, passes it to a KeyListenerInstaller and registers a
 * WindowCloser, with the default close action turned off.
 */
package unnamed;

import javax.swing.JFrame;

/**
 * Window holding the display model.
 */
public class ConnectWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	PageEditor model = null;

	private KeyListenerInstaller view;

	/**
	 * setup the window
	 */
	public ConnectWindow(PageEditor m, String aname) {
		super();
		setTitle(aname);
		// Must be set before initView, which passes model to KeyListenerInstaller, or that would
		// receive null.
		model = m;
		initView();
		// The close button then only notifies window listeners such as the WindowCloser.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Initialize the UI
	 */
	private void initView() {
		view = new KeyListenerInstaller(model);

		addWindowListener(new WindowCloser(this));
	}

}
