/*
 * Scope for one startTimed call: takes nanoTime at construction, and close writes the elapsed time
 * into the owner's reserved slot.
 */
package unnamed;

final
class TimerHandle implements TimingScope
{
	final long startNanos;
	final int index;
	final LatencyTracker owner;

	TimerHandle(LatencyTracker owner, int index)
	{
		this.owner = owner;
		this.index = index;
		this.startNanos = System.nanoTime();
	}

	@Override
	public void close()
	{
		owner.durations[index] = System.nanoTime() - startNanos;
	}
}
