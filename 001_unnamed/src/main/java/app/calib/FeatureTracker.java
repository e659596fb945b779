/*
 * Matches each new video frame against previously cached frames and returns the matches whose
 * camera pose could be estimated. Each call to match builds a FeatureCache for the frame with the
 * shared SIFT detector. It walks the cached frames newest first and stops at the first cache that
 * fails to match. Each successful match is pose-checked against a fixed camera matrix and
 * distortion coefficients. The cache list only grows, and tagFrames later saves an image for every
 * frame it holds.
 */
package app.calib;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

public class FeatureTracker {
    Feature2D detector = null;
    DescriptorMatcher matcher = null;
    List<FeatureCache> frames;

    FeatureTracker() {
        frames = new ArrayList<FeatureCache>();
        detector = FeatureFactory.createDetector(FeatureType.SIFT);
        matcher = FeatureFactory.createMatcher(FeatureType.SIFT);
    }

    public List<FrameMatch> match(Mat frame, int frameIndex, double scaleFactor) {
        List<FrameMatch> foundMatches = new ArrayList<FrameMatch>();
        if (!FeatureFactory.isInvalidFrame(frame)) {
            // The frame is cloned so the cached features keep their own copy of the pixels,
            // whatever the caller later does with the Mat.
            FeatureCache featureCache = new FeatureCache(frame.clone(), detector, frameIndex, scaleFactor, null);
            // Newest cached frames first; stops at the first one that does not match.
            for (int i = frames.size(); i-- > 0; ) {
                FeatureCache nextCache = frames.get(i);
                FrameMatch match = new FrameMatch(nextCache, featureCache, matcher);
                if (match.matched) {
                    MatOfFloat distCoeffs = new MatOfFloat(0.054477718F, 0.023057126F, -0.021910382F, 0.0056422194F);
                    Mat K = new Mat(3, 3, CvType.CV_32F);
                    // K.put fills the 3x3 matrix row by row, giving focal terms 620 on the
                    // diagonal and principal point (959.5, 719.5) in the last column.
                    float[] kEntries = {620.0f, 0, 959.5f, 0.0f, 620.0f, 719.5f, 0.0f, 0.0f, 1.0f};
                    K.put(0, 0, kEntries);

                    if (match.estimatePose(K, distCoeffs))
                        foundMatches.add(match);
                } else {
                    break;
                }

            }
            // A frame is kept if the cache is empty, if it matched something, or if its scale is
            // more than 1 above the last cached one's: with last 2.0, a new 3.5 is kept (2.0 <
            // 2.5) but 3.0 is not.
            if (frames.size() == 0 || foundMatches.size() > 0 ||
                    frames.get(frames.size() - 1).scaleFactor < scaleFactor - 1)
                frames.add(featureCache);
        }

        return foundMatches;
    }

    public void tagFrames(String videoTime, String outDir) {
        for (FeatureCache fc : frames)
            fc.saveImage(videoTime, outDir);
    }

}
