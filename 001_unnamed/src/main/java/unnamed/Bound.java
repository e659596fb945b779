package unnamed;

/**
 * A group of the scene that a selection or a layout rule is bound to: the graphic that
 * stands for it and the object it targets.
 */
public interface Bound
{
	/**
	 * The graphic that stands for the group: a map-view {@link Graphic} (the selection shapes of the context menus), or a
	 * second-part shape ({@link AbstractShape}, what WrapperNode pairs with its transform); null when there is none.
	 */
	Object getGraphic();

	/**
	 * Untyped like the graphic, so users test its class before a cast.
	 */
	Object getTarget();
}
