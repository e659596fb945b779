package unnamed;

/**
 * What a pointer did in the 3D view, as carried by a {@link PointerEvent}.
 */
public enum PointerAction
{
	/**
	 * The one action a pointer event carries: a mouse click.
	 */
	MOUSE_CLICKED
}
