package app.calib;

/**
 * The lens model of a camera: how its distortion coefficients are applied.
 */
public enum CameraModelType {
    /** Equidistant fisheye lens: four coefficients (k1..k4). */
    FISHEYE
}
