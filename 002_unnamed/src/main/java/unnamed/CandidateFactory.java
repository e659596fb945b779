package unnamed;

import geom.Point4;

/** Makes the candidate samples of a sampling run: one sample of a fit a point. */
public class CandidateFactory {

	public Sample create(Point4 point) {
		// Each call makes a new PointSample for the point.
		return new PointSample(point);
	}
}
