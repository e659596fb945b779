package unnamed;

import fitting.Candidate;

import geom.Coordinate;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import task.Job;

/**
 * One strip width of PlacementExporter's candidate search, run in the background: it makes the candidate of the
 * samples about the ray at that width ({@link PlacementExporter#createCandidate}, its files in a folder named for the
 * index under the output folder), fits it, puts it in the results under its index and then raises its flag
 * (whatever the outcome: the search waits for every flag).
 */
public class AngleSearchTask extends Job {

	private final Path outputDir;
	private final double stripWidth;
	private final CurveData curve;
	private final double plateSize;
	private final List<Sample> samples;
	private final String tag;
	private final double bodyLength;
	private final double tolerance;
	private final double maxDeviation;
	private final Coordinate reference;
	private final boolean keepNormal;
	private final Map<Integer, AtomicBoolean> done;
	private final int index;
	private final Map<Integer, Candidate> results;

	public AngleSearchTask(ProgressPanel panel, Path outputDir, double stripWidth, CurveData curve, double plateSize,
			List<Sample> samples, String tag, double bodyLength, double tolerance, double maxDeviation,
			Coordinate reference, boolean keepNormal, Map<Integer, AtomicBoolean> done, int index,
			Map<Integer, Candidate> results) {
		super(panel);
		this.outputDir = outputDir;
		this.stripWidth = stripWidth;
		this.curve = curve;
		this.plateSize = plateSize;
		this.samples = samples;
		this.tag = tag;
		this.bodyLength = bodyLength;
		this.tolerance = tolerance;
		this.maxDeviation = maxDeviation;
		this.reference = reference;
		this.keepNormal = keepNormal;
		this.done = done;
		this.index = index;
		this.results = results;
	}

	@Override
	protected Integer doInBackground() {
		try {
			// Each index gets its own subfolder (index 3 writes under "3"), so parallel tasks
			// never share one. Without an output folder, null is passed on.
			Path folder = outputDir != null ? outputDir.resolve(String.valueOf(index)) : null;
			// The plate size is passed twice, as both plate dimensions. Settings.tolerance is read
			// when the task runs.
			Candidate candidate = PlacementExporter.createCandidate(curve, plateSize, plateSize, samples, tag,
					bodyLength, tolerance, maxDeviation, reference, keepNormal, folder, stripWidth, Settings.tolerance);
			// Tasks share one results map and lock on the map itself, so readers must lock the
			// same object.
			synchronized (results) {
				results.put(index, candidate);
			}
			return candidate != null ? candidate.getHits().size() : 0;
		} finally {
			// Raised in finally so that a task which throws still counts as done. The done map
			// must hold an entry for every index.
			done.get(index).set(true);
		}
	}
}
