/*
 * Holds one image's key points and descriptors, either computed by an OpenCV Feature2D detector or
 * read back from a cache directory of three files per image. loadOrDetect is the main path: it
 * builds the key-point, descriptor and image file names from format patterns, baseName and index,
 * and loads them when all three files exist. Otherwise it downscales the original, detects
 * features, saves the three files and logs the result. Every loader starts with clear(), so no
 * field from an earlier image survives a reload, while homography and transform are only carried
 * along as set by constructors or setTransform.
 */
package app.calib;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;
import unnamed.Settings5;

/**
 * Per-image cached feature data: image, descriptors and key points.
 */
public class FeatureCache {

    /**
     * Filled once by the static block; loadOrDetect uses entries 0, 1 and 3 as String.format
     * patterns taking baseName and index, and entries 2 and 4 as log-message fragments.
     */
    private static final String[] strings;

    /**
     * The value -1 for imageIndex and scaleFactor marks "not set"; clear() restores these same
     * defaults.
     */
    int imageIndex = -1;
    double scaleFactor = -1.0;
    Mat image = null;
    double[] homography = null;
    Mat descriptors = new Mat();
    MatOfKeyPoint keyPoints = new MatOfKeyPoint();
    double[] transform = null;

    static {
        String[] pool = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 18;
        int pos = -1;
        int key = 110;
        boolean secondPart = false;
        // Each chunk is preceded by its length and XOR-decoded with the key and a 7-step mask
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            pool[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The loop runs over two data parts; after the first is used up it restarts with a new
            // key, and stops once the second part is exhausted.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 18;
            pos = -1;
            key = 7;
            secondPart = true;
        }
        strings = pool;
    }

    FeatureCache() {
    }

    FeatureCache(Mat image, Mat descriptors, MatOfKeyPoint keyPoints) {
        this.image = image;
        this.descriptors = descriptors;
        this.keyPoints = keyPoints;
    }

    FeatureCache(int imageIndex, double scaleFactor, Mat image, Mat descriptors, MatOfKeyPoint keyPoints, double[] homography, double[] transform) {
        this.imageIndex = imageIndex;
        this.scaleFactor = scaleFactor;
        this.image = image;
        this.homography = homography;
        this.descriptors = descriptors;
        this.keyPoints = keyPoints;
        this.transform = transform;
    }

    FeatureCache(int index, Path kpPath, Path descPath, Path imgPath) {
        loadFromFiles(index, kpPath, descPath, imgPath);
    }

    FeatureCache(Path cacheDir, String baseName, int index, Mat image, int maxDim, Feature2D detector) {
        loadOrDetect(cacheDir, baseName, index, image, maxDim, detector);
    }

    /**
     * Unlike detect(), runs detection on the image exactly as given, with no downscaling, and with
     * an empty mask so the whole image is searched.
     */
    FeatureCache(Mat image, Feature2D detector, int imageIndex, double scaleFactor, double[] homography) {
        this.imageIndex = imageIndex;
        this.scaleFactor = scaleFactor;
        this.image = image;
        this.homography = homography;
        detector.detectAndCompute(this.image, new Mat(), keyPoints, descriptors);
    }

    private void clear() {
        imageIndex = -1;
        scaleFactor = -1.0;
        image = null;
        homography = null;
        descriptors = new Mat();
        keyPoints = new MatOfKeyPoint();
        transform = null;
    }

    public void detect(Mat original, Feature2D detector, int maxDim) {
        // Resets every field first, so imageIndex becomes -1 and has to be set again by the
        // caller, as loadOrDetect does right after.
        clear();
        image = FeatureFactory.downscale(original, maxDim);
        detector.detectAndCompute(image, new Mat(), keyPoints, descriptors);
    }

    private void loadOrDetect(Path cacheDir, String baseName, int index, Mat original, int maxDim, Feature2D detector) {
        clear();
        Settings5[] settings = FeatureFactory.getSettings();
        String[] s = strings;
        Path kpPath   = cacheDir.resolve(String.format(s[3], baseName, index));
        Path descPath = cacheDir.resolve(String.format(s[1], baseName, index));
        Path imgPath  = cacheDir.resolve(String.format(s[0], baseName, index));
        // Cached data is kept only when all three files exist and getSettings() returns non-null;
        // otherwise detection runs and the three files are rewritten.
        if (Files.exists(kpPath) && Files.exists(descPath) && Files.exists(imgPath)) {
            loadFromFiles(index, kpPath, descPath, imgPath);
            if (settings != null) {
                return;
            }
        }
        detect(original, detector, maxDim);
        // Must come after detect(), since its clear() resets the index to -1.
        imageIndex = index;
        saveToFiles(kpPath, descPath, imgPath);
        Log.log.info(s[2] + index + s[4] + baseName);
    }

    private void loadFromFiles(int index, Path kpPath, Path descPath, Path imgPath) {
        clear();
        imageIndex = index;
        // IMREAD_UNCHANGED reads each file as stored, so the descriptor matrix keeps its saved
        // depth and channel count instead of being converted to 8-bit colour.
        image = Imgcodecs.imread(imgPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
        descriptors = Imgcodecs.imread(descPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
        keyPoints = FeatureFactory.readKeyPoints(kpPath.toString());
    }

    private void saveToFiles(Path kpPath, Path descPath, Path imgPath) {
        // Writes the same three paths that loadFromFiles reads, so a saved entry can be reloaded
        // later with the same baseName and index.
        FeatureFactory.writeKeyPoints(kpPath.toString(), keyPoints);
        Imgcodecs.imwrite(descPath.toString(), descriptors);
        Imgcodecs.imwrite(imgPath.toString(), image);
    }

    void setTransform(double[] t) { transform = t; }
    void saveImage(String dir, String filenameFmt) {
        // filenameFmt receives imageIndex as its only argument and is appended directly to dir, so
        // dir needs its own trailing separator.
        Imgcodecs.imwrite(dir + String.format(filenameFmt, imageIndex), image);
    }
    /**
     * Multiplies the first two dimensions, rows times columns; a null image throws
     * NullPointerException.
     */
    int pixelCount() { return image.size(0) * image.size(1); }
}
