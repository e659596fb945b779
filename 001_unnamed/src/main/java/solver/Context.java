package solver;

import geometry.Vector34;

import grid.Group2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import placement.Projection;

import unnamed.BoundingBox;
import unnamed.Candidate;
import unnamed.Document3;
import unnamed.ExtendedPoint;
import unnamed.ImageFormat2;
import unnamed.Sampling;
import unnamed.SolverListener;

/**
 * The edit solver of a round shape (the sphere's "solver" edit mode): fits the radius of a sphere about a
 * centre to the document's points that lie in a band round its surface, and hands each radius found to its
 * listeners, with the region (box) the sphere of that radius takes. Not the document context of image layers ({@code unnamed.Context}).
 */
public class Context {
	/** Whether the solver's steps are reported. */
	public static boolean debug;

	private final List<SolverListener> listeners = new ArrayList<>();
	private boolean active;
	private double startRadius;

	/** The half width of the band round a sphere of the radius that its surface points are looked for in. */
	public static double scaleFor(float radius) {
		// The sign is dropped: a radius of 4 or -4 gives a band of 2.
		return 0.5 * Math.abs(radius);
	}

	public void addListener(SolverListener listener) {
		// Null and a listener already held are skipped, so each listener is told once per solve.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Whether a solve was run and the solver was not let go since. */
	public boolean isActive() {
		return active;
	}

	/** The radius as a part of the radius the last solve started from (at most 1; 0 before any solve). */
	public double angleFor(double radius) {
		// Before any solve, or after one started from a zero or negative radius, there is nothing
		// to divide by.
		if (startRadius <= 0) {
			return 0;
		}
		// Example: a start of 10 and a radius of 4 give 0.4, and a radius of 15 is capped at 1.
		return Math.min(1.0, Math.abs(radius) / startRadius);
	}

	/**
	 * Fits the radius: the mean distance from the centre of the document's points whose distance differs from the
	 * radius by at most the band; each listener is handed it when it differs from the radius by more than the
	 * tolerance, then the region the fitted sphere takes. The points are read through the cache (the caller lets it go). The projection and the snap flags
	 * are not read (no line tells what they change); {@code create}: the listeners are handed the radius found
	 * even when it is within the tolerance.
	 */
	public void solve(Vector34 center, float radius, double band, double tolerance, Document3 document,
			Projection projection, boolean[] snap, Map<Group2, Group2> cache, boolean create) {
		// Set before the points are read, so the solver counts as active even when nothing is
		// handed on.
		active = true;
		startRadius = radius;
		final List<Candidate> points = Sampling.sample(null, document, 1, null, 0, ExtendedPoint::new, cache);
		double sum = 0;
		int count = 0;
		for (Candidate p : points) {
			final double dx = p.getX() - center.x, dy = p.getY() - center.y, dz = p.getZ() - center.z;
			final double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
			// Both edges of the band are included: radius 5 with band 1 keeps distances from 4 to
			// 6.
			if (Math.abs(d - radius) <= band) {
				sum += d;
				count++;
			}
		}
		if (debug) {
			System.out.println("solve: " + count + " of " + points.size() + " points in the band");
		}
		// With no point in the band there is no mean to take, and the listeners hear nothing.
		if (count == 0) {
			return;
		}
		final double fitted = sum / count;
		// Example: radius 5, fitted 5.05, tolerance 0.1: only a create solve hands this on.
		if (create || Math.abs(fitted - radius) > tolerance) {
			// A cube of side 2 × fitted about the centre, which holds the fitted sphere.
			final BoundingBox box = new BoundingBox();
			box.include(center.x - fitted, center.y - fitted, center.z - fitted);
			box.include(center.x + fitted, center.y + fitted, center.z + fitted);
			final ImageFormat2 element = ImageFormat2.a(box, document);
			// A copy is walked, so a listener that adds a listener while it is told cannot break
			// the loop.
			for (SolverListener listener : new ArrayList<>(listeners)) {
				listener.radiusSolved(fitted);
				listener.elementSolved(element);
			}
		}
	}

	/** Lets the solver go: it is no longer active and hands nothing on. */
	public void dispose() {
		active = false;
		// startRadius is kept, so angleFor still answers from the last solve.
		listeners.clear();
	}
}
