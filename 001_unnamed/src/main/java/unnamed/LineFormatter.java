package unnamed;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats the console lines of a {@link HistogramReport}: the message alone, its arguments put in,
 * ended by the report's line feed (a carriage return lets the progress lines write over each other).
 */
public class LineFormatter extends Formatter {

	private final String lineFeed;

	public LineFormatter(HistogramReport report, String lineFeed) {
		this.lineFeed = lineFeed;
	}

	@Override
	public String format(LogRecord record) {
		// There is no time, level or logger name. formatMessage puts the record's parameters into
		// the message.
		return formatMessage(record) + lineFeed;
	}
}
