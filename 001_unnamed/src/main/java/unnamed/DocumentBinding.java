package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Tells a change listener when the text of a text component changes. The edits of one user
 * action (a replace is a removal and an insertion) are told once, after they are done, unless
 * the binding is immediate.
 */
class DocumentBinding implements DocumentListener
{
	private final ChangeListener changeListener;
	private final JTextComponent textComponent;
	private final boolean immediate;
	private int lastChange;
	private int lastNotifiedChange;

	DocumentBinding(ChangeListener changeListener, JTextComponent textComponent, boolean immediate)
	{
		this.changeListener = changeListener;
		this.textComponent = textComponent;
		this.immediate = immediate;
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		changedUpdate(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		changedUpdate(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		// Counts every edit, so notifyChange can tell whether one came since the last
		// notification.
		lastChange++;
		if (immediate)
		{
			notifyChange();
		}
		else
		{
			// Deferring lets the removal and insertion of one replace both queue a notification.
			// The first to run tells the listener with the latest count; the rest find nothing
			// new.
			SwingUtilities.invokeLater(this::notifyChange);
		}
	}

	private void notifyChange()
	{
		// Equal counters mean this change was already told.
		if (lastNotifiedChange != lastChange)
		{
			lastNotifiedChange = lastChange;
			changeListener.stateChanged(new ChangeEvent(textComponent));
		}
	}
}
