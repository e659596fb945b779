package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Handle any action. NPE safe by not acting. */
@SuppressWarnings("serial")
class NullSafeTriggerAction extends AbstractAction
{
	final Object owner;
	private final Job	callback;

	/** Create with string and callback. */
	NullSafeTriggerAction(final Object owner, final String string, final Job callback)
	{
		super(string);
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void actionPerformed(final ActionEvent viewControl)
	{
		if (callback != null)
		{
			callback.trigger();
		}
	}
}
