package unnamed;

import java.util.Calendar;

/**
 * The span of time a building's schedule runs over; the cells of the schedule are placed and
 * clipped inside it.
 */
public class Range3
{
	private final Calendar start;
	private final Calendar end;

	public Range3(Calendar start, Calendar end)
	{
		// The Calendars are kept as given, so changing the caller's Calendar moves the range.
		this.start = start;
		this.end = end;
	}

	public Calendar getStart()
	{
		return start;
	}

	public Calendar getEnd()
	{
		return end;
	}
}
