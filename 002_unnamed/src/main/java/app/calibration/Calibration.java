package app.calibration;

import geom.Transform;

/**
 * The calibrated pose of one camera as the reference calibration file gives it: its card id, the
 * sensor id it is linked to, and its rotation (3x3, row by row) and translation, from world to
 * camera.
 */
public class Calibration {

	private final int cardId;
	private final int sensorId;
	private final double[] rotation;
	private final double[] translation;

	public Calibration(int cardId, int sensorId, double[] rotation, double[] translation) {
		this.cardId = cardId;
		this.sensorId = sensorId;
		this.rotation = rotation;
		this.translation = translation;
	}

	/** The pose as a 4x4 transform: the rotation with the translation in its last column. */
	public Transform getPose() {
		// The matrix is row-major: each row holds three rotation values and then one translation
		// value, and the last row is 0 0 0 1. The rotation needs nine values and the translation
		// three.
		return new Transform(new double[] {
			rotation[0], rotation[1], rotation[2], translation[0],
			rotation[3], rotation[4], rotation[5], translation[1],
			rotation[6], rotation[7], rotation[8], translation[2],
			0, 0, 0, 1 });
	}
}
