/*
 * Stops the playlist dialog's player when its window is closing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javafx.application.Platform;

class CloseLaterListener extends WindowAdapter
{
	final MediaPlaylistDialog dialog;

	CloseLaterListener(final MediaPlaylistDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(final WindowEvent windowEvent)
	{
		// The stop is queued on the JavaFX application thread, because the closing event arrives
		// on the AWT event thread.
		Platform.runLater(() ->
		{
			dialog.stopPlayer();
		});
	}
}
