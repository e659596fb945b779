/*
 * Calls updateButtons(false) on its SpinnerFormFrame whenever a watched Swing component reports a
 * change.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PreviewChangeListener implements ChangeListener
{
	final SpinnerFormFrame panel;
	
	
	PreviewChangeListener(SpinnerFormFrame panel)
	{
		this.panel = panel;
	}
	
	
	@Override
	public void stateChanged(ChangeEvent e)
	{
		this.panel.updateButtons(false);
	}
}
