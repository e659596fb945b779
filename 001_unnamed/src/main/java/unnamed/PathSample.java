package unnamed;

import geometry.Pose;
import geometry.Vector34;

/**
 * One sample of a traced path: where it lies and which way the path runs there ({@link #getSample()}), and
 * its weight, the size measured at the sample (the step the trace goes on with).
 */
public class PathSample {

    private final Pose sample;

    public final double weight;

    public PathSample(Pose sample, double weight) {
        // The pose is kept as given; getPosition and the coordinate getters read through it on
        // every call.
        this.sample = sample;
        this.weight = weight;
    }

    public Pose getSample() {
        return sample;
    }

    public Vector34 getPosition() {
        return sample.getPosition();
    }

    public double getX() {
        return sample.getPosition().x;
    }

    public double getY() {
        return sample.getPosition().y;
    }

    public double getZ() {
        return sample.getPosition().z;
    }
}
