package unnamed;

/**
 * A group of the scene that a selection or a layout rule is bound to: the graphic that
 * stands for it and the object it targets.
 */
public interface Bound
{
	AbstractShape getGraphic();

	Object getTarget();
}
