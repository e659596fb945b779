package unnamed;

/**
 * How the state rows of an object's property menu are shown: its transparency and whether
 * the transparency is handed on to its children.
 */
class StateSet
{
	/**
	 * Each row takes one State: hidden, read only or enabled.
	 */
	final State transparencyState;
	final State propagateState;

	StateSet(State transparencyState, State propagateState)
	{
		this.transparencyState = transparencyState;
		this.propagateState = propagateState;
	}
}
