package unnamed;

/** How a painted rectangle is drawn: filled, or filled and hedged (outlined in its second colour). */
public enum FillStyle {
	/**
	 * Filled only; no outline is drawn.
	 */
	FILLED,
	FILLED_AND_HEDGE
}
