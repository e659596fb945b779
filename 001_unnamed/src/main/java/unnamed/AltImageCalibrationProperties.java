package unnamed;

/**
 * Subclass of {@link ImageCalibrationProperties} without changes of its own.
 */
public class AltImageCalibrationProperties extends ImageCalibrationProperties {
}
