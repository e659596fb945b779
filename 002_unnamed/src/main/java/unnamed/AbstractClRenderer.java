package unnamed;

import static unnamed.LoadStatus.*;
import static unnamed.Log.LOGGER;
import static unnamed.Log.stackTraceOf;

import opencl.benchmark.ClBuffer;
import opencl.benchmark.ClContext;
import app.bench.ClDataType;
import opencl.benchmark.ClException;
import opencl.benchmark.ClKernel;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import annotations.NonNull;
import annotations.Nullable;

import core.AppSettings;
import config.ConfirmMode;

import geom.Matrix42;
import geom.Point2;
import geom.Point32;
import geom.Point4;
import geom.Transform;
import geom.Vector3;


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

    private static final String[] STRINGS;

    // Decodes the string table of this class
    static {
        String[] strings = new String[144];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 13;
        int position = -1;
        int key = 126;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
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
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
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

    protected ClKernel kernel;

    protected List<RenderPass> passes = new ArrayList<>();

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

         pixelScale = pixelAngle(imageWidth);

         final ConfirmMode mode = getSettings().getMode();
         if (mode != null) {
             pixelScale = getPixelScale() / getSettings().getProfile(mode).getScale();
         }

        return getPixelScale();
    }

    public @Nullable Transform getViewTransform() {
        return viewTransform;
    }
    public void setViewTransform(@Nullable Transform viewTransform) {
        this.viewTransform = viewTransform;
    }

    protected ClBuffer<FloatBuffer> scratchFloats;

    protected ClBuffer<ByteBuffer> pointBuffer, inputBuffer;

    protected ClBuffer<FloatBuffer> outputFloats, auxFloats;

    protected int workGroupSize = 16;

    private int sampleCount = 0;

    public int getMipLevel() {
        return mipLevel;
    }
    public void setMipLevel(final int level) {
        mipLevel = level;
    }

    public List<RenderPass> getPasses() {
        return passes;
    }

    protected AbstractClRenderer() {
        clContext = Objects.requireNonNull(ClContext.create());
        settings = Objects.requireNonNull(AppSettings.getInstance());
    }

    protected void releaseResources() {
        this.releaseBuffers();
    }
    protected void releaseBuffers() {
        outputFloats  = getClContext().release(outputFloats);
        auxFloats   = getClContext().release(auxFloats);
        releaseInputBuffer();
        pointBuffer   = getClContext().release(pointBuffer);
        scratchFloats = getClContext().release(scratchFloats);
    }
    protected void releaseInputBuffer() {
        inputBuffer = getClContext().release(inputBuffer);
    }

    protected @NonNull ImageResult initialize(@Nullable Transform viewTransform, @NonNull ImageResult result)  {

        setViewTransform(viewTransform);

            if(ClContext.isInitialized()) {
                getClContext().finish();
            }

            LOGGER.error(STRINGS[124]
            + CollectionUtil.join(getClContext().getDevices()));
            final CLProgram program = getClContext().loadProgram(STRINGS[52]);

            if(program == null) {
                LOGGER.error(STRINGS[84]);
                return ImageResult.fail(LoadStatus.COMPILE_FAILED);
            }

            kernel = getClContext().getKernel(STRINGS[134]);
            if(kernel == null) {
                LOGGER.error(STRINGS[3]);
                return ImageResult.fail(LoadStatus.COMPILE_FAILED);
            }

            if(!getSettings().isPrepared()) {
                return ImageResult.fail(LoadStatus.CREATE_BUFFERS);
            }

            if(!getSettings().applyMode(getSettings().getMode())) {
                return ImageResult.fail(LoadStatus.CREATE_BUFFERS);
            }
            final BufferedImage image = result.getImage();
            if(image == null) {
                LOGGER.error(STRINGS[18]);
                return ImageResult.fail(LoadStatus.UNPREPARED);
            }

            updateScale(image.getWidth());

            final int bufferPixels = image.getWidth() * image.getHeight();

            if(bufferPixels <= 0) {
                LOGGER.error(STRINGS[19]);
                return ImageResult.fail(LoadStatus.UNPREPARED);
            }

            final float MAX_BUFFER_BYTES = getClContext().getDevice().getMaxMemAllocSize() / 4.0F;

            final int maxItems = (int) Math.min(MAX_BUFFER_BYTES, 2.6786182E08F);

            final int bufferSize = maxItems / 20;

            // pixels per input buffer batch
            final int groupCount = getClContext()
                    .computeWorkGroups(kernel, bufferSize / workGroupSize);
            final int bufferItems = groupCount * workGroupSize;

            try {
                inputBuffer = getClContext()
                        .allocate(bufferItems, 20, CLMemory.Mem.READ_ONLY);
                pointBuffer = getClContext()
                        .allocate(bufferPixels, 28, CLMemory.Mem.READ_WRITE);

                LOGGER.debug(STRINGS[127] + CollectionUtil.join(getClContext().getDevices()));

            } catch (final Exception err) {
                LOGGER.error(STRINGS[75] + err.getMessage() +
                        STRINGS[140] + bufferPixels +
                        STRINGS[121] + maxItems +
                        STRINGS[82] + bufferItems +
                        STRINGS[6] + groupCount);
                LOGGER.error(stackTraceOf(err));
                return ImageResult.fail(LoadStatus.CREATE_BUFFERS);
            }

            try {
                outputFloats = this.getClContext().allocate(
                        (Matrix42)null
                );
                auxFloats = this.getClContext().allocate(
                        (Matrix42)null
                );

        } catch (ClException err) {
            LOGGER.error(STRINGS[57] + err.getMessage() + STRINGS[43]);
            LOGGER.error(stackTraceOf(err));
            return ImageResult.fail(LoadStatus.CREATE_BUFFERS);
        }
            if(getSettings().isAborted()) {
                return ImageResult.fail(LoadStatus.ABORT);
            }
            return result.succeed(LoadStatus.SUCCESS);
    }

    /**
     * Render the result for one graphic object
     */
    private LoadStatus executeStep(RenderStep renderStep) {
        return executeWithTransform(renderStep.getCameraSolver(),
                renderStep.getTransform());
    }

    /**
     * Execute OpenCL kernel using given matrix and current view transform
     */
    private LoadStatus executeWithTransform(CameraSolver cameraSolver,
                          Transform transform) {
        return executeKernels(new Matrix42(MatrixUtil.compose(new Transform[]{
                transform,
                cameraSolver.getTransform(false),
                getViewTransform()})));
    }

    /**
     * Upload the argument matrix and its inverse
     */
    private LoadStatus executeKernels(Matrix42 args) {

        Matrix42 camBuffer = null;

        try {

            camBuffer = MatrixUtil.invert(args);

            this.getClContext().upload(outputFloats, args);
            this.getClContext().upload(auxFloats, camBuffer);

            if (!this.getClContext().verify(this.outputFloats, false)) {
                throw new ErrorCodeException(
                        STRINGS[125],
                        EXCEPTION);
            }

            if (!this.getClContext().verify(auxFloats, false)) {
                throw new ErrorCodeException(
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
        return 2f * (float) Math.tan((Math.PI * 2.0)
                        / imageWidth / 2.0);
    }

    protected static PixelRenderer createAdaptiveRenderer(final SceneNode node,
                                                        final Point4 eye,
                                                        final double zoom) {

        if(node instanceof Graphic) {
            Graphic firstGraphic = (Graphic)node;
            final BoundingBox aggregate = firstGraphic.getBounds();

            if(!BoundingBox.isValid(aggregate)) {
                return null;
            }

            final Point4 midPoint = aggregate.getCenter();

            Transform T_FirstGraphic = firstGraphic.getTransformNode().getTransform(false);
            Point4 position = new Point4(midPoint);
            if(T_FirstGraphic != null) {
                T_FirstGraphic.transform(position);
            }

            final Vector3 direction = VectorMath.direction(eye, position);

            Transform cameraTransform = VectorMath.lookAt(eye, VectorMath.up(), direction);

            Point2 fieldOfViewBoxed = new Point2();

            for(Point32 corner : aggregate.getCorners()) {
                if(T_FirstGraphic != null) {
                    T_FirstGraphic.transform(corner);
                }
                cameraTransform.transform(corner);

                Vector3 directionOffset = new Vector3(corner);

                directionOffset.normalize();

                // a corner behind the camera falls back to the simple renderer
                if(corner.z >= 0.0F) {
                    LOGGER.error(STRINGS[104]);
                    return new SimpleRenderer(eye, null, zoom);
                }

                Point2 cornerAngles = new Point2(Math.atan2(directionOffset.x, -directionOffset.z),
                        Math.atan2(directionOffset.y, -directionOffset.z));

                fieldOfViewBoxed.x = Math.max(fieldOfViewBoxed.x, 2.0 * Math.abs(cornerAngles.x));
                fieldOfViewBoxed.y = Math.max(fieldOfViewBoxed.y, Math.min(Math.PI, 2.0 * Math.abs(cornerAngles.y)));
            }

            double pi_restricted = 0.9 * Math.PI;
            if(fieldOfViewBoxed.x > pi_restricted
            ||  fieldOfViewBoxed.y > pi_restricted) {
                return new SimpleRenderer(eye, null, zoom);
            }

            LOGGER.debug(String.format(STRINGS[11],
                    fieldOfViewBoxed.x * 180.0 / Math.PI, fieldOfViewBoxed.y * 180.0 / Math.PI));

            LensModel camera = new LensModel(eye,
                    direction,
                    VectorMath.up(),
                    fieldOfViewBoxed.x / 2.0, fieldOfViewBoxed.y / 2.0,
                    0.1, 600.0);

            return new AdaptiveRenderer(camera,
                    null, zoom, 0.0, samples -> false, ProjectionType.PROJECT_BB_BERNARD);
        }

        if(node instanceof SceneNode) {
            return new SimpleRenderer(eye, null, zoom);
        }

        return null;
    }

    private synchronized LoadStatus runKernelPass(final int groupCount,
                                                 final Dimension imageBounds,
                                                 final ErrorReport errReporter) {

        if (groupCount <= 0) {
            return LoadStatus.SUCCESS;
        }

        LoadStatus status = UNPREPARED;

        String loadErrorMessage = "";
            if (getSettings() == null) {
                loadErrorMessage = STRINGS[131];
            } else if (getSettings().isAborted()) {
                loadErrorMessage = STRINGS[72];
                status = LoadStatus.ABORT;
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
            } else if (getSettings().getBuffer1() == null) {
                loadErrorMessage = STRINGS[41];
            } else if (getSettings().getBuffer4() == null) {
                loadErrorMessage = STRINGS[38];
            } else if (getSettings().getBuffer2() == null) {
                loadErrorMessage = STRINGS[97];
            } else if (getSettings().getBuffer3() == null) {
                loadErrorMessage = STRINGS[31];
            } else {
                status = SUCCESS;
            }

            if (status != SUCCESS) {
                errReporter.error(loadErrorMessage);
                return status;
            }

            final ClBuffer BUCKETS = getSettings().getBuffer1();

            ErrorCodeException kernelException = null;

            try {
                kernel.prepare();
            } catch (Exception err) {
                kernelException = new ErrorCodeException(STRINGS[29],
                        OCL_KERNEL_ERROR,
                        err);
            }

            if (kernelException == null) {
                try {
                    kernel.rewind();

                    final int imageWidth = (int)imageBounds.getWidth();
                    final int imageHeight = (int)imageBounds.getHeight();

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
                            .setBuffer(getSettings().getBuffer4())
                            .setBuffer(pointBuffer)
                            .setBuffer(getSettings().getBuffer2())
                            .setBuffer(getSettings().getBuffer3())
                            .setBuffer(getSettings().getQuinary());

                } catch (Exception err) {
                    kernelException = new ErrorCodeException(STRINGS[62],
                            OCL_KERNEL_ERROR,
                            err);
                }
            }

            final int workHeight = getClContext().computeWorkGroups(kernel, groupCount);

            if (kernelException == null) {
                try {

                    if(getSettings().isAborted()) {
                        return SKIPPED;
                    }

                    if(!getClContext().flush(inputBuffer)) {
                        throw new Exception(STRINGS[64]);
                    }

                    kernel.enqueue(0, workHeight, 0, false);

                } catch (Exception err) {
                    kernelException = new ErrorCodeException(STRINGS[20],
                            OCL_KERNEL_ERROR, err);
                }
            }

            if (kernelException != null) {

                final String loadError = kernelException.getMessage()
                        + STRINGS[113] + inputBuffer.getSize()
                        + STRINGS[109] + groupCount
                        + STRINGS[60] + workGroupSize
                        + STRINGS[93] + imageBounds.getWidth()
                        + STRINGS[139] + imageBounds.getHeight()
                        + STRINGS[42] + scratchFloats.getSize()
                        + STRINGS[86] + getSettings().getBuffer1().getSize()
                        + STRINGS[56] + sampleCount
                        + STRINGS[27] + getMipLevel()
                        + STRINGS[87] + auxFloats.getSize()
                        + STRINGS[91] + getSettings().getBuffer4().getSize()
                        + STRINGS[78] + pointBuffer.getSize()
                        + STRINGS[110] + getSettings().getBuffer2().getSize()
                        + STRINGS[24] + getSettings().getBuffer3().getSize()
                        + STRINGS[102] + getSettings().getQuinary().getSize();

                errReporter.exception(loadError, kernelException);
                return kernelException.getErrorCode();
            }

            return SUCCESS;
    }

    protected synchronized LoadStatus processMask(final ImageSource mask,
                        @NonNull ErrorReport errReporter) {

        ClKernel maskKernel = getClContext().getKernel(STRINGS[115]);
        ClKernel reduceSum = getClContext().getKernel(STRINGS[117]);

        LoadStatus status = LoadStatus.MASK;
        String message = "";

        if(getSettings() == null) {
            message = STRINGS[39];
        } else if(getSettings().isAborted()) {
            message = STRINGS[51];
            status = LoadStatus.ABORT;
        } else if(maskKernel == null) {
            message = STRINGS[12];
        } else if(reduceSum == null) {
            message = STRINGS[77];
        } else if(outputFloats == null) {
            message = STRINGS[0];
        } else if(getSettings().getQuinary() == null) {
            message = STRINGS[7];
        } else {
            status = LoadStatus.SUCCESS;
        }

        if(status != LoadStatus.SUCCESS) {
            LOGGER.error(STRINGS[92] + message);
            return status;
        }

        ErrorCodeException err = null;

        if(mask == null) {
            errReporter.error(STRINGS[9]);
            return LoadStatus.UNPREPARED;
        }

        if(!mask.isLoaded()) {
            errReporter.error(STRINGS[28]);
            return LoadStatus.UNPREPARED;
        }

        final int imageWidth = mask.getWidth();
        final int imageHeight = mask.getHeight();
        final int pixels = imageWidth * imageHeight;

        if(pixels <= 0) {
            errReporter.error(STRINGS[112]);
            return LoadStatus.UNPREPARED;
        }

        final int workHeight = getClContext().computeWorkGroups(maskKernel, pixels /
                2);
        final int workWidth = getClContext().computeWorkGroups(reduceSum,
                pixels);
    
        scratchFloats = getClContext().release(scratchFloats);
        
        int steps = AppContext3.getState().getStepList().size();

        if(steps == 0) {
            LOGGER.error(STRINGS[40]);
        }
        
        if (getSettings().getBuffer4()
                .map().capacity() != (steps * getSettings().getGroups()
                        .size() * 33)) {
            
            errReporter.error(STRINGS[143]);
            return MASK;
        }


        this.renderDebugImage(getOutputTarget(), null);

        ClBuffer<ByteBuffer> maskBuffer = null;
        try {
            BufferedImage image = mask.getImage();
            maskBuffer = getClContext().upload(
                    image, CLMemory.Mem.READ_ONLY);

            scratchFloats = getClContext().allocateRaw(pixels,
                   ClDataType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
        } catch (Exception ex) {
            err = new ErrorCodeException(STRINGS[106],
                    CREATE_BUFFERS, ex);
        }

        if(err == null) {
            if(maskBuffer == null) {
                err = new ErrorCodeException(STRINGS[68],
                        MASK);
            } else if(scratchFloats == null) {
                err = new ErrorCodeException(STRINGS[45],
                        MASK);
            }
        }

        if(err == null) {
            try {

                maskKernel.rewind();
                maskKernel.setBuffer(scratchFloats)
                        .setBuffer(pointBuffer)
                        .setBuffer(maskBuffer)
                        .setBuffer(getSettings().getQuinary())
                        .setBuffer(outputFloats)
                        .setBuffer(getSettings().getBuffer4())
                        .setInt(imageWidth)
                        .setInt(imageHeight);

                reduceSum.rewind();
                reduceSum.setBuffer(scratchFloats).setInt(imageWidth)
                        .setInt(imageHeight);
            } catch (Exception ex) {
                err = new ErrorCodeException(STRINGS[4], MASK, ex);
            }
        }

        if(err == null) {
            try {
                maskKernel.prepare();

                if(!getClContext().flush(getSettings().getQuinary())) {
                    err = new ErrorCodeException(STRINGS[5], OCL_KERNEL_ERROR);
                } else {
                    maskKernel.enqueue(0, workHeight, 0);
                }

            } catch (Exception ex) {
                err = new ErrorCodeException(STRINGS[59], OCL_KERNEL_ERROR, ex);
            }
        }

        if(err == null) {
            try {
                reduceSum.prepare();
                reduceSum.enqueue(0, workWidth, 0);
            } catch (Exception ex) {
                err = new ErrorCodeException(STRINGS[116], OCL_KERNEL_ERROR, ex);
            }
        }

        if(err != null) {
            status = err.getErrorCode();
            errReporter.error(STRINGS[142] + err.getMessage() +
                    STRINGS[96] + workWidth +
                    STRINGS[46] + workHeight +
                    STRINGS[15] + (scratchFloats != null ? scratchFloats.getSize() : STRINGS[55]) +
                    STRINGS[141] + (pointBuffer != null ? pointBuffer.getSize() : STRINGS[1]) +
                    STRINGS[2] + (outputFloats != null ? outputFloats.getSize() : STRINGS[1]) +
                    STRINGS[13] + (getSettings().getQuinary() != null ? getSettings().getQuinary().getSize() : STRINGS[1]) +
                    STRINGS[48] + (maskBuffer != null ? maskBuffer.getSize() : STRINGS[1]) +
                    STRINGS[53] + getSettings().getBuffer4().getSize() +
                    STRINGS[32] + imageWidth +
                    STRINGS[83] + imageHeight +
                    STRINGS[50] + stackTraceOf(err.getCause()));

            getClContext().release(scratchFloats);
        }

        LOGGER.debug(STRINGS[76]);

        getClContext().release(maskBuffer);

        return status;
    }


    protected abstract @NonNull Document2 getOutputTarget();


    public void renderDebugImage(final ClBuffer<FloatBuffer> image,
                                 final ImageSource frameBuffer) {

        DebugImages.save(frameBuffer.getImage(), STRINGS[126]);
        
        if(!getClContext().readBack(image, true)) {
            return;
        }
        
        final int imageWidth = frameBuffer.getWidth(),
                imageHeight = frameBuffer.getHeight();
                        
        BufferedImage output = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);

        final FloatBuffer floatBuffer = image.map();

        for(int i = 0; i < imageWidth * imageHeight; i++) {
            float val = floatBuffer.get(i);

            final int x = i / imageWidth;
            final int y = i % imageWidth;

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

        DebugImages.save(output, STRINGS[26]);
    }

    /**
     * Render all steps of the given pass into the result
      */
    protected final synchronized ImageResult processTile(final RenderPass renderPass,
                                                        @NonNull ErrorReport errReporter,
                                                        long capacity,
                                                        ImageResult result){

        if(!result.isValid()) {
            return ImageResult.fail(UNPREPARED);
        } else if(kernel == null) {
            getClContext().cleanup();
            errReporter.error(STRINGS[80]);
            return ImageResult.fail(COMPILE_FAILED);
        }

        final SampleQueue sampleQueue = createBatch(renderPass,
                capacity);

        if(sampleQueue.getSampleCount() == 0) {
            errReporter.accept(-1f, Messages.get(STRINGS[95]));
        }

        final ByteBuffer buffer = inputBuffer.map();
        buffer.rewind();

        final AtomicLong processedSamples = new AtomicLong(0);

        LoadStatus state;

        if ((state = this.runPasses(renderPass,
                createBatchSupplier(result.getImage(),
                        errReporter,
                        sampleQueue,
                        buffer,
                        processedSamples))
        ) != SUCCESS) {
            return ImageResult.fail(state);
        }

        if (processedSamples.get() > sampleQueue.getSampleCount()) {
            errReporter.warn(STRINGS[135] +
                    processedSamples.get()
                    + ""
                    + sampleQueue.getSampleCount());
        }

        //Skip Finish if loading was cancelled.
        final LoadStatus finalState = this.getSettings().isAborted()
                ? LoadStatus.ABORT : SUCCESS;

        return result.succeed(finalState);
    }

    private final Supplier<LoadStatus> createBatchSupplier(final @NonNull BufferedImage frameBuffer,
                                                         final @NonNull ErrorReport errReporter,
                                                         final SampleQueue sampleQueue,
                                                         final ByteBuffer buffer,
                                                         final AtomicLong processedSamples) {
        return () -> {

            if (getSettings().isAborted()) {
                return LoadStatus.ABORT;
            }

            final int sampleCapacity = buffer.position();

            if (sampleCapacity == 0) {
                return SUCCESS;
            }

            // each record is 20 bytes
            final int batchCapacity = sampleCapacity / 20;
            buffer.rewind();

            final long totalProcessed = processedSamples.addAndGet(batchCapacity);

            LOGGER.debug(STRINGS[89] + batchCapacity);

            errReporter.accept(CollectionUtil.clamp(100.0f * totalProcessed
                            / sampleQueue.getSampleCount(), 0.0F, 100.0F),
            totalProcessed + Messages.get(STRINGS[44]));

            return runKernelPass(batchCapacity,
                    new Dimension(frameBuffer.getWidth(),
                    frameBuffer.getHeight()), errReporter);
        };
    }

    /**
     * Write one sample into the buffer, flushing the batch first when the buffer is full
     */
    private final void writeRecord(ByteBuffer pointBuffer,
                                                 Supplier<LoadStatus> supplier,
                                                 Sample sample) {
        int position;
        if ((position = pointBuffer.position()) ==  pointBuffer.capacity()
                || pointBuffer.capacity() - position < 20) {
            LoadStatus status;
            if ((status = supplier.get()) != LoadStatus.SUCCESS) {
                getSettings().clearErrors();

                throw new ErrorCodeException(status == ABORT ? STRINGS[123]
                        : STRINGS[81] + status, status);
            }
        }

        try {
                pointBuffer.putFloat(sample.getX())
                        .putFloat(sample.getY())
                        .putFloat(sample.getZ())
                        .putInt(sample.getId())
                        .putInt(sample.getFlags());

        } catch (Exception err) {
            throw new ErrorCodeException(STRINGS[10],
                    CREATE_BUFFERS, err);
        }

    }

    /**
     * Create a filter which writes the accepted samples into the buffer
     */
    private final Predicate<SampleGroup> createFilter(final ByteBuffer pointBuffer,
                                                            final Supplier<LoadStatus> supplier,
                                                            final Predicate<Sample> countPredicate) {

        return samples -> {
            final CellKey cellKey = (CellKey) samples;

            if (countPredicate == null) {
                for (Sample sample : cellKey) {

                    writeRecord(pointBuffer, supplier, sample);
                }
            } else {
                for (Sample sample : cellKey) {

                    if(countPredicate.test(sample)) {
                        writeRecord(pointBuffer, supplier, sample);
                    }
                }
            }

            cellKey.clear(); //Remove after use

            return !getSettings().isAborted();
        };
    }


    private final Predicate<SampleGroup> combinePredicates(final SampleFilter atomFilter,
                                                             final Predicate<SampleGroup> mask) {
        return samples -> {
            if(!atomFilter.test(samples)) {
                return false;
            }

            return mask.test(samples);
        };
    }



    private final LoadStatus runPasses(RenderPass renderPass,
                                       Supplier<LoadStatus> newBatchReporter) {

        for(final RenderStep step : renderPass.getSteps()) {
            /* Generate a filter for which samples to accept */

            final SampleFilter atomFilter = step.getFilter(renderPass.getFilter());

            LoadStatus rendererStatus;

            if ((rendererStatus = executeStep(step)) != SUCCESS) {
                return rendererStatus;
            }

            if ((rendererStatus = selectLevel(step.getPage(), renderPass.getLevel())) != SUCCESS) {
                return rendererStatus;
            }


            final Predicate<Sample> countPredicate = step.getPredicate((SampleGroup) null);


            final Predicate<SampleGroup> atomPredicate = createFilter(inputBuffer.map(),
                    newBatchReporter,
                    countPredicate);

            final Predicate<SampleGroup> filterPredicate;

            if (atomPredicate != null
                    && (filterPredicate = combinePredicates(atomFilter, atomPredicate)) != null) {
                rendererStatus = step.render(filterPredicate);
            } else {
                rendererStatus = LoadStatus.PROJECTION;
            }

            if (rendererStatus == SUCCESS && getSettings().isAborted()) {
                rendererStatus = LoadStatus.ABORT;
            }

            if (rendererStatus != SUCCESS) {
                LOGGER.error(STRINGS[16]);
                this.releaseBuffers();
                return rendererStatus;
            }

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
    protected final List<RenderStep> getSteps(boolean layered) {

        if(!layered) {
            return AppContext3.getState().getPrimarySteps();
        }

        List<RenderStep> list = new ArrayList<>();
        for(Bound bound : this.getSettings().getBounds()) {
            if(bound.getTarget() instanceof ImportedCloudObject) {
                list.add(((ImportedCloudObject) bound.getTarget()).getStep());
            }
        }

        return list;
    }



    /**
     * Select the mip level for the given page and load it into the settings
     * @return {@code SUCCESS} if the page was loaded
     */
    private final LoadStatus selectLevel(final PageFile pageFile,
                                         int level) {

        final Document2 currentTarget = pageFile.getSource().getStep().getDocument();

        final Document2 target = this.getOutputTarget();

        if (level >= 0) {
            level = target == currentTarget ? getLevelCount() : 0;
            this.setMipLevel(level);
        }

        if(!getSettings().loadPage(pageFile, null, level)){
            sampleCount = 0;
            this.releaseBuffers();
            return CREATE_BUFFERS;
        }

        sampleCount = getSettings().getLevelIndex();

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
    private static SampleQueue createBatch(final RenderPass renderPass,
                                           final long budget) {
        long startTime, endTime;

        startTime = System.currentTimeMillis();
        final SampleFilter atomFilter = renderPass.getFilter();

        int cellBudget = atomFilter.getProjectionType() == ProjectionType.EYE_BASED ? 4 :
                50;

        int safeBudget = cellBudget;

        final List<RenderStep> renderSteps = renderPass.getSteps();

        long maxCapacity = budget * safeBudget;

        SampleQueue sampleQueue = new SampleQueue(BATCH_SIZE, renderSteps);
        sampleQueue.fill(atomFilter);

        endTime = System.currentTimeMillis();

        if(sampleQueue.getGeneratedCount() == 0){
            LOGGER.error(STRINGS[100]);
            return sampleQueue;
        }

        sampleQueue.limit(maxCapacity);

        double totalPoints = 1;

        for(final RenderStep step : renderSteps) {
            totalPoints += ((CellKey) step.getSamples()).getPointCount();
        }

        double coverage = 100.0F * sampleQueue.getSampleCount() / totalPoints;

        LOGGER.info(String.format(
                STRINGS[30],
                atomFilter.getProjectionType(),
                sampleQueue.getSampleCount() / 1000000d,
                totalPoints / 1000000d,
                coverage,
                sampleQueue.getDensity(),
        sampleQueue.getGeneratedCount() / 1000000d,
                endTime - startTime
        ));

        return sampleQueue;
    }

    @Deprecated public abstract boolean isLegacy();

    protected final synchronized LoadStatus processImages(final BufferedImage frameBuffer,
                                                          final BufferedImage maskBuffer,
                                                          @NonNull ErrorReport reporter) {

        LoadStatus status = LoadStatus.UNPREPARED;
        String errMsg = "";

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
        } else if(getSettings().getBuffer2() == null) {
            errMsg = STRINGS[108];
        } else if(getSettings().getBuffer3() == null) {
            errMsg = STRINGS[103];
        } else if(isLegacy() != (getMipLevel() == -1)) {
            errMsg = STRINGS[54] +
                    getMipLevel();
        } else {
            status = LoadStatus.SUCCESS;
        }

        if(status != LoadStatus.SUCCESS) {
            reporter.error(STRINGS[8] + errMsg);
            return status;
        }

        ClBuffer<ByteBuffer> colorBuffer = null, maskBuff = null;
        final int imageWidth = frameBuffer.getWidth();
        final int imageHeight = frameBuffer.getHeight();

        final ClKernel rgbKernel = getClContext().getKernel(STRINGS[36]);
        if(rgbKernel == null) {
            reporter.error(STRINGS[136]);
            status = LoadStatus.COMPILE_FAILED;
        }
        final int pixels = imageWidth * imageHeight;
        final int bufferSize = getClContext().computeWorkGroups(rgbKernel, pixels);

        try {
            colorBuffer = getClContext().allocate(pixels,
                    ClDataType.CL_UCHAR, 4,
                    CLMemory.Mem.WRITE_ONLY);

            maskBuff = getClContext().allocate(pixels,
                    ClDataType.CL_UCHAR, 4,
                    CLMemory.Mem.WRITE_ONLY);

        } catch (Exception err) {
            reporter.error(STRINGS[138] + err.getMessage() + "\n" + stackTraceOf(err));
            status = CREATE_BUFFERS;
        }

        if(status == LoadStatus.SUCCESS) {
            try {
                reporter.info(STRINGS[47]);

                rgbKernel.rewind();
                rgbKernel.setBuffer(colorBuffer)
                        .setBuffer(maskBuff)
                        .setBuffer(pointBuffer)
                        .setBuffer(scratchFloats)
                        .setBuffer(outputFloats)
                        .setInt(imageWidth)
                        .setInt(imageHeight)
                        .setBuffer(getSettings().getBuffer2())
                        .setBuffer(getSettings().getBuffer3())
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
                        + STRINGS[63] + getSettings().getBuffer2().getSize()
                        + STRINGS[71] + getSettings().getBuffer3().getSize()
                        + STRINGS[49] + getMipLevel();

                reporter.error(summary + STRINGS[88]);

                reporter.exception(err);

                status = OCL_KERNEL_ERROR;
            }
        }

        if(status == LoadStatus.SUCCESS) {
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

        getClContext().release(colorBuffer);
        getClContext().release(maskBuff);
        

        return status;
    }

    private final void uploadMask(BufferedImage buffer,
                                  final BufferedImage maskImage,
                                  int imageWidth)
    {
        ClContext openCl = ClContext.create();

        final int h = maskImage.getWidth();
        final int w = maskImage.getHeight();

        ClKernel gpu = openCl.getKernel(STRINGS[98]);
        final int groupCount = openCl.computeWorkGroups(gpu, w * h);

        ClBuffer<ByteBuffer> stencilBuffer = null;
        ClBuffer<IntBuffer> sourceBuffer = null;

        try {
            sourceBuffer = getClContext().allocateImage(maskImage, CLMemory.Mem.READ_WRITE);
            stencilBuffer = openCl.allocateBytes(groupCount, ClDataType.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
        } catch (Exception err) {
            LOGGER.error(STRINGS[99] + err.getMessage() + "\n"
                    + stackTraceOf(err));
            getClContext().release(sourceBuffer);
            getClContext().release(stencilBuffer);
            return;
        }

        IntBuffer mapBuff = sourceBuffer.map();
        ByteBuffer linear = stencilBuffer.map();

        try {

            for (int i = 0; i < mapBuff.capacity(); i++) {
                boolean active = mapBuff.get() != 0;

                linear.put((byte) (active ? 1 : 0));
            }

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
            gpu.setBuffer(sourceBuffer)
                    .setBuffer(stencilBuffer)
                    .setInt(h)
                    .setInt(w)
                    .setInt(CHANNEL_COUNT)
                    .setFloat(THRESHOLD_LOW)
                    .setFloat(THRESHOLD_HIGH);

            gpu.enqueue(0, groupCount, 0);

            getClContext().upload(maskImage, sourceBuffer);
        } catch (Exception err) {
            LOGGER.error(STRINGS[65]
                    + err.getMessage() + "\n"
                    + stackTraceOf(err));
            return;
        }

        getClContext().release(stencilBuffer);
        getClContext().release(sourceBuffer);
    }
}
