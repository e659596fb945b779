package volume;

import grid.Group2;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractShape;
import unnamed.Bits;
import unnamed.Candidate;
import unnamed.NodeTree;

import clipping.FilterEntry;

/**
 * The volume a shape is built into ({@code buildGeometry}): the points of the contents taken that lie in its
 * bounds, inside a shape it includes and outside every shape it excludes. Its text tells how many it holds.
 * Not the control-flow flag holder ({@code unnamed.Flags3}).
 */
public class Flags3 {
	/** The box the volume takes points from: min x, y, z, then max x, y, z; null: no bound. */
	protected double[] bounds;
	private final List<Candidate> points = new ArrayList<>();

	public void setBounds(double[] bounds) {
		this.bounds = bounds;
	}

	/**
	 * Takes the points of each content that is ready, every 2^level-th point of each node of its tree: those in
	 * the bounds that lie inside a shape of the includes and inside none of the excludes (positive), or, not
	 * positive, those in the bounds that lie outside them. The quality is not read by this form.
	 */
	public void build(List<Bits> ingredients, List<?> includes, List<?> excludes, boolean positive, int quality,
			int level) {
		// Earlier results are dropped first, so a null list leaves the volume empty.
		points.clear();
		if (ingredients == null) {
			return;
		}
		// The level is clamped to 0..20; for example, level 3 takes every 8th point, and a
		// negative level takes every point.
		final int step = 1 << Math.max(0, Math.min(level, 20));
		for (Bits content : ingredients) {
			final NodeTree tree = content != null && content.isReady() ? content.getScene() : null;
			if (tree == null || tree.getRoot() == null) {
				continue;
			}
			tree.getRoot().forEachNode(node -> {
				for (Candidate p : new Group2(node, step)) {
					// With positive false, this keeps exactly those points in bounds that fail the
					// include-and-not-exclude test.
					if (inBounds(p) && positive == (inside(p, includes) && !inside(p, excludes))) {
						points.add(p);
					}
				}
				return true;
			});
		}
	}

	/** The points the volume holds. */
	public List<Candidate> getPoints() {
		return points;
	}

	private boolean inBounds(Candidate p) {
		// No bounds, or fewer than six values, means every point is in bounds; points on the edges
		// count as inside.
		return bounds == null || bounds.length < 6 || (p.getX() >= bounds[0] && p.getY() >= bounds[1]
				&& p.getZ() >= bounds[2] && p.getX() <= bounds[3] && p.getY() <= bounds[4] && p.getZ() <= bounds[5]);
	}

	/** Whether a shape of the entries (a clip entry's shape, or a shape) holds the point. */
	private static boolean inside(Candidate p, List<?> entries) {
		if (entries == null) {
			return false;
		}
		for (Object entry : entries) {
			// A filter entry is tested by its source shape; entries that are no shape are passed
			// over.
			final Object source = entry instanceof FilterEntry f ? f.getSource() : entry;
			if (source instanceof AbstractShape shape && shape.containsPoint(p.getX(), p.getY(), p.getZ())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return points.size() + " points";
	}
}
