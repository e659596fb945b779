package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Lets a BaseFrame take the program's key input while it has the focus: the frame is
 * its model's first key handler while focused, and leaves the model's handlers when it loses it.
 */
class FocusHandler3 implements WindowFocusListener
{
	final BaseFrame owner;

	FocusHandler3(final BaseFrame owner)
	{
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(final WindowEvent event)
	{
		Application2 model = owner.getModel();
		// A frame without a model gets no key input.
		if (model != null)
		{
			model.addKeyHandler(owner);
		}
	}

	@Override
	public void windowLostFocus(final WindowEvent event)
	{
		Application2 model = owner.getModel();
		if (model != null)
		{
			// Removed on focus loss so a background frame does not keep the keys; each gain adds
			// it again.
			model.removeKeyHandler(owner);
		}
	}
}
