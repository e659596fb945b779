package unnamed;

import java.io.File;

/** A save entry the window's backup leaves out (ArchiveBackup skips it). */
public class SkippableEntry extends SaveEntry {

	public SkippableEntry(File file) {
		// Adds nothing; only its type marks the entry to be skipped.
		super(file);
	}
}
