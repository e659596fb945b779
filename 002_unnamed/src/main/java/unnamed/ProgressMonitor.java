package unnamed;

/**
 * A running count kept while a job walks through its steps: the number of steps done (the rows a
 * panel has laid out, for instance) and the last whole percent reported, so that a loader reports
 * each percent once.
 */
public class ProgressMonitor
{
	private int count;
	/**
	 * -1 means nothing has been reported yet, so a first report of 0 percent still counts as new.
	 */
	private int percent = -1;

	public ProgressMonitor()
	{
	}

	public ProgressMonitor(int count)
	{
		this.count = count;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	/** The last whole percent reported; -1 before the first. */
	public int getPercent()
	{
		return percent;
	}

	public void setPercent(int percent)
	{
		this.percent = percent;
	}
}
