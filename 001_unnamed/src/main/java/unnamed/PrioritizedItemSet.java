/*
 * Extends CountedItemSet with a static mapping from an item count to a priority between 0 and
 * MAX_SIZE - 1, and adds a logging path for large sets. Each addItem call made while the map holds
 * more than 1000 keys schedules reportOverflow through Scheduler, which logs the size and the
 * current bounds. getBounds returns the nullable current field.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

public class PrioritizedItemSet extends CountedItemSet
{
	
	public static final int MAX_SIZE = 1024;
	
	public PrioritizedItemSet(@NonNull ItemSource source)
	{
		super(source);
	}
	
	private static final int HIGH_LIMIT = 200;
	private static final int LOW_LIMIT = 5;
	
	private static final String[] strings;
	
	static
	{
		String[] decoded = new String[2];
		decode("", 7, 112, decoded, 0);
		strings = decoded;
	}
	
	
	/**
	 * Unpacks the length-prefixed, masked chunks of {@code packed} into {@code out}, starting at {@code count}.
	 *
	 * @return the next free index of {@code out}
	 */
	private static int decode(String packed, int firstLength, int key, String[] out, int count)
	{
		int length = firstLength;
		int index = -1;
		
		while(true)
		{
			index++;
			char[] chars = packed.substring(index, index + length).toCharArray();
			
			for(int position = 0; position < chars.length; position++)
			{
				chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
			}
			
			out[count++] = new String(chars).intern();
			index += length;
			
			if(index >= packed.length())
			{
				return count;
			}
			
			length = packed.charAt(index);
		}
	}
	
	
	private static int mask(int position)
	{
		switch(position % 7)
		{
			case 0:
				return 89;
			case 1:
				return 28;
			case 2:
				return 72;
			case 3:
				return 42;
			case 4:
				return 121;
			case 5:
				return 113;
			default:
				return 97;
		}
	}
	
	
	/**
	 * @param scope
	 * @param count
	 * @return [0, 1023]
	 */
	public static int priorityFor(final BoundingBox scope, int count, RenderContext cfg)
	{
		// Counts of HIGH_LIMIT or more get the lowest priority, 0, and counts of LOW_LIMIT or
		// fewer get the highest, 1023.
		if(count >= HIGH_LIMIT)
		{
			return 0;
		}
		
		if(count <= LOW_LIMIT)
		{
			return MAX_SIZE - 1;
		}
		
		// Between the limits, priority falls linearly. For count 100, d = 95/195 ≈ 0.487, and (1 -
		// d) * 1023 ≈ 524.6, which is truncated to 524.
		double d = ((double) (count - LOW_LIMIT)) / ((double) (HIGH_LIMIT - LOW_LIMIT));
		
		return (int) Math.min((1 - d) * (MAX_SIZE - 1), MAX_SIZE - 1);//clamp to (1023)
	}
	
	
	@Nullable
	protected BoundingBox current;
	
	
	@Override
	@Nullable
	public BoundingBox getBounds()
	{
		return current;
	}
	
	
	@Override
	public void addItem(DataSource source)
	{
		super.addItem(source);
		// The check runs after the insert, so the 1001st distinct key is the first to trigger a
		// report.
		if(this.counts.size() > 1000)
		{
			Scheduler.schedule(this::reportOverflow, 1_000_000_000L, 1_000L);
		}
	}
	
	
	private void reportOverflow()
	{
		Log.log.error(strings[1] + this.counts.size() + strings[0] + this.getBounds());
	}
	
}
