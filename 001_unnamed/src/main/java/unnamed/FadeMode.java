package unnamed;

/**
 * Direction of a view's fade: FADE_IN goes from clear to fully shown, FADE_OUT the other way.
 */
public enum FadeMode
{
	FADE_IN,
	FADE_OUT;

	/**
	 * @param progress part of the fade done, 0..1
	 * @return the opacity of the view at that point
	 */
	public float opacityAt(float progress)
	{
		// Progress is clamped first: 1.5 counts as 1, and FADE_OUT at 0.25 gives 0.75.
		float p = Math.max(0F, Math.min(1F, progress));
		return this == FADE_IN ? p : 1F - p;
	}
}
