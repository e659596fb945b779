package unnamed;

import java.util.List;

/**
 * The fit of a ball (sphere) to points: parameters centre x, y, z and radius. Each sample (x, y, z) adds the
 * row (2x, 2y, 2z, 1) of the algebraic fit |p|^2 = 2c.p + d to the normal sums; solving them gives the centre
 * c and the radius sqrt(d + |c|^2) ({@link Fitter#solveSphere}). The error is the root mean square of the
 * samples' distances from the ball's surface.
 */
public class SphereOptimizer extends AbstractOptimizer {

	@Override
	public int dimension() {
		return 4;
	}

	@Override
	public double[] transform(double[] params) {
		return params.clone();
	}

	@Override
	public void accumulate(double[] sample, double[] params, double[] transformed, List<double[]> collected,
			double[][] normal) {
		// Sample (1, 2, 3) adds the row (2, 4, 6, 1).
		double[] row = { 2 * sample[0], 2 * sample[1], 2 * sample[2], 1 };
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				normal[i][j] += row[i] * row[j];
			}
		}
		collected.add(sample);
	}

	@Override
	public void solve(List<double[]> collected, double[] weights, double[][] normal) {
		// Without weights the sums from accumulate are used; with weights they are rebuilt so each
		// row carries its weight.
		double[][] sums = weights == null ? normal : new double[4][4];
		double[] rhs = new double[4];
		for (int k = 0; k < collected.size(); k++) {
			double[] p = collected.get(k);
			double w = weights == null ? 1 : weights[k];
			double[] row = { 2 * p[0], 2 * p[1], 2 * p[2], 1 };
			// The right side is |p|^2: 14 for (1, 2, 3).
			double b = p[0] * p[0] + p[1] * p[1] + p[2] * p[2];
			for (int i = 0; i < 4; i++) {
				rhs[i] += w * row[i] * b;
				if (weights != null) {
					for (int j = 0; j < 4; j++) {
						sums[i][j] += w * row[i] * row[j];
					}
				}
			}
		}
		double[] sphere = Fitter.solveSphere(sums, rhs);
		if (sphere == null) {
			// A system with no solution leaves the parameters and error as they were.
			return;
		}
		setParams(sphere);
		setError(Fitter.sphereError(sphere, collected));
	}
}
