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
import java.util.List;
import java.util.Locale;

import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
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
        if (maxDim <= 0 || larger <= maxDim) {
            return image;
        }
        double scale = (double) maxDim / larger;
        Mat scaled = new Mat();
        Imgproc.resize(image, scaled, new Size(Math.round(image.cols() * scale), Math.round(image.rows() * scale)), 0, 0, Imgproc.INTER_AREA);
        return scaled;
    }

    public static void writeKeyPoints(String path, MatOfKeyPoint keyPoints) {
        try (BufferedWriter out = Files.newBufferedWriter(Paths.get(path), StandardCharsets.UTF_8)) {
            for (KeyPoint k : keyPoints.toArray()) {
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
        double dx = a.m03 - b.m03;
        double dy = a.m13 - b.m13;
        double dz = a.m23 - b.m23;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** The angle (degrees) of the rotation that turns the first pose's orientation into the second's. */
    public static double rotationError(Transform a, Transform b) {
        // trace of Ra^T * Rb
        double trace = 0;
        for (int c = 0; c < 3; c++) {
            for (int r = 0; r < 3; r++) {
                trace += a.getElement(r, c) * b.getElement(r, c);
            }
        }
        double cos = Math.max(-1.0, Math.min(1.0, 0.5 * (trace - 1.0)));
        return Math.toDegrees(Math.acos(cos));
    }
}
