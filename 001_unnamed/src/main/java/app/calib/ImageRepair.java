/*
 * Scores pairs of color and depth frames with a marker-based evaluation and retries the frames
 * that fail on changed input. main loads OpenCV and then handles each numbered frame in turn. It
 * reads a depth image, a color image and a marker mask, scores them with Compute.evaluate and
 * checks the score with isAcceptable(10, 0.9). On failure it tries one of two retries: the color
 * image inpainted by inpaintTiles where buildMask flags missing or edge depth, or a
 * half-resolution color and depth pair from refineDepth. Paths, filename patterns and log texts
 * come from STRINGS, which the static initializer fills through decodeStrings and xorMask before
 * main runs.
 */
package app.calib;

import annotations.NonNull;

import app.resource.DepthFormat;
import app.resource.DepthFrame;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Range;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

import unnamed.Log;

public class ImageRepair {
    /**
     * Holds 25 texts, and their indices are fixed by the order in which the segments are decoded.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[25];
        // The second call continues at the index the first call returned, so both packed strings
        // fill one shared table, each with its own first length and key.
        int count = decodeStrings("", '\u0015', 16, strings, 0);
        decodeStrings("", '\u001e', 115, strings, count);
        STRINGS = strings;
    }

    /**
     * Splits a packed string into length-prefixed segments and XOR-decodes each one into {@code out}.
     * Returns the next free index in {@code out}.
     */
    private static int decodeStrings(String packed, char firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int pos = 0;
        char segmentLength = firstLength;
        while (true) {
            // Every segment after the first is preceded by one char that gives its length, and pos
            // steps past that char before the next substring is taken.
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                // Each char is XORed with the call's key combined with a mask that repeats every
                // seven positions, so equal chars at different positions change differently.
                chars[i] = (char) (chars[i] ^ (key ^ xorMask(i)));
                i++;
            } while (i < chars.length);
            out[count++] = new String(chars).intern();
            pos += segmentLength;
            // Decoding stops once the cursor reaches the end of the packed text, and the count
            // returned is the first unused slot.
            if (pos >= length) {
                return count;
            }
            segmentLength = packed.charAt(pos);
            pos++;
        }
    }

    private static int xorMask(int index) {
        // The position within a segment selects one of seven fixed masks; for example, index 9
        // gives 9 % 7 = 2.
        switch (index % 7) {
            case 0:
                return 85;
            case 1:
                return 37;
            case 2:
                return 121;
            case 3:
                return 69;
            case 4:
                return 16;
            case 5:
                return 66;
            default:
                return 36;
        }
    }

    public static void main(String[] args) {
        // The native library must be loaded before any Mat is created or any Imgcodecs, Imgproc or
        // Photo call is made.
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);

        if (5 == 3) {
            // Frames are numbered 0 to 194 (13 * 15), and each index fills both placeholders of
            // the filename patterns.
            for (int i = 0; i < 13 * 15; ++i) {
                Path rootDir = Paths.get(STRINGS[1]);
                Path colorImagePath = rootDir.resolve(String.format(STRINGS[23], i, i));
                Path depthImagePath = rootDir.resolve(String.format(STRINGS[10], i, i));
                String markerMaskFilename = String.format(STRINGS[18], i, i);
                BufferedImage depthImage;
                try {
                    depthImage = ImageIO.read(depthImagePath.toFile());
                } catch (IOException e) {
                    // A depth image that cannot be read ends the whole run instead of skipping
                    // just this frame.
                    return;
                }
                DepthFrame depthFrame = DepthFrame.fromImage(depthImage, DepthFormat.FORMAT_V1);
                Mat colorImage = Imgcodecs.imread(colorImagePath.toString(), Imgcodecs.IMREAD_UNCHANGED);
                Mat maskColor8UC1 = Compute.loadMask(rootDir, markerMaskFilename,
                        8, "", 4, STRINGS[5]);
                // Imgcodecs.imread returns an empty Mat instead of throwing when a file cannot be
                // read, so emptiness serves as the failure test here.
                if (colorImage.empty() || maskColor8UC1.empty()) {
                    Log.log.error(STRINGS[17]);
                    continue;
                }

                RepairResult result = Compute.evaluate(colorImage, maskColor8UC1, depthFrame);
                // Inpainting runs only when the first evaluation fails, and the inpainted result
                // then replaces the original one for the final check.
                if (!result.isAcceptable(10, 0.9)) {
                    Log.log.info(STRINGS[0] + i + STRINGS[3] + i);

                    // Only color pixels that the depth mask marks as missing or on a depth edge
                    // are refilled; the depth frame and the marker mask are passed on unchanged.
                    Mat inpaintedImage = inpaintTiles(colorImage, buildMask(depthFrame));
                    result = Compute.evaluate(inpaintedImage, maskColor8UC1, depthFrame);
                }
                if (!result.isAcceptable(10, 0.9)) {
                    Log.log.info(STRINGS[2] + i + STRINGS[6] + i);
                }
            }

            return;
        }

        if (5 != 4) {
            return;
        }

        for (int i = 0; i < 13 * 15; ++i) {
            Path rootDir = Paths.get(STRINGS[14]);
            Path colorImagePath = rootDir.resolve(String.format(STRINGS[7], i, i));
            Path depthImagePath = rootDir.resolve(String.format(STRINGS[16], i, i));
            String markerMaskFilename = String.format(STRINGS[21], i, i);
            BufferedImage depthImage;
            try {
                depthImage = ImageIO.read(depthImagePath.toFile());
            } catch (IOException e) {
                // Here too a read failure stops the run after logging.
                Log.log.error(STRINGS[4]);
                return;
            }
            DepthFrame depthFrame = DepthFrame.fromImage(depthImage, DepthFormat.FORMAT_V1);
            Mat colorImage = Imgcodecs.imread(colorImagePath.toString(), Imgcodecs.IMREAD_UNCHANGED);
            Mat maskColor8UC1 = Compute.loadMask(rootDir, markerMaskFilename,
                    8, "", 4, STRINGS[9]);
            if (colorImage.empty() || maskColor8UC1.empty()) {
                Log.log.error(STRINGS[13]);
                continue;
            }

            RepairResult result = Compute.evaluate(colorImage, maskColor8UC1, depthFrame);
            if (!result.isAcceptable(10, 0.9)) {
                Log.log.info(STRINGS[22] + i + STRINGS[11] + i + STRINGS[8]);

                // The half-size buffer takes the color image's type so that refineDepth can put
                // whole pixels into it. With odd sizes the last row or column is dropped, so 641 x
                // 481 gives 320 x 240.
                Mat colorImageSmall = new Mat(colorImage.height() / 2, colorImage.width() / 2, colorImage.type());
                // refineDepth runs as an argument before evaluate does, so colorImageSmall is
                // already filled when it is scored with the halved depth. If the color and depth
                // sizes differ, the buffer stays unfilled and the full-size depth is returned.
                result = Compute.evaluate(colorImageSmall, maskColor8UC1, refineDepth(colorImage, depthFrame, colorImageSmall));
                if (!result.isAcceptable(10, 0.9)) {
                    Log.log.info(STRINGS[20] + i + STRINGS[24] + i + STRINGS[19]);

                    // A fresh buffer is built and the same halving runs again, and its result is
                    // the one checked below.
                    colorImageSmall = new Mat(colorImage.height() / 2, colorImage.width() / 2, colorImage.type());
                    result = Compute.evaluate(colorImageSmall, maskColor8UC1, refineDepth(colorImage, depthFrame, colorImageSmall));
                }
            }
            // Frames that still fail are logged and skipped, so the result summary is logged only
            // for frames that pass.
            if (!result.isAcceptable(10, 0.9)) {
                Log.log.info(STRINGS[20] + i + STRINGS[24] + i + STRINGS[12]);
                continue;
            }

            Log.log.info(STRINGS[20] + i + STRINGS[24] + i + "\n" + result.summary());
        }
    }

    /** Inpaints the masked areas tile by tile; tiles overlap by a border so the seams stay clean. */
    private static Mat inpaintTiles(Mat image, Mat mask) {
        int tile = 108;
        int tileBorder = 10;
        Mat result = null;
        // The tile count rounds up. A height of 250 gives 249 / 108 + 1 = 3 tile rows, which start
        // at 0, 108 and 216.
        for (int tileRow = 0; tileRow < (image.height() - 1) / tile + 1; ++tileRow) {
            Mat rowTiles = null;
            int yPos = tileRow * tile;
            // yTile..yBor is the padded band passed to inpaint, clamped to the image, and rng2
            // crops it back to the tile itself in band coordinates. For the row at 216 with a
            // height of 250, the band is 206..250, the offset is 10 and the crop is 10..44, which
            // keeps image rows 216..250.
            int yTile = Math.max(yPos - tileBorder, 0);
            int yBor = Math.min(yPos + tile + tileBorder, image.height());
            int yTileOffset = yPos - yTile;
            int yCrop = Math.min(yTileOffset + tile, yBor - yTile);
            Range rng1 = new Range(yTile, yBor);
            Range rng2 = new Range(yTileOffset, yCrop);
            for (int tileCol = 0; tileCol < (image.width() - 1) / tile + 1; ++tileCol) {
                int xPos = tileCol * tile;
                int xTile = Math.max(xPos - tileBorder, 0);
                int xBor = Math.min(xPos + tile + tileBorder, image.width());
                int xTileOffset = xPos - xTile;
                int xCrop = Math.min(xTileOffset + tile, xBor - xTile);
                Range rng3 = new Range(xTile, xBor);
                Range rng4 = new Range(xTileOffset, xCrop);
                Mat tileImage = image.submat(rng1, rng3);
                Mat tileMask = mask.submat(rng1, rng3);
                Mat inpaintImage = new Mat(tileImage.size(), CvType.CV_8UC3);
                // The inpainting radius is 5 and the Telea method is used, and only pixels where
                // tileMask is nonzero are replaced.
                Photo.inpaint(tileImage, tileMask, inpaintImage, 5, Photo.INPAINT_TELEA);

                // Cropped tiles are joined left to right into one strip per tile row, and each
                // strip is then stacked under the previous ones, so the output ends up the same
                // size as the input.
                if (rowTiles == null) {
                    rowTiles = inpaintImage.submat(rng2, rng4);
                } else {
                    Core.hconcat(Arrays.asList(rowTiles, inpaintImage.submat(rng2, rng4)), rowTiles);
                }
            }
            if (result == null) {
                result = rowTiles;
            } else {
                Core.vconcat(Arrays.asList(result, rowTiles), result);
            }
        }
        return result;
    }

    /**
     * Halves the resolution: from each 2x2 block the pixel nearest to the camera is taken,
     * both for the depth frame and for the color image written into {@code imageSmall}.
     */
    @NonNull
    private static DepthFrame refineDepth(@NonNull Mat colorImage, @NonNull DepthFrame depth, @NonNull Mat imageSmall) {
        // On a size mismatch the depth frame is returned unchanged and imageSmall is left
        // unwritten.
        if (colorImage.height() != depth.getHeight() || colorImage.width() != depth.getWidth()) {
            Log.log.error(STRINGS[15]);
            return depth;
        }
        int halfWidth = colorImage.width() / 2;
        int halfHeight = colorImage.height() / 2;
        // The float depth only decides which pixel wins; the values copied into the small depth
        // come from the frame's image form, so they keep that pixel encoding.
        Mat depthMat = toMat(depth);
        Mat wrkColorImage = MatConverter.imageToMat(depth.toImage());
        Mat depthImageSmall = new Mat(halfHeight, halfWidth, wrkColorImage.type());

        for (int i = 0; i < halfHeight; ++i) {
            for (int j = 0; j < halfWidth; ++j) {
                // minIndex names a pixel of the 2x2 block: 0 is top-left, 1 top-right, 2
                // bottom-left and 3 bottom-right, at row offset minIndex / 2 and column offset
                // minIndex % 2, so 3 gives (1, 1). Strict less-than keeps the earlier pixel on
                // ties. Because missing depth is infinite, a block with no depth at all keeps
                // pixel 0.
                int minIndex = 0;
                double[] p = depthMat.get(2 * i, 2 * j + 1);
                if (p[0] < depthMat.get(2 * i + minIndex / 2, 2 * j + minIndex % 2)[0]) {
                    minIndex = 1;
                }
                p = depthMat.get(2 * i + 1, 2 * j);
                if (p[0] < depthMat.get(2 * i + minIndex / 2, 2 * j + minIndex % 2)[0]) {
                    minIndex = 2;
                }
                p = depthMat.get(2 * i + 1, 2 * j + 1);
                if (p[0] < depthMat.get(2 * i + minIndex / 2, 2 * j + minIndex % 2)[0]) {
                    minIndex = 3;
                }
                // The chosen pixel is copied into both the small depth image and the small color
                // image, so the two stay aligned.
                p = wrkColorImage.get(2 * i + minIndex / 2, 2 * j + minIndex % 2);
                depthImageSmall.put(i, j, p);
                p = colorImage.get(2 * i + minIndex / 2, 2 * j + minIndex % 2);
                imageSmall.put(i, j, p);
            }
        }
        // The small depth is converted back with the same FORMAT_V1 that was used to read the
        // frames.
        return DepthFrame.fromImage(MatConverter.matToImage(depthImageSmall), DepthFormat.FORMAT_V1);
    }

    /** Depth values as a float matrix; missing depth (0) becomes positive infinity. */
    private static Mat toMat(DepthFrame depth) {
        Mat out = new Mat(depth.getHeight(), depth.getWidth(), CvType.CV_32F);
        for (int j = 0; j < depth.getWidth(); ++j) {
            for (int i = 0; i < depth.getHeight(); ++i) {
                // getDepth takes the column first and then the row, while Mat.put takes the row
                // first.
                double value = depth.getDepth(j, i);
                if (value == 0.) {
                    // Infinity makes a missing pixel lose every nearest-pixel comparison in
                    // refineDepth.
                    value = Double.POSITIVE_INFINITY;
                }
                out.put(i, j, value);
            }
        }
        return out;
    }

    /** Mask that is 255 where depth is missing or lies on a depth edge, 0 elsewhere. */
    private static Mat buildMask(DepthFrame depth) {
        int blurRadius = 3;
        Mat value32F = new Mat(depth.getHeight(), depth.getWidth(), CvType.CV_32F);
        Mat valid8U = new Mat(depth.getHeight(), depth.getWidth(), CvType.CV_8U);
        Mat value32FBlurred = new Mat(depth.getHeight(), depth.getWidth(), CvType.CV_32F);
        Mat valid32F = new Mat(depth.getHeight(), depth.getWidth(), CvType.CV_32F);
        Mat value32FBlurredSquared = new Mat(depth.getHeight(), depth.getWidth(), CvType.CV_32F);
        for (int j = 0; j < depth.getWidth(); ++j) {
            for (int i = 0; i < depth.getHeight(); ++i) {
                double depthValue = depth.getDepth(j, i);
                value32F.put(i, j, depthValue);
                valid8U.put(i, j, depthValue != 0. ? 1. : 0.);
            }
        }
        // Depth and validity are blurred with the same 7 x 7 kernel, so their ratio gives a local
        // mean over valid pixels only, because missing pixels add 0 to both.
        Imgproc.GaussianBlur(value32F, value32FBlurred, new Size(blurRadius * 2 + 1, blurRadius * 2 + 1), 0);
        Imgproc.GaussianBlur(valid8U, valid32F, new Size(blurRadius * 2 + 1, blurRadius * 2 + 1), 0);
        for (int j = 0; j < depth.getWidth(); ++j) {
            for (int i = 0; i < depth.getHeight(); ++i) {
                double validValue = valid32F.get(i, j)[0];
                // The floor keeps the division finite where no valid pixel is nearby.
                if (validValue <= 0.0001) {
                    validValue = 0.0001;
                }
                double value = value32FBlurred.get(i, j)[0] / validValue;
                // This is the pixel's deviation from its local mean, and it is zeroed for missing
                // pixels so they add nothing to the spread.
                double value2 = value32F.get(i, j)[0] - value;
                if (value32F.get(i, j)[0] == 0.) {
                    value2 = 0;
                }
                value32FBlurredSquared.put(i, j, value2 * value2);
            }
        }
        // Blurring the squared deviations and later dividing by validity gives the local
        // root-mean-square spread used in the pass below.
        Imgproc.GaussianBlur(value32FBlurredSquared, value32FBlurredSquared, new Size(blurRadius * 2 + 1, blurRadius * 2 + 1), 0);
        for (int j = 0; j < depth.getWidth(); ++j) {
            for (int i = 0; i < depth.getHeight(); ++i) {
                double validValue = valid32F.get(i, j)[0];
                if (validValue <= 0.0001) {
                    validValue = 0.0001;
                }
                double value = value32FBlurred.get(i, j)[0] / validValue;
                double value2Sq = value32FBlurredSquared.get(i, j)[0] / validValue;
                double value2 = Math.sqrt(value2Sq);
                boolean isEdgeByDepth = false;
                boolean isValid = false;
                if (value32F.get(i, j)[0] != 0.) {
                    isValid = true;
                    // A valid pixel is an edge when the spread exceeds 0.05 and its depth exceeds
                    // the local mean by more than an eighth of the spread. For example, a mean of
                    // 1.0 and a spread of 0.4 give a limit of 1.05, so a pixel at 1.2 is marked.
                    if (value2 > 0.05 && value32F.get(i, j)[0] > value + value2 / 8) {
                        isEdgeByDepth = true;
                    }
                }
                // valid8U is reused as the output mask; its blurred copy was already taken before
                // the first pass, so overwriting it here affects nothing else.
                valid8U.put(i, j, isValid && !isEdgeByDepth ? 0 : 255);
            }
        }
        return valid8U;
    }
}
