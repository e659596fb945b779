/*
 * Renders point samples on the GPU through OpenCL kernels and turns the results into images. The
 * constructor gets the shared context and settings. `initialize` then loads the program and main
 * kernel and allocates the input, point and matrix buffers. `processTile` streams 20-byte sample
 * records from every render step into the mapped input buffer and runs the main kernel on each
 * filled batch. `processMask` and `processImages` run mask, reduction and colour kernels over the
 * same buffer fields, so those fields are state shared by all passes. Call order matters:
 * `runKernelPass` and `processImages` refuse to run while `scratchFloats` is null, and within this
 * class only `processMask` allocates it. Most failures come back as a `StatusCode` rather than as
 * a thrown exception.
 */
package unnamed;

import static unnamed.StatusCode.*;
import static unnamed.Log.LOGGER;
import static unnamed.Log.stackTraceOf;

import opencl.benchmark.ClBuffer;
import opencl.benchmark.ClContext;
import opencl.benchmark.ClConstants;
import opencl.benchmark.ClException;
import opencl.benchmark.ClKernel;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import annotations.NonNull;
import annotations.Nullable;

import core.AppSettings;
import model.DemoMode;

import geometry.Matrix4;
import geometry.Point2;
import geometry.Vec3;
import geometry.Vector34;
import geometry.Transform;
import geometry.Vector3;


import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Holds the GPU buffers as fields reused across calls, so the `synchronized` entry points
 * serialize work on them. Subclasses supply the output document, the level count and the legacy
 * flag.
 */
public abstract class AbstractClRenderer {

    /**
     * Channel count passed to the mask kernel
     */
    private static final int CHANNEL_COUNT = 3;

    /**
     * Lower threshold passed to the mask kernel
     */
    private static final float THRESHOLD_LOW = .5f;

    /**
     * Upper threshold passed to the mask kernel
     */
    private static final float THRESHOLD_HIGH = .9f;

    /**
     * Lookup table of log messages, format strings and kernel names, filled once by the static
     * block below and read only by index. An index has no meaning apart from the entry stored at
     * it.
     */
    private static final String[] STRINGS;

    // Decodes the string table of this class
    static {
        // The array has room for 144 entries, and `count` advances by one for each chunk read.
        String[] strings = new String[144];
        int count = 0;
        String data = "";
        int length = data.length();
        // The first chunk of each pass has a fixed length; every later length is read from the
        // character that follows the previous chunk.
        int chunkLength = 13;
        // Starting at -1 makes the increment at the top of the loop land on index 0 for the first
        // chunk, and step past the length character for every later chunk.
        int position = -1;
        int key = 126;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the index inside the chunk, so index 8 uses
                // the same mask as index 1.
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                // Each character is XORed with the pass key combined with the positional mask. For
                // example, key 126 with mask 32 gives 94 as the XOR value.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal entries share one `String` instance.
            strings[count++] = new String(chars).intern();
            // After this step, `position` points at the character that holds the next chunk's
            // length.
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The `lastPart` flag limits the loop to two passes. The second pass starts over on
            // new data with its own key and first chunk length.
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            length = data.length();
            chunkLength = 36;
            position = -1;
            key = 23;
        }
        STRINGS = strings;
    }

    /**
     * Pixel scale of the current image
     */
     private double pixelScale;

    /**
     * Created in the constructor and never reassigned. Every buffer field below is allocated
     * through and released back to this context.
     */
    @NonNull
    private final ClContext clContext;
    public ClContext getClContext() {
        return clContext;
    }

    public AppSettings getSettings() {
        return settings;
    }

    /**
     * Application settings
     */
     private final @NonNull AppSettings settings;

    /**
     * Batch size of a sample queue
     */
    private static final int BATCH_SIZE = 50;

    /**
     * Currently processed mip level
     */
    private int mipLevel = -10;

    /**
     * Main sample kernel, looked up in `initialize`. `processTile` refuses to run while it is
     * null.
     */
    protected ClKernel kernel;

    /**
     * Render passes kept for callers of `getPasses`; nothing in this class iterates it.
     */
    protected List<KernelArgs> passes = new ArrayList<>();

    //view transform applied to scene
    @Nullable
    private Transform viewTransform;
    public double getPixelScale() {
        return pixelScale;
    }

    /**
     * Update pixel scale and return it
     */
     public double updateScale(int imageWidth) {

         // The base angle per pixel is divided by the scale of the active demo mode. For example,
         // width 360 gives about 0.01745, and a mode scale of 2 halves that to about 0.00873.
         pixelScale = pixelAngle(imageWidth);

         final DemoMode mode = getSettings().getDemoMode();
         if (mode != null) {
             pixelScale = getPixelScale() / getSettings().getSettings(mode).getScale();
         }

        return getPixelScale();
    }

    public @Nullable Transform getViewTransform() {
        return viewTransform;
    }
    public void setViewTransform(@Nullable Transform viewTransform) {
        this.viewTransform = viewTransform;
    }

    /**
     * Per-pixel float scratch space. `processMask` reallocates it at the mask's pixel count, and
     * the main and RGB kernels read it.
     */
    protected ClBuffer<FloatBuffer> scratchFloats;

    /**
     * `inputBuffer` receives the 20-byte sample records written on the CPU side. `pointBuffer`
     * holds one 28-byte entry per image pixel.
     */
    protected ClBuffer<ByteBuffer> pointBuffer, inputBuffer;

    /**
     * Receive the combined transform matrix and its inverse in `executeKernels`.
     */
    protected ClBuffer<FloatBuffer> outputFloats, auxFloats;

    /**
     * Local work-group size. `initialize` rounds the input buffer capacity to a multiple of it,
     * and it is also passed to the kernel.
     */
    protected int workGroupSize = 16;

    /**
     * Sample count passed to the kernel. `selectLevel` sets it from the settings' shader level,
     * and `runKernelPass` rejects a negative value.
     */
    private int sampleCount = 0;

    public int getMipLevel() {
        return mipLevel;
    }
    public void setMipLevel(final int level) {
        mipLevel = level;
    }

    public List<KernelArgs> getPasses() {
        return passes;
    }

    /**
     * `requireNonNull` makes construction fail at once if the context or the settings singleton is
     * unavailable, so later getters can assume both exist.
     */
    protected AbstractClRenderer() {
        clContext = Objects.requireNonNull(ClContext.create());
        settings = Objects.requireNonNull(AppSettings.getInstance());
    }

    protected void releaseResources() {
        this.releaseBuffers();
    }
    /**
     * The matrix buffers go first, then the input, point and scratch buffers. Each field takes the
     * value that `release` returns.
     */
    protected void releaseBuffers() {
        outputFloats  = getClContext().release(outputFloats);
        auxFloats   = getClContext().release(auxFloats);
        releaseInputBuffer();
        pointBuffer   = getClContext().release(pointBuffer);
        scratchFloats = getClContext().release(scratchFloats);
    }
    /**
     * Kept separate so that only the input batch buffer can be dropped while the per-pixel buffers
     * stay.
     */
    protected void releaseInputBuffer() {
        inputBuffer = getClContext().release(inputBuffer);
    }

    protected @NonNull ProcessResult initialize(@Nullable Transform viewTransform, @NonNull ProcessResult result)  {

        // The view transform is stored before any check, so it stays set even when setup stops
        // early. `executeWithTransform` later multiplies by it.
        setViewTransform(viewTransform);

            // Waits for queued work on an already initialized context before reporting memory and
            // loading the program.
            if(getClContext().isInitialized()) {
                getClContext().finish();
            }

            LOGGER.error(STRINGS[124]
            + CollectionUtil.describe(getClContext().getMemoryInfo()));
            // A null program or a missing main kernel both end setup with `COMPILE_FAILED` before
            // any buffer is allocated.
            final CLProgram program = getClContext().loadProgram(STRINGS[52]);

            if(program == null) {
                LOGGER.error(STRINGS[84]);
                return ProcessResult.of(StatusCode.COMPILE_FAILED);
            }

            kernel = getClContext().getKernel(STRINGS[134]);
            if(kernel == null) {
                LOGGER.error(STRINGS[3]);
                return ProcessResult.of(StatusCode.COMPILE_FAILED);
            }

            // The settings prepare their own buffers and the demo-mode data first; a failure in
            // either is reported as `CREATE_BUFFERS`.
            if(!getSettings().prepareBuffers()) {
                return ProcessResult.of(StatusCode.CREATE_BUFFERS);
            }

            if(!getSettings().prepareMode(getSettings().getDemoMode())) {
                return ProcessResult.of(StatusCode.CREATE_BUFFERS);
            }
            // The result image drives two things: the pixel scale through its width, and the point
            // buffer size through its pixel count.
            final BufferedImage image = result.getImage();
            if(image == null) {
                LOGGER.error(STRINGS[18]);
                return ProcessResult.of(StatusCode.UNPREPARED);
            }

            updateScale(image.getWidth());

            // Width times height in int arithmetic. A zero dimension gives 0 and is rejected as
            // `UNPREPARED`.
            final int bufferPixels = image.getWidth() * image.getHeight();

            if(bufferPixels <= 0) {
                LOGGER.error(STRINGS[19]);
                return ProcessResult.of(StatusCode.UNPREPARED);
            }

            // A quarter of the device's largest single allocation, capped at about 2.68e8, sets
            // the item budget, and one fifth of it becomes the record count. For example, a
            // 536870912-byte limit gives 134217728 items and 6710886 records.
            final float MAX_BUFFER_BYTES = getClContext().getDevice().getMaxMemAllocSize() / 4.0F;

            final int maxItems = (int) Math.min(MAX_BUFFER_BYTES, 2.6786182E08F);

            final int bufferSize = maxItems / 20;

            // pixels per input buffer batch
            final int groupCount = getClContext()
                    .computeWorkGroups(kernel, bufferSize / workGroupSize);
            // `computeWorkGroups` adjusts the group count for this kernel. Multiplying back by
            // `workGroupSize` keeps the input buffer a whole multiple of 16 records.
            final int bufferItems = groupCount * workGroupSize;

            try {
                // The input buffer holds `bufferItems` records of 20 bytes, matching the three
                // floats and two ints that `writeRecord` writes, and is read-only to the kernel.
                // The point buffer is read-write.
                inputBuffer = getClContext()
                        .allocate(bufferItems, 20, CLMemory.Mem.READ_ONLY);
                pointBuffer = getClContext()
                        .allocate(bufferPixels, 28, CLMemory.Mem.READ_WRITE);

                LOGGER.debug(STRINGS[127] + CollectionUtil.describe(getClContext().getMemoryInfo()));

            } catch (final Exception err) {
                // The log line includes every size involved so a failed allocation can be matched
                // to the device limit. Buffers already allocated stay in their fields.
                LOGGER.error(STRINGS[75] + err.getMessage() +
                        STRINGS[140] + bufferPixels +
                        STRINGS[121] + maxItems +
                        STRINGS[82] + bufferItems +
                        STRINGS[6] + groupCount);
                LOGGER.error(stackTraceOf(err));
                return ProcessResult.of(StatusCode.CREATE_BUFFERS);
            }

            // These two buffers later hold the transform matrix and its inverse, which
            // `executeKernels` uploads and verifies.
            try {
                outputFloats = this.getClContext().allocate(
                        (Matrix4)null
                );
                auxFloats = this.getClContext().allocate(
                        (Matrix4)null
                );

        } catch (ClException err) {
            LOGGER.error(STRINGS[57] + err.getMessage() + STRINGS[43]);
            LOGGER.error(stackTraceOf(err));
            return ProcessResult.of(StatusCode.CREATE_BUFFERS);
        }
            // Abort is checked only after all allocations, so a cancel during setup yields `ABORT`
            // with the buffers still allocated.
            if(getSettings().isAborted()) {
                return ProcessResult.of(StatusCode.ABORT);
            }
            // Failures return a new `ProcessResult.of(status)`, while success goes through
            // `result.withStatus`.
            return result.withStatus(StatusCode.SUCCESS);
    }

    /**
     * Render the result for one graphic object
     */
    private StatusCode executeStep(EventDispatcher renderStep) {
        // Each render step supplies its own camera and object transform.
        return executeWithTransform(renderStep.getCamera(),
                renderStep.getTransform());
    }

    /**
     * Execute OpenCL kernel using given matrix and current view transform
     */
    private StatusCode executeWithTransform(Camera cameraSolver,
                          Transform transform) {
        // The three transforms are multiplied in this order: step transform, camera view
        // (requested with `false`), renderer view transform. `processMask` passes a null step
        // transform.
        return executeKernels(new Matrix4(Matrices.multiply(new Transform[]{
                transform,
                cameraSolver.getViewTransform(false),
                getViewTransform()})));
    }

    /**
     * Upload the argument matrix and its inverse
     */
    private StatusCode executeKernels(Matrix4 args) {

        // Declared outside the `try` so the error log can print the inverse, which is null if
        // inversion itself failed.
        Matrix4 camBuffer = null;

        try {

            // The inverse is computed before either upload, so an inversion failure leaves both
            // device buffers untouched.
            camBuffer = Matrices.inverse(args);

            this.getClContext().upload(outputFloats, args);
            this.getClContext().upload(auxFloats, camBuffer);

            // A failed verification is thrown into the same `catch` as upload errors, so every
            // failure here ends as `CREATE_BUFFERS` with one log line.
            if (!this.getClContext().verify(this.outputFloats, false)) {
                throw new RenderException(
                        STRINGS[125],
                        EXCEPTION);
            }

            if (!this.getClContext().verify(auxFloats, false)) {
                throw new RenderException(
                        STRINGS[111],
                        EXCEPTION);
            }

        } catch (Exception err) {
            LOGGER.error(STRINGS[37]
                    + err.getMessage() + STRINGS[73]
                    + getViewTransform()
                    + STRINGS[61] + camBuffer
                    + STRINGS[79] + outputFloats
                    + STRINGS[22] + auxFloats);

            LOGGER.error(stackTraceOf(err));
            return CREATE_BUFFERS;
        }

        return SUCCESS;
    }

    /**
     * Get pixel angle in radians
     */
    public static float pixelAngle(int imageWidth) {
        // Computes 2·tan(π/width), because (2π/width)/2 equals π/width. For width 1000 this gives
        // about 0.006283.
        return 2f * (float) Math.tan((Math.PI * 2.0)
                        / imageWidth / 2.0);
    }

    protected static Renderer createAdaptiveRenderer(final Scope node,
                                                        final Vector34 eye,
                                                        final double zoom) {

        // The choice depends on `node`. A `Node4` with valid bounds gets a projection fitted to
        // its box. Any other non-null node gets a `Tracer`. A null node, or invalid bounds,
        // returns null.
        if(node instanceof Node4) {
            Node4 firstGraphic = (Node4)node;
            final BoundingBox aggregate = firstGraphic.getBoundary();

            if(!BoundingBox.isValid(aggregate)) {
                return null;
            }

            final Vector34 midPoint = aggregate.getCenter();

            // The parent's world transform moves the box centre and corners into world space; when
            // it is null, the local coordinates are used as they are.
            Transform T_FirstGraphic = firstGraphic.getParent().getWorldTransform(false);
            Vector34 position = new Vector34(midPoint);
            if(T_FirstGraphic != null) {
                T_FirstGraphic.transform(position);
            }

            final Vector3 direction = Geometry2.difference(eye, position);

            Transform cameraTransform = Geometry2.lookAt(eye, Geometry2.up(), direction);

            Point2 fieldOfViewBoxed = new Point2();

            // Each corner is transformed in place into world space and then camera space. A
            // camera-space z of zero or more triggers the simple-renderer fallback.
            for(Vec3 corner : aggregate.getCorners()) {
                if(T_FirstGraphic != null) {
                    T_FirstGraphic.transform(corner);
                }
                cameraTransform.transform(corner);

                Vector3 directionOffset = new Vector3(corner);

                directionOffset.normalize();

                // a corner behind the camera falls back to the simple renderer
                if(corner.z >= 0.0F) {
                    LOGGER.error(STRINGS[104]);
                    return new Tracer(eye, null, zoom);
                }

                // Horizontal and vertical angles are measured from the -z axis, and the field of
                // view is twice the largest absolute angle. For example, a direction of (0.5, 0,
                // -0.866) gives 30°, which widens the horizontal field to 60°.
                Point2 cornerAngles = new Point2(Math.atan2(directionOffset.x, -directionOffset.z),
                        Math.atan2(directionOffset.y, -directionOffset.z));

                // The vertical field is capped at π per corner; the horizontal field has no such
                // cap.
                fieldOfViewBoxed.x = Math.max(fieldOfViewBoxed.x, 2.0 * Math.abs(cornerAngles.x));
                fieldOfViewBoxed.y = Math.max(fieldOfViewBoxed.y, Math.min(Math.PI, 2.0 * Math.abs(cornerAngles.y)));
            }

            // Views wider than 0.9π (162°) in either direction fall back to the `Tracer`.
            double pi_restricted = 0.9 * Math.PI;
            if(fieldOfViewBoxed.x > pi_restricted
            ||  fieldOfViewBoxed.y > pi_restricted) {
                return new Tracer(eye, null, zoom);
            }

            LOGGER.debug(String.format(STRINGS[11],
                    fieldOfViewBoxed.x * 180.0 / Math.PI, fieldOfViewBoxed.y * 180.0 / Math.PI));

            // `Projection` takes half-angles, so the full fields are halved here, with near and
            // far planes at 0.1 and 600.
            Projection camera = new Projection(eye,
                    direction,
                    Geometry2.up(),
                    fieldOfViewBoxed.x / 2.0, fieldOfViewBoxed.y / 2.0,
                    0.1, 600.0);

            // The queue predicate rejects every sample, and the bounds mode is fixed to
            // `PROJECT_BB_BERNARD`.
            return new Tuning(camera,
                    null, zoom, 0, samples -> false, BoundsMode.PROJECT_BB_BERNARD);
        }

        if(node instanceof Scope) {
            return new Tracer(eye, null, zoom);
        }

        return null;
    }

    /**
     * Runs the main kernel over one batch of `groupCount` records already written to the input
     * buffer. `createBatchSupplier` calls it with the record count of each batch.
     */
    private synchronized StatusCode runKernelPass(final int groupCount,
                                                 final Dimension imageBounds,
                                                 final ErrorReport errReporter) {

        // An empty batch counts as success without touching the kernel.
        if (groupCount <= 0) {
            return StatusCode.SUCCESS;
        }

        // Only the first failing check sets the message. Abort yields `ABORT`; every other missing
        // item stays `UNPREPARED`.
        StatusCode status = UNPREPARED;

        String loadErrorMessage = "";
            if (getSettings() == null) {
                loadErrorMessage = STRINGS[131];
            } else if (getSettings().isAborted()) {
                loadErrorMessage = STRINGS[72];
                status = StatusCode.ABORT;
            } else if (imageBounds == null) {
                loadErrorMessage = STRINGS[90];
            } else if (sampleCount < 0) {
                loadErrorMessage = STRINGS[122];
            } else if (kernel == null) {
                loadErrorMessage = STRINGS[35];
            } else if (inputBuffer == null) {
                loadErrorMessage = STRINGS[58];
            } else if (scratchFloats == null) {
                loadErrorMessage = STRINGS[105];
            } else if (auxFloats == null) {
                loadErrorMessage = STRINGS[17];
            } else if(pointBuffer == null) {
                loadErrorMessage = STRINGS[94];
            } else if (getSettings().getAmbientBuffer() == null) {
                loadErrorMessage = STRINGS[41];
            } else if (getSettings().getTextureBuffer() == null) {
                loadErrorMessage = STRINGS[38];
            } else if (getSettings().getFirstSurface() == null) {
                loadErrorMessage = STRINGS[97];
            } else if (getSettings().getSecondSurface() == null) {
                loadErrorMessage = STRINGS[31];
            } else {
                status = SUCCESS;
            }

            if (status != SUCCESS) {
                errReporter.error(loadErrorMessage);
                return status;
            }

            // The settings' ambient buffer is bound as the bucket argument of the kernel.
            final ClBuffer BUCKETS = getSettings().getAmbientBuffer();

            RenderException kernelException = null;

            // Each of the three stages (prepare, set arguments, flush and enqueue) runs only if
            // the earlier ones left `kernelException` null, so one report covers the first
            // failure.
            try {
                kernel.prepare();
            } catch (Exception err) {
                kernelException = new RenderException(STRINGS[29],
                        OCL_KERNEL_ERROR,
                        err);
            }

            if (kernelException == null) {
                try {
                    kernel.rewind();

                    final int imageWidth = (int)imageBounds.getWidth();
                    final int imageHeight = (int)imageBounds.getHeight();

                    // Arguments are set by position after `rewind`, so their order and count have
                    // to match the kernel's parameter list; inserting or reordering one shifts
                    // every later argument.
                    kernel.setBuffer(inputBuffer)
                            .setInt(groupCount)
                            .setInt(workGroupSize)
                            .setInt(imageWidth)
                            .setInt(imageHeight)
                            .setBuffer(scratchFloats)
                            .setBuffer(BUCKETS)
                            .setInt(sampleCount)
                            .setInt(getMipLevel())
                            .setBuffer(auxFloats)
                            .setBuffer(getSettings().getTextureBuffer())
                            .setBuffer(pointBuffer)
                            .setBuffer(getSettings().getFirstSurface())
                            .setBuffer(getSettings().getSecondSurface())
                            .setBuffer(getSettings().getAugmentBuffer());

                } catch (Exception err) {
                    kernelException = new RenderException(STRINGS[62],
                            OCL_KERNEL_ERROR,
                            err);
                }
            }

            // Computed even after a failure; it is only used when enqueueing.
            final int workHeight = getClContext().computeWorkGroups(kernel, groupCount);

            if (kernelException == null) {
                try {

                    // A cancel seen just before enqueue returns `SKIPPED`, not `ABORT`.
                    // `writeRecord` treats that as a non-success status and throws.
                    if(getSettings().isAborted()) {
                        return SKIPPED;
                    }

                    // The mapped input records are flushed to the device first, so the kernel
                    // reads the batch just written.
                    if(!getClContext().flush(inputBuffer)) {
                        throw new Exception(STRINGS[64]);
                    }

                    kernel.enqueue(0, workHeight, 0, false);

                } catch (Exception err) {
                    kernelException = new RenderException(STRINGS[20],
                            OCL_KERNEL_ERROR, err);
                }
            }

            // The message appends the size of every bound buffer, and the status returned is the
            // one carried by the exception (`OCL_KERNEL_ERROR` in every case built above).
            if (kernelException != null) {

                final String loadError = kernelException.getMessage()
                        + STRINGS[113] + inputBuffer.getSize()
                        + STRINGS[109] + groupCount
                        + STRINGS[60] + workGroupSize
                        + STRINGS[93] + imageBounds.getWidth()
                        + STRINGS[139] + imageBounds.getHeight()
                        + STRINGS[42] + scratchFloats.getSize()
                        + STRINGS[86] + getSettings().getAmbientBuffer().getSize()
                        + STRINGS[56] + sampleCount
                        + STRINGS[27] + getMipLevel()
                        + STRINGS[87] + auxFloats.getSize()
                        + STRINGS[91] + getSettings().getTextureBuffer().getSize()
                        + STRINGS[78] + pointBuffer.getSize()
                        + STRINGS[110] + getSettings().getFirstSurface().getSize()
                        + STRINGS[24] + getSettings().getSecondSurface().getSize()
                        + STRINGS[102] + getSettings().getAugmentBuffer().getSize();

                errReporter.exception(loadError, kernelException);
                return kernelException.getStatus();
            }

            return SUCCESS;
    }

    protected synchronized StatusCode processMask(final ImageSource mask,
                        @NonNull ErrorReport errReporter) {

        // Both kernels are looked up by name on every call, and their absence is checked below,
        // before anything is allocated.
        ClKernel maskKernel = getClContext().getKernel(STRINGS[115]);
        ClKernel reduceSum = getClContext().getKernel(STRINGS[117]);

        // Starting from `MASK` means every failed precondition except abort returns `MASK`; these
        // are logged rather than sent to `errReporter`.
        StatusCode status = StatusCode.MASK;
        String message = "";

        if(getSettings() == null) {
            message = STRINGS[39];
        } else if(getSettings().isAborted()) {
            message = STRINGS[51];
            status = StatusCode.ABORT;
        } else if(maskKernel == null) {
            message = STRINGS[12];
        } else if(reduceSum == null) {
            message = STRINGS[77];
        } else if(outputFloats == null) {
            message = STRINGS[0];
        } else if(getSettings().getAugmentBuffer() == null) {
            message = STRINGS[7];
        } else {
            status = StatusCode.SUCCESS;
        }

        if(status != StatusCode.SUCCESS) {
            LOGGER.error(STRINGS[92] + message);
            return status;
        }

        RenderException err = null;

        // A null mask, an unloaded mask or a mask with no pixels ends the call as `UNPREPARED`
        // through the reporter.
        if(mask == null) {
            errReporter.error(STRINGS[9]);
            return StatusCode.UNPREPARED;
        }

        if(!mask.isLoaded()) {
            errReporter.error(STRINGS[28]);
            return StatusCode.UNPREPARED;
        }

        final int imageWidth = mask.getWidth();
        final int imageHeight = mask.getHeight();
        final int pixels = imageWidth * imageHeight;

        if(pixels <= 0) {
            errReporter.error(STRINGS[112]);
            return StatusCode.UNPREPARED;
        }

        // The mask kernel is sized from half the pixel count and the reduction from all of it. For
        // example, 640×480 gives 153600 and 307200.
        final int workHeight = getClContext().computeWorkGroups(maskKernel, pixels /
                2);
        final int workWidth = getClContext().computeWorkGroups(reduceSum,
                pixels);
    
        // The scratch buffer is dropped here and reallocated below at this mask's pixel count, so
        // its size follows the latest mask.
        scratchFloats = getClContext().release(scratchFloats);
        
        // Zero depth elements are only logged. The capacity check below then needs a texture
        // buffer of capacity 0.
        int steps = App.getInstance().getDepthElements().size();

        if(steps == 0) {
            LOGGER.error(STRINGS[40]);
        }
        
        // The texture buffer must hold exactly 33 elements per depth element per view. For
        // example, 4 depth elements and 3 views need a capacity of 396.
        if (getSettings().getTextureBuffer()
                .map().capacity() != (steps * getSettings().getViews()
                        .size() * 33)) {
            
            errReporter.error(STRINGS[143]);
            return MASK;
        }


        // Uploads the camera and renderer view matrices with no step transform before the mask
        // kernel reads `outputFloats`; the returned status is not checked.
        this.executeWithTransform(App.getInstance().getCamera(), null);

        ClBuffer<ByteBuffer> maskBuffer = null;
        try {
            BufferedImage image = mask.getImage();
            // The mask image goes to a read-only device buffer owned by this call and released at
            // the end.
            maskBuffer = getClContext().upload(
                    image, CLMemory.Mem.READ_ONLY);

            scratchFloats = getClContext().allocateFloats(pixels,
                   ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
        } catch (Exception ex) {
            err = new RenderException(STRINGS[106],
                    CREATE_BUFFERS, ex);
        }

        // A null buffer without an exception is still an error, reported with status `MASK`.
        if(err == null) {
            if(maskBuffer == null) {
                err = new RenderException(STRINGS[68],
                        MASK);
            } else if(scratchFloats == null) {
                err = new RenderException(STRINGS[45],
                        MASK);
            }
        }

        if(err == null) {
            try {

                // The mask kernel writes per-pixel values into `scratchFloats`, and the reduction
                // kernel is bound to the same buffer, so the reduction must be enqueued second.
                maskKernel.rewind();
                maskKernel.setBuffer(scratchFloats)
                        .setBuffer(pointBuffer)
                        .setBuffer(maskBuffer)
                        .setBuffer(getSettings().getAugmentBuffer())
                        .setBuffer(outputFloats)
                        .setBuffer(getSettings().getTextureBuffer())
                        .setInt(imageWidth)
                        .setInt(imageHeight);

                reduceSum.rewind();
                reduceSum.setBuffer(scratchFloats).setInt(imageWidth)
                        .setInt(imageHeight);
            } catch (Exception ex) {
                err = new RenderException(STRINGS[4], MASK, ex);
            }
        }

        if(err == null) {
            try {
                // The augment buffer is flushed before enqueue; a failed flush stops the call
                // before the kernel runs.
                maskKernel.prepare();

                if(!getClContext().flush(getSettings().getAugmentBuffer())) {
                    err = new RenderException(STRINGS[5], OCL_KERNEL_ERROR);
                } else {
                    maskKernel.enqueue(0, workHeight, 0);
                }

            } catch (Exception ex) {
                err = new RenderException(STRINGS[59], OCL_KERNEL_ERROR, ex);
            }
        }

        // The reduction runs only after the mask kernel was enqueued without error.
        if(err == null) {
            try {
                reduceSum.prepare();
                reduceSum.enqueue(0, workWidth, 0);
            } catch (Exception ex) {
                err = new RenderException(STRINGS[116], OCL_KERNEL_ERROR, ex);
            }
        }

        // The error report gives each buffer's size, or a placeholder entry for a null buffer,
        // together with the cause's stack trace.
        if(err != null) {
            status = err.getStatus();
            errReporter.error(STRINGS[142] + err.getMessage() +
                    STRINGS[96] + workWidth +
                    STRINGS[46] + workHeight +
                    STRINGS[15] + (scratchFloats != null ? scratchFloats.getSize() : STRINGS[55]) +
                    STRINGS[141] + (pointBuffer != null ? pointBuffer.getSize() : STRINGS[1]) +
                    STRINGS[2] + (outputFloats != null ? outputFloats.getSize() : STRINGS[1]) +
                    STRINGS[13] + (getSettings().getAugmentBuffer() != null ? getSettings().getAugmentBuffer().getSize() : STRINGS[1]) +
                    STRINGS[48] + (maskBuffer != null ? maskBuffer.getSize() : STRINGS[1]) +
                    STRINGS[53] + getSettings().getTextureBuffer().getSize() +
                    STRINGS[32] + imageWidth +
                    STRINGS[83] + imageHeight +
                    STRINGS[50] + stackTraceOf(err.getCause()));

            // Frees the scratch buffer allocated for this mask when any stage failed.
            getClContext().release(scratchFloats);
        }

        LOGGER.debug(STRINGS[76]);

        // The uploaded mask buffer is released on every path that reaches this point, success or
        // failure.
        getClContext().release(maskBuffer);

        return status;
    }


    /**
     * Compared by reference in `selectLevel` to decide whether a page renders at full level count.
     */
    protected abstract @NonNull Document3 getOutputTarget();


    /**
     * Saves the frame image, reads the float buffer back in blocking mode, then writes a
     * colour-coded image of its values.
     */
    public void renderDebugImage(final ClBuffer<FloatBuffer> image,
                                 final ImageSource frameBuffer) {

        ImageUtil.save(frameBuffer.getImage(), STRINGS[126]);
        
        // If the read-back fails, only the frame image has been saved.
        if(!getClContext().readBack(image, true)) {
            return;
        }
        
        final int imageWidth = frameBuffer.getWidth(),
                imageHeight = frameBuffer.getHeight();
                        
        // The debug image has the frame's size, and the loop reads width×height floats from the
        // mapped buffer.
        BufferedImage output = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);

        final FloatBuffer floatBuffer = image.map();

        for(int i = 0; i < imageWidth * imageHeight; i++) {
            float val = floatBuffer.get(i);

            // `x` is the row and `y` the column of row-major index `i`, and `setRGB` takes the
            // column first. For example, width 100 and i = 250 give row 2, column 50.
            final int x = i / imageWidth;
            final int y = i % imageWidth;

            // The colours are: black for zero (negative zero too, since it compares equal), cyan
            // for +∞, red for -∞, green for positive, yellow for negative and gray for NaN.
            if(val == 0f) {
                output.setRGB(y, x, Color.BLACK.getRGB());
            } else if(val == Float.POSITIVE_INFINITY) {
                output.setRGB(y, x, Color.CYAN.getRGB());
            } else if(val == Float.NEGATIVE_INFINITY) {
                output.setRGB(y, x, Color.RED.getRGB());
            } else if(val > 0) {
                output.setRGB(y, x, Color.GREEN.getRGB());
            } else if(val < 0) {
                output.setRGB(y, x, Color.YELLOW.getRGB());
            } else if(Float.isNaN(val)) {
                output.setRGB(y, x, Color.GRAY.getRGB());
            } else {
                output.setRGB(y, x, Color.PINK.getRGB());
            }
        }

        ImageUtil.save(output, STRINGS[26]);
    }

    /**
     * Render all steps of the given pass into the result
      */
    protected final synchronized ProcessResult processTile(final KernelArgs renderPass,
                                                        @NonNull ErrorReport errReporter,
                                                        long capacity,
                                                        ProcessResult result){

        // A missing kernel also makes the context clean up before `COMPILE_FAILED` is returned.
        if(!result.isPrepared()) {
            return ProcessResult.of(UNPREPARED);
        } else if(kernel == null) {
            getClContext().cleanup();
            errReporter.error(STRINGS[80]);
            return ProcessResult.of(COMPILE_FAILED);
        }

        // The queue's target count feeds the progress percentage and the overrun warning below.
        final Accumulator sampleQueue = createBatch(renderPass,
                capacity);

        // An empty target is reported with progress -1, and rendering still goes ahead.
        if(sampleQueue.getTargetCount() == 0) {
            errReporter.accept(-1f, Messages.get(STRINGS[95]));
        }

        // Writing starts at position 0 of the mapped input buffer. The buffer's position then
        // doubles as the count of bytes waiting in the current batch.
        final ByteBuffer buffer = inputBuffer.map();
        buffer.rewind();

        // An `AtomicLong` lets the supplier lambda update the running total that this method reads
        // after the passes.
        final AtomicLong processedSamples = new AtomicLong(0);

        StatusCode state;

        // The supplier is shared by `writeRecord` (buffer full) and `runPasses` (end of step), so
        // both flush through the same counter and kernel call.
        if ((state = this.runPasses(renderPass,
                createBatchSupplier(result.getImage(),
                        errReporter,
                        sampleQueue,
                        buffer,
                        processedSamples))
        ) != SUCCESS) {
            return ProcessResult.of(state);
        }

        // Processing more records than targeted is only a warning; the result still succeeds
        // unless an abort is pending.
        if (processedSamples.get() > sampleQueue.getTargetCount()) {
            errReporter.warning(STRINGS[135] +
                    processedSamples.get()
                    + ""
                    + sampleQueue.getTargetCount());
        }

        //Skip Finish if loading was cancelled.
        final StatusCode finalState = this.getSettings().isAborted()
                ? StatusCode.ABORT : SUCCESS;

        return result.withStatus(finalState);
    }

    /**
     * Builds the batch flush used throughout `processTile`. Each call sends the bytes written
     * since the last flush to `runKernelPass`.
     */
    private final Supplier<StatusCode> createBatchSupplier(final @NonNull BufferedImage frameBuffer,
                                                         final @NonNull ErrorReport errReporter,
                                                         final Accumulator sampleQueue,
                                                         final ByteBuffer buffer,
                                                         final AtomicLong processedSamples) {
        return () -> {

            if (getSettings().isAborted()) {
                return StatusCode.ABORT;
            }

            // The buffer position is the number of bytes written; with none written, nothing is
            // sent.
            final int sampleCapacity = buffer.position();

            if (sampleCapacity == 0) {
                return SUCCESS;
            }

            // each record is 20 bytes
            final int batchCapacity = sampleCapacity / 20;
            // Rewinding lets the next records overwrite the batch from index 0. The data already
            // written stays in the mapped memory that `runKernelPass` flushes.
            buffer.rewind();

            // For example, 2000 bytes give 100 records, which are added to the running total
            // before progress is reported.
            final long totalProcessed = processedSamples.addAndGet(batchCapacity);

            LOGGER.debug(STRINGS[89] + batchCapacity);

            // Progress is processed records as a percentage of the target, clamped to 0–100. For
            // example, 250000 of 1000000 gives 25.
            errReporter.accept(CollectionUtil.clamp(100.0f * totalProcessed
                            / sampleQueue.getTargetCount(), 0.0F, 100.0F),
            totalProcessed + Messages.get(STRINGS[44]));

            // The frame image's size is passed as the kernel's image bounds for this batch.
            return runKernelPass(batchCapacity,
                    new Dimension(frameBuffer.getWidth(),
                    frameBuffer.getHeight()), errReporter);
        };
    }

    /**
     * Write one sample into the buffer, flushing the batch first when the buffer is full
     */
    private final void writeRecord(ByteBuffer pointBuffer,
                                                 Supplier<StatusCode> supplier,
                                                 Candidate sample) {
        // Each record needs 20 bytes. For example, a 1000-byte buffer at position 990 has 10 bytes
        // left and is flushed first. After the flush, the supplier's rewind puts the position back
        // at 0.
        int position;
        if ((position = pointBuffer.position()) ==  pointBuffer.capacity()
                || pointBuffer.capacity() - position < 20) {
            StatusCode status;
            // A failed flush cancels the settings and throws out through the filter predicate into
            // `step.project`, carrying the flush status.
            if ((status = supplier.get()) != StatusCode.SUCCESS) {
                getSettings().cancel();

                throw new RenderException(status == ABORT ? STRINGS[123]
                        : STRINGS[81] + status, status);
            }
        }

        try {
                // Record layout, in the buffer's byte order: x, y and z as floats, then index and
                // flags as ints, 20 bytes in total.
                pointBuffer.putFloat((float) sample.getX())
                        .putFloat((float) sample.getY())
                        .putFloat((float) sample.getZ())
                        .putInt(sample.getIndex())
                        .putInt(sample.getFlags());

        } catch (Exception err) {
            // Write failures are wrapped with status `CREATE_BUFFERS`.
            throw new RenderException(STRINGS[10],
                    CREATE_BUFFERS, err);
        }

    }

    /**
     * Create a filter which writes the accepted samples into the buffer
     */
    private final Predicate<Config3> createFilter(final ByteBuffer pointBuffer,
                                                            final Supplier<StatusCode> supplier,
                                                            final Predicate<Candidate> countPredicate) {

        // Each group passed in is cast to `FileNode` and iterated. A null count predicate writes
        // every candidate; otherwise only the candidates it accepts are written.
        return samples -> {
            final FileNode cellKey = (FileNode) samples;

            if (countPredicate == null) {
                for (Candidate sample : cellKey) {

                    writeRecord(pointBuffer, supplier, sample);
                }
            } else {
                for (Candidate sample : cellKey) {

                    if(countPredicate.test(sample)) {
                        writeRecord(pointBuffer, supplier, sample);
                    }
                }
            }

            cellKey.release(); //Remove after use

            // Returns false once an abort is pending, after the group has been written and
            // released.
            return !getSettings().isAborted();
        };
    }


    private final Predicate<Config3> combinePredicates(final LayerRenderer atomFilter,
                                                             final Predicate<Config3> mask) {
        // The layer filter runs first. A group it rejects never reaches the writing predicate, so
        // none of its samples are written.
        return samples -> {
            if(!atomFilter.test(samples)) {
                return false;
            }

            return mask.test(samples);
        };
    }



    /**
     * Steps are processed strictly one after another. Each step's matrices are uploaded before its
     * records are written, and its last partial batch is flushed at the end, so every kernel batch
     * uses the matrices of the step that produced it.
     */
    private final StatusCode runPasses(KernelArgs renderPass,
                                       Supplier<StatusCode> newBatchReporter) {

        for(final EventDispatcher step : renderPass.getHighlights()) {
            /* Generate a filter for which samples to accept */

            final LayerRenderer atomFilter = step.getLayerFilter(renderPass.getLayer());

            StatusCode rendererStatus;

            // A failed matrix upload stops the remaining steps and returns that status.
            if ((rendererStatus = executeStep(step)) != SUCCESS) {
                return rendererStatus;
            }

            // Binds the step's tree at the pass depth and refreshes `sampleCount` before any
            // record is written.
            if ((rendererStatus = selectLevel(step.getTree(), renderPass.getDepth())) != SUCCESS) {
                return rendererStatus;
            }


            // The step supplies a candidate filter (requested with null) that decides which
            // samples are written.
            final Predicate<Candidate> countPredicate = step.getCandidateFilter(null);


            // The writer always fills the input buffer currently held by the renderer, the same
            // one `processTile` rewound.
            final Predicate<Config3> atomPredicate = createFilter(inputBuffer.map(),
                    newBatchReporter,
                    countPredicate);

            final Predicate<Config3> filterPredicate;

            if (atomPredicate != null
                    && (filterPredicate = combinePredicates(atomFilter, atomPredicate)) != null) {
                rendererStatus = step.project(filterPredicate);
            } else {
                rendererStatus = StatusCode.PROJECTION;
            }

            // A projection that succeeded while an abort was requested still counts as `ABORT`.
            if (rendererStatus == SUCCESS && getSettings().isAborted()) {
                rendererStatus = StatusCode.ABORT;
            }

            // Any failure here releases every buffer, so later kernel calls fail their null checks
            // until `initialize` runs again.
            if (rendererStatus != SUCCESS) {
                LOGGER.error(STRINGS[16]);
                this.releaseBuffers();
                return rendererStatus;
            }

            // Flushes the records left over from this step before the next step uploads its own
            // matrices.
            if ((rendererStatus = newBatchReporter.get()) != SUCCESS) {
                LOGGER.error(STRINGS[128]);
                return rendererStatus;
            }
        }

        return SUCCESS;
    }



    /**
     * Get the primary steps, or the steps of the imported cloud objects when layered
     */
    protected final List<EventDispatcher> getSteps(boolean layered) {

        // Without layering, the application's primary steps are used directly.
        if(!layered) {
            return App.getInstance().getHighlights();
        }

        // Only layers whose content is an `ImportedCloudObject` contribute; with none, the list is
        // empty and `runPasses` does nothing.
        List<EventDispatcher> list = new ArrayList<>();
        for(Element3 bound : this.getSettings().getLayers()) {
            if(bound.getContent() instanceof ImportedCloudObject) {
                list.add(((ImportedCloudObject) bound.getContent()).getSegmentationCache());
            }
        }

        return list;
    }



    /**
     * Select the mip level for the given page and load it into the settings
     * @return {@code SUCCESS} if the page was loaded
     */
    private final StatusCode selectLevel(final NodeTree pageFile,
                                         int level) {

        // The page's document and the output target are compared by reference.
        final Document3 currentTarget = pageFile.getDocument();

        final Document3 target = this.getOutputTarget();

        // Only the sign of the requested level matters. A non-negative level becomes the full
        // level count for the output document, and 0 for any other. For example, 3 becomes 5 when
        // `getLevelCount` returns 5. A negative level is passed on as it is, and the stored mip
        // level is left unchanged.
        if (level >= 0) {
            level = target == currentTarget ? getLevelCount() : 0;
            this.setMipLevel(level);
        }

        // A failed bind zeroes the sample count and releases all buffers, so `initialize` is
        // needed again before rendering.
        if(!getSettings().bind(pageFile, null, level)){
            sampleCount = 0;
            this.releaseBuffers();
            return CREATE_BUFFERS;
        }

        // A negative shader level returns `CREATE_BUFFERS` but leaves the buffers allocated.
        sampleCount = getSettings().getShaderLevel();

        if(sampleCount < 0) {
            LOGGER.error(STRINGS[25] + sampleCount);
            return CREATE_BUFFERS;
        }


        return SUCCESS;
    }

    /**
     * Get the total the number of pages available for the current document
     */
    protected abstract int getLevelCount();

    /**
     * Create the sample queue of a render pass
     * @param budget number of samples per cell
     */
    private static Accumulator createBatch(final KernelArgs renderPass,
                                           final long budget) {
        long startTime, endTime;

        startTime = System.currentTimeMillis();
        final LayerRenderer atomFilter = renderPass.getLayer();

        // Eye-based bounds allow 4 samples per cell and every other mode 50. For example, a budget
        // of 1000000 in a non-eye mode gives a byte budget of 50000000.
        int cellBudget = atomFilter.getBoundsMode() == BoundsMode.EYE_BASED ? 4 :
                50;

        int safeBudget = cellBudget;

        final List<EventDispatcher> renderSteps = renderPass.getHighlights();

        long maxCapacity = budget * safeBudget;

        // The queue is built from the steps with the fixed batch size and then tied to the pass
        // layer.
        Accumulator sampleQueue = new Accumulator(BATCH_SIZE, renderSteps);
        sampleQueue.setLayer(atomFilter);

        // The end time is taken right after construction, so the logged duration leaves out the
        // budget setup and the point count.
        endTime = System.currentTimeMillis();

        // A queue with no coefficients is returned without a byte budget.
        if(sampleQueue.getCoefficientTotal() == 0){
            LOGGER.error(STRINGS[100]);
            return sampleQueue;
        }

        sampleQueue.setByteBudget(maxCapacity);

        // Counting from 1 keeps the division nonzero and adds one to the total. For example, step
        // totals of 999 give 1000, and a target of 250 then logs 25% coverage.
        double totalPoints = 1;

        for(final EventDispatcher step : renderSteps) {
            totalPoints += ((FileNode) step.getGroup()).getTotalCount();
        }

        double coverage = 100.0F * sampleQueue.getTargetCount() / totalPoints;

        LOGGER.info(String.format(
                STRINGS[30],
                atomFilter.getBoundsMode(),
                sampleQueue.getTargetCount() / 1000000d,
                totalPoints / 1000000d,
                coverage,
                sampleQueue.getRatio(),
        sampleQueue.getCoefficientTotal() / 1000000d,
                endTime - startTime
        ));

        return sampleQueue;
    }

    /**
     * `processImages` requires a mip level of -1 exactly when this returns true.
     */
    @Deprecated public abstract boolean isLegacy();

    /**
     * Runs the RGB kernel over the point and scratch buffers. It then copies the colour and mask
     * results between the device and the two given images, using two temporary buffers released
     * before returning.
     */
    protected final synchronized StatusCode processImages(final BufferedImage frameBuffer,
                                                          final BufferedImage maskBuffer,
                                                          @NonNull ErrorReport reporter) {

        StatusCode status = StatusCode.UNPREPARED;
        String errMsg = "";

        // The first failing check sets the message. Abort yields `ABORT`; the others stay
        // `UNPREPARED`.
        if(getSettings() == null) {
            errMsg = STRINGS[114];
        } else if(getSettings().isAborted()) {
            errMsg = STRINGS[74];
            status = ABORT;
        } else if(frameBuffer == null) {
            errMsg = STRINGS[132];
        } else if(maskBuffer == null) {
            errMsg = STRINGS[129];
        } else if(pointBuffer == null) {
            errMsg = STRINGS[34];
        } else if(scratchFloats == null) {
            errMsg = STRINGS[130];
        } else if(outputFloats == null) {
            errMsg = STRINGS[70];
        } else if(getSettings().getFirstSurface() == null) {
            errMsg = STRINGS[108];
        } else if(getSettings().getSecondSurface() == null) {
            errMsg = STRINGS[103];
        } else if(isLegacy() != (getMipLevel() == -1)) {
            errMsg = STRINGS[54] +
                    getMipLevel();
        } else {
            status = StatusCode.SUCCESS;
        }

        if(status != StatusCode.SUCCESS) {
            reporter.error(STRINGS[8] + errMsg);
            return status;
        }

        ClBuffer<ByteBuffer> colorBuffer = null, maskBuff = null;
        final int imageWidth = frameBuffer.getWidth();
        final int imageHeight = frameBuffer.getHeight();

        // A missing kernel sets `COMPILE_FAILED` but the buffers are still allocated. A failed
        // allocation then overwrites the status with `CREATE_BUFFERS`, and either non-success
        // status skips the kernel and the copy.
        final ClKernel rgbKernel = getClContext().getKernel(STRINGS[36]);
        if(rgbKernel == null) {
            reporter.error(STRINGS[136]);
            status = StatusCode.COMPILE_FAILED;
        }
        final int pixels = imageWidth * imageHeight;
        final int bufferSize = getClContext().computeWorkGroups(rgbKernel, pixels);

        try {
            // Both buffers hold 4 unsigned bytes per pixel and are write-only for the kernel.
            colorBuffer = getClContext().allocate(pixels,
                    ClConstants.CL_UCHAR, 4,
                    CLMemory.Mem.WRITE_ONLY);

            maskBuff = getClContext().allocate(pixels,
                    ClConstants.CL_UCHAR, 4,
                    CLMemory.Mem.WRITE_ONLY);

        } catch (Exception err) {
            reporter.error(STRINGS[138] + err.getMessage() + "\n" + stackTraceOf(err));
            status = CREATE_BUFFERS;
        }

        if(status == StatusCode.SUCCESS) {
            try {
                reporter.info(STRINGS[47]);

                rgbKernel.rewind();
                // Arguments are positional, as in the main kernel; the mip level goes last.
                rgbKernel.setBuffer(colorBuffer)
                        .setBuffer(maskBuff)
                        .setBuffer(pointBuffer)
                        .setBuffer(scratchFloats)
                        .setBuffer(outputFloats)
                        .setInt(imageWidth)
                        .setInt(imageHeight)
                        .setBuffer(getSettings().getFirstSurface())
                        .setBuffer(getSettings().getSecondSurface())
                        .setInt(getMipLevel());

                rgbKernel.enqueue(0, bufferSize, 0);
            } catch (Exception err) {

                String summary = STRINGS[67] + err.getMessage() + "\n"
                        + stackTraceOf(err)
                        + STRINGS[14] + bufferSize
                        + STRINGS[23] + colorBuffer.getSize()
                        + STRINGS[137] + maskBuff.getSize()
                        + STRINGS[118] + pointBuffer.getSize()
                        + STRINGS[21] + scratchFloats.getSize()
                        + STRINGS[107] + outputFloats.getSize()
                        + STRINGS[133] + imageWidth
                        + STRINGS[33] + imageHeight
                        + STRINGS[63] + getSettings().getFirstSurface().getSize()
                        + STRINGS[71] + getSettings().getSecondSurface().getSize()
                        + STRINGS[49] + getMipLevel();

                reporter.error(summary + STRINGS[88]);

                reporter.exception(err);

                status = OCL_KERNEL_ERROR;
            }
        }

        // Runs only when the kernel was enqueued; a failed copy is reported as `DL_BUFFERS`.
        if(status == StatusCode.SUCCESS) {
            LOGGER.debug(STRINGS[120]);

            try {
                if(frameBuffer == null) {
                    LOGGER.error(STRINGS[119]);
                }

                reporter.info(STRINGS[69]);
                this.getClContext().upload(frameBuffer, colorBuffer);
                this.getClContext().upload(maskBuffer, maskBuff);

            } catch (Exception err) {
                reporter.error(STRINGS[101] + err.getMessage() + "\n"
                        + stackTraceOf(err));
                status = DL_BUFFERS;
            }
        }

        // Both temporary buffers are released on every path, including when allocation left one of
        // them null.
        getClContext().release(colorBuffer);
        getClContext().release(maskBuff);
        

        return status;
    }

    /**
     * Builds a byte stencil from the mask's pixels and runs a threshold kernel over it. The kernel
     * and the stencil come from a separately created context, while the source image buffer comes
     * from the renderer's own context.
     */
    private final void uploadMask(BufferedImage buffer,
                                  final BufferedImage maskImage,
                                  int imageWidth)
    {
        ClContext openCl = ClContext.create();

        // `h` holds the image width and `w` the height, and the kernel receives them in that
        // order.
        final int h = maskImage.getWidth();
        final int w = maskImage.getHeight();

        ClKernel gpu = openCl.getKernel(STRINGS[98]);
        final int groupCount = openCl.computeWorkGroups(gpu, w * h);

        ClBuffer<ByteBuffer> stencilBuffer = null;
        ClBuffer<ByteBuffer> sourceBuffer = null;

        try {
            // The source buffer is read-write because the kernel's output is copied from it back
            // into the mask image.
            sourceBuffer = getClContext().allocateImage(maskImage, CLMemory.Mem.READ_WRITE);
            stencilBuffer = openCl.allocateMapped(groupCount, ClConstants.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
        } catch (Exception err) {
            LOGGER.error(STRINGS[99] + err.getMessage() + "\n"
                    + stackTraceOf(err));
            // If either allocation fails, whichever buffer was created is released before
            // returning.
            getClContext().release(sourceBuffer);
            getClContext().release(stencilBuffer);
            return;
        }

        // Each 32-bit pixel in the source buffer becomes one stencil byte: 1 for any non-zero
        // pixel, 0 otherwise.
        IntBuffer mapBuff = sourceBuffer.map().asIntBuffer();
        ByteBuffer linear = stencilBuffer.map();

        try {

            for (int i = 0; i < mapBuff.capacity(); i++) {
                boolean active = mapBuff.get() != 0;

                linear.put((byte) (active ? 1 : 0));
            }

            // A failed verification of the stencil ends the call with only a log entry.
            if(!openCl.verify(stencilBuffer, false)) {
                throw new Exception(STRINGS[66]);
            }
        } catch (Exception err) {
            LOGGER.error(STRINGS[85]
                    + err.getMessage() + "\n"
                    + stackTraceOf(err));
            return;
        }

        try {
            gpu.rewind();
            // Besides the two buffers and the dimensions, the kernel receives a channel count of 3
            // and thresholds of 0.5 and 0.9.
            gpu.setBuffer(sourceBuffer)
                    .setBuffer(stencilBuffer)
                    .setInt(h)
                    .setInt(w)
                    .setInt(CHANNEL_COUNT)
                    .setFloat(THRESHOLD_LOW)
                    .setFloat(THRESHOLD_HIGH);

            gpu.enqueue(0, groupCount, 0);

            // After enqueueing, the source buffer is copied into the mask image.
            getClContext().upload(maskImage, sourceBuffer);
        } catch (Exception err) {
            LOGGER.error(STRINGS[65]
                    + err.getMessage() + "\n"
                    + stackTraceOf(err));
            return;
        }

        // Both buffers are released here at the end of the normal path.
        getClContext().release(stencilBuffer);
        getClContext().release(sourceBuffer);
    }
}
