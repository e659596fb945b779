/*
 * Checks FeatureFactory's frame downscaling, its test for an unusable frame, the round trip of key
 * points through a text file, and the translation and rotation distances between two poses. The
 * native OpenCV library is loaded once before the tests.
 */
package app.calib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.core.CvType;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.Scalar;

/** The calibration's frames are scaled down for detection and its key points survive their files. */
class FeatureFactoryTest {

    @BeforeAll
    static void loadOpenCv() {
        nu.pattern.OpenCV.loadLocally();
    }

    @Test
    void downscaleKeepsTheAspectAndLeavesSmallFrames() {
        Mat frame = new Mat(300, 1200, CvType.CV_8UC1, new Scalar(7));
        Mat small = FeatureFactory.downscale(frame, 600);
        assertEquals(600, small.cols());
        // 1200x300 scaled to 600 columns keeps the 4:1 aspect, giving 150 rows.
        assertEquals(150, small.rows());
        // A frame already narrower than the limit comes back as the same object, not a copy.
        assertSame(frame, FeatureFactory.downscale(frame, 2000));
        assertTrue(FeatureFactory.isInvalidFrame(new Mat()));
    }

    @Test
    void keyPointsRoundTripThroughTheirFile(@TempDir Path dir) {
        // Arguments are x, y, size, angle, response, octave and class id. Fractional values check
        // that precision survives the file.
        MatOfKeyPoint points = new MatOfKeyPoint(new KeyPoint(1.5f, 2.25f, 3f, 45f, 0.5f, 2, 7));
        String file = dir.resolve("kp.txt").toString();
        FeatureFactory.writeKeyPoints(file, points);
        KeyPoint back = FeatureFactory.readKeyPoints(file).toArray()[0];
        assertEquals(2.25, back.pt.y, 1e-6);
        assertEquals(45f, back.angle, 1e-6f);
        assertEquals(7, back.class_id);
    }

    @Test
    void poseErrorsMeasureTheMoveAndTheTurnBetweenPoses() {
        geometry.Transform a = new geometry.Transform();
        a.setIdentity();
        geometry.Transform b = new geometry.Transform();
        // b turns 30 degrees about z and moves by (3, 4, 0) from the identity pose.
        b.rotZ(Math.toRadians(30));
        b.setTranslation(new org.jogamp.vecmath.Vector3d(3, 4, 0));
        // Translation error is the length of the move: sqrt(9 + 16) = 5. Rotation error is the
        // 30-degree turn, in degrees.
        assertEquals(5.0, FeatureFactory.translationError(a, b), 1e-9);
        assertEquals(30.0, FeatureFactory.rotationError(a, b), 1e-6);
        assertEquals(0.0, FeatureFactory.rotationError(b, b), 1e-6);
    }
}
