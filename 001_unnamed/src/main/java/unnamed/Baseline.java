package unnamed;

/**
 * A request for the baseline entries of the schedule tree; built fluently by the callers
 * and matched by the tree items.
 */
public class Baseline
{
	private boolean closable;

	public Baseline()
	{
	}

	public boolean isClosable()
	{
		return closable;
	}

	/**
	 * Returns this so calls chain, as in new Baseline().setClosable(true); closable is false until
	 * set.
	 */
	public Baseline setClosable(boolean closable)
	{
		this.closable = closable;
		return this;
	}
}
