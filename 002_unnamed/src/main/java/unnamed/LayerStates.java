package unnamed;

/**
 * How the layer rows of an item's settings are shown: its color, whether it is drawn (at all,
 * in the map, in 3D), its localize button and its hyperlink.
 */
class LayerStates
{
	/**
	 * Each field holds the state of one row button. All are set once, in the constructor's order.
	 */
	final ButtonState color;
	final ButtonState drawn;
	final ButtonState drawnInMap;
	final ButtonState drawnIn3d;
	final ButtonState localize;
	final ButtonState hyperlink;

	LayerStates(ButtonState color, ButtonState drawn, ButtonState drawnInMap, ButtonState drawnIn3d,
			ButtonState localize, ButtonState hyperlink)
	{
		this.color = color;
		this.drawn = drawn;
		this.drawnInMap = drawnInMap;
		this.drawnIn3d = drawnIn3d;
		this.localize = localize;
		this.hyperlink = hyperlink;
	}
}
