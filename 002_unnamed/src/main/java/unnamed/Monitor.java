package unnamed;

/**
 * Follows a walk over the written cells of a conversion (CloudProcessor): the share of the source's
 * points the walked cells hold; closing it hands the last share to the conversion's progress listener.
 */
public class Monitor implements CellKey.Action, AutoCloseable {

	private final CloudProcessor processor;
	private final long total;
	private long walked;

	public Monitor(CloudProcessor processor) {
		this.processor = processor;
		// The total is read once. Points the source gains later do not change the base of the
		// percentage.
		this.total = processor.source.getCellKey().getPointCount();
	}

	@Override
	public boolean visit(CellKey cell) {
		walked += cell.getPointCount();
		// Always true, so the monitor never cuts the walk short.
		return true;
	}

	/** The share of the source's points walked, in percent (100 once all are). */
	public float getProgress() {
		// An empty source counts as done, and the cap keeps the result at 100. For example, 30
		// points walked of 120 gives 25.
		return total <= 0 ? 100f : Math.min(100f, 100f * walked / total);
	}

	@Override
	public void close() {
		// Reports whatever share was reached, also when the walk stopped early.
		processor.progressListener.accept(getProgress());
	}
}
