package launch;

import javax.swing.JFrame;

import unnamed.Log;
import unnamed.PasswordPanel;

/**
 * Shows the password panel on its own (the panel's {@code main}): a frame holding a new panel. Not the
 * program's frame {@code unnamed.MainFrame2}.
 */
public class MainFrame2 implements Runnable {
	@Override
	public void run() {
		try {
			JFrame frame = new JFrame();
			// Closing this frame ends the whole program.
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().add(new PasswordPanel());
			frame.pack();
			frame.setVisible(true);
		} catch (Exception e) {
			// A failure while building the frame is only logged at debug level, and no window
			// shows.
			Log.log.debug(Log.describe(e));
		}
	}
}
