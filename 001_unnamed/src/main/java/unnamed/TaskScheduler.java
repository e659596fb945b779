/*
 * Runs memory release passes for one host on a single worker thread and shows their progress as a
 * painter. schedule() bumps a version counter and submits a task that captured that version, so a
 * newer call supersedes a running pass, which notices through getState and stops. A pass compares
 * the filtered total size with ListFilter.capacity and builds a BucketQueue per camera. It then
 * collects, per camera, the nodes the queue marks as evicted that the handler does not already
 * hold, and passes each to handler.load. The adaptive mode also unloads groups outside the filter
 * and frees filtered groups whenever loading would exceed capacity. The progress fraction and the
 * over-capacity flag written by the worker are read by paint to draw an arc while a pass is
 * active.
 */
package unnamed;

import annotations.NonNull;
import memory.Capturable;
import memory.Helper;
import scene.DataSource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Coordinates memory release per host and camera using a removal strategy and a dedicated worker thread.
 */
public class TaskScheduler implements Ticker, Painter {
    /**
     * The host is registered with in the constructor, supplies the index and view for every pass,
     * and paint only draws for sources whose host is this same object.
     */
    @NonNull final Capturable host;
    /**
     * Built from this scheduler in the constructor; decides which nodes count toward the total
     * size and, in the adaptive pass, which groups stay loaded.
     */
    private final Predicate<DataSource> filter;
    /**
     * Static, so one setting applies to every scheduler; runTask reads it once at the start, so a
     * change only affects passes that start afterwards.
     */
    private static RemovalStrategy mode;
    private static final AtomicInteger instanceCounter;
    /**
     * Taken from the shared counter at construction, so the first instance gets 1; it only appears
     * in the worker thread name.
     */
    private int instanceId = instanceCounter.incrementAndGet();
    /**
     * One worker thread means submitted passes run strictly one after another in submission order,
     * so two passes of the same scheduler never overlap.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(1, r -> newThread(r));
    private final ProgressListener progressListener;
    /** Unset, running or finished */
    Future<?> pendingTask = null;
    /**
     * Incremented by every schedule() call; a running pass compares the version it captured with
     * this value to learn whether a newer call superseded it.
     */
    AtomicLong taskVersion = new AtomicLong(0);
    /**
     * True only between beginProgress and endProgress; shouldProcess and paint read it to decide
     * whether to draw.
     */
    private boolean progressActive = false;
    /** Progress between 0 and 1. */
    private double progress;
    /** Whether the filtered total size exceeded the capacity on the last run */
    private boolean overCapacity;
    /**
     * Maps each camera to the queue built for it on the latest pass; rebuildHandlers clears and
     * refills it, and describe reads it.
     */
    private final Map<Camera, BucketQueue> handlers;
    private static String tag;
    /**
     * Filled once by the static block and read by position for timer labels, log messages and
     * thread names.
     */
    private static final String[] strings;

    // Decodes the string table; each chunk is XOR-decoded with a seven-entry key
    static {
        // Holds the 18 decoded entries; count advances by one per chunk.
        String[] decoded = new String[18];
        int count = 0;
        setTag("");
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = '6';
        int index = -1;
        boolean secondBlob = false;
        while (true) {
            // Skips the length character in front of each chunk; starting at -1 makes the first
            // chunk begin at position 0.
            index++;
            char[] chars = blob.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 71;
                        break;
                    case 4:
                        key = 69;
                        break;
                    case 5:
                        key = 43;
                        break;
                    default:
                        key = 55;
                        break;
                }
                // Each character is combined with the key chosen by its position modulo 7 and with
                // 2, so the key pattern restarts for every chunk.
                chars[pos] = (char) (chars[pos] ^ (2 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // After the chunk, index points at the character that gives the next chunk's length.
            index += chunkLength;
            if (index < blobLength) {
                chunkLength = blob.charAt(index);
                continue;
            }
            // The first blob is followed by exactly one second blob; once that is used up the loop
            // ends.
            if (secondBlob) {
                break;
            }
            // Switches to the second blob with its own first chunk length and restarts the scan at
            // -1.
            blob = "";
            blobLength = blob.length();
            chunkLength = '\u0014';
            index = -1;
            secondBlob = true;
        }
        strings = decoded;
        mode = RemovalStrategy.REMOVE_FIRST;
        // Static initialisation finishes before any constructor runs, so instanceId can always
        // draw from this counter.
        instanceCounter = new AtomicInteger(0);
    }

    /**
     * Sets the global removal strategy used by the scheduler.
     *
     * @param mode the release mode to apply
     */
    public static void setMode(RemovalStrategy mode) {
        // Takes effect for every scheduler at the next runTask, not for passes already running.
        TaskScheduler.mode = mode;
    }

    /**
     * Creates a new task scheduler bound to a host and progress listener.
     * <p>
     * The scheduler registers itself with the host and the application.
     *
     * @param host the host providing data and view information
     * @param progressListener the listener receiving progress updates
     */
    public TaskScheduler(@NonNull Capturable host, @NonNull ProgressListener progressListener) {
        this.handlers = new HashMap<>();
        this.host = host;
        this.progressListener = progressListener;
        // Registration happens before filter is assigned, so anything the host or application does
        // with this during registration sees a null filter.
        this.host.register(this);
        Application2.getInstance().register(this);
        // Helper receives this scheduler; per the getHost comment, the filter reads the host's
        // view through it.
        filter = new Helper(this);
        if (Settings5.getCurrent() != null) {
            setTag("");
        }
    }

    /**
     * Synchronized so the version increment and the swap of pendingTask happen together relative
     * to other schedule calls. The new task is submitted before the old one is cancelled.
     * cancel(false) does not interrupt a running task, so a pass already in progress only stops
     * when getState sees the newer version. Example: pass 1 is running, schedule() makes the
     * version 2, and pass 1's next getState(1) returns JOB_CANCELLED.
     */
    public synchronized void schedule() {
        boolean needsRelease = host.isActive();
        long version = this.taskVersion.incrementAndGet();
        Future<?> prev = this.pendingTask;
        // Each lambda captures the version from this call; an inactive host gets a reset instead
        // of a release pass.
        Runnable task = !needsRelease ? () -> abort(version) : () -> runTask(version);
        this.pendingTask = executor.submit(task);
        if (prev != null) {
            prev.cancel(false);
        }
    }

    /**
     * Ignores the version and resets the host; when called from the Runnable lambda the returned 0
     * is discarded.
     */
    private int abort(long version) {
        host.reset();
        return 0;
    }

    /**
     * Dispatches on the static mode. A CancellationException ends the pass quietly, an
     * InterruptedException puts the interrupt flag back on the worker thread, and any other
     * exception is logged, so the executor thread keeps running for later passes.
     */
    private void runTask(long version) {
        long start = System.nanoTime();
        try {
            LayerRenderer renderer = LayerRenderer.create(null, host, null, 1.0, BoundsMode.DEFAULT);
            switch (mode) {
                case REMOVE_ADAPTIVE:
                    runSecondPhase(version, start, renderer);
                    break;
                default:
                    runFirstPhase(version, start, renderer);
                    break;
            }
        } catch (CancellationException | InterruptedException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        } catch (Exception e) {
            Log.log.error(Log.format(e));
        }
    }

    /**
     * Turns a non-alive state into the matching exception so a pass can leave its loops from
     * outside a lambda.
     */
    public void checkAlive(Long version) throws InterruptedException {
        JobStatus state = getState(version);
        if (state == JobStatus.JOB_INTERRUPTED) {
            throw new InterruptedException();
        } else if (state == JobStatus.JOB_CANCELLED) {
            throw new CancellationException();
        }
    }

    /**
     * Thread.interrupted clears the flag as it reads it, so an interrupt is reported once and is
     * checked before the version. The Long argument is unboxed for the comparison, so the check is
     * numeric, and a null version would throw.
     */
    public JobStatus getState(Long version) {
        boolean cancelledAtClose = Thread.interrupted();
        if (cancelledAtClose) {
            return JobStatus.JOB_INTERRUPTED;
        }
        boolean cancelledOutside = taskVersion.get() != version;
        if (cancelledOutside) {
            return JobStatus.JOB_CANCELLED;
        }
        return JobStatus.JOB_ALIVE;
    }

    /**
     * Starts the progress shown by paint at zero.
     */
    private void beginProgress() {
        this.progressActive = true;
        this.progress = 0.0;
    }

    private boolean isProgressActive() {
        return progressActive;
    }

    /**
     * Hides the indicator and resets the fraction.
     */
    private void endProgress() {
        this.progressActive = false;
        this.progress = 0.0;
    }

    /**
     * Progress budget is 0.1 for building queues, 0.2 for gathering and 0.7 for loading, adding up
     * to 1.0. oldBytes counts nodes and newBytes sums their weights, and both are reported to the
     * listener after every change.
     */
    private void runFirstPhase(long version, long start, LayerRenderer renderer) throws InterruptedException {
        try (SplitTimer timer = new SplitTimer(strings[3], 5)){
            beginProgress();
            this.progress = 0;
            final double firstPhaseProportion = 0.1;
            final double infoGatheringProportion = 0.2;
            final double evictingFromFrameProportion = 0.7;
            Counter oldBytes = new Counter(0);
            Counter newBytes = new Counter(0);
            App app = App.getInstance();
            Index index = host.getIndex();
            index.refresh();

            int size = totalSize();
            timer.mark(host.getView().getViewportName() + strings[6]);
            // Must be set before rebuildHandlers, because each BucketQueue is built with this
            // field.
            this.overCapacity = size > ListFilter.capacity;

            // The flag passed to every queue is true only when over capacity and the host's view
            // is a POV view.
            boolean captionsBuilt = (overCapacity && host.getView() != null && host.getView().getViewType() == ViewType.POV);

            List<Node4> nodes = collectCandidates();
            rebuildHandlers(captionsBuilt, nodes);
            this.progress += firstPhaseProportion;
            timer.mark(host.getView().getViewportName() + strings[14]);

            // Per camera, collect the queued nodes that the handler did not already match
            Map<Camera, Set<Node4>> framesToRemove = new HashMap<>();
            for (Camera cam : app.getCameras()) {
                Handler3 handler = index.get(cam);
                if (handler == null) continue;
                Registry2 registry = cam.ax(); if (registry == null) continue;
                ListFilter bucket = registry.getFilter(); if (bucket == null) continue;
                BucketQueue queue = handlers.get(cam); if (queue == null) continue;

                Set<Node4> frames = new HashSet<>();
                Set<Node4> pendingFrames = new HashSet<>();
                framesToRemove.put(cam, pendingFrames);
                // Nodes the queue marks as evicted are remembered in frames and counted; the
                // callback returns false for them and true for the rest.
                handler.visitNodes(node -> {
                    boolean inAuto = queue.isEvicted(node);
                    if (inAuto) {
                        frames.add(node);
                        newBytes.add(node.getWeight());
                        oldBytes.increment();
                        progressListener.onProgress(oldBytes.get(), newBytes.get());
                    }
                    return !inAuto;
                }, false);
                progressListener.onProgress(oldBytes.get(), newBytes.get());
                // pendingFrames ends up as the queue's evicted nodes that the handler's visit did
                // not report.
                queue.forEach(node -> {
                    if (!queue.isEvicted(node)) return;
                    if (frames.contains(node)) return;
                    pendingFrames.add(node);
                });
            }
            this.progress += infoGatheringProportion;
            timer.mark(host.getView().getViewportName() + strings[0]);

            int nodeCount = 0;
            for (Set<Node4> set : framesToRemove.values()) {
                nodeCount += set.size();
            }
            // Effectively final copy of the total so the lambda below can use it.
            int nodeTotal = nodeCount;
            for (Camera cam : app.getCameras()) {
                Handler3 handler = index.get(cam);
                if (handler == null) continue;
                Registry2 registry = cam.ax(); if (registry == null) continue;
                ListFilter bucket = registry.getFilter(); if (bucket == null) continue;
                BucketQueue queue = handlers.get(cam); if (queue == null) continue;
                String tag = host.getView().getViewportName() + strings[2] + cam.getName();
                Set<Node4> nodes1 = framesToRemove.get(cam);

                // A lambda cannot assign a local or break out of forEach, so the flag makes every
                // later node return early once the pass is superseded or interrupted.
                Flag abort = new Flag(false);
                queue.forEach(node -> {
                    if (abort.get()) return;
                    if (!nodes1.contains(node)) return;

                    JobStatus state = getState(version);
                    if (state == JobStatus.JOB_INTERRUPTED || state == JobStatus.JOB_CANCELLED) {
                        progressListener.onProgress(oldBytes.get(), newBytes.get());
                        abort.set(true);
                        return;
                    }

                    if (abort.get()) return;
                    newBytes.add((int) handler.load(node, false));
                    oldBytes.increment();
                    progressListener.onProgress(oldBytes.get(), newBytes.get());
                    // Each loaded node adds an equal share of 0.7; with 14 nodes in total each
                    // adds 0.05. An empty set never reaches this line, so nodeTotal is not zero
                    // here.
                    this.progress += 1.0 / nodeTotal * evictingFromFrameProportion;
                });
                // Runs after each camera, so a superseded pass throws here and stops before
                // touching the next camera.
                checkAlive(version);
            }

            /* FINISHING AND CLEANUP */
            timer.mark(host.getView().getViewportName() + strings[12]);
            // Calls finish on every camera's handler once all loads are done.
            finishAll();
        } catch (CancellationException e) {
        } catch (Throwable e) {
            Log.logError(e, strings[7]);
        }
        // Placed after the try, so it runs whether the pass completed, was cancelled or logged an
        // error.
        endProgress();
    }

    /**
     * Progress budget is 0.1 for building queues, 0.1 for sorting groups, 0.1 for unloading groups
     * outside the filter and 0.7 for loading, adding up to 1.0.
     */
    private void runSecondPhase(long version, long start, LayerRenderer renderer) throws InterruptedException {
        try (SplitTimer timer = new SplitTimer(strings[1], 5)){
            beginProgress();
            this.progress = 0;
            final double removingBatchesProportion = 0.1;
            final double gatheringInfoProportion = 0.1;
            final double evictingFramesProportion = 0.1;
            final double restoringEvictedProportion = 0.7;
            Counter oldBytes = new Counter(0);
            Counter newBytes = new Counter(0);
            App app = App.getInstance();
            Index index = host.getIndex();
            index.refresh();

            int size = totalSize();
            timer.mark(host.getView().getViewportName() + strings[8]);
            this.overCapacity = size > ListFilter.capacity;

            boolean captionsBuilt = (overCapacity && host.getView() != null && host.getView().getViewType() == ViewType.POV);

            List<Node4> nodes = collectCandidates();
            rebuildHandlers(captionsBuilt, nodes);
            this.progress += removingBatchesProportion;
            timer.mark(host.getView().getViewportName() + strings[16]);

            // Per camera: queue-evicted nodes the handler does not hold yet, filtered groups that
            // can be given up to make room, and groups outside the filter that will be unloaded.
            Map<Camera, Set<Node4>> evictedFrames = new HashMap<>();
            Map<Camera, Map<Node4, DataBranchGroup>> evictedSubframes = new HashMap<>();
            Map<Camera, Map<Node4, DataBranchGroup>> previouslyActiveSubframesByCamera = new HashMap<>();
            for (Camera cam : app.getCameras()) {
                Handler3 handler = index.get(cam);
                if (handler == null) continue;
                Registry2 registry = cam.ax(); if (registry == null) continue;
                ListFilter bucket = registry.getFilter(); if (bucket == null) continue;
                BucketQueue queue = handlers.get(cam); if (queue == null) continue;

                Set<Node4> frames = new HashSet<>();
                Map<Node4, DataBranchGroup> subframes = new HashMap<>();
                Map<Node4, DataBranchGroup> subframesToLoad = new HashMap<>();
                previouslyActiveSubframesByCamera.put(cam, subframesToLoad);
                evictedSubframes.put(cam, subframes);
                // Sort the handler's groups: outside the filter, queued, or other filtered ones
                handler.visitGroups(group -> {
                    Node4 node = group.getNode(); if (node == null) return;
                    if (!filter.test(node)) {
                        subframesToLoad.put(node, group);
                    } else if (queue.isEvicted(node)) {
                        frames.add(node);
                    } else {
                        subframes.put(node, group);
                    }
                    // Every group with a node is counted, whatever its kind, so newBytes starts as
                    // the total weight the handlers currently hold.
                    newBytes.add(node.getWeight());
                    oldBytes.increment();
                }, false);
                Set<Node4> nodesToRestore = new HashSet<>();
                evictedFrames.put(cam, nodesToRestore);
                progressListener.onProgress(oldBytes.get(), newBytes.get());
                // Nodes the queue marks as evicted whose groups the handler does not hold are the
                // ones loaded later in this pass.
                queue.forEach(node -> {
                    if (!queue.isEvicted(node)) return;
                    if (frames.contains(node)) return;
                    nodesToRestore.add(node);
                });
            }

            this.progress += gatheringInfoProportion;
            timer.mark(host.getView().getViewportName() + strings[4]);

            // Unload the groups that lie outside the filter
            for (Camera cam : app.getCameras()) {
                Handler3 handler = index.get(cam);
                if (handler == null) continue;
                Map<Node4, DataBranchGroup> previouslyLoadedFrames = previouslyActiveSubframesByCamera.get(cam);
                // Skips cameras with no map or an empty one.
                if (CollectionUtil.isEmpty(previouslyLoadedFrames)) continue;
                for (var entry : previouslyLoadedFrames.values()) {
                    handler.unload(entry, false);
                    // Subtracting weight and count keeps the counters equal to what the handlers
                    // still hold, which the capacity check below relies on.
                    newBytes.add(-entry.getNode().getWeight());
                    oldBytes.add(-1);
                    progressListener.onProgress(oldBytes.get(), newBytes.get());
                }
                // Emptied once unloaded; the map is not read again in this pass.
                previouslyLoadedFrames.clear();
            }

            this.progress += evictingFramesProportion;
            timer.mark(host.getView().getViewportName() + strings[10]);

            int nodeCount = 0;
            for (Set<Node4> set : evictedFrames.values()) {
                nodeCount += set.size();
            }
            // Effectively final for the lambda; the loop below checks for zero before dividing.
            int nodeTotal = nodeCount;

            for (Camera cam : app.getCameras()) {
                Handler3 handler = index.get(cam);
                if (handler == null) continue;
                Registry2 registry = cam.ax(); if (registry == null) continue;
                ListFilter bucket = registry.getFilter(); if (bucket == null) continue;
                BucketQueue queue = handlers.get(cam); if (queue == null) continue;
                String tag = host.getView().getViewportName() + strings[17] + cam.getName();
                Set<Node4> oldFramesToRemove = evictedFrames.get(cam);

                Flag interrupted = new Flag(false);
                Map<Node4, DataBranchGroup> subframes = evictedSubframes.get(cam);
                queue.forEach(node -> {
                    if (interrupted.get()) return;
                    if (!oldFramesToRemove.contains(node)) return;
                    JobStatus state = getState(version);
                    if (state == JobStatus.JOB_INTERRUPTED || state == JobStatus.JOB_CANCELLED){
                        progressListener.onProgress(oldBytes.get(), newBytes.get());
                        interrupted.set(true);
                        return;
                    }
                    int removedNode = node.getWeight();
                    // Example: newBytes 900, weight 200 and capacity 1000 give remaining 100.
                    // Filtered groups are then unloaded in the map's iteration order until
                    // strictly more than 100 is freed. If the map runs out first, the node is
                    // loaded anyway.
                    if (newBytes.get() + removedNode > ListFilter.capacity) {
                        // Unload filtered groups until enough room is freed for this node
                        int removedVal = 0;
                        int remaining = newBytes.get() + removedNode - ListFilter.capacity;
                        List<Node4> nodesToRemove = new ArrayList<>();
                        Iterator<Map.Entry<Node4, DataBranchGroup>> iter = subframes.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<Node4, DataBranchGroup> segment = iter.next();
                            Node4 segNode = segment.getKey();
                            handler.unload(segment.getValue(), false);
                            nodesToRemove.add(segNode);
                            newBytes.add(-segNode.getWeight());
                            oldBytes.add(-1);
                            progressListener.onProgress(oldBytes.get(), newBytes.get());
                            removedVal += segNode.getWeight();
                            if (removedVal > remaining) break;
                        }
                        // Dropping the unloaded entries keeps later nodes in this camera from
                        // unloading the same groups again.
                        for (Node4 n : nodesToRemove) {
                            subframes.remove(n);
                        }
                    }
                    // The long returned by load is narrowed to int before it is added to the
                    // running weight.
                    newBytes.add((int) handler.load(node, false));
                    oldBytes.increment();

                    progressListener.onProgress(oldBytes.get(), newBytes.get());
                    if (nodeTotal != 0) this.progress += 1.0 / nodeTotal * restoringEvictedProportion;
                });
                checkAlive(version);
                // Finishes this camera's handler before moving on; finishAll below calls finish on
                // every handler again.
                handler.finish();
            }

            timer.mark(host.getView().getViewportName() + strings[15]);
            finishAll();
            endProgress();
        } catch (CancellationException e) {
        } catch (Throwable e) {
            Log.logError(e, strings[13]);
        }
    }

    /**
     * Sums getSize, not getWeight, of the filter-passing nodes for each camera that has both a
     * handler and a registry. Each size is narrowed to int before it is added.
     */
    private int totalSize() {
        App app = App.getInstance();
        Index index = host.getIndex();
        Counter cacheBytes = new Counter();
        for (Camera mapType : app.getCameras()) {
            if (index.get(mapType) == null) continue;
            Registry2 bases = mapType.ax();
            if (bases == null) continue;
            bases.forEachNode(n -> {
                if(filter.test(n)) cacheBytes.add((int) n.getSize());
            });
        }
        return cacheBytes.get();
    }

    /**
     * Returns an empty list when there is no current node. When the current node's source is a
     * Document2, every node of that document visible in the host's view is returned; otherwise
     * only the root, if it is visible.
     */
    @Deprecated
    private List<Node4> collectCandidates() {
        List<Node4> auto = new ArrayList<>();
        Node4 root = AppContext3.getCurrentNode();
        if (root == null) return auto;
        if (root.getSource() instanceof Document2 doc) {
            doc.forEachNode(node -> {
                if (node.isVisibleIn(host.getView())) auto.add(node);
            });
        } else {
            if (root.isVisibleIn(host.getView()))  {
                auto.add(root);
            }
        }
        return auto;
    }

    /**
     * Cameras missing a handler, a registry or a filter get no queue, which is why the per-camera
     * loops in both passes skip on a null queue. It reads overCapacity, so that field must be
     * updated first.
     */
    private void rebuildHandlers(boolean captionsEnabled, List<Node4> autoCandidates) {
        App app = App.getInstance();
        Index index = host.getIndex();
        handlers.clear();
        for (Camera mapType : app.getCameras() ) {
            if (index.get(mapType) == null) continue;
            Registry2 bases = mapType.ax();
            if (bases == null) continue;
            ListFilter bucket = bases.getFilter();
            if (bucket == null) continue;
            BucketQueue result = new BucketQueue(bucket, host.getView(), autoCandidates, filter, overCapacity, ListFilter.capacity, captionsEnabled);
			handlers.put(mapType, result);
        }
    }


    /**
     * Cameras without a handler are skipped.
     */
    private void finishAll() {
        App app = App.getInstance();
        Index index = host.getIndex();
        for (Camera mapType : app.getCameras() ) {
            Handler3 handler = index.get(mapType);
            if (handler == null) continue;
            handler.finish();
        }
    }

    /**
     * A null camera selects every camera; otherwise only the matching one. Each camera with a
     * queue adds a header line with its name followed by the queue's own description. With no
     * match the result is an empty string.
     */
    public String describe(Camera cam) {
        App app = App.getInstance();
        Index index = host.getIndex();
        String result = "";
        for (Camera mapType : app.getCameras() ) {
            if (cam != null && mapType != cam) continue;
            Handler3 handler = index.get(mapType);
            if (handler == null) continue;
            Registry2 bases = mapType.ax();
            if (bases == null) continue;
            ListFilter bucket = bases.getFilter();
            if (bucket == null) continue;
            BucketQueue auto = handlers.get(mapType);
            if (auto == null) continue;
            String desc = auto.describe();
            result += strings[5] + mapType.getName();
            result += "\n";
            result += desc;
            result += "\n";
        }
        return result;
    }

    /**
     * Defines whether this painter should handle the given render phase.
     *
     * @param phase the current render phase
     * @return {@code true} if the phase should be processed
     */
    @Override
    public boolean shouldProcess(RenderPhase phase) {
        // Draws in every phase except PRE_RENDER, and only while a pass is active.
        return phase != RenderPhase.PRE_RENDER && this.isProgressActive();
    }

    /**
     * Draws the progress indicator while a phase is running.
     *
     * @param g2d                   the graphics context used for rendering
     * @param targetType            the view type being rendered
     * @param audioSource           the source whose host is rendered, or {@code null}
     * @return {@code true} if rendering was performed, {@code false} if the phase was skipped
     */
    @Override
    public boolean paint(Graphics2D g2d, ViewType targetType, AudioSource audioSource) {
        if (!canHandle(audioSource)) return false;
        if (!isProgressActive()) return false;

        // Maps the fraction to a full turn; progress 0.25 gives an arc of π/2.
        final double angle = this.progress * 2 * Math.PI;

        final Point2D point = new Point2D.Double(50, 50);
        // Cyan when the last pass found the filtered size over capacity, green otherwise.
        Color color = overCapacity ? Color.CYAN : Color.GREEN;

        final double radius = 20;
        Environment2.drawProgressArc(point, radius, angle, color, audioSource.getHost(), g2d);

        // The marker trails the arc's end by this angle and sits at 0.7 of the radius, 14 pixels
        // from the centre at (50, 50); it is skipped until the arc is longer than this angle.
        double first = Geometry2.toRadians(20.0F);
        if (angle > first) {
            double endX = radius * .7 * Math.cos(angle - first);
            double endY = radius * .7 * Math.sin(angle - first);
            Environment2.drawMarker(point.getX() + endX, point.getY() + endY, 2, g2d, Color.BLACK, Color.WHITE, true, 1.0f, true, null);
        }

        return true;
    }

    /**
     * Checks whether this painter should render for the given audio source.
     *
     * @param audioSource the audio source to check, or {@code null}
     * @return {@code true} if rendering should proceed
     */
    @Override
    public boolean canHandle(AudioSource audioSource) {
        // Needs a non-null source with this same host object, and the host must be active.
        if (audioSource == null) return false;
        if (host != audioSource.getHost()) return false;
        if (!host.isActive()) return false;
        return true;
    }

    /**
     * Puts the instance id between two table entries so that each scheduler's worker thread has
     * its own name.
     */
    private Thread newThread(Runnable r) {
        return new Thread(r, strings[9] + instanceId + strings[11]);
    }

	/**
	 * The tag is static and shared by every scheduler.
	 */
	public static String getTag() {
	    return tag;
	}

	/**
	 * Called with an empty string by the static block and by any constructor that finds a current
	 * Settings5.
	 */
	public static void setTag(String tag) {
	    TaskScheduler.tag = tag;
	}

    /** The host the scheduler works for (its filter reads the host's view). */
    public Capturable getHost() {
        return host;
    }
}
