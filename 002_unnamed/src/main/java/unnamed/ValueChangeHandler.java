package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tells the value listeners of an adjustable panel when the user changes its value.
 */
class ValueChangeHandler implements ChangeListener
{
	final AdjustablePanel owner;

	ValueChangeHandler(AdjustablePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Every state change reaches the owner's listeners, however many one gesture sends.
		owner.fireChange();
	}
}
