package unnamed;

import java.util.List;

import fitting.Intersection;

/**
 * One step of a body's end being extended ({@link PlacementExporter#stepPlacement}): the segment ahead of the ray
 * was scanned in {@code binCount} bins, the cutoff fell in bin {@code cutoffIndex} (the last one when nothing
 * stopped the step, so the extension goes on) and the step reached {@code length}; {@link #hits} are the hits of
 * the strips shaped along it. The offset it started at and the bin size are not kept: nothing reads them.
 */
public class Attempt {

	/** The hits of the strips shaped along the step. */
	public final List<Intersection> hits;

	private final CurveData curve;
	private final double length;
	private final int binCount;
	private final int cutoffIndex;

	public Attempt(CurveData curve, double offset, double length, double binSize, int binCount, int cutoffIndex,
			List<Intersection> hits) {
		this.curve = curve;
		this.length = length;
		this.binCount = binCount;
		this.cutoffIndex = cutoffIndex;
		// The list is kept as given, not copied.
		this.hits = hits;
	}

	/** The ray the step started from. */
	public CurveData getCurve() {
		return curve;
	}

	/** How far the step reached: the length up to its cutoff. */
	public double getLength() {
		return length;
	}

	/** The bin the cutoff fell in. */
	public int getCutoffIndex() {
		// The same as getBinCount() - 1 when nothing stopped the step.
		return cutoffIndex;
	}

	/** The number of bins of the step. */
	public int getBinCount() {
		return binCount;
	}
}
