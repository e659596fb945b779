/*
 * Window focus listener that sets the host DataBrowser's readOnly flag when the observed window
 * gains focus and clears it when focus is lost.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTracker implements WindowFocusListener
{
    final DataBrowser host;

    FocusTracker(DataBrowser hostRef)
    {
        host = hostRef;
    }

    @Override
    public void windowGainedFocus(WindowEvent evt)
    {
        host.readOnly = true;
    }

    @Override
    public void windowLostFocus(WindowEvent evt)
    {
        host.readOnly = false;
    }
}
