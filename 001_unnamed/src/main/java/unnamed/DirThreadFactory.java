package unnamed;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the threads that read or write under one folder root (one disk): each root has one pool,
 * shared by every job that works on that root.
 */
public class DirThreadFactory implements ThreadFactory {

	/**
	 * Pools are never removed, so poolCount only grows.
	 */
	private static final Map<String, ExecutorService> pools = new ConcurrentHashMap<>();

	private final String name;
	private final AtomicInteger count = new AtomicInteger();

	private DirThreadFactory(String name) {
		this.name = name;
	}

	@Override
	public Thread newThread(Runnable r) {
		// Threads are numbered per root, starting at 1, as in "io /data-1".
		Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
		// Daemon threads do not keep the program running at exit.
		thread.setDaemon(true);
		return thread;
	}

	/** The pool of the root (a null root stands for the current folder's). */
	public static ExecutorService poolFor(Path root) {
		// The key is the path's text, so two spellings of one folder get two pools. A null root
		// shares the "" key.
		String key = root == null ? "" : root.toString();
		// computeIfAbsent on the concurrent map makes one pool per key, even when callers ask at
		// the same time.
		return pools.computeIfAbsent(key, k -> Executors.newCachedThreadPool(new DirThreadFactory("io " + k)));
	}

	/** The number of pools made so far, one per root. */
	public static int poolCount() {
		return pools.size();
	}
}
