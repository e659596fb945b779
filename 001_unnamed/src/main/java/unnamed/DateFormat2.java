package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Formats a date with a date pattern (the schedule's messages and texts). */
public class DateFormat2 {

	private DateFormat2() {
	}

	public static String formatWith(Date date, String pattern) {
		// A new SimpleDateFormat is made per call, so calls from several threads never share one.
		return new SimpleDateFormat(pattern).format(date);
	}
}
