package recording;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import unnamed.RecordingDialog;

/**
 * Stops a recording still going on when the recording dialog's window is closed (RecordingDialog's
 * close handler; {@code unnamed.CloseHandler} is a main frame's, which asks the program first).
 */
public class CloseHandler extends WindowAdapter
{
	final RecordingDialog dialog;

	public CloseHandler(RecordingDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent event)
	{
		// Runs on every closing of the window, whether or not a recording is going on.
		dialog.reset();
	}
}
