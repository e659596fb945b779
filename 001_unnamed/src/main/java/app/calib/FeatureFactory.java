package app.calib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.List;
import java.util.Locale;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.SIFT;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import geometry.Transform;

import unnamed.Settings5;

/**
 * Makes the feature detectors and matchers of the calibration, scales frames down for
 * detection and keeps the detected key points in files (one point a line: x, y, size, angle,
 * response, octave, class id).
 */
public class FeatureFactory {

    private static Settings5[] settings;

    public static Settings5[] getSettings() {
        return settings;
    }

    /** The detector of the feature type. */
    public static Feature2D createDetector(FeatureType type) {
        switch (type) {
            case SIFT:
            default:
                // Every feature type gets SIFT; a new type needs its own case here and in
                // createMatcher.
                return SIFT.create();
        }
    }

    /** The matcher for the descriptors of the feature type (SIFT: float descriptors by L2 distance). */
    public static DescriptorMatcher createMatcher(FeatureType type) {
        switch (type) {
            case SIFT:
            default:
                return DescriptorMatcher.create(DescriptorMatcher.BRUTEFORCE);
        }
    }

    /** Whether the frame holds no image to detect in. */
    public static boolean isInvalidFrame(Mat frame) {
        return frame == null || frame.empty() || frame.cols() <= 0 || frame.rows() <= 0;
    }

    /** The image scaled down so that its larger side is at most {@code maxDim}; the image itself when it fits. */
    public static Mat downscale(Mat image, int maxDim) {
        int larger = Math.max(image.cols(), image.rows());
        // A maxDim of 0 or less turns scaling off. The returned Mat may be the input itself, so
        // releasing it releases the input.
        if (maxDim <= 0 || larger <= maxDim) {
            return image;
        }
        // For example, 4000 x 3000 with maxDim 1000 gives scale 0.25 and a result of 1000 x 750.
        // INTER_AREA averages source pixels, which suits shrinking.
        double scale = (double) maxDim / larger;
        Mat scaled = new Mat();
        Imgproc.resize(image, scaled, new Size(Math.round(image.cols() * scale), Math.round(image.rows() * scale)), 0, 0, Imgproc.INTER_AREA);
        return scaled;
    }

    public static void writeKeyPoints(String path, MatOfKeyPoint keyPoints) {
        try (BufferedWriter out = Files.newBufferedWriter(Paths.get(path), StandardCharsets.UTF_8)) {
            for (KeyPoint k : keyPoints.toArray()) {
                // Locale.ROOT keeps a dot as the decimal sign whatever the default locale, so
                // readKeyPoints can parse the file back. %s prints each float exactly enough to
                // read it back unchanged.
                out.write(String.format(Locale.ROOT, "%s %s %s %s %s %d %d", k.pt.x, k.pt.y, k.size, k.angle, k.response, k.octave, k.class_id));
                out.newLine();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static MatOfKeyPoint readKeyPoints(String path) {
        List<KeyPoint> points = new ArrayList<>();
        try (BufferedReader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                // Blank lines are skipped; every other line must hold seven whitespace-separated
                // fields.
                if (line.isBlank()) {
                    continue;
                }
                String[] f = line.trim().split("\\s+");
                points.add(new KeyPoint((float) Double.parseDouble(f[0]), (float) Double.parseDouble(f[1]), (float) Double.parseDouble(f[2]),
                        (float) Double.parseDouble(f[3]), (float) Double.parseDouble(f[4]), Integer.parseInt(f[5]), Integer.parseInt(f[6])));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MatOfKeyPoint result = new MatOfKeyPoint();
        result.fromList(points);
        return result;
    }

    /** The image {@code fileName} of the folder (frame {@code id}); an empty image when it cannot be read. */
    public static Mat loadImage(Path dir, String fileName, int id) {
        return Imgcodecs.imread(dir.resolve(fileName).toString(), Imgcodecs.IMREAD_UNCHANGED);
    }

    /** The distance between the positions (translations) of two poses. */
    public static double translationError(Transform a, Transform b) {
        // m03, m13 and m23 are the translation column; orientation plays no part here.
        double dx = a.m03 - b.m03;
        double dy = a.m13 - b.m13;
        double dz = a.m23 - b.m23;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** The angle (degrees) of the rotation that turns the first pose's orientation into the second's. */
    public static double rotationError(Transform a, Transform b) {
        // trace of Ra^T * Rb
        double trace = 0;
        // Summing a[r][c] * b[r][c] over all entries gives that trace without forming the product.
        for (int c = 0; c < 3; c++) {
            for (int r = 0; r < 3; r++) {
                trace += a.getElement(r, c) * b.getElement(r, c);
            }
        }
        // The angle is acos((trace - 1) / 2). The clamp keeps rounding from pushing the value past
        // ±1, where acos gives NaN. Identical orientations give trace 3, cos 1, 0 degrees.
        double cos = Math.max(-1.0, Math.min(1.0, 0.5 * (trace - 1.0)));
        return Math.toDegrees(Math.acos(cos));
    }

    /** The fewest matches a pose is estimated from (the five-point essential matrix). */
    private static final int MIN_MATCHES = 5;

    /** Lowe's ratio: a match is kept when clearly nearer than the second nearest. */
    private static final float MATCH_RATIO = 0.75f;

    /**
     * The pose of the frame {@code image} against the reference images of the folder: the files
     * whose names match {@code patchRegex} (group 1 the reference's id; a group 2, when there is one,
     * the camera, kept only when listed in {@code cameraIds}). The frame is tried at each of the
     * scales in turn (1: full size, 2: half...) until a reference yields a pose; the reference with
     * the most inlier matches wins. The pose leads from the reference's camera to the frame's
     * (translation up to scale); the result carries the reference's id and the inlier count (no pose
     * and no matches when nothing fits).
     */
    public static RepairResult estimatePose(Path dir, String patchRegex, int[] cameraIds, Feature2D detector,
            DescriptorMatcher matcher, Mat image, CameraModel model, float[] scales) {
        RepairResult best = new RepairResult((Transform) null);
        if (isInvalidFrame(image)) {
            return best;
        }
        Pattern pattern = Pattern.compile(patchRegex);
        List<Path> references = new ArrayList<>();
        List<Integer> referenceIds = new ArrayList<>();
        try (Stream<Path> files = Files.list(dir)) {
            // References are tried in file-name order. Only a strictly larger inlier count
            // replaces the best, so on a tie the earlier file wins.
            for (Path file : files.sorted().collect(Collectors.toList())) {
                Matcher m = pattern.matcher(file.getFileName().toString());
                if (!m.matches()) {
                    continue;
                }
                // Only a pattern with a second group filters by camera. Groups 1 and 2 must hold
                // plain integers or parsing throws.
                if (m.groupCount() >= 2 && !contains(cameraIds, Integer.parseInt(m.group(2)))) {
                    continue;
                }
                references.add(file);
                referenceIds.add(Integer.parseInt(m.group(1)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Scales are tried in the given order. The frame's features are computed once per scale;
        // each reference is read and detected again at every scale.
        for (float scale : scales) {
            Mat frame = scaled(image, scale);
            MatOfKeyPoint frameKeys = new MatOfKeyPoint();
            Mat frameDescriptors = new Mat();
            detector.detectAndCompute(frame, new Mat(), frameKeys, frameDescriptors);
            for (int i = 0; i < references.size(); i++) {
                Mat reference = Imgcodecs.imread(references.get(i).toString(), Imgcodecs.IMREAD_UNCHANGED);
                if (isInvalidFrame(reference)) {
                    continue;
                }
                reference = scaled(reference, scale);
                MatOfKeyPoint referenceKeys = new MatOfKeyPoint();
                Mat referenceDescriptors = new Mat();
                detector.detectAndCompute(reference, new Mat(), referenceKeys, referenceDescriptors);
                RepairResult result = relativePose(referenceKeys, referenceDescriptors, frameKeys, frameDescriptors,
                    matcher, model, scale);
                // best is kept across scales, so a later scale replaces it only with more inliers.
                if (result != null && result.getCount() > best.getCount()) {
                    result.setId(referenceIds.get(i));
                    best = result;
                }
            }
            // Stops at the first scale that gives a pose with at least MIN_MATCHES inliers; -1
            // skips the error check.
            if (best.isValid(MIN_MATCHES, -1.0)) {
                break;
            }
        }
        return best;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    /** The image made {@code scale} times smaller (the image itself at scale 1 or less). */
    private static Mat scaled(Mat image, float scale) {
        // Scales at or below 1 never enlarge the image. For example, scale 2 turns 1280 x 720 into
        // 640 x 360.
        if (scale <= 1f) {
            return image;
        }
        Mat result = new Mat();
        Imgproc.resize(image, result, new Size(Math.round(image.cols() / scale), Math.round(image.rows() / scale)), 0, 0,
            Imgproc.INTER_AREA);
        return result;
    }

    /**
     * The pose from the first image's camera to the second's, from the ratio-tested matches of their
     * features (points taken back to full size by {@code scale}, then undistorted by the model): the
     * essential matrix by RANSAC and the pose it holds; null when too few matches are left.
     */
    private static RepairResult relativePose(MatOfKeyPoint keys1, Mat descriptors1, MatOfKeyPoint keys2, Mat descriptors2,
            DescriptorMatcher matcher, CameraModel model, float scale) {
        if (descriptors1.empty() || descriptors2.empty()) {
            return null;
        }
        List<MatOfDMatch> knn = new ArrayList<>();
        // Two nearest neighbours per query feed the ratio test; a query with fewer than two is
        // dropped.
        matcher.knnMatch(descriptors1, descriptors2, knn, 2);
        KeyPoint[] k1 = keys1.toArray();
        KeyPoint[] k2 = keys2.toArray();
        List<Point> points1 = new ArrayList<>();
        List<Point> points2 = new ArrayList<>();
        for (MatOfDMatch pair : knn) {
            DMatch[] m = pair.toArray();
            if (m.length == 2 && m[0].distance < MATCH_RATIO * m[1].distance) {
                Point p1 = k1[m[0].queryIdx].pt;
                Point p2 = k2[m[0].trainIdx].pt;
                // The key points were found in the scaled image; multiplying by the scale returns
                // them to full-size pixels for the camera model. For example, (100, 50) at scale 2
                // becomes (200, 100).
                points1.add(new Point(p1.x * scale, p1.y * scale));
                points2.add(new Point(p2.x * scale, p2.y * scale));
            }
        }
        if (points1.size() < MIN_MATCHES) {
            return null;
        }
        MatOfPoint2f normalized1 = new MatOfPoint2f();
        normalized1.fromList(points1);
        MatOfPoint2f normalized2 = new MatOfPoint2f();
        normalized2.fromList(points2);
        // The points are normalized after undistortion, which is why focal 1 and principal point
        // (0, 0) are passed below.
        normalized1 = model.undistort(normalized1);
        normalized2 = model.undistort(normalized2);
        Mat inliers = new Mat();
        Mat essential = Calib3d.findEssentialMat(normalized1, normalized2, 1.0, new Point(0, 0), Calib3d.RANSAC, 0.999,
            1.0 / model.getFocalLength(), 1000, inliers);
        // findEssentialMat may stack several 3 x 3 solutions; only a single solution is accepted.
        if (essential.empty() || essential.rows() != 3) {
            return null;
        }
        Mat rotation = new Mat();
        Mat translation = new Mat();
        // With the RANSAC mask passed in, the returned count holds only inliers that also pass the
        // cheirality check, and that count ranks the references.
        int count = Calib3d.recoverPose(essential, normalized1, normalized2, rotation, translation, 1.0, new Point(0, 0),
            inliers);
        // Row-major 4 x 4, with the translation in the last column. The translation has unit
        // length, so distances between such poses are only relative.
        Transform pose = new Transform(new double[]{
            rotation.get(0, 0)[0], rotation.get(0, 1)[0], rotation.get(0, 2)[0], translation.get(0, 0)[0],
            rotation.get(1, 0)[0], rotation.get(1, 1)[0], rotation.get(1, 2)[0], translation.get(1, 0)[0],
            rotation.get(2, 0)[0], rotation.get(2, 1)[0], rotation.get(2, 2)[0], translation.get(2, 0)[0],
            0, 0, 0, 1});
        RepairResult result = new RepairResult(pose);
        result.setCount(count);
        return result;
    }

    /**
     * The poses that agree best in their orientation: for each pose, the {@code minCount} poses
     * nearest to it in rotation (itself among them); the group with the smallest mean rotation
     * difference (degrees) wins. No ids and an infinite error with fewer poses than that.
     */
    public static InlierResult findInliers(List<RepairResult> results, int minCount) {
        double bestError = Double.POSITIVE_INFINITY;
        Set<Integer> bestIds = new LinkedHashSet<>();
        // With fewer results than minCount, the result has no ids and an infinite error.
        if (results.size() < minCount) {
            return new InlierResult(bestError, bestIds);
        }
        for (RepairResult candidate : results) {
            Transform pose = candidate.toTransform();
            List<RepairResult> nearest = new ArrayList<>(results);
            // Sorting by rotation difference puts the candidate itself first, at about 0 degrees,
            // so each group includes it.
            nearest.sort(Comparator.comparingDouble(r -> rotationError(pose, r.toTransform())));
            double sum = 0;
            for (int i = 0; i < minCount; i++) {
                sum += rotationError(pose, nearest.get(i).toTransform());
            }
            double error = sum / minCount;
            // Only a strictly smaller error replaces the best, so on a tie the earlier candidate's
            // group stays.
            if (error < bestError) {
                bestError = error;
                bestIds = new LinkedHashSet<>();
                for (int i = 0; i < minCount; i++) {
                    // The ids go into a set, so results that share an id make the group smaller
                    // than minCount.
                    bestIds.add(nearest.get(i).getId());
                }
            }
        }
        return new InlierResult(bestError, bestIds);
    }

    /** The indices of the two poses whose cameras stand farthest apart (the longest baseline). */
    public static int[] findExtremes(List<RepairResult> results) {
        // With fewer than two results the pair stays {0, 0}.
        int[] pair = {0, 0};
        double longest = -1;
        for (int i = 0; i < results.size(); i++) {
            for (int j = i + 1; j < results.size(); j++) {
                double d = distance(results.get(i), results.get(j), -1);
                if (d > longest) {
                    longest = d;
                    pair = new int[]{i, j};
                }
            }
        }
        return pair;
    }

    /**
     * How far apart the cameras of two poses stand: along the axis given (0, 1, 2), or in space when
     * {@code axis} is negative. A camera stands at -R^T t of its pose (world to camera).
     */
    public static double distance(RepairResult a, RepairResult b, int axis) {
        double[] ca = cameraCenter(a.toTransform());
        double[] cb = cameraCenter(b.toTransform());
        // A non-negative axis must be 0, 1 or 2, or the index is out of range.
        if (axis >= 0) {
            return Math.abs(ca[axis] - cb[axis]);
        }
        double dx = ca[0] - cb[0];
        double dy = ca[1] - cb[1];
        double dz = ca[2] - cb[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static double[] cameraCenter(Transform pose) {
        double[] center = new double[3];
        for (int c = 0; c < 3; c++) {
            // Column c of R dotted with t gives (R^T t)[c]; negating it gives the camera centre.
            // For example, R = identity and t = (1, 2, 3) give (-1, -2, -3).
            center[c] = -(pose.getElement(0, c) * pose.m03 + pose.getElement(1, c) * pose.m13 + pose.getElement(2, c) * pose.m23);
        }
        return center;
    }
}
