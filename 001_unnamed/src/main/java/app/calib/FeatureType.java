package app.calib;

/**
 * The kind of image features the calibration detects and matches between frames.
 */
public enum FeatureType {
    /** Scale-invariant feature transform: float descriptors, matched by L2 distance. */
    SIFT
}
