package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SplitTimer implements AutoCloseable
{
	static boolean enabled;
	static final boolean checked;

	public static void setEnabled(final boolean enabled)
	{
		SplitTimer.enabled = enabled;
	}

	private static final boolean disabledFlag = false;

	private static final String[] literals;
	private String prefix;

	private long startTime, threshold = 0, elapsed;
	private int index;
	final long[] timestamps;
	final String[] labels;

	public SplitTimer(final String prefix, final int capacity)
	{
		this.prefix = prefix;

		timestamps = new long[capacity];
		reset();

		labels = new String[capacity];
		Arrays.setAll(labels, Integer::toString);
	}

	public void setThreshold(final long threshold)
	{
		this.threshold = threshold;
	}

	private static List<Long> newSyncLongList()
	{
		return Collections.synchronizedList(new ArrayList<>());
	}

	private SplitTimer(final String prefix, final String... labels)
	{
		this(prefix, labels.length);

		for (int index = 0; index < labels.length; index++)
			this.labels[index] = labels[index];
	}

	public void reset()
	{
		startTime = System.currentTimeMillis();
		index = 0;
	}

	public void mark(String label)
	{
		if (index < timestamps.length)
		{
			labels[index] = label;
			stamp();
		}
	}

	public void stamp()
	{
		if (index >= timestamps.length)

			return;

		final long stampTime = System.currentTimeMillis();
		timestamps[index++] = stampTime;
	}

	private boolean isOverThreshold()
	{
		return elapsed >= threshold;
	}

	@Override
	public void close()
	{
		if (!checked)
			return;

		elapsed = System.currentTimeMillis() - startTime;

		if (isOverThreshold())
		{
			StringBuilder str = new StringBuilder(prefix);
			long previous = startTime;
			for (int steps = 0; steps < labels.length; steps++)
			{
				final String label = labels[steps];
				str.append('\n').append(label)
					.append(literals[0]);
				final long timestamp = timestamps[steps];
				str.append(Log.formatSplit(previous, timestamp));
				previous = timestamp;
			}
			str.append(literals[1])
				.append(Log.formatDuration(elapsed));
			Log.log.debug(str.toString());
		}
	}

	public static void setPool(final String[] pool)
	{
		SplitTimer.pool = pool;
	}

	public static String[] getPool()
	{
		return pool;
	}

	private static String[] pool;

	static
	{
		// decodes the packed literal table; each segment is prefixed by its length
		String[] decoded = new String[2];
		setPool(new String[4]);
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0003';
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
						mask = 75;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 92;
						break;
					case 3:
						mask = 106;
						break;
					case 4:
						mask = 77;
						break;
					case 5:
						mask = 58;
						break;
					default:
						mask = 18;
						break;
				}
				chars[position] = (char) (chars[position] ^ (26 ^ mask));
				position++;
			}
			while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) >= packedLength)
				break;
			segmentLength = packed.charAt(offset);
		}
		literals = decoded;
		enabled = false;
		checked = false;
	}
}
