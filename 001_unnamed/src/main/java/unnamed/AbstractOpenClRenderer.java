/*
 * Renders frames on an OpenCL device. `initialize` builds the program and main kernel, then
 * allocates the item, pixel and two matrix buffers. `renderFrame` walks each highlight pass: it
 * uploads forward and inverse view matrices, binds the pass's tree, and streams 20-byte candidate
 * records into the item buffer. The buffer is flushed through the render kernel whenever it fills
 * and once more at the end of the pass. `renderMask` and `renderPair` run further kernels over the
 * same pixel, accumulator and matrix buffers. `renderTiles` and `renderPair` both refuse to run
 * until `renderMask` has set `accumulator`. Every stage reports a `StatusCode` or `ProcessResult`
 * rather than throwing, except `writeSample`, whose `RenderException` leaves through the
 * projection callback.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Matrix4;
import geometry.Point2;
import geometry.Transform;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector34;

import app.resource.DepthFrame;

import opencl.benchmark.ClBuffer;
import opencl.benchmark.ClConstants;
import opencl.benchmark.ClContext;
import com.jogamp.opencl.CLException;
import opencl.benchmark.ClKernel;

import core.AppSettings;
import model.DemoMode;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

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
 * Base class for renderers that run their passes as OpenCL kernels.
 */
public abstract class AbstractOpenClRenderer {

    /**
     * Channel count passed to the image kernel in `copyImageToDevice`; the two thresholds below go
     * to the same kernel as its last two float arguments.
     */
    private static final int CHANNELS = 3;
    private static final float HALF_THRESHOLD = 0.5f;
    private static final float UPPER_THRESHOLD = 0.9f;

    /**
     * Last factor of the matrix product built in `runPassWithView`; set by `initialize` and may be
     * null.
     */
    @Nullable
    private Transform viewMatrix;
    /**
     * Set only by `computeScale`, which `initialize` calls with the target image width.
     */
    private double pixelScale;
    /**
     * Passed as an argument to both the render kernel and the pair kernel. `bindTarget` overwrites
     * it whenever it gets a non-negative descent level. `renderPair` only runs when `hasOutput()`
     * is true exactly when this equals -1.
     */
    private int depthLimit = -10;
    /**
     * One float per mask pixel. `renderMask` allocates it; a failed mask run and `releaseBuffers`
     * release it. `renderTiles` and `renderPair` refuse to run while it is null.
     */
    protected ClBuffer<FloatBuffer> accumulator;
    /**
     * Output buffer that receives the final image.
     */
    protected ClBuffer<ByteBuffer> pixelBuffer;
    /**
     * Buffer that loads raw tile data to device
     */
    protected ClBuffer<ByteBuffer> itemBuffer;


    /**
     * Buffer that contains transformation matrices.
     */
    protected ClBuffer<FloatBuffer> primaryState; // forward transform

    /**
     * Holds the inverse of the matrix in `primaryState`. The render kernel reads this one, while
     * the mask and pair kernels read `primaryState`.
     */
    protected ClBuffer<FloatBuffer> secondaryState; // inverse transform

    /**
     * The workgroup size.
     */
    protected int workGroupSize = 16;

    /**
     * Shader level read from the settings in `bindTarget` and passed to the render kernel.
     * `renderTiles` refuses to run while it is negative.
     */
    private int currentLevel = 0;

    /**
     * Taken from the context singleton once at construction; every buffer and kernel call goes
     * through it.
     */
    @NonNull
    private final ClContext context;

    /**
     * The main render kernel.
     */
    protected ClKernel kernel;

    /**
     * Taken from the settings singleton at construction. It supplies the shared surfaces and the
     * texture, ambient and augment buffers, and holds the cancellation flag checked throughout.
     */
    @NonNull
    private final AppSettings settings;

    /**
     * Used twice: as the first argument of every `Accumulator` and as the budget multiplier for
     * any bounds mode other than `EYE_BASED`.
     */
    private static final int DEFAULT_BATCH = 50;
    /**
     * `getPasses` returns this list itself, so callers share and can change the same instance.
     */
    protected List<KernelArgs> passes = new ArrayList<>();

    /**
     * Log messages and kernel and program names are looked up here by index; the static block
     * below fills the array once, when the class loads.
     */
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        // Walks length-prefixed segments, with the first length given directly. Each segment's
        // characters are XORed with key ^ mask, the mask cycling through seven values by character
        // index. The decoded text is interned into the next table slot. When the first run ends,
        // the loop switches once to a second run with its own key and first length, then stops.
        String[] table = new String[144];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\f';
        int offset = -1;
        int key = 57;
        boolean lastPart = false;
        while (true) {
            // Starts each segment one past the length character: from -1 to 0 on the first pass,
            // and past the length read at the end of the previous segment afterwards.
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                // The mask depends on the position within the segment (index % 7), so the same
                // character decodes differently at different positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // After the segment, the offset points at the next length character. Reading it and
            // continuing keeps the current key.
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The flag lets the second run happen only once; its end then breaks the loop.
            lastPart = true;
            data = "";
            dataLength = "".length();
            partLength = '\u0011';
            offset = -1;
            key = 105;
        }
        STRINGS = table;
    }


    /**
     * Gets the OpenCL context.
     *
     * @return the context
     */
    public ClContext getContext() {
        return context;
    }


    /**
     * Gets the settings.
     *
     * @return the settings value
     */
    public AppSettings getSettings() {
        return settings;
    }

    /**
     * Gets the pixelScale.
     *
     * @return the pixelScale value
     */
    public double getPixelScale() {
        return pixelScale;
    }

    /**
     * Gets the view matrix.
     *
     * @return the view transform
     */
    @Nullable
    public Transform getViewMatrix() {
        return viewMatrix;
    }

    /**
     * Sets the view matrix.
     *
     * @param viewMatrix the view transform value
     */
    public void setViewMatrix(@Nullable Transform viewMatrix) {
        this.viewMatrix = viewMatrix;
    }

    /**
     * Gets the depth limit.
     *
     * @return the depth limit value
     */
    public int getDepthLimit() {
        return depthLimit;
    }

    /**
     * Sets the depth limit.
     *
     * @param depthLimit depth limit value
     */
    public void setDepthLimit(int depthLimit) {
        this.depthLimit = depthLimit;
    }

    public List<KernelArgs> getPasses() {
        return passes;
    }

    /**
     * Constructor.
     *
     * <p>Captures the current context and settings.</p>
     */
    protected AbstractOpenClRenderer() {
        // `requireNonNull` makes construction fail if either singleton is null. Both final fields
        // therefore stay non-null for the object's life.
        this.context = Objects.requireNonNull(ClContext.getInstance());
        this.settings = Objects.requireNonNull(AppSettings.getInstance());
    }

    /**
     * Releases the allocated resources.
     */
    protected void release() {
        releaseBuffers();
    }

    /**
     * Releases all buffers.
     */
    protected void releaseBuffers() {
        // Each field is reassigned from what the context's `release` returns. The null checks in
        // `renderTiles`, `renderMask` and `renderPair` then see the released state. The order is
        // matrices, items, pixels, accumulator.
        this.primaryState = this.getContext().release(this.primaryState);
        this.secondaryState = this.getContext().release(this.secondaryState);
        releaseItemBuffer();
        this.pixelBuffer = this.getContext().release(this.pixelBuffer);
        this.accumulator = this.getContext().release(this.accumulator);
    }

    /**
     * Releases the item buffer.
     */
    protected void releaseItemBuffer() {
        this.itemBuffer = this.getContext().release(this.itemBuffer);
    }

    /**
     * Initializes the kernel and the device buffers.
     *
     * @param viewMatrix the view transform
     * @param job        the result value
     * @return the process result value
     */
    @NonNull
    protected ProcessResult initialize(@Nullable Transform viewMatrix, @NonNull ProcessResult job) {
        // The view matrix is stored before any check. It is kept even when a later step fails and
        // returns a fresh `ProcessResult` that discards the incoming job.
        setViewMatrix(viewMatrix);
        if (ClContext.isDebugEnabled()) {
            this.getContext().printDeviceInfo();
        }
        Log.log.error(STRINGS[4] + CollectionUtil.describe(this.getContext().getMemoryInfo()));
        // The program is built before the kernel is created from it. A null from either step gives
        // `COMPILE_FAILED`.
        CLProgram program = this.getContext().buildProgram(STRINGS[121]);
        if (program == null) {
            Log.log.error(STRINGS[87]);
            return ProcessResult.of(StatusCode.COMPILE_FAILED);
        }
        this.kernel = this.getContext().createKernel(STRINGS[89]);
        if (this.kernel == null) {
            Log.log.error(STRINGS[103]);
            return ProcessResult.of(StatusCode.COMPILE_FAILED);
        }
        // Settings must prepare their shared buffers and the current demo mode first; a false from
        // either gives `CREATE_BUFFERS`.
        if (!this.getSettings().prepareBuffers()) {
            return ProcessResult.of(StatusCode.CREATE_BUFFERS);
        }
        if (!this.getSettings().prepareMode(this.getSettings().getDemoMode())) {
            return ProcessResult.of(StatusCode.CREATE_BUFFERS);
        }
        final BufferedImage target = job.getImage();
        if (target == null) {
            Log.log.error(STRINGS[112]);
            return ProcessResult.of(StatusCode.UNPREPARED);
        }
        // Runs before the pixel-count check, so the pixel scale is updated even for an image that
        // is then rejected.
        computeScale(target.getWidth());
        final int pxCount = target.getWidth() * target.getHeight();
        // A zero-sized image gives a count of 0, which is rejected here before any buffer is sized
        // from it.
        if (pxCount <= 0) {
            Log.log.error(STRINGS[33]);
            return ProcessResult.of(StatusCode.UNPREPARED);
        }
        // Uses a quarter of the device's largest allocation, capped at about 267.9 million bytes.
        // For a 1073741824-byte device limit, the quarter is 268435456, so the cap of 267861820
        // wins. That gives 13393091 items of 20 bytes, or 837068 work-groups of 16. If the context
        // returns that group count, the buffer holds 13393088 items.
        final int maxBytes = (int) Math.min((this.getContext().getDevice().getMaxMemAllocSize() / 4.0f), 2.6786182E08F);
        int maxItemCount = maxBytes / 20;
        int wgCount = this.getContext().getGlobalWorkSize(this.kernel, maxItemCount / this.workGroupSize);
        int bufferItemCount = wgCount * this.workGroupSize;
        try {
            // allocate input buffer
            this.itemBuffer = this.getContext().createByteBuffer(bufferItemCount, 20, new CLMemory.Mem[]{CLMemory.Mem.READ_ONLY});
            // allocate pixel buffers
            this.pixelBuffer = this.getContext().createByteBuffer(pxCount, 28, new CLMemory.Mem[]{CLMemory.Mem.READ_WRITE});
            Log.log.debug(STRINGS[17] + CollectionUtil.describe(this.getContext().getMemoryInfo()));
        } catch (Exception e) {
            String bufferError = e.getMessage();
            Log.log.error(STRINGS[83] + bufferError
                    + STRINGS[3]
                    + pxCount
                    + STRINGS[2]
                    + maxBytes
                    + STRINGS[114]
                    + bufferItemCount
                    + STRINGS[1]
                    + wgCount
            );
            Log.log.error(Log.stackTrace(e));
            return ProcessResult.of(StatusCode.CREATE_BUFFERS);
        }
        // transform buffers
        try {
            // Both matrix buffers start without contents; `runKernelPair` fills and uploads them
            // before each pass.
            this.primaryState = this.getContext().createMatrixBuffer(null);
            this.secondaryState = this.getContext().createMatrixBuffer(null);
        } catch (CLException e) {
            String bufferError = e.getMessage();
            Log.log.error(STRINGS[136] + bufferError + STRINGS[133]);
            Log.log.error(Log.stackTrace(e));
            return ProcessResult.of(StatusCode.CREATE_BUFFERS);
        }
        // Checked only after allocation, so a cancellation during setup returns `ABORT` rather
        // than `SUCCESS`.
        if (this.getSettings().isCancelled()) {
            return ProcessResult.of(StatusCode.ABORT);
        }
        return job.withStatus(StatusCode.SUCCESS);
    }

    /**
     * Uses the pass's own camera and transform; `renderMask` uses the app camera with no pass
     * transform instead.
     */
    private StatusCode runPass(EventDispatcher pass) {
        return runPassWithView(pass.getCamera(), pass.getTransform());
    }


    /**
     * Configures the space transformations.
     *
     * @param camera    the camera
     * @param viewSpace the view transform
     * @return the status value
     */
    private StatusCode runPassWithView(Camera camera, Transform viewSpace) {
        // Multiplies the pass transform, the camera view transform and this renderer's view matrix
        // in that array order. `renderMask` passes null for the first factor.
        Matrix4 transform = new Matrix4(Matrices.multiply(new Transform[]{viewSpace, camera.getViewTransform(false), this.getViewMatrix()}));
        return runKernelPair(transform);
    }

    /**
     * Inverts the matrix and copies both matrices into the host-side buffers, then writes each to
     * the device. A false from either write is turned into an exception. Any failure is logged
     * with both matrices and mapped to `CREATE_BUFFERS`. If inversion itself threw, the inverse
     * shows as null in that log.
     */
    private StatusCode runKernelPair(Matrix4 transform) {
        Matrix4 inverse = null;
        try {
            inverse = Matrices.inverse(transform);
            this.getContext().writeMatrix(this.primaryState, transform);
            this.getContext().writeMatrix(this.secondaryState, inverse);
            if (!this.getContext().write(primaryState, false)) {
                throw new RenderException(STRINGS[48], StatusCode.EXCEPTION);
            }
            if (!this.getContext().write(secondaryState, false)) {
                throw new RenderException(STRINGS[67], StatusCode.EXCEPTION);
            }
        } catch (Exception e) {
            Log.log.error(STRINGS[85] + e.getMessage() + STRINGS[35] + this.getViewMatrix() + STRINGS[20] + inverse + STRINGS[49] + this.primaryState + STRINGS[8] + this.secondaryState);
            Log.log.error(Log.stackTrace(e));
            return (StatusCode.CREATE_BUFFERS);
        }
        return (StatusCode.SUCCESS);
    }

    /**
     * Gets the pixel scale at the given display resolution.
     *
     * @param resX the width in device independent units
     * @return the pixel scale
     */
    public static float fovScale(int resX) {
        // Spreads 2π radians over `resX` pixels and returns twice the tangent of half one pixel's
        // angle. For `resX` 1000, π/1000 is about 0.0031416, its tangent is about the same, and
        // the result is about 0.0062832.
        return (float) (2 * Math.tan(2 * Math.PI / resX / 2));
    }

    /**
     * Sets the pixel scale for the given display resolution.
     *
     * @param resX the resolution in DIU
     * @return the pixelScale value
     */
    public double computeScale(final int resX) {
        // The base scale from `fovScale` is divided by the demo mode's scale when a mode is set. A
        // mode scale of 2 turns 0.0062832 into 0.0031416.
        this.pixelScale = AbstractOpenClRenderer.fovScale(resX);
        final DemoMode demoMode = this.getSettings().getDemoMode();
        if (null != demoMode) {
            this.pixelScale = this.getPixelScale() / this.getSettings().getSettings(demoMode).getScale();
        }
        return this.getPixelScale();
    }

    /**
     * Chooses a renderer for the scope.
     *
     * @param scope  the scope
     * @param vector the camera vector
     * @param height the height
     * @return the renderer, or null
     */
    protected static Renderer chooseRenderer(Scope scope, Vector34 vector, double height) {
        // Only `Node4` scopes are tested for a projection. A boundary that fails `isValid` yields
        // no renderer at all.
        if (scope instanceof Node4) {
            final BoundingBox bd = ((Node4) scope).getBoundary();
            if (!BoundingBox.isValid(bd)) {
                return null;
            }
            final Vector34 center = bd.getCenter();
            // The boundary centre is moved by the parent's world transform when there is one, so
            // the direction is computed in the same space as the camera vector.
            final Transform internal = ((Node4) scope).getParent().getWorldTransform(false);
            final Vector34 top = new Vector34(center);
            if (null != internal) {
                internal.transform(top);
            }
            final Vector3 gravity = Geometry2.difference(vector, top);
            Transform directionalTransform = Geometry2.lookAt(vector, Geometry2.up(), gravity);
            final Point2 angle = new Point2();
            Vec3[] corners = bd.getCorners();
            // Each corner goes through the parent transform and then the look-at transform. A
            // corner is then taken to be in front of the viewer only while its z is negative,
            // which the atan2 calls against -z rely on.
            for (final Vec3 corner : corners) {
                if (null != internal) {
                    internal.transform(corner);
                }
                directionalTransform.transform(corner);
                Vector3 resultVector = new Vector3(corner);
                resultVector.normalize();
                if (corner.z >= 0.0f) {
                    Log.log.error(STRINGS[38]);
                    // the corner lies in front of the viewer
                    return new Tracer(vector, null, height);
                }
                // Pan and tilt of a corner relative to the view axis. Doubling their absolute
                // values gives the full angle needed to contain the corner. A normalized corner at
                // (0.5, 0, -0.866) gives a pan of 0.5236 rad (30°), so it needs 60° horizontally.
                final double flatX = Math.atan2(resultVector.x, -resultVector.z); // pan
                final double flatY = Math.atan2(resultVector.y, -resultVector.z); // tilt
                final Point2 flat = new Point2(flatX, flatY);
                angle.x = Math.max(angle.x, Math.abs(flat.x * 2));
                angle.y = Math.max(angle.y, Math.min(Math.PI, Math.abs(flat.y * 2)));
            }
            // Any extent beyond 0.9π (162°) on either axis falls back to a `Tracer`.
            final double bufferZone = 0.9;
            if (angle.x > bufferZone * Math.PI || angle.y > bufferZone * Math.PI) {
                // field of view too wide for a projection
                return new Tracer(vector, null, height);
            }
            Log.log.debug(String.format(STRINGS[131],
                    (angle.x * 180 / Math.PI),
                    (angle.y * 180 / Math.PI)));
            // The projection gets half of each accumulated angle, so the 60° example becomes a 30°
            // half-angle, with near and far planes at 0.1 and 600.
            final Projection projection = new Projection(vector, gravity, Geometry2.up(), angle.x / 2, angle.y / 2, 0.1, 600.0);
            return new Tuning(projection, null, height, 0, w -> false, BoundsMode.PROJECT_BB_BERNARD);
        }
        // Because the parameter is typed `Scope`, this test fails only for null. Any other
        // non-`Node4` scope gets a `Tracer`, and a null scope gets null.
        if (scope instanceof Scope) {
            return new Tracer(vector, null, height);
        }
        return null;
    }

    /**
     * Runs the render kernel on the items collected in the item buffer.
     *
     * @param itemCount  the item count in tile
     * @param recording  the tile size
     * @param computeJob the result value
     * @return the task result value
     */
    private synchronized StatusCode renderTiles(int itemCount, Dimension recording, ParseContext computeJob) {
        // An empty batch returns `SUCCESS` without touching the kernel, so flushing an empty item
        // buffer costs nothing.
        if (itemCount <= 0) {
            return StatusCode.SUCCESS;
        }
        // The chain stops at the first missing piece and reports it through the job. The status is
        // `UNPREPARED`, except for cancellation, which gives `ABORT`.
        StatusCode initStatus = StatusCode.UNPREPARED;
        String initMessage = "";
        if (this.getSettings() == null) {
            initMessage = STRINGS[24];
        } else if (this.getSettings().isCancelled()) {
            initMessage = STRINGS[26];
            initStatus = StatusCode.ABORT;
        } else if (recording == null) {
            initMessage = STRINGS[43];
        } else if (this.currentLevel < 0) {
            initMessage = STRINGS[62];
        } else if (this.kernel == null) {
            initMessage = STRINGS[9];
        } else if (this.itemBuffer == null) {
            initMessage = STRINGS[122];
        } else if (this.accumulator == null) {
            initMessage = STRINGS[40];
        } else if (this.secondaryState == null) {
            initMessage = STRINGS[143];
        } else if (this.pixelBuffer == null) {
            initMessage = STRINGS[129];
        } else if (this.getSettings().getAmbientBuffer() == null) {
            initMessage = STRINGS[74];
        } else if (this.getSettings().getTextureBuffer() == null) {
            initMessage = STRINGS[30];
        } else if (this.getSettings().getFirstSurface() == null) {
            initMessage = STRINGS[54];
        } else if (this.getSettings().getSecondSurface() == null) {
            initMessage = STRINGS[102];
        } else {
            initStatus = StatusCode.SUCCESS;
        }
        if (initStatus != StatusCode.SUCCESS) {
            computeJob.fail(initMessage);
            return initStatus;
        }

        ClBuffer<?> ambientBuffer = this.getSettings().getAmbientBuffer();
        RenderException setupException = null;

        try {
            this.kernel.prepare();
        } catch (Exception e) {
            setupException = new RenderException(STRINGS[27], StatusCode.OCL_KERNEL_ERROR, e);
        }

        if (setupException == null) {
            try {
                // The arguments must be added in exactly the render kernel's parameter order. The
                // item count tells the kernel how many of the buffer's records are valid, because
                // the buffer itself is reused and never cleared.
                this.kernel.rewindArgs();
                int recW = (int) recording.getWidth();
                int recH = (int) recording.getHeight();
                this.kernel
                        .addBuffer(this.itemBuffer)
                        .addInt(itemCount)
                        .addInt(this.workGroupSize)
                        .addInt(recW)
                        .addInt(recH)
                        .addBuffer(this.accumulator)
                        .addBuffer(ambientBuffer)
                        .addInt(this.currentLevel)
                        .addInt(this.getDepthLimit())
                        .addBuffer(this.secondaryState)
                        .addBuffer(this.getSettings().getTextureBuffer())
                        .addBuffer(this.pixelBuffer)
                        .addBuffer(this.getSettings().getFirstSurface())
                        .addBuffer(this.getSettings().getSecondSurface())
                        .addBuffer(this.getSettings().getAugmentBuffer());
            } catch (Exception e) {
                setupException = new RenderException(STRINGS[91], StatusCode.OCL_KERNEL_ERROR, e);
            }
        }

        // Computed even when setup failed, because the failure message built below needs it.
        final int globalItemCount = this.getContext().getGlobalWorkSize(this.kernel, itemCount);

        // perform the calculation
        if (setupException == null) {
            try {
                // A cancellation at this point returns `SKIPPED` without failing the job, so the
                // caller can wind down quietly.
                if (this.getSettings().isCancelled()) {
                    // skip kernel without error
                    return StatusCode.SKIPPED;
                }
                // The host-side item bytes must reach the device before the kernel runs; a false
                // from the write becomes a kernel error.
                if (!this.getContext().enqueueWrite(this.itemBuffer)) {
                    throw new Exception(STRINGS[28]);
                }
                this.kernel.run(0, globalItemCount, 0, false);
            } catch (Exception e) {
                setupException = new RenderException(STRINGS[109], StatusCode.OCL_KERNEL_ERROR, e);
            }
        }

        if (setupException != null) {
            // The failure message lists every argument and buffer id in kernel order, and the
            // status comes from the `RenderException` that recorded the failing step.
            computeJob.failWithCause(setupException.getMessage() +
                    STRINGS[65] + this.itemBuffer.getId() +
                    STRINGS[47] + itemCount +
                    STRINGS[0] + this.workGroupSize +
                    STRINGS[98] + recording.getWidth() +
                    STRINGS[141] + recording.getHeight() +
                    STRINGS[77] + this.accumulator.getId() +
                    STRINGS[68] + this.getSettings().getAmbientBuffer().getId() +
                    STRINGS[132] + this.currentLevel +
                    STRINGS[120] + this.getDepthLimit() +
                    STRINGS[135] + this.secondaryState.getId() +
                    STRINGS[128] + this.getSettings().getTextureBuffer().getId() +
                    STRINGS[86] + this.pixelBuffer.getId() +
                    STRINGS[66] + this.getSettings().getFirstSurface().getId() +
                    STRINGS[6] + this.getSettings().getSecondSurface().getId() +
                    STRINGS[18] + this.getSettings().getAugmentBuffer().getId()
                    , setupException);
            return setupException.getStatus();
        }
        return StatusCode.SUCCESS;
    }

    /**
     * Renders a mask against the existing screen buffers.
     *
     * @param mask       the mask frame
     * @param computeJob the result value
     * @return the status value
     */
    protected synchronized StatusCode renderMask(DepthFrame mask, @NonNull ParseContext computeJob) {
        // Both kernels are created anew on each call. A null from either is caught by the
        // precondition chain, which defaults to status `MASK` (or `ABORT` when cancelled).
        final ClKernel maskKernel = getContext().createKernel(STRINGS[12]);
        final ClKernel postKernel = getContext().createKernel(STRINGS[73]);

        String initMessage = "";
        StatusCode initStatus = StatusCode.MASK;
        if (this.getSettings() == null) {
            initMessage = STRINGS[34];
        } else if (this.getSettings().isCancelled()) {
            initMessage = STRINGS[140];
            initStatus = StatusCode.ABORT;
        } else if (maskKernel == null) {
            initMessage = STRINGS[57];
        } else if (postKernel == null) {
            initMessage = STRINGS[75];
        } else if (this.primaryState == null) {
            initMessage = STRINGS[137];
        } else if (this.getSettings().getAugmentBuffer() == null) {
            initMessage = STRINGS[134];
        } else {
            initStatus = StatusCode.SUCCESS;
        }
        if (initStatus != StatusCode.SUCCESS) {
            Log.log.error(STRINGS[37] + initMessage);
            return initStatus;
        }

        RenderException setupException = null;

        // Mask problems are reported through the job as `UNPREPARED`, unlike the earlier checks,
        // which only log.
        if (mask == null) {
            computeJob.fail(STRINGS[70]);
            return StatusCode.UNPREPARED;
        }

        if (!mask.hasImage()) {
            computeJob.fail(STRINGS[117]);
            return StatusCode.UNPREPARED;
        }

        final int width = mask.getWidth();
        final int height = mask.getHeight();
        final int recordElementCount = width * height;
        if (recordElementCount <= 0) {
            computeJob.fail(STRINGS[76]);
            return StatusCode.UNPREPARED;
        }

        // The mask kernel is sized for half the pixels and the post kernel for all of them. For
        // 640×480, that is 153600 and 307200 before the context rounds them.
        final int globalItemCount = this.getContext().getGlobalWorkSize(maskKernel, recordElementCount / 2);
        final int finalGlobalItemCount = this.getContext().getGlobalWorkSize(postKernel, recordElementCount);

        // Any previous accumulator is released before a new one sized to this mask is allocated.
        this.accumulator = this.getContext().release(this.accumulator);

        final int depthElementCount = App.getInstance().getDepthElements().size();
        if (depthElementCount == 0) {
            Log.log.error(STRINGS[71]);
        }
        // the texture size must match the element count of all views
        final int depthBufferCapacity = ((FloatBuffer) this.getSettings().getTextureBuffer().getBuffer()).capacity();
        // The texture buffer must hold exactly 33 floats per depth element per view. With 100
        // elements and 2 views, its capacity must be 6600. With no depth elements only an error is
        // logged, and the capacity must then be 0.
        final int depthFactor = depthElementCount * this.getSettings().getViews().size() * 33;
        if (depthBufferCapacity != depthFactor) {
            computeJob.fail(STRINGS[16]);
            return StatusCode.MASK;
        }
        // Uploads the app camera's matrices before the mask kernel reads `primaryState`.
        runPassWithView(App.getInstance().getCamera(), null);
        ClBuffer<?> augmentBuffer = null;
        try {
            BufferedImage buff = mask.getImage();
            // The mask image becomes a read-only device image, and the accumulator gets one float
            // per mask pixel.
            augmentBuffer = this.getContext().createImageBuffer(buff, CLMemory.Mem.READ_ONLY);
            this.accumulator = this.getContext().allocateFloats(recordElementCount,
                    ClConstants.CL_FLOAT,
                    1,
                    CLMemory.Mem.READ_WRITE
            );
        } catch (Exception e) {
            setupException = new RenderException(STRINGS[29], StatusCode.CREATE_BUFFERS, e);
        }

        if (setupException == null) {
            if (augmentBuffer == null) {
                setupException = new RenderException(STRINGS[31], StatusCode.MASK);
            } else if (this.accumulator == null) {
                setupException = new RenderException(STRINGS[84], StatusCode.MASK);
            }
        }

        if (setupException == null) {
            try {
                maskKernel.rewindArgs();
                // Both argument lists follow the kernels' parameter order; the post kernel only
                // needs the accumulator and the size.
                maskKernel.addBuffer(this.accumulator)
                        .addBuffer(this.pixelBuffer)
                        .addBuffer(augmentBuffer)
                        .addBuffer(this.getSettings().getAugmentBuffer())
                        .addBuffer(this.primaryState)
                        .addBuffer(this.getSettings().getTextureBuffer())
                        .addInt(width)
                        .addInt(height);
                postKernel.rewindArgs();
                postKernel.addBuffer(this.accumulator)
                        .addInt(width)
                        .addInt(height);
            } catch (Exception e) {
                setupException = new RenderException(STRINGS[21], StatusCode.MASK, e);
            }
        }

        if (setupException == null) {
            try {
                maskKernel.prepare();
                // The settings' augment buffer is written to the device before the mask kernel
                // runs. A false from the write is recorded as a kernel error and the kernel is
                // skipped.
                if (!this.getContext().enqueueWrite(this.getSettings().getAugmentBuffer())) {
                    setupException = new RenderException(STRINGS[46], StatusCode.OCL_KERNEL_ERROR);
                } else {
                    maskKernel.execute(0, globalItemCount, 0);
                }
            } catch (Exception e) {
                setupException = new RenderException(STRINGS[13], StatusCode.OCL_KERNEL_ERROR, e);
            }
        }

        if (setupException == null) {
            try {
                // The post kernel runs only after the mask kernel succeeded, over the accumulator
                // it filled.
                postKernel.prepare();
                postKernel.execute(0, finalGlobalItemCount, 0);
            } catch (Exception e) {
                setupException = new RenderException(STRINGS[101], StatusCode.OCL_KERNEL_ERROR, e);
            }
        }

        // `initStatus` is `SUCCESS` here, so the result changes only when a setup or kernel step
        // failed.
        StatusCode result = initStatus;

        if (setupException != null) {
            result = setupException.getStatus();
            computeJob.fail(STRINGS[42] + setupException.getMessage() +
                    STRINGS[110] + finalGlobalItemCount +
                    STRINGS[80] + globalItemCount +
                    STRINGS[55] + (this.accumulator != null ? this.accumulator.getId() : STRINGS[126]) +
                    STRINGS[10] + (this.pixelBuffer != null ? this.pixelBuffer.getId() : STRINGS[41]) +
                    STRINGS[82] + (this.primaryState != null ? this.primaryState.getId() : STRINGS[41]) +
                    STRINGS[81] + (this.getSettings().getAugmentBuffer() != null ? this.getSettings().getAugmentBuffer().getId() : STRINGS[41]) +
                    STRINGS[104] + (augmentBuffer != null ? augmentBuffer.getId() : STRINGS[41]) +
                    STRINGS[99] + this.getSettings().getTextureBuffer().getId() +
                    STRINGS[39] + width +
                    STRINGS[59] + height +
                    STRINGS[63] + Log.stackTrace(setupException.getCause())
            );
            // A failed run releases the accumulator, so `renderTiles` and `renderPair` refuse to
            // use partial data.
            this.accumulator = this.getContext().release(this.accumulator);
        }

        Log.log.debug(STRINGS[92]);
        // The temporary mask image buffer is released on every path that reaches this point,
        // including failures.
        this.getContext().release(augmentBuffer);
        return result;
    }

    /**
     * Gets the camera of this renderer.
     *
     * @return the camera
     */
    @NonNull
    protected abstract Document3 createTarget();

    /**
     * Dumps a buffer to an image for verification of a kernel pass.
     *
     * @param buff  the buffer
     * @param frame the frame that gives the size
     */
    public void saveBufferToImage(ClBuffer<FloatBuffer> buff, DepthFrame frame) {
        // The frame's image is saved first, then the buffer is read back with a blocking read. A
        // failed read returns after that first save only.
        ImageUtil.save(frame.getImage(), STRINGS[118]);
        if (!this.getContext().read(buff, true)) {
            return;
        }
        final int w = frame.getWidth();
        final int h = frame.getHeight();
        BufferedImage back = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

        FloatBuffer arr = buff.getBuffer();
        for (int i = 0; i < w * h; i++) {
            int col;
            float val = arr.get(i);
            // Zero maps to black, and -0f equals 0f so it does too. NaN fails every comparison
            // above it and reaches the gray branch.
            if (val == 0f) {
                col = Color.BLACK.getRGB();
            } else if (val == Float.POSITIVE_INFINITY) {
                col = Color.CYAN.getRGB();
            } else if (val == Float.NEGATIVE_INFINITY) {
                col = Color.RED.getRGB();
            } else if (val > 0) {
                col = Color.GREEN.getRGB();
            } else if (val < 0) {
                col = Color.YELLOW.getRGB();
            } else if (Float.isNaN(val)) {
                col = Color.GRAY.getRGB();
            } else {
                col = Color.PINK.getRGB();
            }
            // Values are laid out row by row: with w = 640, index 1300 goes to pixel (20, 2).
            back.setRGB(i % w, i / w, col);
        }
        ImageUtil.save(back, STRINGS[69]);
    }

    /**
     * Runs all passes of a frame.
     *
     * @param recording         the passes to run
     * @param computeJob        the result value
     * @param activityThreshold the item budget factor
     * @param job               the prepared result
     * @return the process result value
     */
    protected final synchronized ProcessResult renderFrame(
            KernelArgs recording,
            @NonNull ParseContext computeJob,
            long activityThreshold,
            final ProcessResult job
    ) {
        // Needs a prepared job and a created kernel; the missing kernel case also logs the context
        // state.
        if (!job.isPrepared()) {
            return ProcessResult.of(StatusCode.UNPREPARED);
        }
        if (this.kernel == null) {
            this.getContext().logState();
            computeJob.fail(STRINGS[60]);
            return ProcessResult.of(StatusCode.COMPILE_FAILED);
        }

        // The counter sets the item budget for this frame. A target of 0 only reports progress -1
        // with a message and the frame still runs.
        Accumulator aggregate = createAccumulator(recording, activityThreshold);
        if (aggregate.getTargetCount() == 0) {
            computeJob.accept(-1f, Messages.format(STRINGS[56], new Object[0]));
        }

        final ByteBuffer items = this.itemBuffer.getBuffer();
        // Writing starts at position 0. `bytes` counts items flushed to the kernel, summed across
        // all passes.
        items.rewind();
        final AtomicLong bytes = new AtomicLong(0L);

        final Supplier<StatusCode> dl = createSupplier(job.getImage(), computeJob, aggregate, items, bytes);
        final StatusCode result = this.runPasses(recording, dl);
        if (result != StatusCode.SUCCESS) {
            return ProcessResult.of(result);
        }
        // More items rendered than the counter targeted only gives a warning, not a failure.
        if (bytes.get() > aggregate.getTargetCount()) {
            computeJob.warn(STRINGS[15] + bytes.get() + "" + aggregate.getTargetCount());
        }

        StatusCode status;
        if (this.getSettings().isCancelled()) {
            status = StatusCode.ABORT;
        } else {
            status = StatusCode.SUCCESS;
        }

        return job.withStatus(status);
    }

    /**
     * Creates the supplier that renders the items collected in the item buffer.
     *
     * @param mask    the screen layer
     * @param parent  the parent stage
     * @param counter the item counter
     * @param items   the item buffer
     * @param bytes   the processed item count
     * @return the supplier
     */
    private final Supplier<StatusCode> createSupplier(
            @NonNull BufferedImage mask,
            @NonNull ParseContext parent,
            final Accumulator counter,
            final ByteBuffer items,
            final AtomicLong bytes
    ) {
        return () -> {
            if (this.getSettings().isCancelled()) {
                return StatusCode.ABORT;
            }
            // The position is the number of bytes written since the last rewind: 2000 bytes make
            // 100 items of 20 bytes.
            final int readableBytes = items.position();
            if (readableBytes == 0) {
                return StatusCode.SUCCESS;
            }
            final int bucketCount = readableBytes / 20;
            // Rewinding before rendering lets the next writes start at 0. The bytes past the count
            // stay in the buffer, but the item count keeps the kernel from reading them.
            items.rewind();
            final long running = bytes.addAndGet(bucketCount);
            Log.log.debug(STRINGS[7] + bucketCount);

            // Progress is items so far against the counter's target, clamped to 0..100: 500 of
            // 1000 reports 50.
            parent.accept(
                    CollectionUtil.clamp(100f * (float) running / (float) counter.getTargetCount(), 0f, 100f),
                    running + Messages.format(STRINGS[23], new Object[0])
            );
            return this.renderTiles(bucketCount, new Dimension(mask.getWidth(), mask.getHeight()), parent);
        };
    }


    /**
     * Creates a predicate that writes the accepted candidates to the item buffer.
     *
     * @param items        the item buffer
     * @param executor     the renderer of a full buffer
     * @param alphaChecker the candidate filter, may be null
     * @return the test predicate value
     */
    private final Predicate<Config3> createFilter(final ByteBuffer items,
                                                  final Supplier<StatusCode> executor,
                                                  final Predicate<Candidate> alphaChecker) {
        // Every collected group is treated as a `FileNode`. Each candidate passes the optional
        // filter before being written, and the group is released once all its candidates are
        // written.
        return (Config3 collected) -> {
            if (alphaChecker == null) {
                for (Candidate nugget : (FileNode) collected) {
                    writeSample(items, executor, nugget);
                }
            } else {
                for (Candidate nugget : (FileNode) collected) {
                    if (alphaChecker.test(nugget)) {
                        writeSample(items, executor, nugget);
                    }
                }
            }
            ((FileNode) collected).release();
            // Returns false once settings are cancelled, so the projection sees each group's
            // outcome.
            return !this.getSettings().isCancelled();
        };

    }

    /**
     * Adds a candidate to the item buffer.
     *
     * @param items    the buffer to write
     * @param executor the kernel supplier
     * @param nugget   the candidate
     */
    private final void writeSample(ByteBuffer items, Supplier<StatusCode> executor, Candidate nugget) {
        // if the buffer is full, render its content first
        boolean routed = items.position() + 20 <= items.capacity();
        // A record needs 20 free bytes; at position 100 of a 100-byte buffer, 120 exceeds it and
        // the buffer is flushed first. The flush's rewind frees the space.
        if (!routed) {
            final StatusCode status = executor.get();
            if (status != StatusCode.SUCCESS) {
                // A failed flush cancels the settings, so the other loops stop too. It then
                // throws, because the projection callback can only return a boolean.
                this.getSettings().cancel();
                if (status == StatusCode.ABORT) {
                    throw new RenderException(STRINGS[72], status);
                } else {
                    throw new RenderException(STRINGS[127] + status, status);
                }
            }
        }
        try {
            // Record layout shared with the kernel and the sizes elsewhere: x, y and z as floats,
            // then index and level as ints, 20 bytes in all.
            items.putFloat((float) nugget.getX())
                    .putFloat((float) nugget.getY())
                    .putFloat((float) nugget.getZ())
                    .putInt(nugget.getIndex())
                    .putInt(nugget.getLevel());
        } catch (Exception e) {
            throw new RenderException(STRINGS[95], StatusCode.CREATE_BUFFERS, e);
        }
    }

    /**
     * Combines a layer filter with a predicate.
     *
     * @param mask   the layer filter
     * @param holder the predicate
     * @return the combined predicate
     */
    private final Predicate<Config3> andFilter(LayerRenderer mask, Predicate<Config3> holder) {
        final Predicate<Config3> result = (Config3 c) -> {
            // The layer filter runs first; a rejected group never reaches the writing filter and
            // is not released by it.
            if (!mask.test(c)) {
                return false;
            }
            return holder.test(c);
        };
        return result;
    }

    private final StatusCode runPasses(KernelArgs work, Supplier<StatusCode> dl) {
        // For each pass, in order: upload matrices, bind the tree, project through the filter
        // chain, then flush. The flush is needed because the next pass overwrites the matrices and
        // binding that the remaining items must be rendered with.
        for (EventDispatcher layer : work.getHighlights()) {
            // The layer filter is taken from the frame's layer before the pass's matrices are
            // uploaded.
            final LayerRenderer alphaChecker = layer.getLayerFilter(work.getLayer());
            final StatusCode passStatus = runPass(layer);
            if (passStatus != StatusCode.SUCCESS) {
                return passStatus;
            }
            final StatusCode bindStatus = bindTarget(layer.getTree(), work.getDepth());
            if (bindStatus != StatusCode.SUCCESS) {
                return bindStatus;
            }
            final ByteBuffer itemSet = this.itemBuffer.getBuffer();
            final Predicate<Config3> filter = createFilter(itemSet, dl, layer.getCandidateFilter(null));
            Predicate<Config3> combined = null;
            if (filter != null) {
                combined = andFilter(alphaChecker, filter);
            }
            StatusCode status;
            if (filter != null && combined != null) {
                status = layer.project(combined);
            } else {
                status = StatusCode.PROJECTION;
            }
            if (status == StatusCode.SUCCESS) {
                if (this.getSettings().isCancelled()) {
                    status = StatusCode.ABORT;
                }
            }
            // A failed or cancelled projection releases every buffer, so a later frame needs
            // `initialize` again.
            if (status != StatusCode.SUCCESS) {
                Log.log.error(STRINGS[125]);
                this.releaseBuffers();
                return status;
            }

            // Renders whatever the pass left in the item buffer after its last full flush.
            final StatusCode dlResult = dl.get();
            if (dlResult != StatusCode.SUCCESS) {
                Log.log.error(STRINGS[53]);
                return dlResult;
            }
        }
        return StatusCode.SUCCESS;
    }

    /**
     * Collects the highlights to render.
     *
     * @param layerControlPass whether to take the highlights of the point cloud layers
     * @return the collection
     */
    protected final List<EventDispatcher> collectPasses(final boolean layerControlPass) {
        // Without layer control, the app's highlight list is returned as is. With it, the point
        // sets of the settings' point cloud layers are collected in layer order.
        if (!layerControlPass) {
            return App.getInstance().getHighlights();
        }

        List<EventDispatcher> result = new ArrayList<>();
        for (Element3 e : this.getSettings().getLayers()) {
            if (e.getContent() instanceof PointCloudLayer) {
                result.add(((PointCloudLayer) e.getContent()).getPointSet());
            }
        }
        return result;
    }


    /**
     * Binds the document to the settings and reads the shader level.
     *
     * @param document     the document value
     * @param descentLevel the depth limit, negative to keep the current one
     * @return the status value
     */
    private final StatusCode bindTarget(NodeTree document, int descentLevel) {
        final Document3 current = document.getDocument();
        final Document3 next = this.createTarget();
        // A negative level is passed to `bind` unchanged. Otherwise it becomes the tile count when
        // `createTarget` returns the tree's own document, or 0 if not, and it is also stored as
        // the depth limit.
        if (descentLevel >= 0) {
            descentLevel = next == current ? this.computeTileCount() : 0;
            this.setDepthLimit(descentLevel);
        }
        // A failed bind resets the level and releases every buffer; a negative shader level after
        // a successful bind only returns the error.
        if (!this.getSettings().bind(document, null, descentLevel)) {
            this.currentLevel = 0;
            this.releaseBuffers();
            return StatusCode.CREATE_BUFFERS;
        }
        this.currentLevel = this.getSettings().getShaderLevel();
        if (this.currentLevel < 0) {
            Log.log.error(STRINGS[116] + this.currentLevel);
            return StatusCode.CREATE_BUFFERS;
        }
        return StatusCode.SUCCESS;
    }

    /**
     * Computes the tile count for a job.
     *
     * @return the tile count
     */
    protected abstract int computeTileCount();

    /**
     * Creates the item counter of a frame.
     *
     * @param args      the passes
     * @param threshold the item budget factor
     * @return the counter
     */
    private static Accumulator createAccumulator(KernelArgs args, long threshold) {
        long startTime = System.currentTimeMillis();
        LayerRenderer mask = args.getLayer();
        final int bMod;
        // The budget is the threshold times 4 for eye-based bounds and times 50 otherwise. A
        // threshold of 1000000 gives 4000000 or 50000000.
        bMod = mask.getBoundsMode() == BoundsMode.EYE_BASED ? 2 * 2 : DEFAULT_BATCH;
        List<EventDispatcher> passes = args.getHighlights();
        final long byteCount = threshold * bMod;
        final Accumulator counter = new Accumulator(DEFAULT_BATCH, passes);
        counter.setLayer(mask);
        long endTime = System.currentTimeMillis();
        // With no coefficients, the counter is returned without a byte budget.
        if (counter.getCoefficientTotal() == 0) {
            Log.log.error(STRINGS[90]);
            return counter;
        }
        counter.setByteBudget(byteCount);

        // The sum starts at 1 so the ratio below never divides by zero. A target of 500000 against
        // totals of 9999999 gives 500000 / 10000000, i.e. 5%.
        double accum = 1.0;
        for (EventDispatcher flag : passes) {
            accum += ((FileNode) flag.getGroup()).getTotalCount();
        }
        double simDiv = 100f * counter.getTargetCount() / accum;
        // The elapsed time covers only building the counter and setting its layer; counts are
        // logged in millions.
        Log.log.info(String.format(STRINGS[123], mask.getBoundsMode(), counter.getTargetCount() / 1000000d, accum / 1000000d, simDiv, counter.getRatio(), counter.getCoefficientTotal() / 1000000d, endTime - startTime));
        return counter;
    }

    /**
     * `renderPair` requires this to be true exactly when the depth limit is -1.
     */
    @Deprecated
    public abstract boolean hasOutput();

    /**
     * Renders a pair of screen images.
     *
     * @param blank         first image
     * @param dark          second image
     * @param computeResult the results context
     * @return the status value
     */
    protected final synchronized StatusCode renderPair(BufferedImage blank, BufferedImage dark, @NonNull ParseContext computeResult) {
        // Same first-failure chain as the other kernels, with `UNPREPARED`, or `ABORT` when
        // cancelled. The last check ties output availability to the depth limit.
        StatusCode result = StatusCode.UNPREPARED;
        String message = "";
        if (this.getSettings() == null) {
            message = STRINGS[78];
        } else if (this.getSettings().isCancelled()) {
            message = STRINGS[106];
            result = StatusCode.ABORT;
        } else if (blank == null) {
            message = STRINGS[115];
        } else if (dark == null) {
            message = STRINGS[61];
        } else if (this.pixelBuffer == null) {
            message = STRINGS[142];
        } else if (this.accumulator == null) {
            message = STRINGS[100];
        } else if (this.primaryState == null) {
            message = STRINGS[45];
        } else if (this.getSettings().getFirstSurface() == null) {
            message = STRINGS[111];
        } else if (this.getSettings().getSecondSurface() == null) {
            message = STRINGS[58];
        } else if (this.hasOutput() != (this.getDepthLimit() == -1)) {
            final int maxDepth = this.getDepthLimit();
            message = STRINGS[119] + maxDepth;
        } else {
            result = StatusCode.SUCCESS;
        }
        if (result != StatusCode.SUCCESS) {
            computeResult.fail(STRINGS[51] + message);
            return result;
        }

        ClBuffer<?> redBuffer = null;
        ClBuffer<?> greenBuffer = null;
        // The image size comes from the first image; both device images are sized from it, with 4
        // unsigned bytes per pixel.
        final int w = blank.getWidth();
        final int h = blank.getHeight();
        ClKernel pairKernel = this.getContext().createKernel(STRINGS[108]);
        if (pairKernel == null) {
            computeResult.fail(STRINGS[14]);
            result = StatusCode.COMPILE_FAILED;
        }

        final int wg = this.getContext().getGlobalWorkSize(pairKernel, w * h);
        try {
            redBuffer = this.getContext().allocate(w * h, ClConstants.CL_UCHAR, 4, new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
            greenBuffer = this.getContext().allocate(w * h, ClConstants.CL_UCHAR, 4, new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
        } catch (Exception ex) {
            final String errorMessage = ex.getMessage();
            final String stackMessage = Log.stackTrace(ex);
            computeResult.fail(STRINGS[11] + errorMessage + "\n" + stackMessage);
            result = StatusCode.CREATE_BUFFERS;
        }
        if (result == StatusCode.SUCCESS) {
            try {
                computeResult.setStage(STRINGS[97]);
                pairKernel.rewindArgs();
                // Arguments follow the pair kernel's parameter order: the two outputs, the shared
                // buffers, the size, the two surfaces, and the depth limit.
                pairKernel.addBuffer(redBuffer)
                        .addBuffer(greenBuffer)
                        .addBuffer(this.pixelBuffer)
                        .addBuffer(this.accumulator)
                        .addBuffer(this.primaryState)
                        .addInt(w)
                        .addInt(h)
                        .addBuffer(this.getSettings().getFirstSurface())
                        .addBuffer(this.getSettings().getSecondSurface())
                        .addInt(this.getDepthLimit());
                pairKernel.execute(0, wg, 0);
            } catch (Exception ex) {
                final String errorMessage = ex.getMessage();
                final String stackMessage = Log.stackTrace(ex);
                computeResult.fail(STRINGS[52] + errorMessage + "\n" + stackMessage +
                        STRINGS[93] + wg +
                        STRINGS[138] + redBuffer.getId() +
                        STRINGS[44] + greenBuffer.getId() +
                        STRINGS[139] + this.pixelBuffer.getId() +
                        STRINGS[36] + this.accumulator.getId() +
                        STRINGS[19] + this.primaryState.getId() +
                        STRINGS[113] + w +
                        STRINGS[124] + h +
                        STRINGS[96] + this.getSettings().getFirstSurface().getId() +
                        STRINGS[107] + this.getSettings().getSecondSurface().getId() +
                        STRINGS[79] + this.getDepthLimit() +
                        STRINGS[22]
                );
                computeResult.failWith(ex);
                result = StatusCode.OCL_KERNEL_ERROR;
            }
        }
        if (result == StatusCode.SUCCESS) {
            Log.log.debug(STRINGS[32]);
            try {
                if (blank == null) {
                    Log.log.error(STRINGS[130]);
                }
                // Each device image is read back into its matching host image: the first buffer
                // into the first image and the second into the second.
                computeResult.setStage(STRINGS[88]);
                getContext().readImage(blank, redBuffer);
                getContext().readImage(dark, greenBuffer);
            } catch (Exception e) {
                final String errorMessage = e.getMessage();
                final String stackMessage = Log.stackTrace(e);
                computeResult.fail(STRINGS[105] + errorMessage + "\n" + stackMessage);
                result = StatusCode.DL_BUFFERS;
            }
        }
        // Both temporary images are released whatever the result; the shared buffers stay
        // allocated.
        this.getContext().release(redBuffer);
        this.getContext().release(greenBuffer);
        return result;
    }

    /**
     * Runs the image kernel on the source image and writes the result back into it.
     *
     * @param target unused target image
     * @param source source image
     * @param index  unused level
     */
    private final void copyImageToDevice(BufferedImage target, BufferedImage source, int index) {
        final ClContext helper = ClContext.getInstance();
        final int w = source.getWidth();
        final int h = source.getHeight();
        final ClKernel imageKernel = helper.createKernel(STRINGS[5]);
        final int wg = helper.getGlobalWorkSize(imageKernel, w * h);
        ClBuffer<?> input = null;
        ClBuffer<?> output = null;
        try {
            input = this.getContext().createPixelBuffer(source, CLMemory.Mem.READ_WRITE);
            output = helper.allocateMapped(wg, ClConstants.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
        } catch (Exception e) {
            final String errorMessage = e.getMessage();
            final String stackMessage = Log.stackTrace(e);
            Log.log.error(STRINGS[50] + errorMessage + "\n" + stackMessage);
            this.getContext().release(input);
            this.getContext().release(output);
            return;
        }

        // The source pixels arrive as ints; each becomes one flag byte, 1 for any non-zero pixel
        // and 0 otherwise. The relative `get` advances through the pixels in order.
        final IntBuffer buff = (IntBuffer) input.getBuffer();
        final ByteBuffer b = (ByteBuffer) output.getBuffer();

        try {
            // one byte per pixel: 1 for non-zero pixels, 0 otherwise
            for (int ix = 0; ix < buff.capacity(); ix++) {
                b.put((byte) (buff.get() == 0 ? 0 : 1));
            }
            // The flag bytes must reach the device before the kernel runs; a false from the write
            // stops the method.
            if (!helper.write(output, false)) {
                throw new Exception(STRINGS[64]);
            }
        } catch (Exception e) {
            final String errorMessage = e.getMessage();
            final String stackMessage = Log.stackTrace(e);
            Log.log.error(STRINGS[94] + errorMessage + "\n" + stackMessage);
            return;
        }

        try {
            imageKernel.rewindArgs();
            // The kernel gets the pixel buffer, the flags, the size, the channel count and both
            // thresholds, and `readImage` then copies its result back into the source image.
            imageKernel.addBuffer(input).addBuffer(output)
                    .addInt(w)
                    .addInt(h)
                    .addInt(CHANNELS)
                    .addFloat(HALF_THRESHOLD)
                    .addFloat(UPPER_THRESHOLD);
            imageKernel.execute(0, wg, 0);
            this.getContext().readImage(source, input);
        } catch (Exception e) {
            final String errorMessage = e.getMessage();
            final String stackMessage = Log.stackTrace(e);
            Log.log.error(STRINGS[25] + errorMessage + "\n" + stackMessage);
            return;
        }
        this.getContext().release(output);
        this.getContext().release(input);
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception wrapException(Exception e) {
        return e;
    }
}
