package app.calib;

import app.resource.DepthFrame;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * The marker checks of the image repair: the marker mask of a frame, and how many of its markers
 * a colour image (with its depth frame) still shows.
 */
public class Compute {

    /** The channels of a mask file, in OpenCV's order. */
    private static final String CHANNELS = "BGRA";

    /**
     * The marker mask {@code fileName} (its extension added when missing) of the folder, as one
     * 8-bit channel: 255 on the markers, 0 elsewhere. The file is a {@code channels}-channel image of
     * {@code bitDepth} bits a channel; {@code channel} names the channel that marks the markers
     * ("B", "G", "R" or "A"; empty: any channel). An empty matrix when the file cannot be read.
     */
    public static Mat loadMask(Path dir, String fileName, int bitDepth, String channel, int channels, String extension) {
        // The extension is added only when the name does not already end with it; a null extension
        // leaves the name unchanged.
        String name = extension != null && !fileName.endsWith(extension) ? fileName + extension : fileName;
        Mat image = Imgcodecs.imread(dir.resolve(name).toString(), Imgcodecs.IMREAD_UNCHANGED);
        if (image.empty()) {
            return image;
        }
        Mat marked;
        // Upper-casing lets "b" name the blue channel (index 0 in OpenCV's BGRA order). A name
        // outside BGRA gives -1 and is treated like an empty one.
        int index = channel == null || channel.isEmpty() ? -1 : CHANNELS.indexOf(channel.toUpperCase());
        // The named channel is used only when the file has exactly the expected number of
        // channels. Otherwise the per-pixel maximum of all channels is taken, so a pixel marked in
        // any channel counts.
        if (index >= 0 && index < image.channels() && image.channels() == channels) {
            marked = new Mat();
            Core.extractChannel(image, marked, index);
        } else if (image.channels() > 1) {
            List<Mat> planes = new ArrayList<>();
            Core.split(image, planes);
            marked = planes.get(0);
            for (int i = 1; i < planes.size(); i++) {
                Core.max(marked, planes.get(i), marked);
            }
        } else {
            marked = image;
        }
        Mat mask = new Mat();
        if (bitDepth > 8) {
            // Deeper images are taken to float before thresholding. Thresholding at 0 makes any
            // value above 0 into 255.
            marked.convertTo(marked, CvType.CV_32F);
        }
        Imgproc.threshold(marked, mask, 0, 255, Imgproc.THRESH_BINARY);
        // Brings a float threshold result back to the 8-bit mask that callers expect.
        mask.convertTo(mask, CvType.CV_8U);
        return mask;
    }

    /**
     * Which markers of the mask the colour image shows: a marker counts when at least half of its
     * pixels are covered (not black) in the image and some of them carry depth. The mask and the
     * depth frame are taken to the image's size.
     */
    public static RepairResult evaluate(Mat colorImage, Mat mask, DepthFrame depth) {
        int width = colorImage.cols();
        int height = colorImage.rows();
        Mat scaledMask = mask;
        if (mask.cols() != width || mask.rows() != height) {
            scaledMask = new Mat();
            // Nearest-neighbour keeps the mask strictly 0/255; interpolating would add grey edge
            // pixels.
            Imgproc.resize(mask, scaledMask, colorImage.size(), 0, 0, Imgproc.INTER_NEAREST);
        }
        Mat labels = new Mat();
        // Label 0 is the background, so the component count minus one is the number of markers.
        // With 8-connectivity, diagonal neighbours belong to the same marker.
        int markers = Imgproc.connectedComponents(scaledMask, labels, 8, CvType.CV_32S) - 1;
        if (markers <= 0) {
            return new RepairResult(0, 0);
        }
        Mat gray = new Mat();
        if (colorImage.channels() == 1) {
            gray = colorImage;
        } else {
            Imgproc.cvtColor(colorImage, gray, colorImage.channels() == 4 ? Imgproc.COLOR_BGRA2GRAY : Imgproc.COLOR_BGR2GRAY);
        }
        // Both value arrays are read as int, so gray must be CV_32S like the labels.
        gray.convertTo(gray, CvType.CV_32S);
        // Assumes continuous single-channel matrices of exactly width x height; get(0, 0, int[])
        // fills them row by row.
        int[] labelValues = new int[width * height];
        int[] grayValues = new int[width * height];
        labels.get(0, 0, labelValues);
        gray.get(0, 0, grayValues);

        int[] pixels = new int[markers + 1];
        int[] covered = new int[markers + 1];
        boolean[] hasDepth = new boolean[markers + 1];
        for (int y = 0; y < height; y++) {
            // Depth row for this image row, by integer division. For example, an image 1920 high
            // with depth 480 high maps y 1000 to depth row 250; the min keeps the last row in
            // range.
            int dy = Math.min(depth.getHeight() - 1, y * depth.getHeight() / height);
            for (int x = 0; x < width; x++) {
                int label = labelValues[y * width + x];
                if (label <= 0) {
                    continue;
                }
                pixels[label]++;
                if (grayValues[y * width + x] > 0) {
                    covered[label]++;
                }
                // Once one pixel of a marker has depth, that marker's other pixels are not looked
                // up.
                if (!hasDepth[label]) {
                    int dx = Math.min(depth.getWidth() - 1, x * depth.getWidth() / width);
                    hasDepth[label] = depth.getDepth(dx, dy) != 0.0;
                }
            }
        }
        int found = 0;
        for (int label = 1; label <= markers; label++) {
            // At least half of the pixels must be covered, compared in integers without dividing.
            // For example, 120 pixels need 60 covered: 2 * 60 >= 120.
            if (hasDepth[label] && 2 * covered[label] >= pixels[label]) {
                found++;
            }
        }
        return new RepairResult(found, markers);
    }
}
