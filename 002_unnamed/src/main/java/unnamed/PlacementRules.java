package unnamed;

/**
 * The rules a placement search ({@link PlacementExporter}) keeps for the bodies it fits: whether a body is fitted
 * as an oriented box, and the smallest and largest size it may take (the values {@link FeatureFlags} holds as
 * useObb, minSize, maxSize).
 */
public class PlacementRules {

	private boolean useObb;
	private double minSize;
	private double maxSize = Double.POSITIVE_INFINITY;

	/** Takes the rules of a search. */
	public void apply(boolean useObb, double minSize, double maxSize) {
		this.useObb = useObb;
		this.minSize = minSize;
		this.maxSize = maxSize;
	}
}
