/*
 * Records operation durations in a fixed ring of window slots, each weighted by how many
 * operations it represents, and summarizes them as milliseconds per operation. startWeighted and
 * stop share one pending start time, so only one such scope can be open at a time. startTimed
 * instead hands each caller a TimerHandle that writes its own slot on close. Both pick slot count
 * % window and use overflow to fold count back once it runs ahead.
 */
package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.stream.IntStream;

public class LatencyTracker
{
	private String name;
	final long[] durations;
	private final long[] weights;
	private final int window;
	private int overflow = 0;
	private int count = 0;
	/**
	 * -1 means no startWeighted scope is open; stop sets it back to -1.
	 */
	private long startNanos = -1L;

	LatencyTracker(String name, int window)
	{
		durations = new long[window];
		weights = new long[window];
		this.window = window;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * With rateEvery 4, counts 0, 4 and 8 sample. A zero rateEvery raises ArithmeticException.
	 */
	public boolean shouldSample(int rateEvery)
	{
		try
		{
			return count % rateEvery == 0;
		}
		catch (IllegalStateException e)
		{
			throw unwrap(e);
		}
	}

	public final TimingScope start()
	{
		return startWeighted(1);
	}

	/**
	 * @param weight how many actual operations does this scope represent?
	 * @return stoppable timing scope
	 */
	public TimingScope startWeighted(long weight)
	{
		try
		{
			// A second start before stop is rejected because startNanos is shared.
			if (startNanos != -1)
				throw new IllegalStateException(messages[0]);
		}
		catch (IllegalStateException e)
		{
			throw unwrap(e);
		}

		try
		{
			startNanos = System.nanoTime();
			// count is unchanged until stop, so stop writes its duration into this same slot.
			weights[count % durations.length] = weight;
			// Subtracting window from both keeps count - overflow unchanged. For example, window
			// 4, count 9 and overflow 5 become count 5 and overflow 1.
			if (overflow > window)
			{
				overflow -= window;
				count -= window;
			}
		}
		catch (IllegalStateException e)
		{
			throw unwrap(e);
		}

		return stopHandle;
	}

	public void stop()
	{
		long elapsed = System.nanoTime() - startNanos;
		durations[count % durations.length] = elapsed;

		try
		{

			// After the ring wraps, each entry raises overflow. With window 4, count 4 gives
			// overflow 1, so summary reads 3 slots.
			if (++count >= window)
			{
				overflow++;
			}
		}
		catch (IllegalStateException e)
		{
			throw unwrap(e);
		}

		try
		{
			// Clearing the start lets the next startWeighted proceed.
			startNanos = -1;
			if (ControlState.getState() != null)
			{
				SplitTimer.setPool(new String[2]);
			}
		}
		catch (IllegalStateException e)
		{
			throw unwrap(e);
		}

	}

	public void reset()
	{
		count = 0;
		overflow = 0;
	}

	/**
	 * Closing this handle calls stop, which a subclass may override.
	 */
	protected final TimingScope stopHandle = this::stop;

	public DoubleSummaryStatistics summary()
	{
		// Only indices below count - overflow are read. Slots still marked -1 by startTimed, or
		// with weight 0, are skipped.
		return IntStream.range(0, count - overflow)
			.filter(index -> {
				try
				{
					if (durations[index] == -1)
						return false;
					if (weights[index] == 0)
						return false;
				}
				catch (IllegalStateException e)
				{
					throw unwrap(e);
				}
				return true;
			})
			.mapToDouble(index -> {
				// Nanoseconds to milliseconds per operation. For example, 3,000,000 ns with weight
				// 2 gives 1.5.
				return durations[index] / (1E06 * weights[index]);
			})
			.summaryStatistics();
	}

	/**
	 * @param name   short name for the metric
	 * @param window max amount of entries to collect
	 * @param shouldBeActive a flag that may enable or disable the tracker
	 * @return a new tracker, or the shared no-op tracker when tracking is off
	 */
	public static LatencyTracker create(String name, int window, boolean shouldBeActive)
	{
		try
		{
			if (!shouldBeActive)
				return noop;

			// A real tracker needs a SplitTimer switch on and a positive window; otherwise callers
			// get the shared noop.
			if ((SplitTimer.checked || SplitTimer.enabled) && window > 0)
				return new LatencyTracker(name, window);
			return noop;
		}
		catch (IllegalStateException e)
		{
			throw unwrap(e);
		}
	}

	public final TimingScope startDefault()
	{
		return startTimed(1);
	}

	/**
	 * @param weight how many actual operations does this scope represent?
	 * @return stoppable timing scope with given weight
	 */
	public TimingScope startTimed(long weight)
	{
		String[] pool = SplitTimer.getPool();
		int place;

		// The lock on durations gives concurrent startTimed calls distinct slots; the slot writes
		// below happen outside it.
		synchronized (durations)
		{
			place = count % window;
			try
			{
				count++;
				if (overflow > window)
				{
					overflow -= window;
					count -= window;
				}
			}
			catch (IllegalStateException e)
			{
				throw unwrap(e);
			}

			try
			{
				if (!(count < window))
					overflow++;
			}
			catch (IllegalStateException e)
			{
				throw unwrap(e);
			}
		}
		try
		{
			// -1 marks the slot as pending until the handle's close stores the elapsed time.
			durations[place] = -1;
			weights[place] = weight;
			TimerHandle handle = new TimerHandle(this, place);
			if (pool == null)
				ControlState.setState(new String[1]);
			return handle;
		}
		catch (IllegalStateException e)
		{
			throw unwrap(e);
		}
	}

	private static LatencyTracker noop;
	private static final String[] messages;

	static
	{
		// decodes the packed message table; each segment is prefixed by its length
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0019';
		int offset = -1;
		while (true)
		{
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int position = 0;
			do
			{
				int mask;
				switch (position % 7)
				{
					case 0:
						mask = 88;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 48;
						break;
					case 3:
						mask = 61;
						break;
					case 4:
						mask = 10;
						break;
					case 5:
						mask = 42;
						break;
					default:
						mask = 42;
						break;
				}
				chars[position] = (char) (chars[position] ^ (125 ^ mask));
				position++;
			}
			while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) >= packedLength)
				break;
			segmentLength = packed.charAt(offset);
		}
		messages = decoded;
		// Shared disabled tracker with window 0, returned by create.
		noop = new DisabledLatencyTracker(messages[1], 0);
	}

	/**
	 * Returns the exception unchanged, so each catch rethrows the original.
	 */
	private static IllegalStateException unwrap(IllegalStateException e)
	{
		return e;
	}
}
