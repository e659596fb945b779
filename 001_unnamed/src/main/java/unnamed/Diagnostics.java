package unnamed;

import geometry.Vector34;

import grid.Group2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Holds the diagnostics markers that code paths record and later test for (null when none was
 * recorded): the current marker, and markers kept apart for flags, counters, pending arguments,
 * debug flags and state, plus a text marker.
 */
public class Diagnostics {

	/**
	 * One marker for the whole program: whichever of record, check, verify, report or dump ran
	 * last decides what all six getters return.
	 */
	private static int[] current;
	private static int[] flags;
	private static int[] counters;
	private static int[] pendingArgs;
	private static int[] debugFlags;
	private static int[] state;
	private static String marker;

	public static void record(int[] value) {
		current = value;
	}

	/** Same as {@link #record(int[])}. */
	public static void check(int[] value) {
		current = value;
	}

	/** Same as {@link #record(int[])}. */
	public static void verify(int[] value) {
		current = value;
	}

	/** Same as {@link #record(int[])}. */
	public static void report(int[] value) {
		current = value;
	}

	/** Same as {@link #record(int[])}. */
	public static void dump(int[] value) {
		current = value;
	}

	public static int[] current() {
		return current;
	}

	public static int[] getCurrent() {
		return current;
	}

	public static int[] getInstance() {
		return current;
	}

	public static int[] getActive() {
		return current;
	}

	public static int[] getStatus() {
		return current;
	}

	public static int[] getReport() {
		return current;
	}

	public static void setFlags(int[] value) {
		flags = value;
	}

	public static int[] getFlags() {
		return flags;
	}

	public static void setCounters(int[] value) {
		counters = value;
	}

	public static int[] getCounters() {
		return counters;
	}

	public static void setPendingArgs(int[] value) {
		pendingArgs = value;
	}

	public static int[] getPendingArgs() {
		return pendingArgs;
	}

	public static void setDebugFlags(int[] value) {
		debugFlags = value;
	}

	public static int[] getDebugFlags() {
		return debugFlags;
	}

	public static void setState(int[] value) {
		state = value;
	}

	public static int[] getState() {
		return state;
	}

	public static void setMarker(String value) {
		marker = value;
	}

	public static String getMarker() {
		return marker;
	}

	// --- The points a shape search takes from the contents

	/**
	 * The points of the contents that lie in one of the items (a region test each): every
	 * {@code step}-th point of each node of each ready content's tree (the document's own tree where no content is
	 * given), that the filter (where given) accepts, at most one in each cube of {@code cellSize} (0 or less: all), at
	 * most {@code limit} of them (0 or less: all), each handed on as the factory makes it. The nodes' points are read
	 * once into {@code cache} (where null, a map of its own, let go at the end). {@code constraints},
	 * {@code fromGroups} and {@code directionHint} are not read by this form.
	 */
	public static List<Candidate> collect(List<? extends Condition> items, List<Bits> contents,
			List<Element3> constraints, Document2 document, boolean fromGroups, int directionHint,
			Predicate<? super Candidate> filter, int limit, Function<Candidate, ? extends Candidate> factory,
			Map<Group2, Group2> cache, double cellSize, int step) {
		// The filter runs before the region tests, so a rejected point costs none. The first item
		// that matches is enough to keep the point.
		return gather(contents, document, step, cache, cellSize, limit, factory, point -> {
			if (filter != null && !filter.test(point)) {
				return false;
			}
			for (Condition item : items) {
				if (item.matches(point.getX(), point.getY(), point.getZ())) {
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * The points of the contents (the document's own tree where none is given) within the
	 * radius of the pivot, every {@code step}-th point of each node, that the filter (where given) accepts, each
	 * handed on as the factory makes it; read through {@code cache} as {@link #collect} does. {@code constraints},
	 * {@code fromGroups} and {@code directionHint} are not read by this form.
	 */
	public static List<Candidate> collectAround(Vector34 pivot, Document2 document, double radius,
			Predicate<? super Candidate> filter, List<Bits> contents, List<Element3> constraints, boolean fromGroups,
			int directionHint, Function<Candidate, ? extends Candidate> factory, int step,
			Map<Group2, Group2> cache) {
		// A cell size and a limit of 0 turn off thinning and the cap, so every accepted point
		// within the radius is kept.
		return gather(contents, document, step, cache, 0.0, 0, factory, point -> {
			// Squared distances are compared, so no square root is taken. A negative radius
			// squares to the same bound as its absolute value.
			double dx = point.getX() - pivot.x, dy = point.getY() - pivot.y, dz = point.getZ() - pivot.z;
			return dx * dx + dy * dy + dz * dz <= radius * radius && (filter == null || filter.test(point));
		});
	}

	private static List<Candidate> gather(List<Bits> contents, Document2 document, int step,
			Map<Group2, Group2> cache, double cellSize, int limit, Function<Candidate, ? extends Candidate> factory,
			Predicate<Candidate> test) {
		List<NodeTree> trees = new ArrayList<>();
		// A non-empty list whose contents are all unready yields no points. The document's tree is
		// read only when the list is null or empty.
		if (contents != null && !contents.isEmpty()) {
			for (Bits content : contents) {
				if (content != null && content.isReady() && content.getScene() != null) {
					trees.add(content.getScene());
				}
			}
		} else if (document != null && document.getDescriptor() != null && document.getDescriptor().getTree() != null) {
			trees.add(document.getDescriptor().getTree());
		}
		List<Candidate> found = new ArrayList<>();
		// computeIfAbsent with g -> g reuses a group already in the map that equals the new one,
		// so a node's points are read once per cache.
		Map<Group2, Group2> groups = cache != null ? cache : new HashMap<>();
		Set<List<Long>> cells = new HashSet<>();
		// A step of 0 or less counts as 1, taking every point.
		int every = Math.max(step, 1);
		for (NodeTree tree : trees) {
			if (tree.getRoot() == null) {
				continue;
			}
			boolean more = tree.getRoot().forEachNode(node -> {
				Group2 group = groups.computeIfAbsent(new Group2(node, every), g -> g);
				for (Candidate point : group) {
					// The limit is checked before each point. Returning false ends this tree's
					// walk, and that false result also stops the remaining trees.
					if (limit > 0 && found.size() >= limit) {
						return false;
					}
					if (!test.test(point)) {
						continue;
					}
					// The cell is the floor of each coordinate over the cell size: with cell size
					// 2, (3.5, -0.5, 4) lands in (1, -1, 2). Only the first point in a cell that
					// passed the test is kept.
					if (cellSize > 0.0 && !cells.add(List.of((long) Math.floor(point.getX() / cellSize),
							(long) Math.floor(point.getY() / cellSize), (long) Math.floor(point.getZ() / cellSize)))) {
						continue;
					}
					found.add(factory.apply(point));
				}
				return true;
			});
			if (!more) {
				break;
			}
		}
		// Only a map made here is let go; a caller's cache keeps its groups for later calls.
		if (cache == null) {
			Group2.dispose(groups);
		}
		return found;
	}
}
