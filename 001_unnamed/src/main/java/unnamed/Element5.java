package unnamed;

import java.util.Calendar;

/**
 * An entry of the schedule that the timeline can scroll to: when it starts, how long it runs
 * (milliseconds) and the row position it is drawn at. The string flags the schedule actions
 * read are kept here as well.
 */
public interface Element5 {

	Calendar getStart();

	double getDuration();

	int getPosition();

	static String[] getFlags() {
		// The stored array itself is returned, so changes to it are seen by every reader. It is
		// null until it is set.
		return FlagHolder.flags;
	}

	static void setFlags(String[] flags) {
		FlagHolder.flags = flags;
	}

	/** Holds the flags for the interface's static accessors. */
	final class FlagHolder {
		/**
		 * One set of flags for the whole program, shared by every caller of the static accessors.
		 */
		private static String[] flags;

		private FlagHolder() {
		}
	}
}
