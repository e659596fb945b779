package unnamed;

import java.util.Properties;

/**
 * The values an index's head file gives about its points, as {@link JobBuilder#build()} reads them
 * back: how many matches each point is expected to have (one per source pass; 0 where the head
 * gives none).
 */
public class IndexConfig {

	public short expectedCount;

	/** Takes the values the head gives; those it lacks stay as they are. */
	void read(Properties head) {
		String count = head.getProperty("expectedCount");
		if (count != null) {
			// Trimmed, so " 3 " gives 3; text that is not a number, or is above 32767, throws
			// NumberFormatException.
			expectedCount = Short.parseShort(count.trim());
		}
	}
}
