package sampling;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import config.SelectionMode;
import config.ShapeEntry;
import geom.Point4;

import unnamed.Bound;
import unnamed.CellKey;
import unnamed.CandidateFactory;
import unnamed.Constraint;
import unnamed.Anchor;
import unnamed.Document2;
import unnamed.Sample;

/**
 * The sampler an optimizer's fit runs (the build's {@code unnamed.Runner} is the diagnostics marker,
 * another thing): it hands the samples the constraints hold to the fit, one by one.
 */
public class Runner {

    /**
     * The class offers static methods only.
     */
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
        // With both lists empty, no constraint is dropped for its bound.
        boolean bounded = !lower.isEmpty() || !upper.isEmpty();
        // An offset below 0 starts at 0 and a step below 1 counts as 1. For example, offset 2 and
        // step 3 visit 2, 5, 8.
        for (int i = Math.max(offset, 0); i < constraints.size(); i += Math.max(step, 1)) {
            // Only samples handed on count against the limit; skipped constraints don't.
            if (limit > 0 && count >= limit) {
                break;
            }
            Constraint constraint = constraints.get(i);
            if (bounded && !lower.contains(constraint.getBound()) && !upper.contains(constraint.getBound())) {
                continue;
            }
            // The values are cloned so that weighting never changes the constraint's own values
            // and the sink may keep the array.
            double[] sample = constraint.getValues().clone();
            if (weighted) {
                for (int k = 0; k < sample.length; k++) {
                    // For example, values {1, 2} with weight 0.5 become {0.5, 1}.
                    sample[k] *= constraint.getWeight();
                }
            }
            sink.accept(sample);
            count++;
        }
        return count;
    }

    /**
     * The samples of the document's points (its nodes' places, {@link Anchor#CENTER})
     * that an included shape holds and no excluded one does (a shape of mode {@code EXCLUDE} excludes in
     * either list): from {@code offset} on, every {@code step}-th point, at most {@code limit} samples
     * ({@code limit} 0 or less: all), each made by a factory from {@code factories}. {@code optimizers},
     * {@code parallel}, {@code filter} and {@code progress} are not read by this form.
     */
    public static List<Sample> run(List<ShapeEntry> included, List<?> optimizers, List<ShapeEntry> excluded,
            Document2 document, int step, boolean parallel, int offset, Object filter, int limit,
            Supplier<CandidateFactory> factories, Object progress) {
        List<Sample> samples = new ArrayList<>();
        // With no document there are no samples, and the factory supplier is never asked.
        if (document == null) {
            return samples;
        }
        // Points are gathered first so that offset and step count in node order.
        List<Point4> points = new ArrayList<>();
        document.forEachNode(node -> points.add(new Point4(node.getPosition(Anchor.CENTER))));
        // One factory from the supplier makes every sample of this call.
        CandidateFactory factory = factories.get();
        for (int i = Math.max(offset, 0); i < points.size(); i += Math.max(step, 1)) {
            if (limit > 0 && samples.size() >= limit) {
                break;
            }
            Point4 point = points.get(i);
            boolean in = false;
            boolean out = false;
            for (ShapeEntry entry : included) {
                if (entry.contains(point)) {
                    // An EXCLUDE entry in the included list still excludes, and out wins over in.
                    if (entry.getMode() == SelectionMode.EXCLUDE) {
                        out = true;
                    } else {
                        in = true;
                    }
                }
            }
            for (ShapeEntry entry : excluded) {
                // Any excluded shape that holds the point rules it out, whatever its mode.
                out |= entry.contains(point);
            }
            // A point that no included shape holds is dropped even when nothing excludes it.
            if (in && !out) {
                samples.add(factory.create(point));
            }
        }
        return samples;
    }

    /**
     * The samples of the document's points (its nodes' places, {@link Anchor#CENTER})
     * that one of the query shapes holds, from {@code offset} on, thinned to one point per cube of side {@code spacing}
     * (the first one met; a spacing of 0 or less keeps every point), each made by {@code factory}. {@code constraints},
     * {@code excluded}, {@code bothSides}, {@code boundaryMode}, {@code filter}, {@code cache} and {@code priority}
     * are not read by this form.
     */
    public static List<Sample> collect(List<ShapeQuery> queries, List<Constraint> constraints, List<Bound> excluded,
            Document2 document, boolean bothSides, int boundaryMode, Object filter, int offset,
            Function<Point4, ? extends Sample> factory, Map<CellKey, CellKey> cache, double spacing, int priority) {
        // With no queries nothing is held, and the list comes back empty.
        return thinned(nodePoints(document), offset, spacing, factory, point -> {
            for (ShapeQuery query : queries) {
                if (query.contains(point)) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * The samples of the document's points within {@code radius} of {@code center},
     * each made by {@code factory}. {@code filter}, {@code constraints}, {@code excluded}, {@code bothSides},
     * {@code boundaryMode}, {@code priority} and {@code cache} are not read by this form.
     */
    public static List<Sample> collectAround(Point4 center, Document2 document, double radius, Object filter,
            List<Constraint> constraints, List<Bound> excluded, boolean bothSides, int boundaryMode,
            Function<Point4, ? extends Sample> factory, int priority, Map<CellKey, CellKey> cache) {
        // This form has no offset and no thinning, and a point exactly at the radius counts.
        return thinned(nodePoints(document), 0, 0.0, factory, point -> point.distance(center) <= radius);
    }

    private static List<Point4> nodePoints(Document2 document) {
        List<Point4> points = new ArrayList<>();
        // With no document there are no points, so both callers return an empty list.
        if (document != null) {
            document.forEachNode(node -> points.add(new Point4(node.getPosition(Anchor.CENTER))));
        }
        return points;
    }

    private static List<Sample> thinned(List<Point4> points, int offset, double spacing,
            Function<Point4, ? extends Sample> factory, Predicate<Point4> held) {
        List<Sample> samples = new ArrayList<>();
        Set<List<Long>> cells = new HashSet<>();
        for (int i = Math.max(offset, 0); i < points.size(); i++) {
            Point4 point = points.get(i);
            // The held test comes before the cell test, so a point outside the shapes never claims
            // a cell.
            if (!held.test(point)) {
                continue;
            }
            // Floor rather than a cast keeps points just below zero out of cell 0. For example,
            // with spacing 2 the point (3.9, -0.1, 5) goes to cell (1, -1, 2).
            if (spacing > 0 && !cells.add(List.of((long) Math.floor(point.x / spacing),
                    (long) Math.floor(point.y / spacing), (long) Math.floor(point.z / spacing)))) {
                continue;
            }
            samples.add(factory.apply(point));
        }
        return samples;
    }
}
