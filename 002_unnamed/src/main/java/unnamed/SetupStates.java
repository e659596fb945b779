package unnamed;

/**
 * How the setup rows of an item's settings are shown: its transparency and whether the
 * transparency is handed on to its children.
 */
class SetupStates
{
	/**
	 * States of the two rows, held as given; nothing here checks them.
	 */
	final ButtonState transparency;
	final ButtonState propagate;

	SetupStates(ButtonState transparency, ButtonState propagate)
	{
		this.transparency = transparency;
		this.propagate = propagate;
	}
}
