package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages an import of one file gave, each with its severity ({@link Level3}); they also go to
 * the program's log.
 */
public class ImportLog implements ErrorSink {
	private record Entry(int level, String text) {
	}

	private final List<Entry> entries = new ArrayList<>();

	/**
	 * Every access to the list goes through this object's lock: add, getEntries and getText.
	 */
	private synchronized void add(Level3 level, String message) {
		entries.add(new Entry(level.value(), message));
	}

	@Override
	public void error(String message) {
		add(Level3.ERROR, message);
		Log.log.error(message);
	}

	@Override
	public void warning(String message) {
		add(Level3.WARN, message);
		Log.log.warn(message);
	}

	@Override
	public void notice(String message) {
		// Notices are stored and logged as info.
		info(message);
	}

	@Override
	public void info(String message) {
		add(Level3.INFO, message);
		Log.log.info(message);
	}

	@Override
	public void record(Throwable cause) {
		add(Level3.ERROR, String.valueOf(cause));
		Log.log.error(Log.stackTraceOf(cause));
	}

	/** Each message went to the program's log as it came; the whole list is written there once more, in debug. */
	@Override
	public void flush() {
		Log.log.debug(getText());
	}

	@Override
	public void report(boolean proceed) {
		flush();
	}

	/** The messages of the severity, in order. */
	public synchronized List<String> getEntries(int level) {
		List<String> result = new ArrayList<>();
		for (Entry entry : entries) {
			if (entry.level() == level) {
				result.add(entry.text());
			}
		}
		return result;
	}

	/** All messages, one a line, each behind its severity's tag. */
	public synchronized String getText() {
		StringBuilder text = new StringBuilder();
		for (Entry entry : entries) {
			// The stored value indexes Level3.values(), so each level's value() must equal its
			// ordinal, or the tag is wrong or the lookup fails.
			text.append(Level3.values()[entry.level()].tag()).append(' ').append(entry.text()).append('\n');
		}
		return text.toString();
	}
}
