package unnamed;

/**
 * Packs the input event kinds a glyph listens for into one int mask.
 */
public final class EventFlags
{
	private EventFlags()
	{
	}

	/**
	 * @param types event kinds
	 * @return the mask with the bit of each kind set
	 */
	public static int combine(final InputEventType... types)
	{
		// No kinds give 0, and OR makes a repeated kind count once.
		int mask = 0;
		for (InputEventType type : types)
			mask |= type.flag();
		return mask;
	}
}
