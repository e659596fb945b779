/*
 * Clears a FlagHolder's active flag on close, for use in try-with-resources.
 */
package unnamed;

public final class FlagReleaser implements AutoCloseable
{
	
	final FlagHolder flag;
	
	public FlagReleaser(FlagHolder flag)
	{
		this.flag = flag;
	}
	
	@Override
	public void close()
	{
		this.flag.active.set(false);
	}
}
