/*
 * Calls updateButtons(false) on its SpinnerFormFrame whenever a watched Swing component changes
 * state.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SettingsChangeListener implements ChangeListener
{
	final SpinnerFormFrame panel;
	
	SettingsChangeListener(SpinnerFormFrame panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void stateChanged(ChangeEvent e)
	{
		this.panel.updateButtons(false);
	}
}
