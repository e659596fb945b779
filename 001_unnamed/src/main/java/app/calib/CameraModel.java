package app.calib;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint2f;

/**
 * A camera's intrinsics: its camera matrix, its distortion coefficients and the lens model they
 * belong to.
 */
public class CameraModel {

    private final Mat cameraMatrix;
    private final MatOfFloat distortion;
    private final CameraModelType type;

    public CameraModel(Mat cameraMatrix, MatOfFloat distortion, CameraModelType type) {
        this.cameraMatrix = cameraMatrix;
        this.distortion = distortion;
        this.type = type;
    }

    /** The focal length in pixels (of the x axis). */
    public double getFocalLength() {
        // Element (0,0) of the 3 x 3 camera matrix is fx; fy may differ and is not used.
        return cameraMatrix.get(0, 0)[0];
    }

    /** Image points (pixels) taken to normalized, undistorted camera coordinates. */
    public MatOfPoint2f undistort(MatOfPoint2f points) {
        MatOfPoint2f result = new MatOfPoint2f();
        // Every model type takes the fisheye path. Without a new camera matrix the results are
        // normalized coordinates, not pixels.
        switch (type) {
            case FISHEYE:
            default:
                Calib3d.fisheye_undistortPoints(points, result, cameraMatrix, distortion);
                return result;
        }
    }
}
