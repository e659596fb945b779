package unnamed;

import geometry.Coordinate;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingWorker;

/**
 * One stride of a shape search's parallel solve ({@link ShapeBuilder}): builds, in the background, the chain of the
 * candidates at its stride ({@link ShapeBuilder#buildResult}), files it under its index in the shared results (null
 * when the reporter was canceled first) and then flags its monitor, which the search polls until every stride is
 * done. The monitor is flagged even when the build fails.
 */
public class PassTask extends SwingWorker<Chain, Void> {

    private final Reporter reporter;
    private final Path dataPath;
    private final double stride;
    private final Transform axis;
    private final double margin;
    private final List<Candidate> candidates;
    private final String description;
    private final double width;
    private final double offsetX;
    private final double offsetY;
    private final Coordinate reference;
    private final boolean preferVector;
    private final Map<Integer, AtomicBoolean> monitors;
    private final int index;
    private final Map<Integer, Chain> results;

    public PassTask(Reporter reporter, Path dataPath, double stride, Transform axis, double margin,
        List<Candidate> candidates, String description, double width, double offsetX, double offsetY,
        Coordinate reference, boolean preferVector, Map<Integer, AtomicBoolean> monitors, int index,
        Map<Integer, Chain> results) {
        this.reporter = reporter;
        this.dataPath = dataPath;
        this.stride = stride;
        this.axis = axis;
        this.margin = margin;
        this.candidates = candidates;
        this.description = description;
        this.width = width;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.reference = reference;
        this.preferVector = preferVector;
        this.monitors = monitors;
        this.index = index;
        this.results = results;
    }

    @Override
    protected Chain doInBackground() {
        try {
            // A canceled reporter skips the build but still files null under the index, so the
            // search finds an entry for every stride.
            Chain chain = Reporter.checkCanceled(reporter) ? null
                : ShapeBuilder.buildResult(axis, margin, margin, candidates, description, width, offsetX, offsetY,
                    reference, preferVector, dataPath, stride, Settings.tolerance);
            // The tasks of the other strides write to this same map from their own worker threads,
            // so the put is done under the map's lock.
            synchronized (results) {
                results.put(index, chain);
            }
            return chain;
        } finally {
            // This runs in finally so the flag is set even when the build throws; the polling
            // search would otherwise never see this stride done. monitors must already hold a flag
            // under index.
            monitors.get(index).set(true);
        }
    }
}
