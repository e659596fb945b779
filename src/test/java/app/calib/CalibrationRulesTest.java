/*
 * Checks the calibration helpers on scenes built in memory or written to a temporary folder:
 * marker counting against a mask, inlier search among poses, baseline extremes and distances, SIFT
 * pose estimation against reference images picked by a file-name pattern, and a pose read from a
 * properties file beside an image. The two private helpers build results whose poses differ only
 * by a turn about z and an offset along x.
 */
package app.calib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.resource.DepthFormat;
import app.resource.DepthFrame;
import geometry.Transform;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import unnamed.HitFlags;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/** The checks the calibration and image repair jobs rest on: markers seen, poses found, agreeing and far apart. */
class CalibrationRulesTest {

    @BeforeAll
    static void loadOpenCv() {
        // The bundled native OpenCV library must be loaded before any Mat is built, or the first
        // OpenCV call fails with an UnsatisfiedLinkError.
        nu.pattern.OpenCV.loadLocally();
    }

    /**
     * Row-major 4x4 transform that turns by angleDeg about z and moves x along x. For example,
     * pose(90, 2) gives m00 = 0, m01 = -1 and m03 = 2.
     */
    private static Transform pose(double angleDeg, double x) {
        double a = Math.toRadians(angleDeg);
        return new Transform(new double[]{
            Math.cos(a), -Math.sin(a), 0, x,
            Math.sin(a), Math.cos(a), 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1});
    }

    private static RepairResult result(int id, Transform pose) {
        RepairResult r = new RepairResult(pose);
        r.setId(id);
        // Every result gets the same count of 20, so the results differ only in id and pose.
        r.setCount(20);
        return r;
    }

    @Test
    void aMarkerCountsOnlyWhereTheImageCoversIt(@TempDir Path dir) {
        Mat maskFile = new Mat(40, 80, CvType.CV_8UC3, new Scalar(0, 0, 0));
        // A thickness of -1 fills the rectangle, and (0, 0, 255) is red in OpenCV's BGR order. The
        // mask therefore holds two solid squares on black.
        Imgproc.rectangle(maskFile, new Rect(5, 5, 10, 10), new Scalar(0, 0, 255), -1);
        Imgproc.rectangle(maskFile, new Rect(50, 20, 10, 10), new Scalar(0, 0, 255), -1);
        Imgcodecs.imwrite(dir.resolve("mask.png").toString(), maskFile);
        Mat mask = Compute.loadMask(dir, "mask", 8, "R", 3, ".png");

        Mat color = new Mat(40, 80, CvType.CV_8UC3, new Scalar(90, 90, 90));
        // Only the second mask square is blacked out in the grey colour image. The first mask
        // square sees plain grey.
        Imgproc.rectangle(color, new Rect(50, 20, 10, 10), new Scalar(0, 0, 0), -1);
        BufferedImage depthImage = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 80; x++) {
                // Every depth pixel holds 1500. DepthFrameTest reads 2500 as 2.5 in this format,
                // so this is a flat depth of 1.5.
                depthImage.setRGB(x, y, 1500);
            }
        }
        RepairResult result = Compute.evaluate(color, mask, DepthFrame.fromImage(depthImage, DepthFormat.FORMAT_V1));

        // Only one of the two masked regions counts as a marker.
        assertEquals(1, result.getCount());
        assertTrue(result.isAcceptable(1, 0.5));
        // With one marker, the result passes at 0.5 but fails at 0.9, so the second bound falls
        // between those values for this scene.
        assertFalse(result.isAcceptable(1, 0.9));
        // A mask file that doesn't exist yields an empty Mat rather than an exception.
        assertTrue(Compute.loadMask(dir, "missing", 8, "", 4, ".png").empty());
    }

    @Test
    void thePosesThatAgreeAreKeptAndTheOddOneLeft() {
        // Ids 1, 2, 4, 5 and 6 turn 9.9 to 10.2 degrees, while id 3 turns 80 degrees. Their x
        // offsets don't affect agreement.
        List<RepairResult> results = List.of(result(1, pose(10, 0)), result(2, pose(10.2, 1)), result(3, pose(80, 0)),
            result(4, pose(9.9, 2)), result(5, pose(10.1, 3)), result(6, pose(10, 4)));
        InlierResult inliers = FeatureFactory.findInliers(results, 5);
        assertEquals(Set.of(1, 2, 4, 5, 6), inliers.inlierIds);
        assertTrue(inliers.error < 0.6);
        // With only two results the error comes back as positive infinity.
        assertEquals(Double.POSITIVE_INFINITY, FeatureFactory.findInliers(results.subList(0, 2), 5).error);
    }

    @Test
    void theLongestBaselineIsBetweenTheFarthestCameras() {
        List<RepairResult> results = List.of(result(1, pose(0, 0)), result(2, pose(0, 1)), result(3, pose(0, -5)));
        // The returned values are list indices, not ids. Indices 1 and 2 sit at x = 1 and x = -5,
        // which at 6 apart is the farthest pair.
        assertArrayEquals(new int[]{1, 2}, FeatureFactory.findExtremes(results));
        assertEquals(6.0, FeatureFactory.distance(results.get(1), results.get(2), -1), 1e-9);
        // The same pair measures 1 - (-5) = 6 with a last argument of -1, and 0 with 1.
        assertEquals(0.0, FeatureFactory.distance(results.get(1), results.get(2), 1), 1e-9);
    }

    @Test
    void aFrameIsPlacedAgainstTheReferenceItShows(@TempDir Path dir) {
        // A fixed seed keeps the random blobs, and with them the matches, the same on every run.
        Random random = new Random(3);
        Mat background = new Mat(480, 640, CvType.CV_8UC1, new Scalar(128));
        for (int i = 0; i < 300; i++) {
            Imgproc.circle(background, new Point(random.nextInt(640), random.nextInt(480)), 3 + random.nextInt(10),
                new Scalar(random.nextInt(256)), -1);
        }
        // near blobs move twice as far as the background between the two views (parallax)
        Mat reference = background.submat(new Rect(0, 0, 600, 440)).clone();
        // The frame crops 30 pixels further right, so the background sits 30 pixels further left
        // in the frame than in the reference.
        Mat frame = background.submat(new Rect(30, 0, 600, 440)).clone();
        for (int i = 0; i < 150; i++) {
            int x = random.nextInt(640);
            int y = random.nextInt(480);
            int radius = 4 + random.nextInt(8);
            Scalar shade = new Scalar(random.nextInt(256));
            Imgproc.circle(reference, new Point(x, y), radius, shade, -1);
            Imgproc.circle(frame, new Point(x - 60, y), radius, shade, -1);
        }
        Imgcodecs.imwrite(dir.resolve("ref_7_1.png").toString(), reference);
        // Both files hold the same image and differ only in the two numbers the pattern captures.
        // The test expects id 7, the file whose second number is 1, matching the int array passed
        // in.
        Imgcodecs.imwrite(dir.resolve("ref_8_2.png").toString(), reference);

        Mat k = new Mat(3, 3, CvType.CV_32F);
        // Focal length 1000 on both axes, with the principal point at (300, 220), the centre of
        // the 600x440 crops.
        k.put(0, 0, new float[]{1000, 0, 300, 0, 1000, 220, 0, 0, 1});
        // All four distortion coefficients are zero.
        CameraModel model = new CameraModel(k, new MatOfFloat(0f, 0f, 0f, 0f), CameraModelType.FISHEYE);

        RepairResult result = FeatureFactory.estimatePose(dir, "ref_(\\d+)_(\\d+)\\.png", new int[]{1},
            FeatureFactory.createDetector(FeatureType.SIFT), FeatureFactory.createMatcher(FeatureType.SIFT), frame, model,
            new float[]{1, 2});

        assertEquals(7, result.getId());
        assertTrue(result.isValid(5, -1.0));
        // Per the assertion message, a negative x translation means the frame's camera stands to
        // the right.
        assertTrue(result.toTransform().m03 < -0.9, "the frame's camera stands to the right of the reference's");
    }

    @Test
    void aReferencePoseIsReadFromTheSidecarOfItsImage(@TempDir Path dir) throws Exception {
        // The sidecar's transform lists the sixteen values row by row, so m03 = 2, m13 = 3 and m23
        // = 4.
        Files.writeString(dir.resolve("patch_3.properties"), "title=Patch 3\ntransform=1,0,0,2, 0,1,0,3, 0,0,1,4, 0,0,0,1\n");
        HitFlags record = new HitFlags(dir.resolve("patch_3.jpg"));
        // Loading picks up patch_3.properties beside patch_3.jpg, as the assertions that follow
        // show.
        record.load(null, null, null);
        assertEquals(2.0, record.getTransform().m03);
        assertEquals(4.0, record.getTransform().m23);
        assertEquals("Patch 3", record.getLabel());

        HitFlags bare = new HitFlags(dir.resolve("patch_4.jpg"));
        // With no sidecar beside it, the record keeps an identity transform.
        bare.load(null, null, null);
        assertEquals(1.0, bare.getTransform().m00);
        assertEquals(0.0, bare.getTransform().m03);
    }
}
