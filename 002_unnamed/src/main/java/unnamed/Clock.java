package unnamed;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The time of day as the reports stamp it.
 */
public class Clock
{
	/** The current local date and time, ISO form. */
	public static String getTimestamp()
	{
		// No zone or offset appears in the text; the machine's default zone sets the hour.
		return LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
	}
}
