package app.calibration;

import geom.Transform;

/**
 * A camera pose found for one frame of a calibration run: the frame's id, the pose (world to
 * camera), how many feature matches it rests on and the remaining error of the fit (negative
 * while unknown).
 */
public class Candidate {

	private final Transform transform;
	private int id;
	private int matchCount;
	/**
	 * -1 marks the error as unknown until setError is called.
	 */
	private double error = -1.0;

	public Candidate(Transform transform) {
		this.transform = transform;
	}

	/** The pose that leads from pose {@code from} to pose {@code to}. */
	public static Transform relativeTransform(Transform from, Transform to) {
		Transform result = new Transform(from);
		// Computes from inverted times to, so from times the result gives to.
		result.invert();
		result.mul(to);
		return result;
	}

	public Transform getTransform() {
		return transform;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMatchCount() {
		return matchCount;
	}

	public void setMatchCount(int matchCount) {
		this.matchCount = matchCount;
	}

	public void setError(double error) {
		this.error = error;
	}

	/**
	 * Whether the pose rests on at least {@code minMatches} matches and, when
	 * {@code maxError} is not negative, fits within it.
	 */
	public boolean isValid(int minMatches, double maxError) {
		if (transform == null || matchCount < minMatches) {
			return false;
		}
		// A negative maxError skips the error test; otherwise an error still unknown (negative)
		// fails it.
		return maxError < 0 || (error >= 0 && error <= maxError);
	}

	/** The pose as text: where the camera stands and the matches it rests on. */
	public String describe() {
		if (transform == null) {
			return String.format("#%d t=none matches=%d", id, matchCount);
		}
		// m03, m13 and m23 are the translation column.
		return String.format("#%d t=(%.4f, %.4f, %.4f) matches=%d", id, transform.m03, transform.m13,
				transform.m23, matchCount);
	}
}
