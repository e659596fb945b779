package app.calib;

import geometry.Transform;

import java.util.Locale;

/**
 * The outcome of one check of the calibration: a camera pose found for a frame (its id, the pose
 * and the feature matches it rests on), or the markers found in a repaired image (how many, and
 * which part of the markers of its mask that is).
 */
public class RepairResult {

    private final Transform transform;
    /**
     * -1 until setId; estimatePose sets it to the reference's id.
     */
    private int id = -1;
    private int count;
    /**
     * -1 means no error was measured; isValid with a non-negative maxError then returns false.
     */
    private double error = -1.0;
    private int total;

    public RepairResult(Transform transform) {
        this.transform = transform;
    }

    /** The markers of an image check: {@code found} of {@code total} markers were seen. */
    RepairResult(int found, int total) {
        // Marker results carry no pose, so isValid is always false for them and describe cannot be
        // used.
        this((Transform) null);
        this.count = found;
        this.total = total;
    }

    /** The pose that leads from pose {@code from} to pose {@code to}. */
    public static Transform combine(Transform from, Transform to) {
        Transform result = new Transform(from);
        result.invert();
        result.mul(to);
        return result;
    }

    /** A copy of the pose. */
    public Transform toTransform() {
        return new Transform(transform);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    void setError(double error) {
        this.error = error;
    }

    /** The part of the markers that were seen (0 without markers). */
    public double getRatio() {
        // For example, 3 of 4 markers seen gives 0.75.
        return total > 0 ? (double) count / total : 0.0;
    }

    /**
     * Whether the pose rests on at least {@code minCount} matches and, when {@code maxError} is not
     * negative, fits within it.
     */
    public boolean isValid(int minCount, double maxError) {
        if (transform == null || count < minCount) {
            return false;
        }
        // A negative maxError skips the error check.
        return maxError < 0 || (error >= 0 && error <= maxError);
    }

    /** Whether at least {@code minCount} markers were seen, and at least {@code minRatio} of all. */
    public boolean isAcceptable(int minCount, double minRatio) {
        return count >= minCount && getRatio() >= minRatio;
    }

    /** The pose as text: where the camera stands and the matches it rests on. */
    public String describe() {
        // Prints the translation column m03, m13, m23, not the camera centre -R^T t.
        return String.format(Locale.ROOT, "#%d t=(%.4f, %.4f, %.4f) matches=%d", id, transform.m03, transform.m13,
            transform.m23, count);
    }

    /** The markers check as text. */
    public String summary() {
        return String.format(Locale.ROOT, "markers: %d\nfound: %d\nratio: %.3f", total, count, getRatio());
    }
}
