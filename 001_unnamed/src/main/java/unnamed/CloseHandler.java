/*
 * Handles a request to close the main frame. The program's controller may veto it through the
 * before-remove event. Otherwise the window is announced as removed, and both it and the frame are
 * disposed. A vetoed close always leaves the frame's close operation at do-nothing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import view.MainFrame;

class CloseHandler extends WindowAdapter
{
	final MainFrame frame;

	CloseHandler(final MainFrame frame)
	{
		super();
		this.frame = frame;
	}

	@Override
	public void windowClosing(final WindowEvent windowEvent)
	{
		// Read before anything is disposed. It only decides which close operation the frame keeps
		// afterwards.
		String key = AudioSource.getMode();
		Application2 controller = frame.window.getApplication();
		// without a program, or when none answers, nothing holds the window
		boolean b = controller == null || !Boolean.FALSE.equals(controller.fire(EditorEvent.BEFORE_REMOVE_WINDOW, this));
		if(b)
		{
			if(controller != null)
			{
				// Listeners hear of the removal before the window and the frame are disposed.
				controller.fireEvent(EditorEvent.REMOVE_WINDOW, frame.window);
			}
			frame.window.dispose();
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.dispose();

			// With a mode set, the frame keeps dispose-on-close. With none, control falls through
			// and the operation is reset to do-nothing.
			if(key != null)
			{
				return;
			}
		}
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}
}
