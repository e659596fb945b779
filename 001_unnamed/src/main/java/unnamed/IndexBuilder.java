/*
 * Builds a spatial index over a set of point sources and writes the result under the configured
 * output directory. build() scans the inputs once through prepareScan, fills a pool of
 * direct-memory CacheChunk buffers and sizes the output bounds. It then runs a Downloader that
 * fills chunks into chunkQueue while processQueue, on taskExecutor, drains them into an in-memory
 * cache. A CountDownLatch of two waits for both sides; processQueue ends by serializing the cache
 * through the session. Two helper threads report progress and toggle the pipeline's draining flag
 * under memory pressure, and both stop once busy turns false.
 */
package unnamed;

import annotations.NonNull;

import geometry.ClipPlane;
import geometry.Point2;

import unnamed.Classification;
import resource.Modes;
import resource.loader.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

public class IndexBuilder {
	private static final List<Point2f> samplePoints;
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes; processQueue evicts cache entries while their summed
	 * size is above this.
	 */
	private static final int maxCacheBytes = 10 * 1024 * 1024; // cache size above which entries are evicted
	/**
	 * Length in milliseconds of processQueue's statistics window that triggers an eviction pass;
	 * main also uses it as the initial delay of its scheduled task.
	 */
	private static final int defaultTimeoutMs = 10 * 1000;
	public static final long defaultDelayMs = 3 * 1000;
	/**
	 * Each pooled chunk's direct buffer is bufferPoints * codec.pointSize() bytes; with a 16-byte
	 * point that is 1,600,000 bytes per chunk, and 800,000,000 bytes for the default 500 chunks.
	 */
	static final int bufferPoints = 100000; // number of points to each reusable cache chunk
	public static final int defaultBatchSize = 500; // initial number of pooled chunks
	private static final float targetLoadFactor = 0.6f;
	private ExecutorService taskExecutor;
	private ExecutorService scanExecutor;
	private ExecutorService writeExecutor;
	/**
	 * Shared with the Downloader and processQueue; every access through the static pool helpers
	 * synchronizes on this list.
	 */
	private ArrayList<CacheChunk> pendingChunks = new ArrayList<>(); // pool of reusable chunk buffers
	/**
	 * Filled chunks handed to the Downloader at construction and consumed only by processQueue,
	 * which returns each one to pendingChunks afterwards.
	 */
	private Queue<CacheChunk> chunkQueue = new ConcurrentLinkedDeque<>();
	private final FileContent fileRegistry;
	/**
	 * Set false on each early error return and at the end of build; the progress and memory
	 * threads poll it through isBusy() to know when to stop.
	 */
	private boolean cancelled;
    private SizeSummary scanState;
    private Downloader pipeline;
    private int threadCount;
    /**
     * These three counters are static, so they are shared by every IndexBuilder in the process and
     * are reset only by the static initializer, not per build.
     */
    private static long evictedBytes;
    private static long processedBytes;
    private static long totalPoints;
	private ExecutorService singleExecutor;
	private IndexTree tree = null;
	private long startTime;
	private String label = "";
	private long scanSize;
	private long totalPointCount;
	private float processProgress = 0.0f;
	private float writeProgress = 0.0f;
	private boolean busy = false;
	/**
	 * Target size of pendingChunks; returnChunk drops a returned chunk instead of pooling it once
	 * the pool holds this many.
	 */
	private int chunkBudget = defaultBatchSize;
	protected JobBuilder<IndexTree> session;
	private static Settings5[] flowTokens;
	private static final String[] STRINGS;
	
	static {
		// Sized to 97 entries because the highest STRINGS index read in this class is 96.
		String[] table = new String[97];
		int count = 0;
		Settings5[] tokens = new Settings5[3];
		String blob = "";
		int blobLength = "".length();
		int chunkLength = 31;
		int pos = -1;
		// Installs a fresh three-element array whose slots are all null.
		setFlowTokens(tokens);
		int key = 3;
		boolean lastBlob = false;
		// each entry is stored as a length character followed by the xor-masked text
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 77;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 49;
						break;
					case 3:
						mask = 114;
						break;
					case 4:
						mask = 92;
						break;
					case 5:
						mask = 25;
						break;
					default:
						mask = 82;
						break;
				}
				// The character is masked with the current key combined with one of seven values
				// picked by its position modulo 7.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			// Advances past the entry just read; if the blob has more, the character there gives
			// the next entry's length.
			if ((pos += chunkLength) < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			// Runs once more over a second blob with key 7 and a first length of 11, then stops
			// after that blob is used up.
			if (lastBlob) {
				break;
			}
			lastBlob = true;
			blob = "";
			blobLength = "".length();
			chunkLength = 11;
			pos = -1;
			key = 7;
		}
		STRINGS = table;
		samplePoints = new ArrayList<>();
		samplePoints.add(new Point2f(1.0f, 3.0f));
		samplePoints.add(new Point2f(0.0f, 1.0f));
		samplePoints.add(new Point2f(3.0f, 5.0f));
		float step = 2.0f;
		float limit = 50.0f;
		// After the three fixed points this adds (5,7), (7,9) and so on up to (49,51), which is 23
		// pairs and 26 points in all.
		for (float start = 5.0f; start < limit; start += step) {
			samplePoints.add(new Point2f(start, start + step));
		}
		evictedBytes = 0L;
		processedBytes = 0L;
		totalPoints = 0L;
	}
	
	public ArrayList<CacheChunk> getPendingChunks() {
		return pendingChunks;
	}
	
	public Queue<CacheChunk> getChunkQueue() {
		return chunkQueue;
	}
	
	public Queue<CacheChunk> getPipelineQueue() {
		// Returns null until build has created the pipeline.
		return pipeline != null ? pipeline.getReadyQueue() : null;
	}
	
	private IndexType getIndexType() {
		return getSettings().indexType;
	}
	
	public Downloader getPipeline() {
		return pipeline;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public IndexTree getTree() {
		return tree;
	}
	
	public float getProcessPercent() {
		// processProgress is a fraction, so 0.25 is reported as 25.
		return 100f * processProgress;
	}
	
	public float getWritePercent() {
		return 100f * writeProgress;
	}
	
	public JobBuilder<IndexTree> getSession() {
		return session;
	}
	
	public MemoryLimit getSettings() {
		// Both constructors set session, so this returns null only if session is later replaced by
		// null.
		return session == null ? null : session.settings;
	}
	
	public int getChunkBudget() {
		return chunkBudget;
	}
	
	public boolean isBusy() {
		return busy;
	}
	
	/**
	 * @param delta number of chunks to add or remove
	 * @param mode  0 to remove chunks and lower the budget, otherwise allocate chunks and raise it
	 */
	public void adjustChunkBudget(int delta, int mode) {
		// With mode 0 each pass removes one pooled chunk, and clearChunks does nothing once the
		// pool is empty, so fewer than delta chunks may actually be freed.
		for (int i = 0; i < delta; i++) {
			if (mode == 0) {
				clearChunks(pendingChunks);
			} else {
				allocateChunk(pendingChunks, getSettings().codec);
			}
		}
		// The budget moves by the full delta whatever the pool held; for example delta 3 with mode
		// 1 takes 500 to 503 and allocates three chunks of bufferPoints points.
		if (mode == 0) {
			chunkBudget -= delta;
		} else {
			chunkBudget += delta;
		}
	}
	
	int registerFile(String name) {
		// Registers the name first so indexOf can find it.
		fileRegistry.register(name);
		return fileRegistry.indexOf(name);
	}
	
	public IndexBuilder(JobBuilder<IndexTree> session) {
		this.session = session;
		fileRegistry = new FileContent(session.settings, false);
	}
	
	public IndexBuilder(@NonNull MemoryLimit settings) {
		this.session = new JobBuilder<>(IndexTree.class, null, settings);
		fileRegistry = new FileContent(settings, false);
	}
	
	// resets the chunk and puts it back into the pool unless the pool already holds target chunks
	public static void returnChunk(List<CacheChunk> pendingChunks, int target, CacheChunk destination) {
		synchronized(pendingChunks) {
			// A full pool means the chunk is simply dropped without being reset, leaving its
			// buffer for the garbage collector.
			if(pendingChunks == null || pendingChunks.size() >= target) {
				return;
			}
			// Reset before pooling so the next takeChunk caller receives an empty chunk.
			destination.reset();
			pendingChunks.add(destination);
		}
		
	}
	// takes the first pooled chunk, or null if the pool is empty
	public static CacheChunk takeChunk(List<CacheChunk> pendingChunks) {
		synchronized(pendingChunks) {
		if(pendingChunks == null || pendingChunks.isEmpty()) {
			return null;
		}
		// Removes from the front, so chunks are handed out in the order they were pooled.
		return pendingChunks.remove(0);
		}
	}
	public static void allocateChunk(List<CacheChunk> destination, Codec codec) {
		synchronized(destination) {
		if(destination == null) {
			return;
		}
		// The chunk name is empty and its capacity is bufferPoints points; the buffer is direct,
		// so it lives outside the Java heap.
		destination.add(new CacheChunk("",
				ByteBuffer.allocateDirect(bufferPoints * codec.pointSize()),
				bufferPoints));
		}
	}
	public static void clearChunks(List<CacheChunk> pendingChunks) {
		synchronized(pendingChunks) {
		if(pendingChunks == null || pendingChunks.isEmpty()) {
			return;
		}
		// Only the first pooled chunk is removed per call; dropping its last reference lets its
		// direct buffer be reclaimed.
		CacheChunk destroySlot =
				pendingChunks.remove(0);
		destroySlot = null;
		}
	}
	
	public CompletableFuture<Exception> buildAsync(PercentPair k, Consumer<String> l) {
		// Both arguments are already-completed futures, so this just runs build on the default
		// async pool with k and l.
		return CompletableFuture.completedFuture(k).thenCombineAsync(CompletableFuture.completedFuture(l), this::build);
	}
	
	public Exception build(PercentPair k, Consumer<String> l) {
		// Null arguments are replaced by a fresh PercentPair or by printing to standard output,
		// and build is re-entered with the defaults.
		if(k == null) {
			return build(new PercentPair(), l);
		}
		if(l == null) {
			return build(k, System.out::println);
		}
		getSettings().statusListener = l;
		this.session.setTimestamp(getSettings().createdAt.getTime());
		long timerStart = System.currentTimeMillis();
		l.accept(STRINGS[41]);
		l.accept(STRINGS[14]);
		this.startTime = System.currentTimeMillis();
		// Scans only on the first call; a later build reuses the cached scan result and executors.
		List<Entry> scanned = prepareScan();
		if(CollectionUtil.isEmpty(scanned)) {
			return new IllegalArgumentException(STRINGS[92]);
		}
		scanSize = scanState.totalSize;
		// The point total used for every progress ratio below is the scan's totalSize.
		totalPointCount = scanSize;
		l.accept(STRINGS[76] + getIndexType().name());
		l.accept(STRINGS[71] + totalPointCount);
		l.accept(STRINGS[75] + scanned.size());
		
		// build pool of cache chunks
		AtomicBoolean scanDone = new AtomicBoolean(false);
		session.start();
		long maxMem = Runtime.getRuntime().maxMemory();
		try {
			// Resets the budget to the default before allocating, so any earlier adjustChunkBudget
			// change is discarded; an allocation failure such as running out of direct memory
			// returns the exception before busy is set.
			chunkBudget = defaultBatchSize;
			for (int i = 0; i < chunkBudget; i++) {
				
				pendingChunks.add(new CacheChunk("", ByteBuffer.allocateDirect(bufferPoints *
						getSettings().codec.pointSize()), bufferPoints));
				
			}
		} catch(Exception e) {
			busy = false;
			Log.LOGGER.debug(Log.stackTrace(e));
			l.accept(STRINGS[64] + e.getMessage());
			return e;
		}
		
		busy = true;
		l.accept(STRINGS[44]);
		// Bounds are recomputed from the scanned entries for MULTI_SOURCE or when the saved bounds
		// are invalid; otherwise the saved bounds are reused as they are.
		BoundingBox bounds = getIndexType().equals(IndexType.MULTI_SOURCE) || (!BoundingBox.isValid(session.settings.savedBounds)) ?
				BoundingBox.of(getIndexType().computeBounds(scanned,
						getSettings())) :
				BoundingBox.of(IndexBuilder.this.session.settings.savedBounds);
		BoundingBox outBounds = createIndexOutput(bounds.getPlane(),
				bounds.getLength(), getSettings().leafCapacity, getSettings().resolution);
		l.accept(STRINGS[35] + outBounds);
		session.outputBounds = outBounds;
		// Writes the output header and reloads the registry on taskExecutor while this thread goes
		// on to build the tree, so the two overlap; an IOException here clears busy and stops both
		// monitor threads.
		taskExecutor.submit(() -> {
			try {
				IndexMetadata drain = new IndexMetadata();
				
				drain.put(STRINGS[52], getSettings().inputDir.getFileName());
				OctreeWriter.write(outBounds, new FileOutputStream(session.getOutputFile()), getSettings().leafCapacity
						, OutputFormat.FLAT, getSettings(), drain
				);
				fileRegistry.loadFrom(getSettings().outputDir);
				int fileCount = fileRegistry.count();
				l.accept(STRINGS[3] + fileCount + STRINGS[54]);
			} catch(IOException e) {
				busy = false;
				Log.LOGGER.error(STRINGS[15]);
				Log.LOGGER.error(Log.stackTrace(e));
				l.accept(STRINGS[4]);
				
			}
		});
		l.accept("");
		l.accept(STRINGS[29]);
		try {
			tree = new IndexTree(outBounds, getSettings());
		} catch(Throwable e) {
			Log.LOGGER.debug(Log.stackTrace(e));
			l.accept(STRINGS[2] + e.getMessage());
			busy = false;
			return new Exception(e);
		}
		
		// Counted down once by the pipeline future's last stage and once by processQueue's finally
		// block, so await returns only when both sides are done.
		CountDownLatch streamsComplete = new CountDownLatch(2);
		Fetcher src = (Fetcher) tree.getRoot();
		try {
			if(src instanceof Fetcher) {
				pipeline = new Downloader(scanExecutor, bufferPoints * 1, chunkQueue, pendingChunks
						, getSettings(), src
				);
				pipeline.setListeners(k, l);
			} else {
				String err = STRINGS[81];
				Log.LOGGER.error(err);
				l.accept(STRINGS[2] + err);
				busy = false;
				return new IllegalArgumentException(err);
			}
			// progress reporter
			new Thread(() -> {
				Exception e = null;
				// Loops until the pipeline reports a failure, the sleep is interrupted or busy
				// turns false.
				while(!(e != null) && isBusy()) {
					if(!pipeline.isRunning()) {
						continue;
					}
					System.out.printf(STRINGS[38]);
					processProgress = pipeline.getProgress();
					// Writes are measured in bytes, so the denominator converts points to bytes;
					// 1,000,000 points of 16 bytes with 4,000,000 bytes processed or evicted gives
					// 0.25.
					writeProgress = (float) (evictedBytes + processedBytes) / (totalPointCount *
							getSettings().codec.pointSize());
					k.accept(processProgress, writeProgress);
					int chunks = pendingChunks.size();
					
					int readers = pipeline.getReadyQueue().size();
					int writers = chunkQueue.size();
					String formattedTime = DateUtils.formatMillisDuration(System.currentTimeMillis() - startTime);
					l.accept(STRINGS[27] + chunks + STRINGS[83]
							+ readers + STRINGS[94] + writers + STRINGS[79]
							+ formattedTime + "\r");
					System.out.printf(String.format(STRINGS[93],
							processProgress * 100, writeProgress * 100) + STRINGS[8]);
					
					try {
						if(pipeline.hasFailed()) {
							e = pipeline.getFailure();
							continue;
						}
						Thread.sleep(1000);
					} catch(InterruptedException ex) {
						e = ex;
					}
				}
				if(e != null) {
					l.accept(STRINGS[2] + e.getMessage());
					
				}
			}).start();
			// memory monitor, toggles the pipeline's memory pressure flag
			new Thread(() -> {
				boolean streamsActive = true;
				long totalMemory;
				while(streamsActive) {
					streamsActive = isBusy() && !pipeline.hasFailed();
					Runtime runtime = Runtime.getRuntime();
					// Headroom is free heap plus heap not yet claimed from the maximum: with a
					// 1000 MB maximum, 600 MB claimed and 100 MB of it free, this is 500 MB.
					totalMemory = runtime.freeMemory() + maxMem - runtime.totalMemory();
					String duration = DateUtils.formatMillisDuration(System.currentTimeMillis() - getStartTime());
					// Drain starts below 5% headroom and ends only above 30%, so with a 1000 MB
					// maximum it turns on under 50 MB and off over 300 MB, which keeps the flag
					// from flipping on every pass.
					if(totalMemory < maxMem * 0.05 && !pipeline.draining) {
						String s = String.format(STRINGS[0], totalMemory);
						Log.LOGGER.debug(s + duration);
						appendToLog(getSettings().outputDir.toString(), STRINGS[39], s + duration
								+ "\n"
						);
						l.accept(STRINGS[37] + s);
						pipeline.draining = true;
					}
					if(pipeline.draining && totalMemory > maxMem * 0.3) {
						String s = String.format(STRINGS[68], totalMemory);
						appendToLog(getSettings().outputDir.toString(), STRINGS[87], s + duration
								+ "\n"
						);
						Log.LOGGER.debug(s + duration + "\n");
						l.accept(STRINGS[80] + s);
						pipeline.draining = false;
					}
				}
			}).start();
			// feed chunks and wait for both the pipeline and the queue consumer to finish
			Future<Boolean> pipelineFuture = pipeline.start2(new ArrayDeque<Entry>(scanned), totalPointCount,
					chunkBudget, threadCount)
					.thenApplyAsync(r -> {
						Log.LOGGER.info(STRINGS[53]);
						return true;
					})
					.exceptionally(ex -> {
						Log.LOGGER.error(STRINGS[30]);
						Log.LOGGER.error(Log.stackTrace(ex));
						Log.LOGGER.error(STRINGS[6]);
						String trace = Log.stackTrace(ex);
						l.accept(STRINGS[2] + trace);
						return false;
					})
					.thenApplyAsync(r -> {
						// scanDone is set before the latch is counted down, so processQueue can
						// see it and exit once chunkQueue is empty.
						scanDone.set(true);
						streamsComplete.countDown();
						return r;
					});
			Consumer<Long> callback = partial -> {
				float percent = (float) partial / (totalPointCount * getSettings().codec
						.pointSize());
			};
			Future<Boolean> queueFuture = taskExecutor.submit(() -> processQueue(
					streamsComplete, chunkQueue, pendingChunks, IndexBuilder.this, scanDone, getSettings(),
					session, k, l));
			// Waits for both counts first; the get() calls then only collect results that are
			// already complete.
			streamsComplete.await();
			boolean pipelineSuccess = pipelineFuture.get();
			boolean queueSuccess = queueFuture.get();
			if(!pipelineSuccess) {
				String err = STRINGS[7];
				Log.LOGGER.error(err);
				l.accept(STRINGS[2] + err);
			}
			if(!queueSuccess) {
				String err = STRINGS[82];
				Log.LOGGER.error(err);
				l.accept(STRINGS[2] + err);
			}
		} catch(InterruptedException e) {
			busy = false;
			Log.LOGGER.error(STRINGS[1]);
			Thread.currentThread().interrupt();
			return e;
		} catch(ExecutionException e) {
			busy = false;
			Log.LOGGER.error(STRINGS[12]);
			Log.LOGGER.error(Log.stackTrace(e));
			return e;
		} catch(Throwable e) {
			busy = false;
			Log.LOGGER.error(STRINGS[23]);
			Log.LOGGER.error(Log.stackTrace(e));
			return new Exception(e);
		}
		
		// Recomputes both progress values once more, because the reporter thread may have stopped
		// before the last chunks were counted.
		processProgress = pipeline.getProgress();
		writeProgress = (float) (evictedBytes + processedBytes) / (totalPointCount *
				getSettings().codec.pointSize());
		
		
		System.out.println(STRINGS[24]);
		Log.LOGGER.debug(String.format(STRINGS[9], (System.currentTimeMillis() - timerStart) / 1000.0));
		l.accept(String.format(STRINGS[28], (System.currentTimeMillis() - timerStart) / 1000.0));
		Log.LOGGER.debug(String.format(STRINGS[50], totalPointCount));
		l.accept(String.format(STRINGS[73], totalPointCount));
		exportTree(tree, session.getOutputFile());
		
		session.finish();
		session.save();
		busy = false;
		String duration = DateUtils.formatMillisDuration(System.currentTimeMillis() - startTime);
		Log.LOGGER.info(STRINGS[95] + duration);
		System.out.println(STRINGS[26]);
		
		System.out.println(STRINGS[69]);
		// Returns whatever failure the pipeline recorded, so a run that completes all steps can
		// still return an exception.
		return pipeline.getFailure();
	}
	
	private BoundingBox createIndexOutput(ClipPlane bounds, double minimumLength, int leafCapacity
			, double minimumResolution) {
		// Takes the smallest power-of-two multiple of resolution * leafCapacity that covers the
		// length: length 100, capacity 200 and resolution 0.003 give level 8, so 0.003 * 200 * 256
		// = 153.6 and a size of 76.8.
		double halfSize = minimumResolution * leafCapacity * Math.pow(2, computeLevel(minimumLength, leafCapacity,
				minimumResolution));
		
		BoundingBox r = new BoundingBox();
		r.setPlane(bounds);
		r.setSize(halfSize / 2);
		
		return r;
	}
	
	private static int computeLevel(double totalPoints, int leafCapacity, double minResolution) {
		// Computes ceil(log2(length / leafCapacity / resolution)); a ratio at or below 1 yields 0
		// or a negative level, which shrinks the box below one leaf.
		return (int) Math.ceil(Math.log(totalPoints / (double) leafCapacity / minResolution) / Math.log(2.0));
	}
	
	private void exportTree(IndexTree tree, File file) {
		// Opens the file in append mode, so anything already in the session output file is kept.
		try(PrintWriter out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(file, true)))) {
			tree.getRoot().visit(ShadingMode.BREADTH_FIRST, writer -> {
				FileNode fc = (FileNode)writer;
				fc.getName();
				long pos = fc.getPointCount();
				return true;
			});
			
		} catch(IOException e) {
			Log.LOGGER.error(STRINGS[67]);
			Log.LOGGER.error(Log.stackTrace(e));
			
		} catch(Throwable e) {
			Log.LOGGER.error(STRINGS[88]);
			Log.LOGGER.error(Log.stackTrace(e));
		}
	}
	
	/**
	 * Synchronized so concurrent callers share one scan and one set of executors.
	 */
	private synchronized List<Entry> prepareScan() {
		if(scanState == null) {
			scanState = scanFiles();
		}
		
		SizeSummary summary = scanState;
		List<Entry> items = summary.items;
		
		if(scanExecutor == null) {
			Path scanRoot = summary.root;
			Path outRoot = getSettings().outputDir.getRoot();
			// Scanning and writing get pools keyed by the scan root, while the task pool is keyed
			// by the output root.
			scanExecutor = DirThreadFactory.poolFor(scanRoot);
			taskExecutor = DirThreadFactory.poolFor(outRoot);
			writeExecutor = DirThreadFactory.poolFor(scanRoot);
			singleExecutor = Executors.newSingleThreadExecutor();
			
			// Readers get the processors left after the existing pools plus one; 16 processors and
			// 2 pools leave 13, clamped to at least 1 and at most maxThreads.
			int poolCount = DirThreadFactory.poolCount() + 1;
			int maxAvailableReaders = Runtime.getRuntime()
					.availableProcessors() - poolCount;
			if(maxAvailableReaders < 1) {
				Log.LOGGER.warn(STRINGS[21]);
				maxAvailableReaders = 1;
			}
			
			if(maxAvailableReaders > getSettings().maxThreads) {
				
				Log.LOGGER.warn(String.format(STRINGS[57], maxAvailableReaders, poolCount, getSettings().maxThreads, poolCount));
				
				maxAvailableReaders = getSettings().maxThreads;
			}
			threadCount = maxAvailableReaders;
		}
		
		return items;
	}
	
	public static void appendToLog(String outDir, String filename, String message) {
		try(BufferedWriter writer =
					new BufferedWriter(new FileWriter(outDir + "" + filename + STRINGS[55], true))) {
			// Any failure is logged at debug level and swallowed, so callers never see an error
			// from this.
			writer.append(message);
			writer.close();
		} catch(Exception e) {
			Log.LOGGER.debug(Log.stackTrace(e));
			
		}
	}
	
	// single consumer that moves filled chunks into the memory cache and evicts entries when the cache grows too big
	private static boolean processQueue(CountDownLatch latch, Queue<CacheChunk> src, ArrayList<CacheChunk> pendingChunks, IndexBuilder u, AtomicBoolean scanDone, MemoryLimit m, JobBuilder<IndexTree> session, PercentPair k, Consumer<String> l) {
		try {
			Map<Fetcher, CachedEntry> memoryCache = new HashMap<>();
			String outputDir = m.outputDir.toString();
			long startTime = System.currentTimeMillis();
			long writes = 0;
			int chunkCount = 0;
			long writeNs = 0;
			long cacheNs = 0;
			byte[] buffer = new byte[bufferPoints * m.codec.pointSize()];
			// Exits only when scanDone is set and the queue is empty; an empty poll before that
			// just loops again.
			while(true) {
				if(scanDone.get() && src.isEmpty()) {
					reportCacheStats(src, m, session, l, memoryCache);
					return true;
				}
				try {
					long t0 = System.nanoTime();
					CacheChunk chunk = src.poll();
					
					if(chunk == null) {
						continue;
					}
					// A failed chunk is logged and marked in the progress pair but still drained
					// and returned to the pool below.
					if(chunk.failed) {
						String msg = STRINGS[10] + chunk.name;
						IndexBuilder.appendToLog(outputDir, STRINGS[45], msg + "\n");
						Log.LOGGER.debug(msg + "\n");
						l.accept(msg);
						k.markFailed(chunk.name);
					}
					writeNs += System.nanoTime() - t0;
					
					// copy the chunk into the memory cache
					if(chunk != null) {
						t0 = System.nanoTime();
						// One byte array sized like a chunk buffer is reused for every drain, so
						// this consumer must stay single-threaded.
						int bytes = chunk.drainTo(memoryCache, buffer);
						if(bytes + chunk.getRemaining() != chunk.getTotal()) {
							System.out.println();
						}
						
						cacheNs += System.nanoTime() - t0;
						writes += bytes;
						chunkCount++;
						// Adds the chunk's remaining count to processedBytes, which the
						// write-progress ratio divides by the total byte size.
						processedBytes += chunk.getRemaining();
						totalPoints += chunk.getTotal();
						
						if(chunk.partial) {
							String message = STRINGS[74] + chunk.name;
							appendToLog(outputDir, STRINGS[51], message + "\n");
							Log.LOGGER.debug(STRINGS[86] + chunk.name + "\n");
							l.accept(STRINGS[86] + chunk.name);
						}
						
						returnChunk(pendingChunks, u.getChunkBudget(), chunk);
					}
					
					long currentTime = System.currentTimeMillis();
					// An eviction pass runs whenever the queue runs dry or the 10-second window
					// has elapsed, and each pass starts a new window.
					if(src.isEmpty() || currentTime > startTime + defaultTimeoutMs) {
						double elapsedSeconds = (currentTime - startTime) / 1000.0;
						int writtenMb = (int) (writes / 1048576L);
						chunkCount = 0;
						writes = 0;
						startTime = currentTime;
						
						// evict the smallest entries until the cache fits its limit
						final long MAX_CACHE_BYTES = maxCacheBytes;
						
						List<CachedEntry> snapshot = memoryCache.values().stream().collect(Collectors.toList());
						// Sorted by CachedEntry's natural order and evicted from the front, so
						// with 4, 5 and 6 MiB entries in that order the first two go and 6 MiB
						// stays.
						Collections.sort(snapshot);
						Deque<CachedEntry> evictionQueue = new ArrayDeque<>(snapshot);
						long totalBytes = snapshot.stream()
								.mapToLong(CachedEntry::getSize)
								.sum();
						int evicted = 0;
						long evictedThisBatch = 0;
						
						while(totalBytes > MAX_CACHE_BYTES) {
							CachedEntry victim = evictionQueue.remove();
							int entrySize = victim.getSize();
							writes += entrySize;
							totalBytes -= entrySize;
							evictedBytes += entrySize;
							evictedThisBatch += entrySize;
							// Hands the entry back to its source before it is dropped from the
							// map, so its data leaves memory through CacheChunk.evict.
							CacheChunk.evict(victim.getSource(),
									null, victim);
							memoryCache.remove(victim.getSource(), victim);
							evicted++;
						}
					}
					
					
				} catch(IOException e) {
					Log.LOGGER.error(STRINGS[49]);
					Log.LOGGER.error(Log.stackTrace(e));
				} catch(Exception e) {
					Log.LOGGER.error(STRINGS[60]);
					Log.LOGGER.error(Log.stackTrace(e));
				}
			}
		} catch(Throwable e) {
			Log.LOGGER.error(STRINGS[13]);
			Log.LOGGER.error(Log.stackTrace(e));
			return false;
		} finally {
			// Counts down on every exit path so build's await cannot wait forever on this
			// consumer.
			latch.countDown();
		}
	}
	
	private static void reportCacheStats(Queue<CacheChunk> src, MemoryLimit m, JobBuilder<IndexTree> session, Consumer<String> l, Map<Fetcher, CachedEntry> memoryCache) throws IOException, FileNotFoundException {
		long t0 = System.currentTimeMillis();
		List<CachedEntry> entries = memoryCache.values().stream().collect(Collectors.toList());
		long totalSize = entries.stream()
				.mapToLong(CachedEntry::getSize)
				.sum();
		Log.LOGGER.debug(String.format(STRINGS[5], totalSize, entries.size()));
		// Serializes whatever entries are still cached once all chunks have been drained.
		writeCompressedData(m, session, entries);
		Duration duration = Duration.ofMillis(System.currentTimeMillis() - t0);
		Log.LOGGER.debug(String.format(STRINGS[47], duration.toString()));
		l.accept(String.format(STRINGS[46], duration.toString()));
		Log.LOGGER.debug(String.format(STRINGS[20], evictedBytes));
		l.accept(String.format(STRINGS[62], evictedBytes));
		Log.LOGGER.debug(String.format(STRINGS[66], evictedBytes / 20));
		l.accept(String.format(STRINGS[59], evictedBytes / 20));
		Log.LOGGER.debug(String.format(STRINGS[36], src.size()));
		l.accept(String.format(STRINGS[33], src.size()));
	}
	
	private static void writeIndexFiles(MemoryLimit m, List<CachedEntry> entries) throws IOException, FileNotFoundException {
	File offsetFile = m.outputDir.resolve(STRINGS[58]).toFile();
	File dataFile = m.outputDir.resolve(STRINGS[25]).toFile();
	
	FileUtil.createFile(dataFile);
	FileUtil.createFile(offsetFile);
	
	try(PrintWriter offsetWriter = new PrintWriter(
			new BufferedOutputStream(new FileOutputStream(offsetFile)));
		BufferedOutputStream dataWriter = new BufferedOutputStream(new FileOutputStream(dataFile))) {
		
		long currentOffset = 0;
		
		for(CachedEntry entry : entries) {
			int size = entry.getSize();
			// Adds every entry's size to evictedBytes, whether the entry is written here or
			// evicted.
			evictedBytes += size;
			Fetcher src = entry.getSource();
			long cp = src.getPointCount();
			// only entries whose source is not on disk and that stay under the threshold are written
			if(src.getFile().exists() || cp > m.writeThreshold) {
				CacheChunk.evict(src, null, entry);
				continue;
			}
			
			// record offset mapping before write
			offsetWriter.printf(STRINGS[18], src.getName(), currentOffset, size);
			
			entry.writeTo(dataWriter);
			
			currentOffset += size;
		}
		
		dataWriter.flush();
	}
}

	/**
	 * Writes the cached entries to the codec's output file through the session.
	 * @param m limit
	 * @param session build session
	 * @param entries to serialize
	 * @throws IOException on file operations
	 * @throws FileNotFoundException if the file cannot be opened
	 */
	private static void writeCompressedData(MemoryLimit m, JobBuilder<IndexTree> session, List<CachedEntry> entries) throws IOException, FileNotFoundException {
		// The binary file name comes from the codec type, so one output directory holds one such
		// file per codec type.
		File binFile = m.outputDir.resolve(m.codec.getType().getFileName())
				.toFile();
		FileUtil.createFile(binFile);
		Log.LOGGER.info(STRINGS[43] + binFile);
		long bytesWritten;
		long recalculatedSize = 0;
		try(DataOutputStream out = new DataOutputStream(new FileOutputStream(binFile))) {
			JobBuilder<IndexTree> sessionBld = session;
			ByteArrayOutputStream entryStream = new ByteArrayOutputStream();
			// The session is set to stream mode, given the header and entry count, and then
			// supplied a writer lambda; prepare() and write() run only after all of these are set.
			sessionBld.writeMode = JobBuilder.STREAM_MODE;
			LongPair res = writeEntries(entries, m.writeThreshold, entryStream);
			recalculatedSize = res.first;
			sessionBld.entryCount = (int)res.second;
			sessionBld.header = entryStream;
			sessionBld.dataSize = recalculatedSize;
			sessionBld.dataWriter = () -> {
				long totalBytes = 0;
				try {
					for (CachedEntry entry : entries) {
						int size = entry.getSize();
						Fetcher src = entry.getSource();
						long cp = src.getPointCount();
						// Uses the same filter as writeEntries, so the data written matches the
						// offsets and sizes already recorded in the header.
						if(!src.getFile().exists() && cp <= m.writeThreshold) {
							entry.writeTo(out);
							totalBytes += size;
						}
					}
				} catch (IOException e) {
					Log.LOGGER.debug(Log.stackTrace(e));
				}
				return totalBytes;
			};
			sessionBld.prepare();
			bytesWritten = sessionBld.write(out, (u) -> {});
			Log.LOGGER.info(STRINGS[72] + bytesWritten + STRINGS[40]);
		}
		long written = binFile.length();
		// Equal counts end here; otherwise the size mismatch is logged, with a separate message
		// when the file also exceeds maxFileSize.
		if(bytesWritten == written) {
			return;
		}
		if(written > session.settings.maxFileSize) {
			Log.LOGGER.error(STRINGS[89] + bytesWritten + STRINGS[32] + written + STRINGS[34]);
			return;
		}
		Log.LOGGER.error(STRINGS[48] + bytesWritten + STRINGS[16] + written + STRINGS[31]);
		
	}
	
	private static LongPair writeEntries(List<CachedEntry> list
			, long writeMinThreshold
			, ByteArrayOutputStream entryStream) throws IOException {
		DataOutputStream dos = new DataOutputStream(entryStream);
		long offset = 0;
		int entryCount = 0;
		// For sizes 100, 200 and 50, where the second entry's source file exists, the header
		// records the first at offset 0 and the third at offset 100, and (150, 2) is returned.
		for (CachedEntry entry : list) {
			int size = entry.getSize();
			evictedBytes += size;
			Fetcher src = entry.getSource();
			long cp = src.getPointCount();
			if(src.getFile().exists() || cp > writeMinThreshold) {
				CacheChunk.evict(src, null, entry);
				continue;
			}
			// Each kept entry adds 16 bytes to the header: an 8-byte id followed by two 4-byte
			// ints.
			dos.writeLong(src.getId()); // source id
			dos.writeInt((int) offset);      // offset
			dos.writeInt(size);                  // size
			
			offset += size;
			entryCount++;
		}
		return new LongPair(offset, entryCount);
	}

	public CompletableFuture<SizeSummary> scanAsync() {
		return CompletableFuture.supplyAsync(this::scanFiles);
	}
	
	private SizeSummary scanFiles() {
		IndexType type = getIndexType();
		List<Entry> files = type.listSources(this, getSettings());
		
		// An empty listing yields a summary with no items and no root, which build reports as an
		// error.
		if(files.isEmpty()) {
			return new SizeSummary(null, null);
		}
		
		Path rootDir;
		switch(type) {
			case PTS -> rootDir = getSettings().inputDir.getRoot();
			// E57 takes its root from the first configured source file rather than from inputDir.
			case E57 -> rootDir = getSettings().sources.get(0).getFile().toPath().getRoot();
			case MULTI_SOURCE, LOCATORS -> rootDir = getSettings().inputDir.getRoot();
			default -> rootDir = null;
		}
		
		return new SizeSummary(files, rootDir);
	}
	
	public static void main(String[] args) {
		double startTime = System.currentTimeMillis();
		ImageLoader.init();
		InputStreamReader reader = new InputStreamReader(System.in);
		BufferedReader br = new BufferedReader(reader);
		Path inDirPath = null, outDirPath = null;
		
		// Prompts again until the path exists; an invalid path prints a message and asks again.
		while(inDirPath == null) {
			System.out.println(STRINGS[61]);
			try {
				inDirPath = Paths.get(br.readLine());
				if(!inDirPath.toFile().exists()) {
					System.out.println(STRINGS[91]);
					inDirPath = null;
				}
			} catch(InvalidPathException e) {
				System.out.println(STRINGS[78]);
				inDirPath = null;
			} catch(IOException e) {
				Log.LOGGER.debug(Log.stackTrace(e));
			}
		}
		
		// the output directory must be missing or empty
		while(outDirPath == null) {
			System.out.println(STRINGS[77]);
			try {
				outDirPath = Paths.get(br.readLine());
				// An existing directory is accepted only while it is empty.
				if(outDirPath.toFile().exists() && outDirPath.toFile().listFiles().length > 0) {
					System.out.println(STRINGS[70]);
					outDirPath = null;
				}
			} catch(InvalidPathException e) {
				System.out.println(STRINGS[63]);
				outDirPath = null;
			} catch(IOException e) {
				Log.LOGGER.debug(Log.stackTrace(e));
			}
		}
		
		MemoryLimit settings = new MemoryLimit();
		settings.sources = null;
		settings.outputDir = outDirPath;
		settings.prefix = "";
		settings.inputDir = inDirPath;
		settings.origin = new Point2(0.0, 0.0);
		settings.setLimit(50);
		settings.spacing = 0.0;
		settings.mode = Modes.DEFAULT;
		settings.filterMode = Classification.octreeFilterPointQuality;
		settings.resolution = 0.003f;
		settings.tolerance = 0.001f;
		settings.depth = 4;
		settings.stride = 2;
		settings.step = 1;
		settings.compact = true;
		settings.writeThreshold = 200;
		settings.leafCapacity = 200;
		settings.subsample = true;
		// Leaves two processors free for the build's own pools; prepareScan clamps the reader
		// count to this value.
		settings.maxThreads = Runtime.getRuntime()
				.availableProcessors() - 2;
		settings.jobFilter = jt -> jt.status() != -1;
		settings.indexType = IndexType.LOCATORS;
		settings.createdAt = new Date();
		// Command-line options override the defaults set above.
		parseArgs(settings, args);
		IndexBuilder rootBuilder = new IndexBuilder(settings);
		PercentPair queueProgressK = new PercentPair();
		
		Runnable logLine = () -> {
		
		};
		
		// Runs after a 10,000 ms delay and then every 3000 / 30 = 100 ms, until it is cancelled
		// once the build finishes.
		ScheduledFuture<?> future = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(logLine,
				defaultTimeoutMs, defaultDelayMs / 30, TimeUnit.MILLISECONDS);
		
		// start build async then wait for it
		CountDownLatch doneLatch = new CountDownLatch(1);
		// The Exception returned by build is ignored here; the latch is released whatever build
		// returns.
		rootBuilder.buildAsync(queueProgressK, System.out::println)
				.thenAccept(result -> doneLatch.countDown());
		try {
			doneLatch.await();
		} catch(InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		String buildTime = DateUtils.formatMillisDuration(System.currentTimeMillis() - Log.startTime);
		future.cancel(false);
		System.out.println(STRINGS[42]);
		Log.LOGGER.info(STRINGS[22] + buildTime);
		System.out.printf(STRINGS[85]);
		
		
		try {
			// Waits for one character of input before exiting, which keeps a console window open.
			br.read();
		} catch(IOException e) {
			Log.LOGGER.error(Log.stackTrace(e));
		}
		System.exit(0);
	}
	
	private static void parseArgs(MemoryLimit settings, String[] args) {
		
		for(int i = 0; i < args.length; i++) {
			String arg = args[i];
			if(arg.equals(STRINGS[19])) {
				try {
					// Options that take a value consume the next argument; a non-numeric value
					// prints a message and leaves the setting unchanged.
					settings.setLimit(Integer.parseInt(args[++i]));
				} catch(NumberFormatException e) {
					System.out.println(STRINGS[65] + args[i]);
				}
			} else if(arg.equals(STRINGS[84])) {
				try {
					settings.leafCapacity = Integer.parseInt(args[++i]);
				} catch(NumberFormatException e) {
					System.out.println(STRINGS[17] + args[i]);
				}
			} else if(arg.equals(STRINGS[11])) {
				// Toggles flip the current value, so giving the same flag twice restores the
				// default.
				settings.compact = !settings.compact;
			} else if(arg.equals(STRINGS[56])) {
				settings.subsample = !settings.subsample;
			} else if(arg.equals(STRINGS[96])) {
				try {
					settings.resolution = Float.parseFloat(args[++i]);
				} catch(NumberFormatException e) {
					System.out.println(STRINGS[90] + args[i]);
				}
			}
		}
	}
	
	public static void setFlowTokens(Settings5[] tokens) {
		flowTokens = tokens;
	}
	
	public static Settings5[] getFlowTokens() {
		return flowTokens;
	}
}
