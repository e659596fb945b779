/*
 * Estimates each view's pose by matching its background image against patch images, then compares
 * those poses with calibration poses loaded from a text file. A first pass over the views in
 * shuffled order collects pose differences until an inlier search finds a consistent group. The
 * two extreme inlier views then give a scale factor and a combined offset. A second pass over
 * every calibrated view uses that offset to predict each pose and logs the translation and
 * rotation error. All file names, patterns and log text come from a static string table that is
 * decoded once at class load.
 */
package app.calib;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import geometry.Transform;
import unnamed.AngleMath;
import unnamed.CollectionUtil;
import unnamed.EntryCloser;
import unnamed.ImageUtil;
import unnamed.Config;
import unnamed.PropertyMap2;
import unnamed.Log;
import unnamed.ImageFormat;
import unnamed.Camera;

public class ImageSetAligner {
    /**
     * Runs in three stages that share one set of locals: a first pass that stops at the first
     * consistent inlier set, a scale and offset fit from two extreme views, and a second pass that
     * checks every view against the fitted model.
     */
    public static void alignAll() {
        ImageUtil.initialize();
        Map<Integer, ViewCalibration> calibrations = loadEntries(Paths.get(strings[29]));

        // Nothing further runs when no calibration entries were loaded.
        if (CollectionUtil.isEmpty(calibrations)) {
            return;
        }

        List<Integer> ids = new ArrayList<>(calibrations.keySet());

        // The fixed seed 0 gives the same shuffled order on every run, so the views tried first
        // and the point where the first pass stops can be reproduced.
        Collections.shuffle(ids, new Random(0));

        Path sourcePath = Paths.get(strings[2]);
        String patchRegex = strings[13];

        Path backgroundPath = Paths.get(strings[12]);
        String backgroundFormat = strings[11] + ImageFormat.JPG.getExtension();

        // Four distortion coefficients, the count a fisheye model takes.
        MatOfFloat distortionCoefficients = new MatOfFloat(new float[]{0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f});

        Mat cameraMatrix = new Mat(3, 3, CvType.CV_32F);
        float focalLength = 847f;
        // The row-major 3x3 intrinsic matrix has fx = fy = 847 and principal point (959.5, 719.5).
        cameraMatrix.put(0, 0, new float[]{focalLength, 0, 960 - 0.5f, 0, focalLength, 720 - 0.5f, 0, 0, 1});

        CameraModel cameraModel = new CameraModel(cameraMatrix, distortionCoefficients, CameraModelType.FISHEYE);

        int[] cameraIds = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
        float[] scales = {1, 2, 4};
        FeatureType type = FeatureType.SIFT;

        Feature2D featureDetector = FeatureFactory.createDetector(type);
        DescriptorMatcher descriptorMatcher = FeatureFactory.createMatcher(type);

        List<RepairResult> results = new ArrayList<>();
        List<RepairResult> checkResults = new ArrayList<>();

        Set<Integer> validIndices = null;

        for (int id : ids) {
            // The returned result carries the id of the best-matching patch and a match count;
            // that id picks the patch file loaded below.
            RepairResult result = FeatureFactory.estimatePose(
                sourcePath, patchRegex, cameraIds, featureDetector, descriptorMatcher,
                FeatureFactory.loadImage(backgroundPath, String.format(backgroundFormat, id), id), cameraModel,
                scales);

            Path patchPath = sourcePath.resolve(String.format(strings[14], result.getId()));

            EntryCloser entry = new EntryCloser(patchPath);

            entry.load((Config) null, (Camera) null, (PropertyMap2) null);

            // Only results that pass isValid(5, -1.0) feed the lists; any other view is just
            // logged.
            if (result.isValid(5, -1.0)) {
                Transform angleAnchor = result.toTransform();
                Transform patchAnchor = entry.getTransform();

                // orientation = patch × inverse(estimate), so orientation × estimated pose
                // reproduces the patch's stored transform.
                Transform orientation = AngleMath.multiply(new Transform[]{
                    patchAnchor,
                    AngleMath.inverse(angleAnchor)});

                Transform modelAnchor = new RepairResult(calibrations.get(id).getPose()).toTransform();

                // This is the residual between the image-derived orientation and the calibration
                // pose; views that agree give similar residuals, which the inlier search looks
                // for.
                Transform angleOrientation = AngleMath.multiply(new Transform[]{
                    orientation,
                    AngleMath.inverse(modelAnchor)});

                Log.log.info(strings[9] + id + strings[24] + result.getId() + strings[4] + result.getCount() + strings[0] + angleOrientation);

                // results and checkResults are appended together, so index i in both lists always
                // refers to the same view; the filtering below depends on this.
                RepairResult finalResult = new RepairResult(orientation);

                finalResult.setId(id);
                finalResult.setCount(result.getCount());

                RepairResult checkResult = new RepairResult(angleOrientation);

                checkResult.setId(id);
                checkResult.setCount(result.getCount());

                results.add(finalResult);
                checkResults.add(checkResult);
            } else {
                Log.log.info(strings[8] + id + strings[25]);
            }

            // Once five check results exist, each later view reruns findInliers. The loop stops
            // the first time the error falls below 0.6. If that never happens, validIndices stays
            // null and the method returns.
            if (checkResults.size() >= 5) {
                InlierResult angleInlier = FeatureFactory.findInliers(checkResults, 5);

                Log.log.info(strings[19] + angleInlier.error);

                if (angleInlier.error < 0.6) {
                    validIndices = angleInlier.inlierIds;

                    break;
                }
            }
        }

        if (validIndices == null) {
            return;
        }

        List<RepairResult> finalResults = new ArrayList<>();
        List<RepairResult> finalCheckResults = new ArrayList<>();

        for (int i = 0; i < checkResults.size(); i++) {
            // Inlier ids are compared with the view ids set through setId, and the shared index
            // keeps finalResults and finalCheckResults parallel.
            if (validIndices.contains(checkResults.get(i).getId())) {
                finalResults.add(results.get(i));
                finalCheckResults.add(checkResults.get(i));
            }
        }

        // The two returned indices point into finalCheckResults; they are valid in finalResults
        // too because both lists were filled in the same order.
        int[] extremeIds = FeatureFactory.findExtremes(finalCheckResults);

        int firstId = finalCheckResults.get(extremeIds[0]).getId();
        int lastId = finalCheckResults.get(extremeIds[1]).getId();

        RepairResult firstResult = finalResults.get(extremeIds[0]);
        RepairResult lastResult = finalResults.get(extremeIds[1]);

        RepairResult firstModel = new RepairResult(calibrations.get(firstId).getPose());
        RepairResult lastModel = new RepairResult(calibrations.get(lastId).getPose());

        // The scale is the image-derived distance over the calibration distance between the same
        // two views. For example, 2.0 / 0.5 gives 4.0, which multiplies calibration translations
        // up to image units.
        double divisor = FeatureFactory.distance(firstModel, lastModel, -1);
        double refDivisor = FeatureFactory.distance(firstResult, lastResult, -1);

        double translationScale = refDivisor / divisor;

        // Diagonal homogeneous matrix for a uniform scale; being diagonal, it reads the same in
        // row-major or column-major order.
        Transform translation = new Transform(new double[]{
            translationScale, 0, 0, 0,
            0, translationScale, 0, 0,
            0, 0, translationScale, 0,
            0, 0, 0, 1});

        Transform firstModelAnchor = firstModel.toTransform();
        Transform lastModelAnchor = lastModel.toTransform();

        // For each extreme view: image pose × scale × inverse(calibration pose), the offset that
        // maps the scaled calibration frame onto the image-derived frame.
        Transform firstOrientation = AngleMath.multiply(new Transform[]{firstResult.toTransform(), translation, AngleMath.inverse(firstModelAnchor)});
        Transform lastOrientation = AngleMath.multiply(new Transform[]{lastResult.toTransform(), translation, AngleMath.inverse(lastModelAnchor)});

        Transform combinedOffset = RepairResult.combine(firstOrientation, lastOrientation);

        RepairResult finalFirstResult = new RepairResult(firstOrientation);
        RepairResult finalLastResult = new RepairResult(lastOrientation);
        RepairResult finalCombinedResult = new RepairResult(combinedOffset);

        Log.log.info(strings[28] + firstId + strings[16] + finalFirstResult.describe());
        Log.log.info(strings[22] + lastId + strings[21] + finalLastResult.describe());
        Log.log.info(strings[17] + finalCombinedResult.describe());

        // Goes over every calibrated view, not only the inliers, in ascending id order, because
        // loadEntries builds a TreeMap.
        for (int id : calibrations.keySet()) {
            RepairResult result = FeatureFactory.estimatePose(
                sourcePath, patchRegex, cameraIds, featureDetector, descriptorMatcher,
                FeatureFactory.loadImage(backgroundPath, String.format(backgroundFormat, id), id), cameraModel,
                scales);

            Path patchPath = sourcePath.resolve(String.format(strings[20], result.getId()));

            EntryCloser entry = new EntryCloser(patchPath);

            entry.load((Config) null, (Camera) null, (PropertyMap2) null);

            if (result.isValid(5, -1.0)) {
                Transform patchAnchor2 = entry.getTransform();
                Transform patchOrientation2 = AngleMath.multiply(new Transform[]{patchAnchor2, AngleMath.inverse(result.toTransform())});

                Transform modelAnchor2 = new RepairResult(calibrations.get(id).getPose()).toTransform();
                // Predicted orientation = combined offset × calibration pose × inverse(scale). It
                // is compared with the orientation measured from the patch.
                Transform modelOrientation2 = AngleMath.multiply(new Transform[]{combinedOffset, modelAnchor2, AngleMath.inverse(translation)});

                // These errors are only logged; nothing is returned.
                double dist = FeatureFactory.translationError(patchOrientation2, modelOrientation2);
                double errorAngle = FeatureFactory.rotationError(patchOrientation2, modelOrientation2);

                Log.log.info(strings[23] + id + strings[3] + result.getId() + strings[27] + result.getCount() + strings[26] + dist + strings[5] + errorAngle);
            } else {
                Log.log.info(strings[15] + id + strings[3] + result.getId() + strings[27] + result.getCount() + strings[6]);
            }
        }
    }

    /**
     * Returns null when the file cannot be read; otherwise a map keyed by index id. A label found
     * by the main pattern gets its index id from a second pattern built around that label.
     */
    private static Map<Integer, ViewCalibration> loadEntries(Path internalPath) {
        String text;

        try {
            byte[] data = Files.readAllBytes(internalPath);

            // new String(data) decodes the bytes with the platform default charset.
            text = new String(data);
        } catch (IOException e) {
            Log.log.error(Log.stackTrace(e));

            return null;
        }

        text = text.replace(strings[7], "\n");

        Pattern primaryPattern = Pattern.compile(strings[18]);

        Matcher primaryMatcher = primaryPattern.matcher(text);

        Map<Integer, ViewCalibration> map = new TreeMap<>();

        while (primaryMatcher.find()) {
            int labelID = Integer.parseInt(primaryMatcher.group(1));

            double[] worldMatrix = new double[9];

            // Groups 2 to 10 hold the nine matrix values and groups 11 to 13 the translation, so
            // the main pattern needs at least 13 groups.
            for (int i = 0; i < worldMatrix.length; i++) {
                worldMatrix[i] = Double.parseDouble(primaryMatcher.group(2 + i));
            }

            double[] worldTranslation = new double[3];

            for (int i = 0; i < worldTranslation.length; i++) {
                worldTranslation[i] = Double.parseDouble(primaryMatcher.group(11 + i));
            }

            Pattern secondaryPattern = Pattern.compile(strings[1] + labelID + strings[10]);

            Matcher secondaryMatcher = secondaryPattern.matcher(text);

            secondaryMatcher.find();

            // The index id is group 2 of the first match of the per-label pattern.
            int indexID = Integer.parseInt(secondaryMatcher.group(2));

            ViewCalibration entry = new ViewCalibration(labelID, indexID, worldMatrix, worldTranslation);

            // A repeated index id replaces the earlier entry, so only the last label seen for that
            // id is kept.
            map.put(indexID, entry);
        }

        return map;
    }

    /**
     * Filled once by the static initializer and read by index everywhere in the class.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[30];
        // count carries over from the first block to the second, so the second block's strings
        // follow the first block's in the table.
        int count = 0;

        // Two encoded blocks; each chunk after the first is preceded by its length
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 16;
        // Starting at -1 with a pre-increment skips one length char per chunk. For example, the
        // first chunk reads [0, 16), position becomes 16, the char at 16 gives the next length,
        // and the next chunk starts at 17.
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + chunkLength), 117);
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }

        encoded = "";
        encodedLength = encoded.length();
        // The second block starts with a length of '?' (63) and uses key 112 instead of 117.
        chunkLength = '?';
        position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + chunkLength), 112);
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }

        strings = decoded;
    }

    /**
     * XORs each char with key ^ mask, where the mask cycles through seven values by position, so
     * applying decode twice with the same key restores the input. The do-while touches chars[0]
     * before testing the length, so the chunk must not be empty.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            // For example, index 8 gives 8 % 7 = 1, so that char is XORed with key ^ 25.
            switch (index % 7) {
            case 0:
                mask = 69;
                break;
            case 1:
                mask = 25;
                break;
            case 2:
                mask = 119;
                break;
            case 3:
                mask = 55;
                break;
            case 4:
                mask = 85;
                break;
            case 5:
                mask = 64;
                break;
            default:
                mask = 107;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
