package unnamed;

import javax.swing.JFrame;

/**
 * Shows the feature export window, centred, on the event thread.
 */
class AppStarter implements Runnable {

	@Override
	public void run() {
		JFrame frame = new ExportFrame();
		// A null component centres the frame on the screen.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
