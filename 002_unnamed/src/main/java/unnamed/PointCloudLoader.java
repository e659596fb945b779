/*
 * Turns a point-cloud source into a paged output store. execute scans the input into groups and
 * sizes a cubic bounding volume around them. It then preallocates a pool of direct-buffer chunks
 * and starts a Cache that shares readyQueue and pending with processQueue. processQueue drains
 * readyQueue, spreads each chunk's points into per-leaf batches, pushes the largest batches to
 * disk when they pass a memory cap, and returns chunks to pending. When both the cache future and
 * processQueue have counted down a shared latch, the remaining batches are packed into one file by
 * saveSnapshot, using a header built by writeHeaders; the static byte counters feed the usage
 * ratio and are shared by every instance.
 */
package unnamed;

import annotations.NonNull;

import cloud.Batch;
import cloud.Cache;
import cloud.Group2;
import cloud.Record;
import cloud.ScanResult;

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
import java.io.PrintStream;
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
import java.util.Iterator;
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

public class PointCloudLoader {

    /**
     * Built once in the static block below from three fixed points plus the pairs (i, i + 2) for i
     * = 5, 7, …, 49, so it holds 26 points in all.
     */
    private static final List<Point2f> seedPoints;

    static {
        seedPoints = new ArrayList<>();
        seedPoints.add(new Point2f(1, 3));
        seedPoints.add(new Point2f(0, 1));
        seedPoints.add(new Point2f(3, 5));
        // Steps of 2.0 are exact in float, so the loop stops cleanly after i = 49, adding 23
        // points.
        for (float i = 5; i < 50; i += 2.0f) {
            seedPoints.add(new Point2f(i, i + 2.0f));
        }
    }

    /**
     * 10 MiB, i.e. 10,485,760 bytes; processQueue evicts batches while their summed size is above
     * this.
     */
    private static final int MAX_CACHE_BYTES = 10 * 1024 * 1024;

    /**
     * processQueue runs its size check at least once every 10 seconds, and also whenever
     * readyQueue runs dry.
     */
    private static final int BATCH_TIME_LIMIT_MS = 10000;

    public final static long TIMEOUT_MS = 3000;

    /**
     * Sizes the scratch array in processQueue as BUFFER_SIZE * pointSize bytes; chunks are
     * allocated with the literal 100000 points elsewhere, so the two values must be changed
     * together.
     */
    static final int BUFFER_SIZE = 100000;

    /**
     * Number of chunks execute preallocates; execute resets maxSlots to this at the start of each
     * run.
     */
    public static final int DEFAULT_SLOTS = 500;

    private static final float LOAD_THRESHOLD = 0.6f;

    /**
     * The executors are created lazily, once, in initScan; scanExecutor runs the background
     * surface writer and processQueue, and loadExecutor is handed to the Cache.
     */
    private ExecutorService scanExecutor;

    private ExecutorService loadExecutor;

    private ExecutorService writeExecutor;

    /**
     * Pool of free chunks shared with the Cache and processQueue; the static helpers below guard
     * it by synchronizing on the list itself.
     */
    private ArrayList<Chunk> pending = new ArrayList<>();

    /**
     * Concurrent queue that carries chunks to processQueue, which polls it without locking.
     */
    private Queue<Chunk> readyQueue = new ConcurrentLinkedDeque<>();

    private boolean initialized;

    private ScanResult scanResult;

    private Cache cache;

    /**
     * Static, so it accumulates across every loader in the JVM; processQueue evictions,
     * writeHeaders and writeEntries all add to it, and only the static block resets it.
     */
    private static long bytesEvicted;

    private static long bytesWritten;

    private static long bytesTotal;

    private ExecutorService singleExecutor;

    /**
     * Returns the live list, so callers that touch it must synchronize on it as the static helpers
     * do.
     */
    public ArrayList<Chunk> getPending() {
        return pending;
    }

    public Queue<Chunk> getReadyQueue() {
        return readyQueue;
    }

    /**
     * Null until execute has created the cache.
     */
    public Queue<Chunk> getCachedEntries() {
        return cache != null ? cache.bufferedQueue() : null;
    }

    private IndexType getIndexType() {
        return getConfig().indexType;
    }

    public Cache getCache() {
        return cache;
    }

    private Record rootNode = null;

    public Record getRootNode() {
        return rootNode;
    }

    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    private String label = "";

    private long totalItems;

    private long itemCount;

    private float progress = 0;

    private float usageRatio = 0;

    private boolean active = false;

    /**
     * progress is a fraction set by the monitor thread, so 0.42 is reported as 42.
     */
    public float getProgressPercent() {
        return progress * 100f;
    }

    /**
     * usageRatio is (bytesEvicted + bytesWritten) divided by itemCount * pointSize, computed in
     * execute.
     */
    public float getUsagePercent() {
        return usageRatio * 100f;
    }

    public LoadResult<Record> getHolder() {
        return holder;
    }

    public LoadConfig getConfig() {
        // Most methods call getConfig() without a null check, so they need a holder with a config.
        return holder == null ? null : holder.config;
    }

    private int maxSlots = DEFAULT_SLOTS;

    public int getMaxSlots() {
        return maxSlots;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * A direction of 0 shrinks the pool and any other value grows it; each step either drops the
     * oldest free chunk or adds a new 100000-point buffer. maxSlots moves by count even when
     * pending holds fewer chunks: count 3 with direction 1 takes 500 to 503. addIfBelowLimit then
     * uses the new maxSlots as the cap for returned chunks.
     */
    public void adjustSlots(int count, int direction) {
        for (int i = 0; i < count; i++) {
            if (direction == 0) {
                discardFirst(pending);
            } else {
                addBuffer(pending, getConfig().bufferInfo);
            }
        }
        if (direction == 0) {
            maxSlots -= count;
        } else {
            maxSlots += count;
        }
    }

    /**
     * Adds the path to pathResolver and then returns the position that indexOf reports for it.
     */
    int resolveIndex(String relativePath) {
        pathResolver.add(relativePath);
        int index = pathResolver.indexOf(relativePath);
        return index;
    }

    protected LoadResult<Record> holder;

    /**
     * Built from the config in both constructors; the background write task in execute saves it to
     * outputDir.
     */
    private final XmlPageSource pathResolver;

    /**
     * Reuses a prepared holder; holder.config is read at once, so holder must not be null.
     */
    public PointCloudLoader(LoadResult<Record> holder) {
        this.holder = holder;
        this.pathResolver = new XmlPageSource(this.holder.config, false);
    }

    /**
     * Builds a fresh LoadResult for Record around the given config.
     */
    public PointCloudLoader(@NonNull LoadConfig config) {
        holder = new LoadResult<>(Record.class, null, config);
        this.pathResolver = new XmlPageSource(config, false);
    }

    /**
     * Caps the pool: a chunk is reset and kept only while the pool is below limit, and otherwise
     * it is dropped. With limit 500 and 500 free chunks, the returned chunk is not kept.
     */
    public static void addIfBelowLimit(List<Chunk> pool, int limit, Chunk entry) {
        synchronized (pool) {
            if (pool == null || pool.size() >= limit)
                return;
            entry.reset();
            pool.add(entry);
        }
    }

    /**
     * Takes the oldest free chunk (index 0), or null when the pool is empty.
     */
    public static Chunk pollFirst(List<Chunk> pool) {
        synchronized (pool) {
            if (pool == null || pool.isEmpty())
                return null;
            return pool.remove(0);
        }
    }

    /**
     * Each new chunk is a direct buffer of 100000 * pointSize bytes, so a pointSize of 16
     * allocates 1,600,000 bytes outside the Java heap.
     */
    public static void addBuffer(List<Chunk> pool, BufferInfo entry) {
        synchronized (pool) {
            if (pool == null)
                return;
            pool.add(new Chunk("", ByteBuffer.allocateDirect(100000 * entry.pointSize()), 100000));
        }
    }

    /**
     * Drops the oldest free chunk; its direct memory is released only once the garbage collector
     * reclaims the buffer.
     */
    public static void discardFirst(List<Chunk> pool) {
        synchronized (pool) {
            if (pool == null || pool.isEmpty())
                return;
            Chunk removed = pool.remove(0);
            removed = null;
        }
    }

    /**
     * Both inputs are already-completed futures, so thenCombineAsync only serves to run execute on
     * the default async executor; the result carries whatever Exception execute returns.
     */
    public CompletableFuture<Exception> startAsync(PercentPair handle, Consumer<String> onUpdate) {

        return CompletableFuture
                .completedFuture(handle)
                .thenCombineAsync(CompletableFuture.completedFuture(onUpdate), this::execute);
    }

    /**
     * Runs one full load and reports failures by returning them rather than throwing. A null
     * handle or a null listener is replaced by a new PercentPair or by System.out::println through
     * one recursive call.
     */
    public Exception execute(PercentPair handle, Consumer<String> onUpdate) {

        boolean debugMode = isDebug();

        if (handle == null)
            return execute(new PercentPair(), onUpdate);

        if (onUpdate == null)
            return execute(handle, System.out::println);

        // Stored on the config so that components given the config can report through the same
        // listener.
        getConfig().listener = onUpdate;

        holder.setTimestamp(getConfig().date.getTime());

        long scanTime = System.currentTimeMillis();

        onUpdate.accept(messages[80]);
        onUpdate.accept(messages[1]);

        this.startTime = System.currentTimeMillis();

        // initScan must run before scanResult is read below; it also creates the executors and
        // sets threadCount.
        List<Group2> groups = initScan();

        // A scan that found nothing stops the run before any buffers are allocated.
        if (CollectionUtil.isEmpty(groups)) return new IllegalArgumentException(messages[10]);

        totalItems = scanResult.count;
        // Starts at the scan count; the monitor thread later overwrites it with the cache's own
        // count.
        itemCount = totalItems;

        String indexName = getIndexType().name();
        onUpdate.accept(messages[93] + indexName);
        onUpdate.accept(messages[5] + itemCount);
        onUpdate.accept(messages[91] + groups.size());

        AtomicBoolean scanComplete = new AtomicBoolean(false);

        holder.begin();

        // Captured once here for the recycler thread's memory thresholds.
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Reset so that slot changes made by adjustSlots before this run do not carry over into
        // the preallocation.
        maxSlots = DEFAULT_SLOTS;

        try {
            // Any exception thrown while allocating the pool ends the run and is returned to the
            // caller.
            for (int i = 0; i < maxSlots; i++) {
                pending.add(new Chunk("", ByteBuffer.allocateDirect(100000 * getConfig().bufferInfo.pointSize()), 100000));
            }
        } catch (Exception error) {
            active = false;
            Log2.log.debug(Log2.stackTrace(error));
            onUpdate.accept(messages[18] + error.getMessage());
            return error;
        }

        active = true;
        onUpdate.accept(messages[30]);

        BoundingBox initial;
        // An extent from the config is used only for non-MULTI_SOURCE inputs and only when it is
        // valid; otherwise the index type computes bounds from the scanned groups.
        if (!getIndexType().equals(IndexType.MULTI_SOURCE) && BoundingBox.isValid(holder.config.extent)) {
            initial = BoundingBox.of(holder.config.extent);
        } else {
            initial = BoundingBox.of(getIndexType().boundsOf(groups, getConfig()));
        }
        // Keeps the initial center but widens the edge to a power-of-two multiple of scale *
        // pageSize (see buildBounds).
        BoundingBox bounds = buildBounds(new Config2.Point3(initial.center().x, initial.center().y, initial.center().z), initial.edgeLength(), getConfig().pageSize, getConfig().scale);
        onUpdate.accept(messages[35] + bounds);

        holder.bounds = bounds;

        // The surface file and the path list are written in the background while loading proceeds.
        // An IOException clears active, which also ends the monitor and recycler loops.
        scanExecutor.submit(() -> {
            try {
                Graph writeGraph = new Graph();
                writeGraph.put(messages[45], getConfig().sourcePath.getFileName());
                SurfaceWriter.write(bounds, new FileOutputStream(holder.outputFile()), getConfig().pageSize, OutputFormat.FLAT, getConfig(), writeGraph);
                pathResolver.save(getConfig().outputDir);
                int j = pathResolver.size();
                onUpdate.accept(messages[89] + j + messages[21]);
            } catch (IOException ex) {
                active = false;
                Log2.log.error(messages[19]);
                Log2.log.error(Log2.stackTrace(ex));
                onUpdate.accept(messages[77]);
            }
        });

        onUpdate.accept("");

        onUpdate.accept(messages[4]);

        try {
            // The tree is built over the final bounds; any Throwable here aborts the run before
            // the cache starts.
            rootNode = new Record(bounds, getConfig());
        } catch (Throwable error) {
            Log2.log.debug(Log2.stackTrace(error));
            onUpdate.accept(messages[18] + error.getMessage());
            active = false;
            return new Exception(error);
        }

        // Needs two count-downs: one from the last stage of the cache future and one from
        // processQueue's finally block.
        CountDownLatch latch = new CountDownLatch(2);

        final Leaf rootTile = (Leaf) rootNode.root();

        try {

            if (rootTile instanceof Leaf) {

                // The Cache shares readyQueue and pending with processQueue, which consumes
                // readyQueue and hands chunks back to pending.
                cache = new Cache(loadExecutor, 100000, readyQueue, pending, getConfig(), rootTile);
                cache.attach(handle, onUpdate);

                // While active and error-free, it waits for the cache to report an update, then
                // refreshes progress and usage, pushes both to the handle, prints pool and queue
                // sizes, and sleeps one second. Once the cache is done, its error is taken; a null
                // error keeps the loop going until active turns false.
                Thread monitor = new Thread(() -> {
                    Exception error = null;
                    while (error == null && isActive()) {
                        if (!cache.isUpdated()) {
                            continue;
                        }
                        System.out.printf(messages[68]);
                        progress = cache.progress();
                        itemCount = cache.itemCount();
                        // Example: 2,000,000 evicted + 6,000,000 written bytes over 1,000,000
                        // items of 16 bytes gives 8e6 / 16e6 = 0.5.
                        usageRatio = (float) (bytesEvicted + bytesWritten) / (itemCount * getConfig().bufferInfo.pointSize());
                        handle.accept(progress, usageRatio);
                        int availBuffers = pending.size();
                        int bufferedCount = cache.bufferedQueue().size();
                        int queuedCount = readyQueue.size();
                        String elapsed = DateFormats.format(startTime);
                        onUpdate.accept(messages[79] + availBuffers + messages[81] + bufferedCount + messages[32] + queuedCount + messages[59] + elapsed + "\r");
                        System.out.printf(String.format(messages[2], 100 * progress, 100 * usageRatio) + messages[56]);
                        try {
                            if (cache.isDone()) {
                                error = cache.error();
                                continue;
                            }
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            error = ex;
                        }
                    }

                    if (error != null) {
                        onUpdate.accept(messages[18] + error.getMessage());
                    }
                });

                monitor.start();

                // Uses hysteresis: lowMemory is set when free memory drops below 5% of maxMemory
                // and is cleared only above 30%. With 4 GiB this means set under about 205 MiB and
                // cleared over about 1.23 GiB, so the flag does not flip on small swings.
                Thread recycler = new Thread(() -> {

                    boolean running = true;
                    while (running) {

                        // The condition is read at the top of the loop, so one more memory check
                        // runs after the cache finishes.
                        running = isActive() && !cache.isDone();

                        Runtime runtime = Runtime.getRuntime();
                        // Free space counts both the unused part of the committed heap and the
                        // heap not yet committed (maxMemory - totalMemory).
                        long freeMemory = runtime.freeMemory() + maxMemory - runtime.totalMemory();
                        String timeStamp = DateFormats.formatElapsed(getStartTime());
                        if (freeMemory < (maxMemory * 0.05) && !cache.lowMemory) {
                            String msg = String.format(messages[57], freeMemory);
                            Log2.log.debug(msg + timeStamp);
                            appendLog(getConfig().outputDir.toString(), messages[54], msg + timeStamp + "\n");
                            onUpdate.accept(messages[84] + msg);
                            cache.lowMemory = true;
                        }
                        if (cache.lowMemory && freeMemory > (maxMemory * 0.30)) {
                            String msg = String.format(messages[64], freeMemory);
                            appendLog(getConfig().outputDir.toString(), messages[86], msg + timeStamp + "\n");
                            Log2.log.debug(msg + timeStamp + "\n");
                            onUpdate.accept(messages[52] + msg);
                            cache.lowMemory = false;
                        }
                    }

                });

                recycler.start();

                // Success maps to true and failure is logged and mapped to false. The last stage
                // runs in both cases, so processQueue always learns that the scan ended and the
                // latch always gets this count.
                Future<Boolean> scanFuture = cache
                        .start(new ArrayDeque<>(groups), itemCount, maxSlots, this.threadCount)
                        .thenApplyAsync(v -> {
                            Log2.log.info(messages[15]);
                            return true;
                        })
                        .exceptionally(error -> {
                            Log2.log.error(messages[7]);
                            Log2.log.error(Log2.stackTrace(error));
                            Log2.log.error(messages[74]);
                            onUpdate.accept(messages[46] + Log2.stackTrace(error));
                            return false;
                        })
                        .thenApplyAsync(r -> {
                            scanComplete.set(true);
                            latch.countDown();
                            return r;
                        });

                // In debug mode no processQueue task is started and nothing waits; control falls
                // through to the check below, which returns an error.
                if (!debugMode) {

                    Consumer<Long> load = (currentBytesTotal -> {
                        float progress = (float) currentBytesTotal / (itemCount * getConfig().bufferInfo.pointSize());
                    });

                    Future<Boolean> processFuture = scanExecutor.submit(() -> processQueue(
                            latch,
                            readyQueue,
                            pending,
                            this,
                            scanComplete,
                            getConfig(), holder, handle, onUpdate));

                    // Waits for both count-downs, after which the two get calls only collect the
                    // boolean results.
                    latch.await();

                    boolean scanSuccess = scanFuture.get();
                    boolean processSuccess = processFuture.get();

                    if (!scanSuccess) {
                        String err = messages[88];
                        Log2.log.error(err);
                        onUpdate.accept(messages[18] + err);
                    }

                    if (!processSuccess) {
                        String err = messages[48];
                        Log2.log.error(err);
                        onUpdate.accept(messages[18] + err);
                    }
                }
            }

            // Also reached after normal processing; only a non-Leaf root or debug mode returns an
            // error here.
            if (!(rootTile instanceof Leaf) || debugMode) {

                String msg = messages[55];
                Log2.log.error(msg);
                onUpdate.accept(messages[18] + msg);
                active = false;
                return new IllegalArgumentException(msg);
            }

        } catch (InterruptedException ex) {
            active = false;
            Log2.log.error(messages[13]);
            // Restores the interrupt flag that await cleared, so the caller's thread still sees
            // the interrupt.
            Thread.currentThread().interrupt();
            return ex;
        } catch (ExecutionException ex) {
            active = false;
            Log2.log.error(messages[41]);
            Log2.log.error(Log2.stackTrace(ex));
            return ex;
        } catch (Throwable error) {
            active = false;
            Log2.log.error(messages[83]);
            Log2.log.error(Log2.stackTrace(error));
            return new Exception(error);
        }

        // Final figures, taken after the cache and processQueue have finished.
        progress = cache.progress();
        usageRatio = (float) (bytesEvicted + bytesWritten) / (itemCount * getConfig().bufferInfo.pointSize());

        PrintStream out = System.out;
        out.println(messages[31]);
        Log2.log.debug(String.format(
                messages[75],
                (System.currentTimeMillis() - scanTime) / 1000d));
        onUpdate.accept(String.format(
                messages[38],
                (System.currentTimeMillis() - scanTime) / 1000d));

        Log2.log.debug(String.format(
                messages[58],
                itemCount));
        onUpdate.accept(String.format(
                messages[67],
                itemCount));

        // Appends to the same output file that the background SurfaceWriter task writes.
        writeIndex(rootNode, holder.outputFile());

        holder.finish();

        holder.release();

        active = false;

        String timestamp = DateFormats.formatElapsed(startTime);

        Log2.log.info(messages[96] + timestamp);
        System.out.println(messages[36]);
        System.out.println(messages[28]);

        // Returns whatever error the cache recorded as the run's result.
        return cache.error();
    }

    /**
     * Example: a spread of 100 with pageSize 200 and scale 0.003 gives level 8, so size = 0.003 *
     * 200 * 256 = 153.6 and half-size 76.8, the smallest power-of-two multiple of 0.6 that is not
     * below 100.
     */
    private BoundingBox buildBounds(Config2.Point3 center, double spread, int pageSize, double scale) {

        int level = computeLevel(spread, pageSize, scale);
        double size = scale * pageSize * Math.pow(2, level);
        BoundingBox bounds = new BoundingBox();
        bounds.setCenter(center);
        bounds.setHalfSize(size / 2.0);

        return bounds;
    }

    /**
     * Computes ceil(log2(spread / (pageSize * scale))), which is negative when the spread is below
     * one base cell. A spread of 0 gives log of 0 = -Infinity, which the int cast turns into
     * Integer.MIN_VALUE, and buildBounds then yields size 0.
     */
    private static int computeLevel(double spread, int pageSize, double scale) {
        return (int) Math.ceil(Math.log(spread / pageSize / scale) / Math.log(2.0));
    }

    /**
     * Opens the file in append mode and visits the tree breadth-first, casting each node to
     * CellKey and reading its bounds and byte size. The visitor returns true for every node, and
     * errors are logged rather than thrown.
     */
    private void writeIndex(Record tree, File indexFile) {

        try (PrintWriter writer = new PrintWriter(
                new BufferedOutputStream(
                        new FileOutputStream(indexFile, true)))) {

            tree.root().traverse(
                    TraversalOrder.BREADTH_FIRST,
                    node -> {
                        CellKey cell = (CellKey) node;
                        cell.bounds();
                        long byteSize = cell.byteSize();
                        return true;
                    }
            );

        } catch (IOException ex) {
            Log2.log.error(messages[26]);
            Log2.log.error(Log2.stackTrace(ex));
        } catch (Throwable error) {
            Log2.log.error(messages[25]);
            Log2.log.error(Log2.stackTrace(error));
        }
    }

    /**
     * Synchronized and idempotent: the scan result is kept after the first call, and the executors
     * and threadCount are set only while loadExecutor is null. Workers = processors - (pool count
     * + 1), at least 1, capped at maxThreads. For example, 16 processors with 3 pools gives 12.
     */
    private synchronized List<Group2> initScan() {

        scanResult = scanResult == null ? scan() : scanResult;

        final List<Group2> groups = scanResult.groups;
        if (loadExecutor == null) {

            final Path tileRoot = scanResult.root;
            final Path cellRoot = getConfig().outputDir.getRoot();
            loadExecutor = DirThreadFactory.poolFor(tileRoot);
            scanExecutor = DirThreadFactory.poolFor(cellRoot);
            writeExecutor = DirThreadFactory.poolFor(tileRoot);
            singleExecutor = Executors.newSingleThreadExecutor();

            int reservedThreads = DirThreadFactory.poolCount() + 1;
            int threads = Runtime.getRuntime().availableProcessors() - reservedThreads;

            if (threads < 1) {
                Log2.log.warn(messages[62]);
                threads = 1;
            }

            if (threads > getConfig().maxThreads) {

                Log2.log.warn(String.format(messages[95],
                        threads,
                        reservedThreads,
                        getConfig().maxThreads,
                        reservedThreads));
                threads = getConfig().maxThreads;
            }
            threadCount = threads;
        }

        return groups;
    }

    /**
     * The file path is the plain concatenation of directory, name and a fixed suffix, so any
     * separator must already be part of directory. Write failures are logged at debug level and
     * swallowed.
     */
    public static void appendLog(String directory, String name, String content) {
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(directory + "" + name + messages[9], true));
            writer.append(content);
            writer.close();
        } catch (Exception ex) {
            Log2.log.debug(Log2.stackTrace(ex));
        }
    }

    /**
     * The consumer side of the pipeline. It returns true after the final flush once the scan is
     * complete and the queue is drained, and false if a Throwable escapes. Its finally block
     * always counts down the latch, so execute's await cannot hang on this task.
     */
    private static boolean processQueue(
            CountDownLatch latch,
            Queue<Chunk> readyQueue,
            ArrayList<Chunk> pending,
            PointCloudLoader resource,
            AtomicBoolean scanComplete,
            LoadConfig config,
            LoadResult<Record> holder,
            PercentPair handle,
            Consumer<String> onUpdate) {

        try {
            Map<Leaf, Batch> batches = new HashMap<>();

            String directory = config.outputDir.toString();
            long startTime = System.currentTimeMillis();
            long pendingBytes = 0;
            int batchSize = 0;
            long elapsedRead = 0;
            long elapsedWrite = 0;
            byte[] buffer = new byte[BUFFER_SIZE * config.bufferInfo.pointSize()];
            while (true) {
                // Both conditions are needed, because an empty queue alone may be only a pause
                // while the cache is still producing.
                if (scanComplete.get() && readyQueue.isEmpty()) {
                    flushEntries(readyQueue, config, holder, onUpdate, batches);
                    return true;
                }

                try {
                    long readStart = System.nanoTime();
                    Chunk entry = readyQueue.poll();
                    if (entry == null) continue;
                    // Marks the first chunk of a source; its name is logged and becomes the
                    // handle's label.
                    if (entry.first) {
                        String cellName = entry.name;
                        String msg = messages[22] + cellName;
                        appendLog(directory, messages[29], msg + "\n");
                        Log2.log.debug(msg + "\n");
                        onUpdate.accept(msg);
                        handle.setLabel(entry.name);
                    }

                    elapsedRead += (System.nanoTime() - readStart);

                    if (entry != null) {

                        long writeStart = System.nanoTime();
                        // Copies the chunk's points into per-leaf batches through the shared
                        // scratch array and returns the byte count it reports as remaining.
                        int remaining = entry.distribute(batches, buffer);

                        if ((remaining + entry.writtenBytes()) != entry.totalBytes()) {
                            System.out.println();
                        }
                        elapsedWrite += (System.nanoTime() - writeStart);
                        pendingBytes += remaining;

                        batchSize++;
                        bytesWritten += entry.writtenBytes();
                        bytesTotal += entry.totalBytes();
                        if (entry.last) {
                            String msg = messages[3];
                            appendLog(directory, msg, messages[87] + entry.name + "\n");
                            Log2.log.debug(messages[11] + entry.name + "\n");
                            onUpdate.accept(messages[11] + entry.name);
                        }

                        // The chunk goes back to the free pool unless the pool already holds
                        // maxSlots chunks.
                        addIfBelowLimit(pending, resource.getMaxSlots(), entry);
                    }

                    long time = System.currentTimeMillis();
                    boolean limitReached = time > startTime + BATCH_TIME_LIMIT_MS;
                    // Each window ends either on the 10-second limit or when the queue is
                    // momentarily empty; the window counters then restart from the current time.
                    if (limitReached || readyQueue.isEmpty()) {

                        double timeTaken = (time - startTime) / 1000d;
                        int megaBytesWritten = (int) (pendingBytes / 1024 / 1024);

                        batchSize = 0;
                        pendingBytes = 0;

                        startTime = time;

                        List<Batch> values = batches
                                .values()
                                .stream()
                                .collect(Collectors.toList());

                        Collections.sort(values);

                        // Evictions take batches from the head of this deque, so Batch's natural
                        // ordering decides which batches go first.
                        Deque<Batch> entries = new ArrayDeque<>(values);

                        long currentBytes = values
                                .stream()
                                .mapToLong(Batch::size)
                                .sum();

                        int evicted = 0;
                        long evictedBytes = 0;
                        // Flush the largest batches first until the cache is back under its limit
                        while (currentBytes > MAX_CACHE_BYTES) {

                            // Each evicted batch is flushed to its leaf and removed from the map,
                            // so later points for that leaf start a new batch. Example: 12 MiB
                            // spread as 3, 2, … MiB stops after the 3 MiB batch, leaving 9 MiB.
                            Batch batch = entries.remove();
                            int chunkSize = batch.size();

                            pendingBytes += chunkSize;
                            bytesEvicted += chunkSize;
                            currentBytes -= chunkSize;
                            Chunk.flush(batch.leaf(), null, batch);
                            batches.remove(batch.leaf(), batch);

                            evicted++;
                            evictedBytes += chunkSize;
                        }
                    }

                } catch (IOException ex) {
                    Log2.log.error(messages[71]);
                    Log2.log.error(Log2.stackTrace(ex));
                } catch (Exception ex) {
                    Log2.log.error(messages[49]);
                    Log2.log.error(Log2.stackTrace(ex));
                }
            }
        } catch (Throwable ex) {
            Log2.log.error(messages[72]);
            Log2.log.error(Log2.stackTrace(ex));
            return false;
        } finally {
            latch.countDown();
        }
    }

    /**
     * Runs once at the end of processQueue. It packs the remaining batches through saveSnapshot,
     * then reports the elapsed time, bytesEvicted, bytesEvicted divided by 20, and the queue size.
     * The byte figures include what writeHeaders added during saveSnapshot.
     */
    private static void flushEntries(
            Queue<Chunk> readyQueue,
            LoadConfig config,
            LoadResult<Record> holder,
            Consumer<String> onUpdate,
            Map<Leaf, Batch> batches)
            throws IOException, FileNotFoundException {

        long start = System.currentTimeMillis();

        List<Batch> values = batches
                .values()
                .stream()
                .collect(Collectors.toList());

        long batchesTotal = values
                .stream()
                .mapToLong(Batch::size)
                .sum();

        Log2.log.debug(
                String.format(
                        messages[92],
                        batchesTotal,
                        values.size()));

        saveSnapshot(config, holder, values);

        Duration elapsed = Duration.ofMillis(System.currentTimeMillis() - start);

        Log2.log.debug(String.format(
                messages[53],
                elapsed.toString()));

        onUpdate.accept(String.format(
                messages[63],
                elapsed.toString()));

        Log2.log.debug(String.format(
                messages[39],
                bytesEvicted));

        onUpdate.accept(String.format(
                messages[60],
                bytesEvicted));

        Log2.log.debug(String.format(
                messages[37],
                bytesEvicted / 20L));

        onUpdate.accept(String.format(
                messages[70],
                bytesEvicted / 20L));

        Log2.log.debug(String.format(
                messages[61],
                readyQueue.size()));

        onUpdate.accept(String.format(
                messages[85],
                readyQueue.size()));
    }

    /**
     * Writes a text index and a data file. Batches whose leaf already has a data file, or whose
     * leaf byteSize exceeds maxCellSize, are flushed separately and skipped. Each other batch gets
     * an index line with a running offset. Example: with kept batches of 100 and 50 bytes, the
     * lines carry offset 0 with size 100 and offset 100 with size 50.
     */
    private static void writeEntries(LoadConfig config, List<Batch> values) throws IOException, FileNotFoundException {

        File indexFile = config.outputDir.resolve(messages[69]).toFile();
        File dataFile = config.outputDir.resolve(messages[66]).toFile();

        FileUtils2.prepare(dataFile);
        FileUtils2.prepare(indexFile);

        try (PrintWriter indexWriter = new PrintWriter(
                new BufferedOutputStream(
                        new FileOutputStream(indexFile)))) {

            try (BufferedOutputStream dataWriter = new BufferedOutputStream(
                    new FileOutputStream(dataFile))) {

                long byteOffset = 0;
                Iterator<Batch> iterator = values.iterator();

                while (iterator.hasNext()) {

                    Batch batch = iterator.next();
                    int batchSize = batch.size();

                    bytesEvicted += batchSize;

                    Leaf tile = batch.leaf();
                    long tileSizeInBytes = tile.byteSize();

                    if (tile.dataFile().exists() || tileSizeInBytes > config.maxCellSize) {

                        Chunk.flush(tile, null, batch);

                        continue;
                    }

                    indexWriter.printf(
                            messages[23],
                            tile.bounds(),
                            byteOffset,
                            batchSize);

                    batch.writeTo(dataWriter);

                    byteOffset += batchSize;
                }

                dataWriter.flush();

            }
        }
    }

    /**
     * The header table is built first into memory and stored on the holder in PACKED mode.
     * payloadWriter then writes the kept batches in the same order, so the header offsets match
     * the payload. holder.prepare and holder.write produce the file, and the written total is
     * checked against the file length afterwards.
     */
    private static void saveSnapshot(LoadConfig config, LoadResult<Record> holder, List<Batch> values) throws IOException, FileNotFoundException {

        File indexFile = config.outputDir.resolve(config.bufferInfo.format().getFileName()).toFile();

        FileUtils2.prepare(indexFile);
        Log2.log.info(messages[0] + indexFile);

        long writeTotal;

        try (DataOutputStream dataWriter = new DataOutputStream(
                new FileOutputStream(indexFile))) {

            ByteArrayOutputStream headerData = new ByteArrayOutputStream();

            holder.mode = LoadResult.PACKED;

            Header header = writeHeaders(values, config.maxCellSize, headerData);

            long headerTemplateSize = header.length;
            holder.headerCount = (int) header.count;
            holder.headerData = headerData;
            holder.headerSize = headerTemplateSize;

            // Writes the payload of every batch that was not flushed to its own cache file
            holder.payloadWriter = () -> {

                long totalBytesWritten = 0;
                try {

                    Iterator<Batch> iterator = values.iterator();

                    while (iterator.hasNext()) {

                        Batch batch = iterator.next();

                        int batchSize = batch.size();

                        Leaf tile = batch.leaf();
                        long tileSizeInBytes = tile.byteSize();

                        // This must stay the same test as in writeHeaders, because the header
                        // offsets line up only if both skip the same batches in the same order.
                        if (!tile.dataFile().exists() && tileSizeInBytes <= config.maxCellSize) {

                            batch.writeTo(dataWriter);

                            totalBytesWritten += batchSize;
                        }
                    }
                } catch (IOException ex) {
                    Log2.log.debug(Log2.stackTrace(ex));
                }

                return totalBytesWritten;
            };

            holder.prepare();

            writeTotal = holder.write(
                    dataWriter,
                    tree -> {
                    });

            Log2.log.info(messages[20] + writeTotal + messages[17]);
        }

        // Read after try-with-resources has closed the stream, so all buffered bytes are counted
        // in the length.
        long actualLength = indexFile.length();

        // A mismatch is only logged, with a different message depending on whether the file
        // exceeds sizeLimit; nothing is thrown.
        if (writeTotal == actualLength) {

            return;

        } else if (actualLength > holder.config.sizeLimit) {

            long finalWriteTotal = writeTotal;
            long finalActualLength = actualLength;
            Log2.log.error(messages[6] + finalWriteTotal + messages[50] + finalActualLength + messages[42]);

            return;
        }

        long finalWriteTotal = writeTotal;
        long finalActualLength = actualLength;
        Log2.log.error(messages[94] + finalWriteTotal + messages[44] + finalActualLength + messages[12]);
    }

    /**
     * Writes 16 bytes for each kept batch: the leaf key as a long, the offset as an int and the
     * size as an int. It returns the total payload bytes and the page count. Example: kept batches
     * of 100 and 50 bytes give entries (k1, 0, 100) and (k2, 100, 50), Header(150, 2) and 32
     * header bytes. Offsets above Integer.MAX_VALUE wrap because of the int cast.
     */
    private static Header writeHeaders(List<Batch> values, long size, ByteArrayOutputStream headerData) throws IOException {

        DataOutputStream headerWriter = new DataOutputStream(headerData);
        int pageCount = 0;
        long byteOffset = 0;

        Iterator<Batch> iterator = values.iterator();

        while (iterator.hasNext()) {

            Batch entry = iterator.next();
            int entrySize = entry.size();

            bytesEvicted += entrySize;

            Leaf chunk = entry.leaf();
            long cellSizeInBytes = chunk.byteSize();

            // Skipped batches are flushed here, so payloadWriter later sees their data files and
            // skips them as well.
            if (chunk.dataFile().exists() || cellSizeInBytes > size) {

                Chunk.flush(chunk, null, entry);

                continue;
            }

            headerWriter.writeLong(chunk.key());
            headerWriter.writeInt((int) byteOffset);
            headerWriter.writeInt(entrySize);

            byteOffset += entrySize;
            pageCount++;
        }

        return new Header(byteOffset, pageCount);
    }

    /**
     * Filled by the static block below; all user-facing text is looked up by fixed position, so
     * existing indexes must keep their meaning.
     */
    private static final String[] messages;

    // Decodes the packed message table: two blocks of length-prefixed, XOR-masked entries
    static {
        // Leaves debug off by default, so execute takes the processing path.
        setDebug(false);

        String[] results = new String[97];
        int count = 0;
        String packed = "";
        int entryLength = 8;
        int key = 79;
        int position = -1;
        boolean lastBlock = false;
        while (true) {
            position++;
            // Each entry is entryLength characters long and starts one character after the current
            // position.
            char[] chars = packed.substring(position, position + entryLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The masks repeat every 7 characters, and since XOR with key ^ mask is its own
                // inverse, the same routine both encodes and decodes.
                switch (j % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            results[count++] = new String(chars).intern();
            position += entryLength;
            if (position < packed.length()) {
                // The character that follows an entry gives the length of the next entry.
                entryLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Once the first block is used up, the loop restarts with a new key and starting
            // length, and lastBlock makes it stop after this second block.
            packed = "";
            entryLength = 88;
            key = 21;
            position = -1;
            lastBlock = true;
        }

        messages = results;

        bytesEvicted = 0;

        bytesWritten = 0;

        bytesTotal = 0;
    }

    /**
     * Set by initScan and passed to cache.start; it stays 0 until initScan has run.
     */
    private int threadCount;

    /**
     * Runs scan on the common pool; it does not store the result in scanResult.
     */
    public CompletableFuture<ScanResult> loadAsync() {
        return CompletableFuture.supplyAsync(this::scan);
    }

    /**
     * Groups come from the index type, and an empty list gives a ScanResult with null groups and a
     * null root, which makes execute stop. The root selects the loadExecutor pool in initScan.
     * PTS, LOCATORS and MULTI_SOURCE use the root of sourcePath, E57 needs at least one input, and
     * any other type leaves the root null.
     */
    private ScanResult scan() {

        Path referenceFile = null;
        IndexType type = getIndexType();
        List<Group2> groups = type.collect(this, getConfig());
        if (groups.isEmpty()) return new ScanResult(null, null);
        switch (type) {
            case PTS:
            case LOCATORS:
            case MULTI_SOURCE:
                referenceFile = this.getConfig().sourcePath.getRoot();
                break;
            case E57:
                referenceFile = this.getConfig().inputs.get(0).file().toPath().getRoot();
                break;
            default:
                break;
        }

        return new ScanResult(groups, referenceFile);
    }

    /**
     * Console entry point. It asks for an existing source path, then for an output path that does
     * not exist or is an empty directory. It builds a config from fixed values plus command-line
     * overrides and runs one load. It then waits for the load and for a key press before exiting.
     */
    public static void main(String[] arguments) {

        double startTime = System.currentTimeMillis();

        resource.loader.ImageLoader.init();

        InputStreamReader isr = new InputStreamReader(System.in);
        BufferedReader reader = new BufferedReader(isr);

        Path stemPath = null;
        while (stemPath == null) {
            System.out.println(messages[82]);
            String line = "";
            try {
                stemPath = Paths.get(reader.readLine());
                if (!stemPath.toFile().exists()) {
                    System.out.println(messages[78]);
                    stemPath = null;
                }
            } catch (InvalidPathException e) {
                System.out.println(messages[65]);
                stemPath = null;
            } catch (IOException e) {
                Log2.log.debug(Log2.stackTrace(e));
            }
        }

        Path dataPath = null;
        while (dataPath == null) {
            System.out.println(messages[40]);
            String line = "";
            try {
                dataPath = Paths.get(reader.readLine());
                // An existing output directory is accepted only when it contains no files.
                if (dataPath.toFile().exists() && dataPath.toFile().listFiles().length > 0) {
                    System.out.println(messages[14]);
                    dataPath = null;
                }
            } catch (InvalidPathException e) {
                System.out.println(messages[16]);
                dataPath = null;
            } catch (IOException e) {
                Log2.log.debug(Log2.stackTrace(e));
            }
        }

        LoadConfig config = new LoadConfig();
        config.inputs = null;
        config.outputDir = dataPath;
        config.prefix = "";
        config.sourcePath = stemPath;
        config.offset = new Config2.Point2(0.0, 0.0);
        config.setDepth(50);
        config.margin = 0.0;
        config.resampling = resource.Modes.DEFAULT;
        config.filterMode = Classification.octreeFilterPointQuality;
        config.scale = 0.003f;
        config.tolerance = 0.001f;
        config.maxDepth = 4;
        config.minDepth = 2;
        config.step = 1;
        config.useFilters = true;
        config.maxCellSize = 200;
        config.pageSize = 200;
        config.optimize = true;
        config.maxThreads = Runtime.getRuntime().availableProcessors() - 2;
        // Only groups whose index is not -1 are accepted.
        config.acceptor = gr -> gr.index() != -1;
        config.indexType = IndexType.LOCATORS;
        config.date = new Date();

        parseArgs(config, arguments);

        PointCloudLoader loader = new PointCloudLoader(config);

        PercentPair handle = new PercentPair();
        Runnable update = () -> {

        };

        // Runs the update task every 100 ms after a 10-second delay, and is cancelled once the
        // load ends.
        ScheduledFuture<?> future = Executors
                .newSingleThreadScheduledExecutor()
                .scheduleAtFixedRate(update, 10000, 100, TimeUnit.MILLISECONDS);

        CountDownLatch latch = new CountDownLatch(1);

        // The latch is released whatever error the load returns.
        loader.startAsync(handle, System.out::println).thenAccept(error -> {

            latch.countDown();
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        String timestamp = DateFormats.formatElapsed(Log2.startTime);

        future.cancel(false);

        System.out.println(messages[43]);
        Log2.log.info(messages[8] + timestamp);

        System.out.printf(messages[76]);
        try {
            reader.read();
        } catch (IOException e) {
            Log2.log.error(Log2.stackTrace(e));
        }

        // Exiting explicitly also ends the executor threads, which would otherwise keep the JVM
        // running.
        System.exit(0);
    }

    /**
     * Flags are matched against entries of the message table. Value options consume the next
     * argument, and toggles invert a boolean. On a parse failure a message is printed and the
     * index has already advanced, so the bad value is not read again as a flag.
     */
    private static void parseArgs(LoadConfig config, String[] arguments) {

        for (int index = 0; index < arguments.length; index++) {

            String argument = arguments[index];

            if (argument.equals(messages[73])) {
                try {
                    index++;
                    config.setDepth(Integer.parseInt(arguments[index]));
                } catch (NumberFormatException e) {
                    System.out.println(messages[33] + arguments[index]);
                }
            } else if (argument.equals(messages[27])) {
                config.useFilters = !config.useFilters;
            } else if (argument.equals(messages[51])) {
                try {
                    index++;
                    config.pageSize = Integer.parseInt(arguments[index]);
                } catch (NumberFormatException e) {
                    System.out.println(messages[24] + arguments[index]);
                }
            } else if (argument.equals(messages[90])) {
                try {
                    index++;
                    config.scale = Float.parseFloat(arguments[index]);
                } catch (NumberFormatException e) {
                    System.out.println(messages[34] + arguments[index]);
                }
            } else if (argument.equals(messages[47])) {
                config.optimize = !config.optimize;
            }
        }
    }

    /**
     * Static, so it affects every loader; with debug on, execute skips queue processing and
     * returns an error.
     */
    public static void setDebug(boolean debug) {
        PointCloudLoader.debug = debug;
    }

    private static boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Always the inverse of isDebug.
     */
    public static boolean isQuiet() {
        return !PointCloudLoader.isDebug();
    }
}
