package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes its window when the user closes it.
 */
public class CloseListener extends WindowAdapter {

	private final Window window;

	public CloseListener(Window window) {
		this.window = window;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Disposing releases the window's native resources rather than only hiding it.
		window.dispose();
	}
}
