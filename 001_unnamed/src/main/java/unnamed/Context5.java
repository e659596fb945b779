package unnamed;

/**
 * What a schedule view hands its rows while they paint: the time scale its bars are laid out
 * on (how long one period of the view's width is).
 */
public class Context5 {
	/**
	 * Public and mutable, so the view may change the scale after handing the context to its rows.
	 */
	public Frequency timeScale;

	public Context5(Frequency timeScale) {
		this.timeScale = timeScale;
	}
}
