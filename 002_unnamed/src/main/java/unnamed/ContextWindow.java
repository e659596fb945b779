package unnamed;

/**
 * A window that shows the details of an item and offers actions on it (the queue action keeps the one
 * it was made for). Only the type is used by the first commit's lines.
 */
public interface ContextWindow {
}
