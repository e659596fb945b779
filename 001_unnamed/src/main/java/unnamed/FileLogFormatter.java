package unnamed;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats the lines a {@link HistogramReport} writes to its log file: the time, the level and the
 * message with its arguments put in, one line each.
 */
public class FileLogFormatter extends Formatter {

	public FileLogFormatter(HistogramReport report) {
	}

	@Override
	public String format(LogRecord record) {
		// Argument 1 feeds both the date (%tF) and the time (%tT). formatMessage puts the record's
		// parameters into its message.
		return String.format("%1$tF %1$tT %2$s %3$s%n", new Date(record.getMillis()), record.getLevel(),
				formatMessage(record));
	}
}
