/*
 * Mirrors a window's focus state into the shared holder's focused flag, setting it on gain and
 * clearing it on loss.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTracker2 implements WindowFocusListener
{
	final FocusHolder holder;

	FocusTracker2( FocusHolder focusHolder )
	{
		holder = focusHolder;
	}

	@Override
	public void windowGainedFocus( WindowEvent e )
	{
		holder.focused = true;
	}

	@Override
	public void windowLostFocus( WindowEvent e )
	{
		holder.focused = false;
	}
}
