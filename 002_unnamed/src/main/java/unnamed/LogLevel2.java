package unnamed;

/**
 * The level of a message a reader reports to its view or result; the number orders the levels
 * (a result lists the messages of a level and above).
 */
public enum LogLevel2 {
	/**
	 * ERROR is the only level; its number, 3, is what orders the levels.
	 */
	ERROR(3);

	private final int level;

	LogLevel2(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}
}
