package cloud;

import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import unnamed.Candidate;
import unnamed.Chunk;
import unnamed.Leaf;
import unnamed.LoadConfig;
import unnamed.PercentPair;
import unnamed.PointCloudLoader;

/**
 * Reads the sources of a point-cloud load into chunks (PointCloudLoader; 001's twin is Downloader): readers
 * on the executor take the sources one by one, fill chunks taken from the pool with their points (every
 * {@code step}-th one) and put the full chunks on the ready queue, at most the given number at a time.
 * (Not the build's unnamed.Cache.)
 */
public class Cache {

	/** Set while the memory runs low. */
	public volatile boolean lowMemory;

	private final ExecutorService executor;
	private final Queue<Chunk> readyQueue;
	private final List<Chunk> pool;
	private final LoadConfig config;
	private final Leaf root;
	/** The chunks being filled. */
	private final Queue<Chunk> buffered = new ConcurrentLinkedQueue<>();
	private final AtomicLong read = new AtomicLong();
	private volatile long total;
	private volatile boolean updated;
	private volatile boolean done;
	private volatile Exception error;
	private PercentPair handle;
	private Consumer<String> log = text -> {};

	/**
	 * @param capacity   the points a chunk takes (the pool's chunks are made for it)
	 * @param readyQueue where the filled chunks go
	 * @param pool       the free chunks
	 * @param root       the root of the tree the chunks' points are put in
	 */
	public Cache(ExecutorService executor, int capacity, Queue<Chunk> readyQueue, List<Chunk> pool, LoadConfig config,
			Leaf root) {
		this.executor = executor;
		this.readyQueue = readyQueue;
		this.pool = pool;
		this.config = config;
		this.root = root;
	}

	/** The chunks being filled. */
	public Queue<Chunk> bufferedQueue() {
		return buffered;
	}

	/** Where the reading tells its progress (the source being read) and its steps. */
	public void attach(PercentPair handle, Consumer<String> onUpdate) {
		this.handle = handle;
		this.log = onUpdate;
	}

	/** Whether points were read since the last call. */
	public boolean isUpdated() {
		// Reads and clears the flag, so of two callers polling it only one sees true for the same
		// points.
		boolean was = updated;
		updated = false;
		return was;
	}

	/** The share of the points read (0 to 1). */
	public float progress() {
		long all = itemCount();
		// Until a total is known and a point is read, progress is 0, then 1 once done.
		return all <= 0 ? (done ? 1f : 0f) : (float) read.get() / all;
	}

	/** The number of points: those the sources' heads give, or those read where more. */
	public long itemCount() {
		// Grows past the heads' count when the sources hold more points than their heads said.
		return Math.max(total, read.get());
	}

	public boolean isDone() {
		return done;
	}

	/** Why the reading failed; null when it did not. */
	public Exception error() {
		return error;
	}

	/**
	 * Reads the sources with {@code threads} readers.
	 *
	 * @param itemCount the points the sources hold
	 * @param maxSlots  the most filled chunks waiting on the ready queue
	 */
	public CompletableFuture<Void> start(Deque<Group2> groups, long itemCount, int maxSlots, int threads) {
		total = itemCount;
		// At least one reader runs, even when threads is zero or less.
		CompletableFuture<?>[] readers = new CompletableFuture<?>[Math.max(1, threads)];
		for (int i = 0; i < readers.length; i++) {
			readers[i] = CompletableFuture.runAsync(() -> {
				Group2 group;
				while ((group = next(groups)) != null) {
					readSource(group, maxSlots);
				}
			}, executor);
		}
		// done is set on success and on failure alike. A failure that is not an Exception is
		// wrapped in one.
		return CompletableFuture.allOf(readers).whenComplete((result, failure) -> {
			if (failure != null) {
				error = failure instanceof Exception ? (Exception) failure : new Exception(failure);
			}
			done = true;
		});
	}

	private static Group2 next(Deque<Group2> groups) {
		// The deque is polled under its own lock, so no two readers take the same source.
		synchronized (groups) {
			return groups.poll();
		}
	}

	private void readSource(Group2 group, int maxSlots) {
		String name = group.file().getName();
		if (handle != null) {
			handle.setLabel(name);
		}
		log.accept(name);
		// A step of zero or less reads every point.
		Iterator<Candidate> points = group.entry().candidates(Math.max(1, config.step));
		boolean first = true;
		Chunk chunk = take(name);
		while (points.hasNext()) {
			Candidate point = points.next();
			// A full chunk is shipped and the point goes into a fresh one. That put is not
			// checked, so a fresh chunk must take at least one point.
			if (!chunk.put(point.getX(), point.getY(), point.getZ())) {
				ship(chunk, first, false, maxSlots);
				first = false;
				chunk = take(name);
				chunk.put(point.getX(), point.getY(), point.getZ());
			}
			read.incrementAndGet();
			updated = true;
		}
		// The last chunk is always shipped, even when empty. A source with no points gives one
		// chunk that is both first and last.
		ship(chunk, first, true, maxSlots);
	}

	/** A free chunk from the pool, waiting while it is empty. */
	private Chunk take(String name) {
		Chunk chunk;
		// Waits in 1 ms sleeps for a free chunk. An interrupt keeps the thread's flag and ends
		// this reader with an exception.
		while ((chunk = PointCloudLoader.pollFirst(pool)) == null) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException(e);
			}
		}
		chunk.reset();
		chunk.name = name;
		chunk.root = root;
		// A chunk stays in the buffered queue from when it is taken until it is shipped.
		buffered.add(chunk);
		return chunk;
	}

	/** Puts the filled chunk on the ready queue, waiting while the queue holds {@code maxSlots}. */
	private void ship(Chunk chunk, boolean first, boolean last, int maxSlots) {
		// first and last are set before finish, which may read them.
		chunk.first = first;
		chunk.last = last;
		chunk.finish();
		// maxSlots must be at least 1, or this wait never ends. The check and the add are separate
		// steps, so several readers can each push one chunk past the limit.
		while (readyQueue.size() >= maxSlots) {
			Thread.onSpinWait();
		}
		buffered.remove(chunk);
		readyQueue.add(chunk);
	}
}
