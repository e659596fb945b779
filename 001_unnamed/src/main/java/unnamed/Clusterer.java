package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups points into clusters: two points closer than the distance belong to the same cluster (single
 * linkage). Only the {@code maxClusters} largest clusters are kept, numbered from 0 by falling size.
 */
public class Clusterer {

    /**
     * Clusters beyond this many, counted from the largest, are dropped by build(); 0 or less keeps
     * none.
     */
    private final int maxClusters;

    private final double distance;

    private final List<Candidate> points;

    /**
     * Tested with contains() for every point, so a list here makes each test a scan.
     */
    private final Collection<Candidate> excluded;

    private final List<Cluster> clusters = new ArrayList<>();

    /**
     * @param excluded points left out of the clusters (null: none)
     */
    public Clusterer(int maxClusters, double distance, List<Candidate> points, Collection<Candidate> excluded) {
        this.maxClusters = maxClusters;
        this.distance = distance;
        this.points = points;
        this.excluded = excluded;
    }

    /**
     * Replaces any earlier result. Null points and excluded ones are left out; a null list gives
     * no clusters.
     */
    public void build() {
        clusters.clear();
        List<Candidate> used = new ArrayList<>();
        if (points != null) {
            for (Candidate p : points) {
                if (p != null && (excluded == null || !excluded.contains(p))) {
                    used.add(p);
                }
            }
        }
        // points in cells of the distance's size: neighbours lie in the 27 cells around a point's own
        Map<List<Long>, List<Integer>> cells = new HashMap<>();
        for (int i = 0; i < used.size(); i++) {
            cells.computeIfAbsent(cell(used.get(i), 0, 0, 0), k -> new ArrayList<>()).add(i);
        }
        boolean[] seen = new boolean[used.size()];
        List<Cluster> found = new ArrayList<>();
        for (int i = 0; i < used.size(); i++) {
            if (seen[i]) {
                continue;
            }
            // Numbered by discovery here; the kept clusters are renumbered by size below.
            Cluster cluster = new Cluster(found.size());
            Deque<Integer> open = new ArrayDeque<>();
            open.add(i);
            // Marked when queued, not when taken out, so no point is queued twice.
            seen[i] = true;
            while (!open.isEmpty()) {
                Candidate p = used.get(open.poll());
                cluster.getMembers().add(p);
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            List<Integer> near = cells.get(cell(p, dx, dy, dz));
                            if (near == null) {
                                continue;
                            }
                            for (int j : near) {
                                // Compared squared to spare the root; a point exactly at the
                                // distance still joins.
                                if (!seen[j] && distanceSq(p, used.get(j)) <= distance * distance) {
                                    seen[j] = true;
                                    open.add(j);
                                }
                            }
                        }
                    }
                }
            }
            found.add(cluster);
        }
        // Largest first; List.sort is stable, so clusters of equal size keep discovery order.
        found.sort((a, b) -> Integer.compare(b.getMembers().size(), a.getMembers().size()));
        for (int k = 0; k < found.size() && k < maxClusters; k++) {
            // A fresh cluster because the number is final: the kept ones are numbered 0, 1, 2 by
            // falling size.
            Cluster cluster = new Cluster(k);
            cluster.getMembers().addAll(found.get(k).getMembers());
            clusters.add(cluster);
        }
    }

    /** The cluster with a member nearest to the point, or null when there are none. */
    public NamedEntry nearest(double x, double y, double z) {
        Cluster best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (Cluster cluster : clusters) {
            for (Candidate p : cluster.getMembers()) {
                double dx = p.getX() - x;
                double dy = p.getY() - y;
                double dz = p.getZ() - z;
                double d = dx * dx + dy * dy + dz * dz;
                // Strict comparison: on a tie the cluster met first wins. Empty until build() has
                // run.
                if (d < bestDistance) {
                    bestDistance = d;
                    best = cluster;
                }
            }
        }
        return best;
    }

    /** The cluster of the number, or null. */
    public Cluster getCluster(int id) {
        return id >= 0 && id < clusters.size() ? clusters.get(id) : null;
    }

    private List<Long> cell(Candidate p, int dx, int dy, int dz) {
        // A distance of 0 would divide by zero; cells of side 1 are used then, and for a negative
        // one.
        double size = distance > 0 ? distance : 1.0;
        // Floor, not a cast, so negatives get their own cells: with side 0.5, x = 1.2 is cell 2
        // and x = -0.1 is cell -1.
        return List.of((long) Math.floor(p.getX() / size) + dx, (long) Math.floor(p.getY() / size) + dy,
                (long) Math.floor(p.getZ() / size) + dz);
    }

    private static double distanceSq(Candidate a, Candidate b) {
        double dx = a.getX() - b.getX();
        double dy = a.getY() - b.getY();
        double dz = a.getZ() - b.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * The run directions about the pivot: for each of the {@code count} samples nearest the
     * pivot, nearest first, the line its neighbourhood (the samples within {@code radius} of it, at most
     * {@code maxNeighbours} of the nearest) spreads along ({@link Fitter#fitLine}); a neighbourhood of fewer than
     * three samples, or one that does not spread, gives none. {@code document} is not read by this form.
     */
    public static List<geometry.Vector3> cluster(geometry.Vector34 pivot, Document2 document, int maxNeighbours,
            double radius, List<Candidate> samples, int count) {
        List<geometry.Vector3> directions = new ArrayList<>();
        if (samples == null || pivot == null) {
            return directions;
        }
        // A sorted copy, so the caller's list keeps its order.
        List<Candidate> seeds = new ArrayList<>(samples);
        seeds.sort(java.util.Comparator.comparingDouble(p -> distanceSq(p, pivot.x, pivot.y, pivot.z)));
        for (Candidate seed : seeds.subList(0, Math.min(count, seeds.size()))) {
            List<Candidate> near = new ArrayList<>();
            for (Candidate p : samples) {
                // The seed is within the radius of itself, so it counts among its own neighbours.
                if (distanceSq(p, seed.getX(), seed.getY(), seed.getZ()) <= radius * radius) {
                    near.add(p);
                }
            }
            if (near.size() < 3) {
                continue;
            }
            near.sort(java.util.Comparator.comparingDouble(p -> distanceSq(p, seed.getX(), seed.getY(), seed.getZ())));
            List<geometry.Vec3> points = new ArrayList<>();
            for (Candidate p : near.subList(0, Math.min(maxNeighbours, near.size()))) {
                points.add(new geometry.Vec3((float) p.getX(), (float) p.getY(), (float) p.getZ()));
            }
            SearchState line = Fitter.fitLine(points, null);
            if (line != null && line.hops != 0) {
                directions.add(new geometry.Vector3(line.edges[line.hops]));
            }
        }
        return directions;
    }

    private static double distanceSq(Candidate a, double x, double y, double z) {
        double dx = a.getX() - x;
        double dy = a.getY() - y;
        double dz = a.getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
