/*
 * A frame tied to a MainWindow controller; showing it refreshes the controller's toolbar and
 * registers it on the shared EventBus, while hiding saves the size and unregisters it.
 */
package unnamed;

import java.awt.HeadlessException;

import javax.swing.JFrame;

class ToolWindow extends JFrame {
	private static final long serialVersionUID = 1L;

	final MainWindow controller;
	
	ToolWindow(MainWindow controller) throws HeadlessException {
		super();
		this.controller = controller;
	}
	
	@Override
	public void setVisible(boolean b) {
		boolean b1 = MainWindow.isDevMode();
		super.setVisible(b);
	
		if (b) {

			controller.refreshToolBar();
			
			EventBus.getInstance().register(
					controller);

			controller.toolWindow.toFront();

			// Only in dev mode does showing stop here; otherwise it also saves the size, clears
			// controller.toolWindow and unregisters the controller.
			if (b1) {
				return;
			}
		}
			
		MainWindow.lastSize = getSize();
		
		controller.toolWindow = null;
		
		EventBus.getInstance().unregister(controller);
	}
}
