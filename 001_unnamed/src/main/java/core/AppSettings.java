package core;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.imageio.ImageIO;

import config.Project;
import unnamed.Session2;

/**
 * The settings and run state of the program, one for the program: the device demo and renderers
 * read it; the publish and patch dialogs keep in it the current project, whether the program is
 * busy, and the cancel and flattening requests; the main panel the files chosen for the next run.
 * (The patch parameters, render and image size information and the settings the patch dialog
 * applies are classes not in the build yet.)
 */
public class AppSettings {

    /**
     * The instance is made once, with the class. getInstance and getCurrent both return it.
     */
    private static final AppSettings INSTANCE = new AppSettings();

    /** Whether the patch threshold is fixed (its slider off). */
    public static boolean fixedThreshold;
    /** Whether the hue of patches can't be changed. */
    public static boolean hueDisabled;

    private final List<Project> projects = new ArrayList<>();
    /**
     * Files keep the order they were added in, have no duplicates, and are guarded by this
     * object's lock.
     */
    private final List<File> files = new ArrayList<>();
    private Project currentProject;
    private boolean busy;
    /**
     * One flag serves every cancel method. setBusy(false), resetCompile, prepareSave and compile
     * clear it.
     */
    private boolean cancelRequested;
    private boolean flattening;
    private boolean modeChanged;
    private boolean enabled = true;
    private boolean compiling;
    private Path publishDirectory;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public static AppSettings getCurrent() {
        return INSTANCE;
    }

    /** The image in the file (null when it can't be read as one). */
    public static BufferedImage loadImage(String path) {
        try {
            // A file no installed reader takes gives null, and a read failure throws IOException.
            // Both come back as null here.
            return ImageIO.read(new File(path));
        } catch (IOException e) {
            return null;
        }
    }

    public Project getCurrentProject() {
        return currentProject;
    }

    /** Drops the projects; the current one too when it is among them. */
    public synchronized void unloadProjects(List<Project> unloaded, boolean save) {
        for (Project p : unloaded) {
            // A project is saved only with save set and only when it is modified. A save that
            // throws stops the loop, so later projects stay loaded.
            if (save && p.isModified()) {
                p.save();
            }
            projects.remove(p);
            if (p == currentProject) {
                // The current project is cleared so it never names a project that was dropped.
                currentProject = null;
            }
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        // Ending a busy spell clears a pending cancel, so the next run does not start out
        // cancelled.
        if (!busy) {
            cancelRequested = false;
        }
    }

    /** Asks the running compile or patch to stop. */
    public void cancelCompile() {
        cancelRequested = true;
    }

    public void requestCancel() {
        cancelRequested = true;
    }

    public boolean isCancelling() {
        return cancelRequested;
    }

    public boolean isCancelRequested() {
        return cancelRequested;
    }

    /** Asks the running render to stop. */
    public void cancel() {
        cancelRequested = true;
    }

    public boolean isCancelled() {
        return cancelRequested;
    }

    public boolean isAborted() {
        return cancelRequested;
    }

    public boolean isCompiling() {
        return compiling;
    }

    /** Ends the compile: nothing compiles, no cancel is pending. */
    public void resetCompile() {
        compiling = false;
        cancelRequested = false;
    }

    /** The folder the compiled project is written to. */
    public Path getOutputDirectory() {
        // This folder is asked of the session on each call. It is not the publish directory.
        return Session2.getInstance().outputDirectory();
    }

    public void setPublishDirectory(Path publishDirectory) {
        this.publishDirectory = publishDirectory;
    }

    /** A new save starts: no cancel is pending. */
    public void prepareSave() {
        cancelRequested = false;
    }

    public void startFlattening() {
        flattening = true;
    }

    public boolean isFlattening() {
        return flattening;
    }

    /** The confirm mode changed: the settings must be taken again. */
    public void modeChanged() {
        modeChanged = true;
    }

    /** Takes the settings again: the flattening that ran and a mode change are over. */
    public void refresh() {
        modeChanged = false;
        flattening = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Adds a file to the next run (once). */
    public synchronized void addFile(File file) {
        // Null files, and files equal to one already added, are passed over.
        if (file != null && !files.contains(file)) {
            files.add(file);
        }
    }

    public synchronized void addFiles(Collection<File> newFiles) {
        for (File f : newFiles) {
            // Each file goes through addFile, so the same rules apply. The lock is reentrant.
            addFile(f);
        }
    }

    /**
     * A progress reporter for a job of the program, headed by the job's
     * title; it keeps its messages for the summary printed when the job finishes.
     */
    public unnamed.ParseContext createReporter(String title) {
        return new unnamed.ProgressReporter(true, title);
    }

    /** Whether the settings can be taken up now: no run is busy with them. */
    public static boolean isAvailable() {
        return !INSTANCE.isBusy();
    }

    /** Applies the settings to the view: it renders from the scan where they are on and the scene is loaded. */
    public void applyTo(unnamed.AudioSource view, boolean sceneLoaded) {
        // Scan rendering is on only when the settings are enabled and a scene is loaded; otherwise
        // it is off.
        view.setModeEnabled(unnamed.RenderMode.SCAN, isEnabled() && sceneLoaded, true);
    }

    // The patch store: the patch settings kept per demo mode, which the
    // patch settings dialog edits and saves, and the image size the patches are rendered at.

    private final java.util.Map<model.DemoMode, model.PatchSettings> patchSettings =
            new java.util.EnumMap<>(model.DemoMode.class);
    /** Whether saved patch settings go for every demo mode. */
    private boolean applyToAll;
    private unnamed.ImageSize imageSize = unnamed.ImageSize.defaultDim;

    /** The patch settings kept for the demo mode: its defaults until some are saved. */
    public synchronized model.PatchSettings getSettings(model.DemoMode mode) {
        // The first call for a mode makes and keeps its defaults, so later calls return that same
        // object.
        return patchSettings.computeIfAbsent(mode, model.PatchSettings::new);
    }

    /** Keeps a copy of the settings for their demo mode; with {@code applyToAll} for every demo mode. */
    public synchronized void applySettings(model.PatchSettings settings, boolean applyToAll) {
        // The renderers' demo mode follows the settings applied last, with or without applyToAll.
        demoMode = settings.getDemoMode();
        if (applyToAll) {
            for (model.DemoMode mode : model.DemoMode.values()) {
                // Each mode gets its own new object made from the settings, not the caller's
                // object.
                patchSettings.put(mode, new model.PatchSettings(settings));
            }
        } else {
            patchSettings.put(settings.getDemoMode(), new model.PatchSettings(settings));
        }
    }

    /** The kept patch settings (of the demo mode; null: of every mode) drawn at the scale step. */
    public synchronized List<model.PatchSettings> getPatches(model.DemoMode mode, float scale) {
        List<model.PatchSettings> patches = new ArrayList<>();
        for (java.util.Map.Entry<model.DemoMode, model.PatchSettings> entry : patchSettings.entrySet()) {
            // The scale must match exactly, with no tolerance.
            if ((mode == null || entry.getKey() == mode) && entry.getValue().getScale() == scale) {
                patches.add(entry.getValue());
            }
        }
        return patches;
    }

    public boolean isApplyToAll() {
        return applyToAll;
    }

    /** The size the patches are rendered at. */
    public unnamed.ImageSize getImageSize() {
        return imageSize;
    }

    /** The size as it is shown: width x height, or the original size; null for none. */
    public static String getImageSizeInfo(unnamed.ImageSize size) {
        if (size == null) {
            return null;
        }
        // ORIG is shown as words. Any other size is shown as, for example, "640 x 480".
        return size == unnamed.ImageSize.ORIG ? "original size" : size.getWidth() + " x " + size.getHeight();
    }

    // The 002 patch dialog's side of the store: its patch parameters per publishing mode.

    private final java.util.Map<config.ConfirmMode, config.PatchParams> patchParams =
            new java.util.EnumMap<>(config.ConfirmMode.class);

    /** The patch parameters kept for the publishing mode: its defaults until some are saved. */
    public synchronized config.PatchParams getPatchParams(config.ConfirmMode mode) {
        // The first call for a mode makes and keeps its defaults, so later calls return that same
        // object.
        return patchParams.computeIfAbsent(mode, config.PatchParams::new);
    }

    /** Keeps a copy of the parameters for their mode; with {@code applyToAll} for every mode. */
    public synchronized void applyPatchParams(config.PatchParams params, boolean applyToAll) {
        // Unlike applySettings, this leaves the renderers' demo mode as it is.
        if (applyToAll) {
            for (config.ConfirmMode mode : config.ConfirmMode.values()) {
                patchParams.put(mode, new config.PatchParams(params));
            }
        } else {
            patchParams.put(params.getConfirmMode(), new config.PatchParams(params));
        }
    }

    /** The kept patch parameters (of the mode; null: of every mode) drawn at the opacity. */
    public synchronized List<config.PatchParams> collectPatches(config.ConfirmMode mode, float alpha) {
        List<config.PatchParams> patches = new ArrayList<>();
        for (java.util.Map.Entry<config.ConfirmMode, config.PatchParams> entry : patchParams.entrySet()) {
            // The opacity must match exactly, with no tolerance.
            if ((mode == null || entry.getKey() == mode) && entry.getValue().getAlpha() == alpha) {
                patches.add(entry.getValue());
            }
        }
        return patches;
    }

    // The device side of the settings: the buffers the OpenCL render kernels
    // read besides the points. The texture buffer holds, for each depth element (the project's scans) and each
    // view, the view's transform and its inverse (16 floats each) and the element's index (33 floats); the
    // ambient buffer the ambient light (RGBA); the first and second surface the two colours of the demo mode's
    // patch (RGBA), the augment buffer its values. The tree the kernels read is bound with its depth limit.

    /** The floats the texture buffer holds for one depth element in one view. */
    private static final int TEXTURE_FLOATS = 33;

    /** The demo mode the renderers render in: the mode of the patch settings applied last; none before. */
    private model.DemoMode demoMode;
    private opencl.benchmark.ClBuffer<java.nio.FloatBuffer> textureBuffer;
    private opencl.benchmark.ClBuffer<java.nio.FloatBuffer> ambientBuffer;
    private opencl.benchmark.ClBuffer<java.nio.FloatBuffer> firstSurface;
    private opencl.benchmark.ClBuffer<java.nio.FloatBuffer> secondSurface;
    private opencl.benchmark.ClBuffer<java.nio.FloatBuffer> augmentBuffer;
    private List<unnamed.Camera> views = new ArrayList<>();
    private List<unnamed.Element3> layers = new ArrayList<>();
    private int shaderLevel = -1;

    public model.DemoMode getDemoMode() {
        return demoMode;
    }

    /**
     * Makes the texture and ambient buffers for the workspace's views and depth elements as they are now and
     * writes them to the device; false (and none kept) when the device cannot take them.
     */
    public synchronized boolean prepareBuffers() {
        opencl.benchmark.ClContext context = opencl.benchmark.ClContext.getInstance();
        // Old buffers are released first, so after a failure none from before are left either.
        releaseScene(context);
        try {
            unnamed.App app = unnamed.App.getInstance();
            // The views are fixed now. getViews returns these until the next call, whatever
            // cameras are added later.
            views = new ArrayList<>(app.getCameras());
            int elements = app.getDepthElements().size();
            // The size is elements × views × 33 floats, so 2 elements and 3 views take 198. It is
            // at least 1, so an empty workspace still gets a buffer.
            textureBuffer = context.allocateFloats(Math.max(1, elements * views.size() * TEXTURE_FLOATS),
                    opencl.benchmark.ClConstants.CL_FLOAT, 1, com.jogamp.opencl.CLMemory.Mem.READ_ONLY);
            java.nio.FloatBuffer texture = textureBuffer.getBuffer();
            // Writing starts at position 0.
            texture.rewind();
            // Elements are the outer loop and views the inner one, so element e in view v starts
            // at float (e × views + v) × 33.
            for (int element = 0; element < elements; element++) {
                for (unnamed.Camera view : views) {
                    geometry.Transform forward = view.getViewTransform(false);
                    geometry.Transform inverse = new geometry.Transform(forward);
                    // Only the new Transform is inverted; forward is written as it was got.
                    inverse.invert();
                    opencl.benchmark.ClContext.putMatrix(texture, forward);
                    opencl.benchmark.ClContext.putMatrix(texture, inverse);
                    // The index is stored as a float, which is exact for indexes up to 2^24.
                    texture.put(element);
                }
            }
            // The position goes back to 0 after filling.
            texture.rewind();
            ambientBuffer = context.allocateFloats(4, opencl.benchmark.ClConstants.CL_FLOAT, 1,
                    com.jogamp.opencl.CLMemory.Mem.READ_ONLY);
            // The ambient light is opaque white: 1, 1, 1, 1.
            ambientBuffer.getBuffer().put(new float[] { 1f, 1f, 1f, 1f }).rewind();
            // The writes run in order, and once one fails the next is not tried.
            return context.write(textureBuffer, false) && context.write(ambientBuffer, false);
        } catch (RuntimeException e) {
            unnamed.Log.log.error("OpenCL scene buffers: " + e.getMessage());
            releaseScene(context);
            return false;
        }
    }

    /**
     * Makes the surfaces and the augment buffer of the demo mode's patch settings (none: the plain view, its
     * patch not drawn) and writes them to the device; false when the device cannot take them.
     */
    public synchronized boolean prepareMode(model.DemoMode mode) {
        opencl.benchmark.ClContext context = opencl.benchmark.ClContext.getInstance();
        releaseMode(context);
        // Without a mode, the VIRTUAL settings give the colours and values, and the mode slot is
        // 0.
        model.PatchSettings patch = getSettings(mode != null ? mode : model.DemoMode.VIRTUAL);
        try {
            firstSurface = colourBuffer(context, patch.getPrimaryColor());
            secondSurface = colourBuffer(context, patch.getSecondaryColor());
            augmentBuffer = context.allocateFloats(8, opencl.benchmark.ClConstants.CL_FLOAT, 1,
                    com.jogamp.opencl.CLMemory.Mem.READ_ONLY);
            // The 8 floats are, in order: 0 the mode (0 without one), 1 and 2 the values, 3
            // threshold, 4 gamma, 5 contrast, 6 level, 7 scale.
            augmentBuffer.getBuffer().put(new float[] { mode != null ? patch.getMode() : 0, patch.getFirstValue(),
                    patch.getSecondValue(), patch.getThreshold(), patch.getGamma(), patch.getContrast(),
                    patch.getLevel(), patch.getScale() }).rewind();
            return context.write(firstSurface, false) && context.write(secondSurface, false)
                    && context.write(augmentBuffer, false);
        } catch (RuntimeException e) {
            unnamed.Log.log.error("OpenCL patch buffers: " + e.getMessage());
            releaseMode(context);
            return false;
        }
    }

    private static opencl.benchmark.ClBuffer<java.nio.FloatBuffer> colourBuffer(opencl.benchmark.ClContext context,
            java.awt.Color colour) {
        opencl.benchmark.ClBuffer<java.nio.FloatBuffer> buffer = context.allocateFloats(4,
                opencl.benchmark.ClConstants.CL_FLOAT, 1, com.jogamp.opencl.CLMemory.Mem.READ_ONLY);
        // The components are red, green, blue and alpha, each in 0..1, so opaque red is 1, 0, 0,
        // 1.
        buffer.getBuffer().put(colour.getRGBComponents(null)).rewind();
        return buffer;
    }

    private void releaseScene(opencl.benchmark.ClContext context) {
        textureBuffer = context.release(textureBuffer);
        ambientBuffer = context.release(ambientBuffer);
    }

    private void releaseMode(opencl.benchmark.ClContext context) {
        firstSurface = context.release(firstSurface);
        secondSurface = context.release(secondSurface);
        augmentBuffer = context.release(augmentBuffer);
    }

    public opencl.benchmark.ClBuffer<java.nio.FloatBuffer> getTextureBuffer() {
        return textureBuffer;
    }

    public opencl.benchmark.ClBuffer<java.nio.FloatBuffer> getAmbientBuffer() {
        return ambientBuffer;
    }

    public opencl.benchmark.ClBuffer<java.nio.FloatBuffer> getFirstSurface() {
        return firstSurface;
    }

    public opencl.benchmark.ClBuffer<java.nio.FloatBuffer> getSecondSurface() {
        return secondSurface;
    }

    public opencl.benchmark.ClBuffer<java.nio.FloatBuffer> getAugmentBuffer() {
        return augmentBuffer;
    }

    /** The views the texture buffer was made for. */
    public List<unnamed.Camera> getViews() {
        return views;
    }

    /** The layers rendered with the bound tree (the point-cloud layers among them give their point sets). */
    public List<unnamed.Element3> getLayers() {
        return layers;
    }

    /**
     * Binds the tree the kernels read, with the layers rendered with it (null: those bound before), down to
     * the depth limit (negative: the whole tree); false without a tree.
     */
    public synchronized boolean bind(unnamed.NodeTree tree, List<unnamed.Element3> withLayers, int depthLimit) {
        if (tree == null || tree.getRoot() == null) {
            // Without a tree the level goes back to -1, and the layers stay as bound before.
            shaderLevel = -1;
            return false;
        }
        if (withLayers != null) {
            // The layers are copied, so later changes to the caller's list do not reach them.
            layers = new ArrayList<>(withLayers);
        }
        int depth = tree.getMaxDepth();
        // The limit is clamped to the tree's depth. On a tree 3 deep, a limit of 5 gives 3, and a
        // negative limit also gives 3.
        shaderLevel = depthLimit >= 0 ? Math.min(depthLimit, depth) : depth;
        return true;
    }

    /** The deepest level of the bound tree the kernels render (-1 while none is bound). */
    public int getShaderLevel() {
        return shaderLevel;
    }

    /**
     * The file types the main panel opens for the next run: the run takes
     * any file, so every file matches.
     */
    public static unnamed.ExtensionFileMatcher extensionMatcher = unnamed.ExtensionFileMatcher.ANY;

    private unnamed.DrawWorkspace workspace;

    /**
     * Lets the user choose one file, starting in the folder (the user's
     * home when null); null when none was chosen.
     */
    public static File chooseFile(String title, File directory) {
        unnamed.FileChoice choice = unnamed.FileChooserFactory.showDialog(unnamed.FileDialogMode.OPEN_ONE,
                directory, null, new ArrayList<>(), null, title == null ? null : new unnamed.Messages(title));
        return choice.getSelectedFile();
    }

    /** The drawing workspace the main panel docks, made on first use. */
    public synchronized unnamed.DrawWorkspace getWorkspace() {
        // The workspace is made once, under the lock, so two callers cannot each make one.
        if (workspace == null) {
            workspace = new unnamed.DrawWorkspace();
        }
        return workspace;
    }

    // The project compile: the OpenCL renderer (the 002 RenderTask) builds its
    // program and renders the project document; the files added for the next run are what it takes.

    private java.util.concurrent.CompletableFuture<unnamed.StatusCode> compileTask;

    /** The folder the project was last published into (null: none yet). */
    public Path getPublishDirectory() {
        return publishDirectory;
    }

    /** The files added for the next run, not yet compiled. */
    public synchronized java.util.Set<File> getPendingItems() {
        // Callers get a copy in adding order, so changes to it do not reach the pending files.
        return new java.util.LinkedHashSet<>(files);
    }

    /**
     * Compiles the project in the background: the renderer initialises OpenCL, compiles its kernels and
     * renders the current document from the camera (null: the identity) at the current image size; the
     * status tells how it went. The files taken leave the pending ones when it succeeds.
     */
    public synchronized java.util.concurrent.CompletableFuture<unnamed.StatusCode> compile(geometry.Transform camera) {
        // The flag is set before the task starts, so isCompiling is true at once. The task's
        // finally clears it however the task ends.
        compiling = true;
        cancelRequested = false;
        // This is a snapshot of the files the run takes. Files added while it runs stay pending
        // even after a success.
        List<File> taken = new ArrayList<>(files);
        compileTask = java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            try {
                unnamed.RenderTask task = new unnamed.RenderTask(camera, unnamed.DocumentStore.getCurrent());
                // The project is read when the task runs, not when compile is called. With no
                // project the name is "".
                Project project = getCurrentProject();
                unnamed.StatusCode status = task.render(camera, getImageSize(),
                        unnamed.DialogFactory.open(project != null ? project.getName() : "")).getStatus();
                if (status == unnamed.StatusCode.SUCCESS) {
                    // The lock is taken again because the task runs on another thread, after
                    // compile has returned.
                    synchronized (this) {
                        files.removeAll(taken);
                    }
                }
                return status;
            } finally {
                compiling = false;
            }
        });
        return compileTask;
    }

    /**
     * Stops the running compile: with {@code cancel} its task is cancelled (with {@code interrupt}, a
     * running one too) and a cancel is asked of the renderer; {@code owner} is the window that asks.
     */
    public synchronized void stopTasks(boolean cancel, boolean interrupt, Object owner) {
        if (cancel && compileTask != null && !compileTask.isDone()) {
            compileTask.cancel(interrupt);
        }
        // The cancel flag is set even without cancel, and even when no task is running.
        cancelRequested = true;
    }
}
