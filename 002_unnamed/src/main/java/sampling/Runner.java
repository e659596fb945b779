package sampling;

import java.util.List;
import java.util.function.Consumer;

import unnamed.Bound;
import unnamed.Constraint;

/**
 * The sampler an optimizer's fit runs (the build's {@code unnamed.Runner} is the diagnostics marker,
 * another thing): it hands the samples the constraints hold to the fit, one by one.
 */
public class Runner {

    private Runner() {
    }

    /**
     * Hands {@code sink} the sample of each constraint, from {@code offset} on and every {@code step}-th
     * one, at most {@code limit} of them ({@code limit} 0 or less: all). A constraint bound to a group
     * that is in neither list of limits is left out (both lists empty: none is). Weighted, a sample's
     * values are scaled by its constraint's weight. {@code from}, {@code filter}, {@code target} and
     * {@code parallel} are not read by this form.
     *
     * @return the number of samples handed on
     */
    public static int run(Consumer<double[]> sink, List<Bound> lower, List<Constraint> constraints, List<Bound> upper,
            boolean weighted, int limit, Object from, int offset, Object filter, double target, int step,
            boolean parallel) {
        int count = 0;
        boolean bounded = !lower.isEmpty() || !upper.isEmpty();
        for (int i = Math.max(offset, 0); i < constraints.size(); i += Math.max(step, 1)) {
            if (limit > 0 && count >= limit) {
                break;
            }
            Constraint constraint = constraints.get(i);
            if (bounded && !lower.contains(constraint.getBound()) && !upper.contains(constraint.getBound())) {
                continue;
            }
            double[] sample = constraint.getValues().clone();
            if (weighted) {
                for (int k = 0; k < sample.length; k++) {
                    sample[k] *= constraint.getWeight();
                }
            }
            sink.accept(sample);
            count++;
        }
        return count;
    }
}
