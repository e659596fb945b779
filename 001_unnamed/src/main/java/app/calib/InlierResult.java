package app.calib;

import java.util.Set;

/**
 * The poses that agree best with each other: the ids of their frames and how far they still
 * disagree (mean rotation difference, degrees).
 */
public class InlierResult {

    public final double error;
    /**
     * As findInliers builds it: nearest first, and empty when there were too few poses.
     */
    public final Set<Integer> inlierIds;

    public InlierResult(double error, Set<Integer> inlierIds) {
        this.error = error;
        this.inlierIds = inlierIds;
    }
}
