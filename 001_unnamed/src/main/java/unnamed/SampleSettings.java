package unnamed;

/**
 * How the path sampler measures at a point: whether the sample is moved to the middle of the points found
 * there, the smallest size it measures (the tolerance), and the scale the measured size is taken at.
 */
public class SampleSettings {

    private final boolean centred;
    private final double tolerance;
    private final double scale;

    public SampleSettings(boolean centred, double tolerance, double scale) {
        this.centred = centred;
        // The tolerance is a floor applied before the scale: size 0.2 with tolerance 0.5 and scale
        // 2 gives 1.0.
        this.tolerance = tolerance;
        this.scale = scale;
    }

    public boolean isCentred() {
        return centred;
    }

    public double getTolerance() {
        return tolerance;
    }

    public double getScale() {
        return scale;
    }
}
