package unnamed;

/**
 * How the flag rows of an object's property menu are shown: its color, whether it is drawn
 * (at all, in the map, in 3D), its localize button and its hyperlink.
 */
class FlagSet
{
	/**
	 * Final, set once by the constructor: one State for each flag row of the menu.
	 */
	final State colorState;
	final State drawnState;
	final State drawnInMapState;
	final State drawnIn3dState;
	final State localizeState;
	final State hyperlinkState;

	FlagSet(State colorState, State drawnState, State drawnInMapState, State drawnIn3dState, State localizeState,
			State hyperlinkState)
	{
		this.colorState = colorState;
		this.drawnState = drawnState;
		this.drawnInMapState = drawnInMapState;
		this.drawnIn3dState = drawnIn3dState;
		this.localizeState = localizeState;
		this.hyperlinkState = hyperlinkState;
	}
}
