package app.calibration;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import app.calib.CameraModel;
import app.calib.FeatureFactory;
import app.calib.FeatureType;
import app.calib.InlierResult;
import app.calib.RepairResult;
import geom.Transform;

/**
 * The fisheye calibration's image work, in its own pose type ({@link Candidate}): done by the
 * calibration engine of {@link FeatureFactory}.
 */
public class ImageUtils {

	private ImageUtils() {
	}

	public static Feature2D createFeatureDetector(FeatureType type) {
		return FeatureFactory.createDetector(type);
	}

	public static DescriptorMatcher createMatcher(FeatureType type) {
		return FeatureFactory.createMatcher(type);
	}

	/** The image {@code fileName} of the folder (frame {@code id}); an empty image when it cannot be read. */
	public static Mat loadImage(Path dir, String fileName, int id) {
		return FeatureFactory.loadImage(dir, fileName, id);
	}

	/** The pose of the frame against the reference images of the folder (see {@link FeatureFactory#estimatePose}). */
	public static Candidate localize(Path dir, String patchRegex, int[] cameraIds, Feature2D detector,
			DescriptorMatcher matcher, Mat image, CameraModel model, float[] scales) {
		// The engine's result becomes a Candidate whose error is left unknown.
		return toCandidate(FeatureFactory.estimatePose(dir, patchRegex, cameraIds, detector, matcher, image, model, scales));
	}

	/** The frames whose poses agree best in their orientation (see {@link FeatureFactory#findInliers}). */
	public static ConsensusResult findConsensus(List<Candidate> candidates, int minCount) {
		// The poses go over with their id and match count only; their errors are not passed.
		InlierResult result = FeatureFactory.findInliers(toResults(candidates), minCount);
		// The engine's error becomes the score.
		return new ConsensusResult(result.error, result.inlierIds);
	}

	/** The indices of the two poses whose cameras stand farthest apart. */
	public static int[] selectReferencePair(List<Candidate> candidates) {
		return FeatureFactory.findExtremes(toResults(candidates));
	}

	/** How far apart the cameras of two poses stand (along an axis 0..2, in space when negative). */
	public static double baselineDistance(Candidate a, Candidate b, int axis) {
		return FeatureFactory.distance(toResult(a), toResult(b), axis);
	}

	public static double translationDistance(Transform a, Transform b) {
		// Both poses are converted into the engine's geometry.Transform type before they are
		// compared.
		return FeatureFactory.translationError(new geometry.Transform(a), new geometry.Transform(b));
	}

	/** The angle (degrees) between the orientations of two poses. */
	public static double rotationAngle(Transform a, Transform b) {
		return FeatureFactory.rotationError(new geometry.Transform(a), new geometry.Transform(b));
	}

	private static Candidate toCandidate(RepairResult result) {
		// An invalid result gives a Candidate with no pose, so its isValid is always false.
		Candidate candidate = new Candidate(result.isValid(0, -1.0) ? new Transform(result.toTransform()) : null);
		candidate.setId(result.getId());
		candidate.setMatchCount(result.getCount());
		return candidate;
	}

	private static RepairResult toResult(Candidate candidate) {
		RepairResult result = new RepairResult(new geometry.Transform(candidate.getTransform()));
		result.setId(candidate.getId());
		result.setCount(candidate.getMatchCount());
		return result;
	}

	private static List<RepairResult> toResults(List<Candidate> candidates) {
		// Order is kept, so indices the engine returns refer to the given list.
		List<RepairResult> results = new ArrayList<>();
		for (Candidate candidate : candidates) {
			results.add(toResult(candidate));
		}
		return results;
	}
}
