package app.calibration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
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

import app.calib.CameraModel;
import app.calib.CameraModelType;
import app.calib.FeatureType;
import geom.Transform;
import unnamed.AngleUtil;
import unnamed.CollectionUtil;
import unnamed.Context;
import unnamed.HitFlags;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log2;
import unnamed.CameraSolver;
import unnamed.WriteOption2;

public class FisheyeCalibration
{
    public static void runCalibration()
    {
        ImageUtil.initialize();

        Map<Integer, Calibration> calib = parseCalibration(Paths.get(FisheyeCalibration.strings[25]));
        if (!CollectionUtil.isEmpty(calib))
        {
            List<Integer> frameIds = new ArrayList<>(calib.keySet());
            Collections.shuffle(frameIds, new Random(0L));
            Path inputDir = Paths.get(FisheyeCalibration.strings[10]);
            String inputType = FisheyeCalibration.strings[26];
            Path path8 = Paths.get(FisheyeCalibration.strings[17]);

            String pathSuffix = ImageFormat.JPG.getExtension();
            String path9 = FisheyeCalibration.strings[20] + pathSuffix;
            
            MatOfFloat distCoeffs = new MatOfFloat(new float[] {
                0.054477718f,
                0.023057126f,
                -0.021910382f,
                0.0056422194f
            });           
            
            Mat K = new Mat(3, 3, CvType.CV_32F);
            K.put(0, 0, new float[] {
                847f, 0f, 959.5f,
                0f, 847f, 719.5f,
                0f, 0f, 1f
            });

            CameraModel model = new CameraModel(K, distCoeffs, CameraModelType.FISHEYE);
            int[] frameIndices = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
            float[] scaleFactors = new float[] { 1f, 2f, 4f };
            FeatureType descriptor = FeatureType.SIFT;
            Feature2D extractor = ImageUtils.createFeatureDetector(descriptor);
            DescriptorMatcher matcher = ImageUtils.createMatcher(descriptor);
            List<Candidate> list1 = new ArrayList();
            List<Candidate> list2 = new ArrayList();
            
            Set<Integer> inliers = null;
            Iterator frameIdsIterator = frameIds.iterator();
           
            do
            {
                if (!frameIdsIterator.hasNext())
                {
                    break;
                }

                int frameId = ((Integer)frameIdsIterator.next()).intValue();
                
                Candidate seedCandidate = ImageUtils.localize(inputDir, inputType, frameIndices, extractor, matcher, ImageUtils.loadImage(path8, String.format(path9, frameId), frameId), model, scaleFactors);
                String path10 = String.format(FisheyeCalibration.strings[4], seedCandidate.getId());
                Path path11 = inputDir.resolve(path10);
                HitFlags hf = new HitFlags(path11);
                hf.load((Context) null, (CameraSolver) null, (WriteOption2) null);

                if (seedCandidate.isValid(5, -1.0D))
                {
                    Transform tr0 = seedCandidate.getTransform();
                    Transform transform1 = hf.getTransform();
                    Transform estCamW = AngleUtil.invert(tr0);
                    tr0 = AngleUtil.multiply(new Transform[] { transform1, estCamW });
                    Transform est2 = AngleUtil.invert(new Candidate(((Calibration)calib.get(Integer.valueOf(frameId))).getPose()).getTransform());
                    Transform worI = AngleUtil.multiply(new Transform[] { tr0, est2 });
                    Log2.LOGGER.info(FisheyeCalibration.strings[2] + frameId + FisheyeCalibration.strings[13] + seedCandidate.getId() + FisheyeCalibration.strings[24] + seedCandidate.getMatchCount() + FisheyeCalibration.strings[16] + worI.toString());
                    Candidate candidate1 = new Candidate(tr0);
                    candidate1.setId(frameId);
                    candidate1.setMatchCount(seedCandidate.getMatchCount());
                    
                    Candidate candidate2 = new Candidate(worI);
                    candidate2.setId(frameId);
                    candidate2.setMatchCount(seedCandidate.getMatchCount());
                    list1.add(candidate1);
                    list2.add(candidate2);
                }
                else
                {
                    Log2.LOGGER.info(FisheyeCalibration.strings[27] + frameId + FisheyeCalibration.strings[22]);
                }

                // Stop as soon as at least five frames agree well enough
                if (list2.size() >= 5)
                {
                    ConsensusResult consensus = ImageUtils.findConsensus(list2, 5);
                    Log2.LOGGER.info(FisheyeCalibration.strings[3] + consensus.score);
                    if (consensus.score < 0.6D)
                    {
                        inliers = consensus.inliers;
                        break;
                    }
                }
            }
            while (true);

            List<Candidate> kept1 = new ArrayList();
            List<Candidate> kept2 = new ArrayList();
            int i = 0;
            
            while (i < list2.size())
            {
                if (inliers.contains(Integer.valueOf(((Candidate)list2.get(i)).getId())))
                {
                    kept1.add((Candidate)list1.get(i));
                    kept2.add((Candidate)list2.get(i));
                }

                ++i;
            }

            int[] idxs2to1 = ImageUtils.selectReferencePair(kept2);
            int id1 = ((Candidate)kept2.get(idxs2to1[0])).getId();
            int id2 = ((Candidate)kept2.get(idxs2to1[1])).getId();
            Candidate camera1 = (Candidate)kept1.get(idxs2to1[0]);
            Candidate camera2 = (Candidate)kept1.get(idxs2to1[1]);
            Candidate worldtocam1gt = new Candidate(((Calibration)calib.get(Integer.valueOf(id1))).getPose());
            Candidate worldtocam2gt = new Candidate(((Calibration)calib.get(Integer.valueOf(id2))).getPose());
            double gtbaseline = ImageUtils.baselineDistance(worldtocam1gt, worldtocam2gt, -1);
            // Ratio of the estimated baseline to the ground-truth baseline
            double baselinescale = ImageUtils.baselineDistance(camera1, camera2, -1) / gtbaseline;
            Transform normalizescale = new Transform(new double[] { baselinescale, 0.0D, 0.0D, 0.0D, 0.0D, baselinescale, 0.0D, 0.0D, 0.0D, 0.0D, baselinescale, 0.0D, 0.0D, 0.0D, 0.0D, 1.0D });
            Transform vis = worldtocam1gt.getTransform();
            Transform transform2 = worldtocam2gt.getTransform();
            vis = AngleUtil.multiply(new Transform[] { camera1.getTransform(), normalizescale, AngleUtil.invert(vis) });
            transform2 = AngleUtil.multiply(new Transform[] { camera2.getTransform(), normalizescale, AngleUtil.invert(transform2) });
            Transform camOffset = Candidate.relativeTransform(vis, transform2);
            Candidate vis2 = new Candidate(vis);
            Candidate candidate23 = new Candidate(transform2);
            Candidate camOffsetGt = new Candidate(camOffset);
            Log2.LOGGER.info(FisheyeCalibration.strings[1] + id1 + FisheyeCalibration.strings[0] + vis2.describe());
            Log2.LOGGER.info(FisheyeCalibration.strings[23] + id2 + FisheyeCalibration.strings[29] + candidate23.describe());
            Log2.LOGGER.info(FisheyeCalibration.strings[8] + camOffsetGt.describe());
            Iterator<Integer> gtIterator = calib.keySet().iterator();
          
            while (gtIterator.hasNext())
            {
            	int frameId = ((Integer)gtIterator.next()).intValue();
              
                Candidate seedCandidate = ImageUtils.localize(inputDir, inputType, frameIndices, extractor, matcher, ImageUtils.loadImage(path8, String.format(path9, frameId), frameId), model, scaleFactors);
                String path10 = String.format(FisheyeCalibration.strings[9], seedCandidate.getId());
                Path path11 = inputDir.resolve(path10);
                HitFlags localised = new HitFlags(path11);
                localised.load((Context) null, (CameraSolver) null, (WriteOption2) null);

                if (seedCandidate.isValid(5, -1.0D))
                {
                    Transform tr0 = seedCandidate.getTransform();
                    Transform transform1 = localised.getTransform();
                    Transform estCamW = AngleUtil.invert(tr0);
                    tr0 = AngleUtil.multiply(new Transform[] { transform1, estCamW });
                    Transform est2 = (new Candidate(((Calibration)calib.get(Integer.valueOf(frameId))).getPose())).getTransform();
                    Transform worI = AngleUtil.multiply(new Transform[] { camOffset, est2, AngleUtil.invert(normalizescale) });
                    double dist = ImageUtils.translationDistance(tr0, worI);
                    double angle = ImageUtils.rotationAngle(tr0, worI);
                    Log2.LOGGER.info(FisheyeCalibration.strings[21] + frameId + FisheyeCalibration.strings[5] + seedCandidate.getId() + FisheyeCalibration.strings[15] + seedCandidate.getMatchCount() + FisheyeCalibration.strings[18] + dist + FisheyeCalibration.strings[6] + angle);
                    continue;
                }

                Log2.LOGGER.info(FisheyeCalibration.strings[19] + frameId + FisheyeCalibration.strings[5] + seedCandidate.getId() + FisheyeCalibration.strings[15] + seedCandidate.getMatchCount() + FisheyeCalibration.strings[12]);
            }
        }
    }
    
    private static Map<Integer, Calibration> parseCalibration(Path path)
    {
        java.util.TreeMap<Integer, Calibration> output = new TreeMap<Integer, Calibration>();

        String text;

        try
        {
            text = new String(Files.readAllBytes(path));
        }
        catch (IOException ex)
        {
            Log2.LOGGER.error(Log2.stackTrace(ex));
            return null;
        }

        text = text.replace(FisheyeCalibration.strings[14], "\n");
        Pattern regex = Pattern.compile(FisheyeCalibration.strings[11]);

        Matcher regexMatcher = regex.matcher(text);
        while (regexMatcher.find())
        {
            int hroCardId = Integer.parseInt(regexMatcher.group(1));
            
            double[] matrix = new double[9];
            int i = 0;

            while (i < 9)
            {
                matrix[i] = Double.parseDouble(regexMatcher.group(2 + i));
                ++i;
            }

            double[] distCoeffs = new double[3];
            int j = 0;

            while (j < 3)
            {
                distCoeffs[j] = Double.parseDouble(regexMatcher.group(11 + j));
                ++j;
            }
          
            Pattern sensorIdRegex = Pattern.compile(strings[28] + hroCardId + strings[7]);
            Matcher sensorIdMatcher = sensorIdRegex.matcher(text);
            sensorIdMatcher.find();
            int sensorId = Integer.parseInt(sensorIdMatcher.group(2));

            // Entries are keyed by the id linked to the camera
            output.put(Integer.valueOf(sensorId), new Calibration(hroCardId, sensorId, matrix, distCoeffs));
        }

        return output;
    }


    private static final String[] strings;
    private static final int string_count = 30;

    static
    {
        String[] decoded = new String[string_count];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 80;
        boolean secondBlock = false;

        while (true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;

            do
            {
                int mask;
                switch (k % 7)
                {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            }
            while (k < chars.length);

            decoded[index++] = new String(chars).intern();

            if ((pos += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }

            if (secondBlock)
            {
                break;
            }

            // Continue with the second encoded block
            data = "";
            dataLength = "".length();
            chunkLength = '\f';
            pos = -1;
            key = 74;
            secondBlock = true;
        }

        strings = decoded;
    }

}
