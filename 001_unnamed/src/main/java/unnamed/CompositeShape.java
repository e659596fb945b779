package unnamed;

/**
 * A shape made of other shapes (MainFrame6 keeps composite shapes when it prepares or processes shapes,
 * shown or hidden). No line of the first commit makes one or asks it more than its kind.
 */
public abstract class CompositeShape extends AbstractShape {
}
