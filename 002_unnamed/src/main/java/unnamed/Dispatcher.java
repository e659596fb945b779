package unnamed;

import javax.swing.SwingUtilities;

/** Hands the effects of a running search to the event thread, where they are shown in order. */
public class Dispatcher
{
	/** Runs the task on the event thread, after the events already queued. */
	public static void dispatch(EffectTask task)
	{
		// invokeLater does not wait, so the search thread keeps running while its effects are
		// queued.
		SwingUtilities.invokeLater(task::trigger);
	}
}
