/*
 * Calls trigger() on each Job the JobRunner supplies, one after another in the order its
 * collection iterates.
 */
package unnamed;

import task.Job;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ApplyToAllTAction extends AbstractAction
{
	final PanelOwner owner;
	private final JobRunner	jobSource;
	
	ApplyToAllTAction(final PanelOwner owner, final String string, final JobRunner jobSource)
	{
		super(string);
		this.owner = owner;
		this.jobSource = jobSource;
	}
	
	@Override
	public void actionPerformed(final ActionEvent event)
	{
		final String status = Job.getStatus();
		// The runner's collection is read again on every action, so it covers jobs added since
		// construction, and each element must be a Job or the cast throws ClassCastException.
		final Iterator<?> iterator = jobSource.getJobs().iterator();
		// with a status or without, an element is taken only when there is one
		for (boolean check = status != null; iterator.hasNext(); check = true)
		{
			((Job) iterator.next()).trigger();
		}
	}
}
