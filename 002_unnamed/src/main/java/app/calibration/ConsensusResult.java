package app.calibration;

import java.util.Set;

/**
 * The frames whose poses agree best with each other, and how far they still disagree (mean
 * rotation difference, degrees).
 */
public class ConsensusResult {

	/**
	 * The mean rotation difference in degrees among the inliers; lower means closer agreement.
	 */
	public final double score;
	public final Set<Integer> inliers;

	public ConsensusResult(double score, Set<Integer> inliers) {
		this.score = score;
		this.inliers = inliers;
	}
}
