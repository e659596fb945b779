package unnamed;

/**
 * An image made ready for an entry: which entry (locator) it belongs to. A view shows it only when it
 * is the entry the view looks at.
 */
public class CaptureResult
{
	/**
	 * Set once; a result never moves to another entry.
	 */
	private final EntryCloser target;

	public CaptureResult(EntryCloser target)
	{
		this.target = target;
	}

	public EntryCloser getTarget()
	{
		return target;
	}
}
