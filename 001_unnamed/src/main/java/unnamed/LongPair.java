package unnamed;

/**
 * Mutable pair of long values.
 */
public final class LongPair
{
	
	public long first;
	public long second;
	
	public LongPair(final long first, final long second)
	{
		this.first = first;
		this.second = second;
	}
}
