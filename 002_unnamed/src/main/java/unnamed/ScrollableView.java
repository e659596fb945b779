package unnamed;

/**
 * Marks a view component that a dockable panel shows inside a scroll pane.
 */
public interface ScrollableView {
}
