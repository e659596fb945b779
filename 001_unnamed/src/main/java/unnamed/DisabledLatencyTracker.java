/*
 * LatencyTracker that records nothing: both start methods return handles that do no timing, and
 * stop is empty.
 */
package unnamed;

class DisabledLatencyTracker extends LatencyTracker
{
	DisabledLatencyTracker(String name, int window)
	{
		super(name, window);
	}

	@Override
	public TimingScope startWeighted(long weight)
	{
		return stopHandle;
	}

	@Override
	public void stop()
	{
	}

	@Override
	public TimingScope startTimed(long weight)
	{
		return new NoopTimerHandle();
	}
}
