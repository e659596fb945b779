package unnamed;

/**
 * The pointer modes of a view: what a click in its canvas does. A view starts in DEFAULT
 * (select and navigate, the normal pointer); the control panel sets it back to DEFAULT when the
 * pointer leaves its buttons.
 */
public enum Helper {
	/**
	 * The only pointer mode this enum offers.
	 */
	DEFAULT
}
