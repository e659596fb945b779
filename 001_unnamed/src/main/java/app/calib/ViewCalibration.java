package app.calib;

import geometry.Transform;

/**
 * The calibrated pose of one view as the reference calibration file gives it: the view's label and
 * index, and its rotation (3x3, row by row) and translation, from world to camera.
 */
public class ViewCalibration {

    private final int labelId;
    private final int indexId;
    private final double[] rotation;
    private final double[] translation;

    public ViewCalibration(int labelId, int indexId, double[] rotation, double[] translation) {
        this.labelId = labelId;
        this.indexId = indexId;
        // getPose reads nine rotation values and three translation values. The arrays are kept as
        // given, so later changes to them show up in the pose.
        this.rotation = rotation;
        this.translation = translation;
    }

    /** The pose as a 4x4 transform: the rotation with the translation in its last column. */
    public Transform getPose() {
        return new Transform(new double[]{
            rotation[0], rotation[1], rotation[2], translation[0],
            rotation[3], rotation[4], rotation[5], translation[1],
            rotation[6], rotation[7], rotation[8], translation[2],
            0, 0, 0, 1});
    }
}
