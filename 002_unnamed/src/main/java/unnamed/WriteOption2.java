package unnamed;

/**
 * How an image record read from its file is written back. The calibration reads records only and
 * passes none.
 */
public enum WriteOption2 {
}
