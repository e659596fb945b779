package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A flag that stays set while some work is under way; {@link FlagReleaser} clears it when that
 * work closes. Lambdas that cannot write a local variable set it instead.
 */
public class FlagHolder {
	/**
	 * An AtomicBoolean, so sets made on one thread are seen by the others.
	 */
	final AtomicBoolean active;

	public FlagHolder(boolean value) {
		this.active = new AtomicBoolean(value);
	}

	public boolean get() {
		return active.get();
	}

	public void set(boolean value) {
		active.set(value);
	}

	/** Keeps the run's flag array where the parsers read it ({@link ParseFlags#getFlagArray()}). */
	public static void store(int[] flags) {
		// A static field: every parser of the run reads the same array, and the last one stored
		// wins.
		ParseFlags.flags = flags;
	}

	/** Puts the string flags the dialogs read ({@link RuntimeFlags#current()}) in place. */
	public static void update(String[] flags) {
		RuntimeFlags.flags = flags;
	}
}
