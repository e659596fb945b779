package unnamed;

import geometry.Vec3;
import geometry.Vector34;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * A node of an index tree stored in files. Its points are read from its file on first use and kept
 * until release.
 */
public class FileNode implements Iterable<Candidate>, Config3 {

	private static final AtomicLong created = new AtomicLong();

	/**
	 * Each node takes the next number from a shared atomic counter, so numbers stay unique across
	 * threads and grow with creation order.
	 */
	private final long sequence = created.incrementAndGet();

	/** The order the node was made in: nodes made later have higher numbers. */
	public long getSequence() {
		return sequence;
	}

	/* A node of an index tree: the name of its file and the number of points stored in it */

	String name = "";
	long pointCount;

	public String getName() {
		return name;
	}

	public long getPointCount() {
		return pointCount;
	}

	/* A node of an index tree read back from its files (JobBuilder.build; MainWindow3 exports its points):
	   its level under the root, its file, the record form of its points and the nodes under it */

	int level;
	File file;
	Codec codec;
	final List<FileNode> children = new ArrayList<>();
	private ByteBuffer records;

	/** The level of the node: 0 for the root, one more for each node above it. */
	public int getLevel() {
		return level;
	}

	/** The number of points of this node and of the nodes under it (for the root: of the whole tree). */
	public long getTotalCount() {
		// The sum recurses, so the call stack grows with the depth of the tree.
		long total = pointCount;
		for (FileNode child : children) {
			total += child.getTotalCount();
		}
		return total;
	}

	/**
	 * Hands each node of the tree (this one and those under it) that holds points to the action,
	 * depth first; stops at the first node for which the action returns false.
	 *
	 * @return false when the action stopped the walk
	 */
	public boolean forEachNode(Predicate<FileNode> action) {
		// A node without points is not handed to the action, but its children still are.
		if (pointCount > 0 && !action.test(this)) {
			return false;
		}
		for (FileNode child : children) {
			if (!child.forEachNode(action)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Walks this node and the nodes under it: depth first, or level by level (breadth first) for the
	 * other orders. A node for which the action returns false is not walked below.
	 */
	public void traverse(ShadingMode order, Predicate<FileNode> action) {
		if (order == ShadingMode.DEPTH_FIRST) {
			if (action.test(this)) {
				for (FileNode child : children) {
					child.traverse(order, action);
				}
			}
			return;
		}
		// In breadth-first order, a rejected node's children are never queued, but the rest of its
		// level still is.
		Deque<FileNode> queue = new ArrayDeque<>();
		queue.add(this);
		while (!queue.isEmpty()) {
			FileNode node = queue.poll();
			if (action.test(node)) {
				queue.addAll(node.children);
			}
		}
	}

	/** The points of the node, read from its file (once, until {@link #release()}). */
	@Override
	public synchronized Iterator<Candidate> iterator() {
		// A node without a file, codec or points yields nothing and touches no disk.
		if (file == null || codec == null || pointCount == 0) {
			return Collections.emptyIterator();
		}
		long start = System.nanoTime();
		if (records == null) {
			try {
				// The whole file is read at once and kept; later calls reuse the bytes until
				// release.
				records = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		// duplicate gives each iterator its own position over the shared bytes, so several readers
		// do not move each other's place.
		Iterator<Candidate> points = codec.readPoints(1, records.duplicate());
		// The time measured covers reading the file (when needed) and making the iterator.
		record(paintTimes, start);
		return points;
	}

	/** Drops the points read from the node's file. */
	public synchronized void release() {
		records = null;
	}

	/* A node as filters and walks see it (ActionHelpers, TreeStatsReport) */

	/** The level of the node in the tree (as {@link #getLevel()}). */
	@Override
	public int level() {
		return level;
	}

	/** The size in bytes of the node's file (0 when it has none on disk). */
	public long getSize() {
		// File.length also gives 0 for a file that does not exist.
		return file == null ? 0 : file.length();
	}

	/**
	 * Walks this node and the nodes under it in the given order (as {@link #traverse}) and hands the
	 * ordering's window of them to the action: the nodes before its first index are walked through,
	 * the walk stops below once its batch is handed on. A node for which the action returns false is
	 * not walked below. {@code parallel} walks the children of a node side by side (depth first).
	 */
	public void visit(ShadingMode order, Predicate<? super FileNode> action, Ordering ordering, boolean parallel) {
		AtomicLong index = new AtomicLong();
		Predicate<FileNode> window = node -> {
			// index counts every node the walk tests. With first 10 and batch size 5, nodes 10 to
			// 14 reach the action. Earlier nodes return true so the walk goes on below them.
			long at = index.getAndIncrement() - ordering.getFirst();
			if (at < 0) {
				return true;
			}
			// Past the batch the predicate returns false, so nothing below those nodes is walked.
			// In breadth-first order their siblings are still tested, and each one is cut off
			// again.
			return at < ordering.getBatchSize() && action.test(node);
		};
		// Parallel walking applies to depth first only. The shared AtomicLong keeps indices unique
		// across threads, but which node gets which index then depends on timing.
		if (parallel && order == ShadingMode.DEPTH_FIRST) {
			visitParallel(window);
		} else {
			traverse(order, window);
		}
	}

	private void visitParallel(Predicate<FileNode> action) {
		if (action.test(this)) {
			// forEach on the parallel stream returns once all children are done, so visit returns
			// only after the whole walk.
			children.parallelStream().forEach(child -> child.visitParallel(action));
		}
	}

	/* The node as HistogramReport reads it: the sizes of its files, its points loaded and counted by position */

	/** The size in bytes of the files of this node and of the nodes under it. */
	public long totalSize() {
		long total = getSize();
		for (FileNode child : children) {
			total += child.totalSize();
		}
		return total;
	}

	/** Reads the points of the node from its file (once, until {@link #release()}). */
	public synchronized void load() {
		// The file is loaded only once; a node without a file, codec or points stays unloaded.
		if (records == null && file != null && codec != null && pointCount > 0) {
			long start = System.nanoTime();
			try {
				records = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// Loading time goes to renderTimes; reading for iteration goes to paintTimes.
			record(renderTimes, start);
		}
	}

	/**
	 * The points of the node, every {@code step}-th one, each with the number of the node's points at
	 * its position (itself counted) as its match count. With {@code load} the points are read from the
	 * file where they are not yet; else only points already loaded are given (none before {@link #load()}).
	 */
	public Stream<Candidate> candidates(int step, boolean load) {
		if (load) {
			load();
		}
		ByteBuffer loaded;
		// The field is read under the lock and decoded outside it, so a release during decoding
		// leaves the copy taken intact.
		synchronized (this) {
			loaded = records;
		}
		if (loaded == null) {
			return Stream.empty();
		}
		List<Candidate> points = new ArrayList<>();
		codec.readPoints(step, loaded.duplicate()).forEachRemaining(points::add);
		// Keys are exact coordinate triples. Points a and b at (1, 2, 3) and c elsewhere give
		// counts 2, 2 and 1.
		Map<List<Double>, Integer> matches = new HashMap<>();
		for (Candidate point : points) {
			// With step > 1 only the points read are counted, so a count can be lower than the
			// node's full number at that position.
			matches.merge(positionOf(point), 1, Integer::sum);
		}
		return points.stream().map(point -> new MatchedPoint(point, matches.get(positionOf(point))));
	}

	private static List<Double> positionOf(Candidate point) {
		// List.of compares by value over the three boxed Doubles, so 0.0 and -0.0 are different
		// keys and NaN equals NaN.
		return List.of(point.getX(), point.getY(), point.getZ());
	}

	/** A point of the node with the number of the node's points at its position. */
	private static final class MatchedPoint implements Candidate {
		private final Candidate point;
		private final int matchCount;

		MatchedPoint(Candidate point, int matchCount) {
			this.point = point;
			this.matchCount = matchCount;
		}

		@Override
		public int matchCount() {
			return matchCount;
		}

		@Override
		public double getX() {
			return point.getX();
		}

		@Override
		public double getY() {
			return point.getY();
		}

		@Override
		public double getZ() {
			return point.getZ();
		}

		@Override
		public Vector34 toVector3d() {
			return point.toVector3d();
		}

		@Override
		public Vec3 toVector3f() {
			return point.toVector3f();
		}

		@Override
		public Candidate roundedDown() {
			return point.roundedDown();
		}

		@Override
		public Candidate roundedUp() {
			return point.roundedUp();
		}
	}

	/** The document whose tree the node is part of (set by the tree). */
	Document3 layer;

	public Document3 getLayer() {
		return layer;
	}

	/** Whether two clips of a node put it in the same place: inside, across or outside the boundary. */
	public static boolean sameContainment(Containment a, Containment b) {
		return a == b;
	}

	/** Hands each point of the node to the action; with {@code load} points not yet read are read first. */
	public void a(java.util.function.Consumer<Candidate> action, boolean load) {
		candidates(1, load).forEach(action);
	}

	/** The times (in seconds) reading nodes' points for painting took. */
	private static final java.util.DoubleSummaryStatistics paintTimes = new java.util.DoubleSummaryStatistics();
	/** The times (in seconds) loading nodes' points took. */
	private static final java.util.DoubleSummaryStatistics renderTimes = new java.util.DoubleSummaryStatistics();

	/** The times reading nodes' points for painting took, so far. */
	public static java.util.DoubleSummaryStatistics getPaintTimes() {
		// The copy is made under the lock that record takes, so the caller gets a consistent
		// snapshot that later records do not change.
		synchronized (paintTimes) {
			java.util.DoubleSummaryStatistics copy = new java.util.DoubleSummaryStatistics();
			copy.combine(paintTimes);
			return copy;
		}
	}

	/** The times loading nodes' points took, so far. */
	public static java.util.DoubleSummaryStatistics getRenderTimes() {
		synchronized (renderTimes) {
			java.util.DoubleSummaryStatistics copy = new java.util.DoubleSummaryStatistics();
			copy.combine(renderTimes);
			return copy;
		}
	}

	private static void record(java.util.DoubleSummaryStatistics times, long startNanos) {
		synchronized (times) {
			// Nanoseconds become seconds: 2,500,000 ns adds 0.0025.
			times.accept((System.nanoTime() - startNanos) / 1e9);
		}
	}

	/* The node's points for the depth passes */

	/**
	 * The node's points (read from its file where not yet), each made by the factory; a point made as an
	 * {@link ExtendedPoint} carries the node as its data (see {@link Candidate#nodeId()}).
	 */
	public List<Candidate> points(java.util.function.Function<Candidate, Candidate> factory) {
		List<Candidate> points = new ArrayList<>();
		candidates(1, true).forEach(point -> {
			Candidate made = factory.apply(point);
			// Only points made as ExtendedPoint get the node attached; other points are kept as
			// made.
			if (made instanceof ExtendedPoint extended) {
				extended.extra = this;
			}
			points.add(made);
		});
		return points;
	}

	/** The box around the node's points (read from its file first where {@code load}); empty without points. */
	public BoundingBox bounds(boolean load) {
		BoundingBox box = new BoundingBox();
		// Without points the box stays as it was constructed.
		candidates(1, load).forEach(point -> box.include(point.getX(), point.getY(), point.getZ()));
		return box;
	}

	private app.resource.ItemObserver<Object> observer;

	/** The observer the node holds its image by (made when first asked for). */
	public synchronized app.resource.ItemObserver<Object> defaultObserver() {
		// Synchronized so that concurrent callers all get the same observer.
		if (observer == null) {
			observer = app.resource.ItemObserver.create(this);
		}
		return observer;
	}
}
