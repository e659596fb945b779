package unnamed;

/**
 * A mouse or touch event as the 3D view hands it to its glyphs and shapes: the action, the
 * view it happened in, the position in the view and on the screen, and whether the
 * movement is constrained (a modifier held). A handler that deals with the event marks it
 * consumed so that it does not propagate; a cancelled event is ignored.
 */
public class PointerEvent
{
	public PointerAction action;
	public Capturable source;
	public int x;
	public int y;
	public int screenX;
	public int screenY;
	public boolean constrained;
	/**
	 * Set by the handler that dealt with the event, so that it goes no further.
	 */
	public boolean consumed;
	/**
	 * A cancelled event is left alone by the handlers.
	 */
	public boolean cancelled;

	public boolean isConsumed()
	{
		return consumed;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}
}
