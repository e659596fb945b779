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
		final Iterator<?> iterator = jobSource.getJobs().iterator();
		// Without a status the first element is taken without checking hasNext()
		for (boolean check = status != null; !check || iterator.hasNext(); check = true)
		{
			((Job) iterator.next()).trigger();
		}
	}
}
