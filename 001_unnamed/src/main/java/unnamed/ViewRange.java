package unnamed;

/**
 * The time range a view shows, handed to {@link ModelObserver#onRangeChanged} as the range before
 * and after a change. No first-commit line reads a member of it yet.
 */
public class ViewRange {
}
