package unnamed;

/**
 * The quality the views are drawn in. The first three are the levels the user picks from, in
 * that order; the lower two are the caps the memory of the machine puts on textures and
 * shadows. Levels compare by their rank, from NONE (lowest) to HIGH.
 */
public enum QualityLevel {
	/**
	 * Declaration order is the order of the picker; rank decides comparisons, so VERY_LOW and LOW
	 * sort between NONE and MEDIUM though declared last.
	 */
	NONE(0),
	MEDIUM(3),
	HIGH(4),
	VERY_LOW(1),
	LOW(2);

	private final int rank;

	QualityLevel(int rank) {
		this.rank = rank;
	}

	/** The level at the position in the list of the levels the user picks from. */
	public static QualityLevel fromOrdinal(int ordinal) {
		// Indexes by declaration order, not rank: 0 gives NONE, 1 MEDIUM, 2 HIGH; 3 and 4 give the
		// caps; any other index throws ArrayIndexOutOfBoundsException.
		return values()[ordinal];
	}

	public boolean exceeds(QualityLevel level) {
		return rank > level.rank;
	}

	public boolean isAtMost(QualityLevel level) {
		return rank <= level.rank;
	}

	public Messages getLabel() {
		return new Messages(QualityLevel.class.getSimpleName() + "." + name());
	}

	/** What the views show at this level: NONE draws nothing of its own, only the original images. */
	public ProjectionMode getProjection() {
		return this == NONE ? ProjectionMode.ORIG : ProjectionMode.Z;
	}

	/** How the views draw at this level: the levels above LOW draw the depth, the others the original images. */
	public ProjectionMode getViewMode() {
		// exceeds(LOW) holds only for MEDIUM and HIGH.
		return exceeds(LOW) ? ProjectionMode.Z : ProjectionMode.ORIG;
	}

	/** Whether this is that level. */
	public boolean matches(QualityLevel level) {
		return this == level;
	}

	public boolean isAtLeast(QualityLevel level) {
		return rank >= level.rank;
	}
}
