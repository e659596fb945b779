package unnamed;

/**
 * A view that shows a highlighted time range and follows the range changes of the views it
 * observes (the calendar view implements it).
 */
public interface ModelObserver {

	/** Highlights the range from one time (in milliseconds) to another; true when the view took it over. */
	boolean setRange(long start, long end);

	/** Clears the highlighted range; true when the view took it over. */
	boolean resetRange();

	/** Adds a view to follow this one's range changes. */
	void addObserver(ModelObserver observer);

	/** Called when an observed view's range changes from one range to another. */
	void onRangeChanged(ViewRange oldRange, ViewRange newRange);
}
