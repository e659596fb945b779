/*
 * Timing scope whose close does nothing, used by the disabled tracker.
 */
package unnamed;

final class NoopTimerHandle implements TimingScope
{
	@Override
	public void close()
	{
	}
}
