package unnamed;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Fills a label pattern of a schedule row with the row's values: {0} its name, {1} its start,
 * {2} its end (dates only, or with the time of day).
 */
public class LabelFormatter {
	private final String name;
	private final Calendar start;
	private final Calendar end;

	public LabelFormatter(String name, Calendar start, Calendar end) {
		this.name = name;
		this.start = start;
		this.end = end;
	}

	public String format(String pattern, boolean withTime) {
		if (pattern == null) {
			// A null pattern gives an empty label.
			return "";
		}
		// Dates use the JVM's default time zone and locale.
		SimpleDateFormat dates = new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
		String from = start != null ? dates.format(start.getTime()) : "";
		String to = end != null ? dates.format(end.getTime()) : "";
		// A missing name or date becomes an empty string. MessageFormat reads single quotes in the
		// pattern as quoting.
		return MessageFormat.format(pattern, name != null ? name : "", from, to);
	}
}
