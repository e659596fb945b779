package app.calib;

import java.util.ArrayList;
import java.util.List;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.CvType;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.features2d.DescriptorMatcher;

/**
 * The matched features of two cached frames of the tracker: the features of the newer frame whose
 * best match in the older frame is clearly better than the second best (ratio test). Enough of
 * them make the frames {@link #matched}; {@link #estimatePose} then gives the newer frame its pose
 * relative to the older one.
 */
public class FrameMatch {

    /** Fewest matches (and pose inliers) that tie two frames. */
    static final int MIN_MATCHES = 20;
    /** The best match must be nearer than this part of the second best. */
    static final double RATIO = 0.75;

    final FeatureCache previous;
    final FeatureCache current;
    final List<DMatch> matches = new ArrayList<DMatch>();
    boolean matched;

    FrameMatch(FeatureCache previous, FeatureCache current, DescriptorMatcher matcher) {
        this.previous = previous;
        this.current = current;
        // If either frame has no descriptors, nothing is matched and matched stays false.
        if (!previous.descriptors.empty() && !current.descriptors.empty()) {
            List<MatOfDMatch> candidates = new ArrayList<MatOfDMatch>();
            // The current frame is the query and the previous one the train set. queryIdx
            // therefore indexes current key points and trainIdx previous ones, as estimatePose
            // reads them.
            matcher.knnMatch(current.descriptors, previous.descriptors, candidates, 2);
            for (MatOfDMatch candidate : candidates) {
                DMatch[] best = candidate.toArray();
                if (best.length >= 2 && best[0].distance < RATIO * best[1].distance) {
                    matches.add(best[0]);
                }
            }
        }
        // Decided from the ratio-tested matches alone; estimatePose can still fail on them.
        matched = matches.size() >= MIN_MATCHES;
    }

    /**
     * Finds the pose (rotation and direction of the move) of the newer frame against the older
     * one from the matched points, undistorted with the fisheye lens coefficients; on success the
     * newer frame keeps it as its transform (3 x 4, row by row).
     */
    boolean estimatePose(Mat K, MatOfFloat distCoeffs) {
        KeyPoint[] previousPoints = previous.keyPoints.toArray();
        KeyPoint[] currentPoints = current.keyPoints.toArray();
        Point[] from = new Point[matches.size()];
        Point[] to = new Point[matches.size()];
        for (int i = 0; i < matches.size(); i++) {
            from[i] = previousPoints[matches.get(i).trainIdx].pt;
            to[i] = currentPoints[matches.get(i).queryIdx].pt;
        }
        MatOfPoint2f p1 = new MatOfPoint2f();
        MatOfPoint2f p2 = new MatOfPoint2f();
        Mat identity = Mat.eye(3, 3, CvType.CV_64F);
        // Passing K as the new camera matrix keeps the undistorted points in pixels, so
        // findEssentialMat below takes K and a one-pixel threshold.
        Calib3d.fisheye_undistortPoints(new MatOfPoint2f(from), p1, K, distCoeffs, identity, K);
        Calib3d.fisheye_undistortPoints(new MatOfPoint2f(to), p2, K, distCoeffs, identity, K);

        Mat mask = new Mat();
        Mat E = Calib3d.findEssentialMat(p1, p2, K, Calib3d.RANSAC, 0.999, 1.0, 1000, mask);
        if (E.empty() || E.rows() < 3) {
            return false;
        }
        Mat R = new Mat();
        Mat t = new Mat();
        // Only the first 3 rows are used when several solutions are stacked.
        int inliers = Calib3d.recoverPose(E.rowRange(0, 3), p1, p2, K, R, t, mask);
        // The pose inliers must reach the same MIN_MATCHES bar as the matches.
        if (inliers < MIN_MATCHES) {
            return false;
        }
        // 3 x 4 row-major at index r * 4 + c; for example, the z translation lands at index 11.
        double[] transform = new double[12];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                transform[r * 4 + c] = R.get(r, c)[0];
            }
            transform[r * 4 + 3] = t.get(r, 0)[0];
        }
        current.setTransform(transform);
        return true;
    }
}
