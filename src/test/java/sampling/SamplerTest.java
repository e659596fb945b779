/*
 * Checks the sampling run. From a list of constraints it passes on only those whose target is
 * among the given bounds, each sample scaled by its weight, and it returns how many it passed.
 */
package sampling;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import unnamed.Bound;
import unnamed.Constraint;
import unnamed.Graphic;

/**
 * The sampler AbstractOptimizer's fit runs (AbstractOptimizer, DetectEffect and PropagationEffect
 * have empty string tables: built, not loaded).
 */
class SamplerTest {

	private static Bound group() {
		// A bound with no graphic whose target is itself, so every bound built here is a distinct
		// target.
		return new Bound() {
			@Override
			public Graphic getGraphic() {
				return null;
			}

			@Override
			public Object getTarget() {
				return this;
			}
		};
	}

	@Test
	void theFitGetsTheWeightedSamplesOfTheConstraintsInsideTheLimits() {
		Bound inside = group();
		Bound outside = group();
		List<Constraint> constraints = List.of(new Constraint(inside, new double[] {1, 2}, 2),
				new Constraint(outside, new double[] {5, 5}, 1), new Constraint(inside, new double[] {3, 4}, 0.5));
		List<double[]> seen = new ArrayList<>();
		// Only the constraints on inside pass, in list order. (1, 2) times weight 2 gives (2, 4),
		// and (3, 4) times 0.5 gives (1.5, 2). The constraint on outside is skipped, so the count
		// is 2.
		int count = Runner.run(seen::add, List.of(inside), constraints, List.of(), true, 0, null, 0, null, 1.0, 1,
				false);
		assertEquals(2, count);
		assertArrayEquals(new double[] {2, 4}, seen.get(0));
		assertArrayEquals(new double[] {1.5, 2}, seen.get(1));
	}
}
