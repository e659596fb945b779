package unnamed;

import annotation.ParameterNote;

import com.jogamp.opencl.CLMemory;

import opencl.benchmark.ClBuffer;
import opencl.benchmark.ClConstants;
import opencl.benchmark.ClContext;
import com.jogamp.opencl.CLException;
import opencl.benchmark.ClKernel;

import geometry.Direction;
import geometry.Matrix4;
import geometry.PointBase;
import geometry.Position;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector34;

import render.Binding;
import render.ImageFile;
import app.resource.ItemObserver;
import app.resource.ResourceSettings;
import render.TraceMode;

import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Tuple3d;

/**
 * Depth-map rendering, nearest-entry lookups and menu action helpers.
 */
public class ActionHelpers {
    public static boolean verbose;
    public static boolean strictInfinity;
    public static final String labelC;
    public static final String labelD;
    public static final String labelE;
    public static final String labelF;
    public static final String labelG;

    private static final int zeroIndex = 0;
    private static final int defaultSize = 20;
    private static final int maxBatchSize = 2048;
    private static final double unitScale = 1.0D;
    public static final double depthTolerance = 0.1D;
    public static final double distanceTolerance = 0.1D;
    private static final double minCosine = 0.01D;
    private static final double fieldOfView;
    public static final double halfPixel = 0.5D;
    public static final double maxSampleRadius = 10.0D;
    private static final int thumbnailSize = 128;
    private static final int sampleStride = 10;

    public static final String[] pairNames;
    public static final int MODE_NONE = 0;
    public static final int MODE_FIRST = 1;

    private static final String[] messages;

    static {
        String[] segments = new String[48];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int lengthMarker = 3;
        int index = -1;
        int key = 101;
        boolean secondPart = false;
        // Two encoded parts; every chunk is preceded by its length and XOR-masked with the part's key.
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + lengthMarker).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            segments[count++] = new String(chars).intern();
            if ((index += lengthMarker) < encodedLength) {
                lengthMarker = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            lengthMarker = 20;
            index = -1;
            key = 7;
            secondPart = true;
        }
        messages = segments;
        labelF = messages[2];
        labelG = messages[24];
        labelE = messages[45];
        labelD = messages[5];
        labelC = messages[30];
        verbose = false;
        strictInfinity = true;
        fieldOfView = Geometry2.toRadians(45.0F);
        pairNames = new String[2];
        pairNames[0] = messages[12];
        pairNames[1] = messages[1];
    }

    /** Finds the entry whose position lies closest to the given point. */
    public static EntryCloser findNearestObject(Vector34 targetCoord, Camera referencePov, Filter2 filter, boolean isExhaustiveInfinityPass) {
        if (targetCoord == null || filter == null){
            return null;
        } if (filter.entries() == null){
            return null;
        }

        Vector34 transformedRelative = App.toDocument(targetCoord, referencePov, filter.document());
        MinTracker minimalMatcher = new MinTracker(Double.POSITIVE_INFINITY);
        EntryCloser[] foundTargetObject = new EntryCloser[1];

        filter.entries().visit(entryVisitParam -> {
            EntryCloser iteratedObject = entryVisitParam.entry();
            Vector34 checkedPoints = (iteratedObject != null
                    ? iteratedObject.getCenter() : null);
            boolean includePass = true;

            if (checkedPoints != null){
                if (isExhaustiveInfinityPass || ! iteratedObject.hasParent()) {
                    double measuredLen = Geometry2.distance(checkedPoints, transformedRelative);
                    if (measuredLen < minimalMatcher.get()) {
                        minimalMatcher.set(measuredLen);
                        foundTargetObject[0] = iteratedObject;
                    }
                }
            }

            return includePass;
        });

        return foundTargetObject[0];
    }

    /** Writes a signed depth buffer as an image: positive depths in green, negative depths in red. */
    public static void writeFloatImage(float[] values, int width, int height, Path p, ImageFormat imageFormat) {
        boolean equalsExact = RuntimeFlags.isStrict();

        // Determine raw range for display normalization
        float r1 = Float.POSITIVE_INFINITY;
        float r2 = Float.NEGATIVE_INFINITY;
        float maxA = Float.NEGATIVE_INFINITY;
        float minA = Float.POSITIVE_INFINITY;

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                float value = values[y * width + x];
                if (value == 0F){
                    continue;
                }

                if (value > 0F) {
                    if (value < r1) {
                        r1 = value;
                    }
                    if (!(value > r2)) {
                        continue;
                    }
                    r2 = value;
                    if (!equalsExact) {
                        continue;
                    }
                }
                float negValue = -value;
                if (negValue < minA) {
                    minA = negValue;
                }
                if (negValue > maxA) {
                    maxA = negValue;
                }
            }
        }

        float r3 = Math.max(r2, maxA);
        float rMin = Math.min(r1, minA);
        float rRange = r3 - rMin;

        int ignoringSimilarHal = 50;
        int ignoringSimilarHalf = 250;
        float ignoringSimilarHalfF = ignoringSimilarHal - ignoringSimilarHalf;

        BufferedImage outImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                float value = values[y * width + x];
                if (value == 0F) {
                    continue;
                }

                // nearer depths give brighter pixels
                int argb = (int) (ignoringSimilarHalf + ignoringSimilarHalfF * (Math.abs(value) - rMin) / rRange);
                int rgb = (value > 0F) ? (argb << 8) : (argb << 16);
                // java imagery coordinates have an inverted y.
                outImage.setRGB(x, height - 1 - y, rgb);
            }
        }

        ImageUtil.write(outImage, p, imageFormat);
    }

    /**
     * Projects the sampled points of the given nodes into a square depth map, then ray-casts the
     * bounds for every pixel of the window and keeps the hits that are not behind the projected points.
     *
     * @param camTransform                    camera used for the projection
     * @param boundsWorld                     bounds that are ray-cast per pixel
     * @param width                           side length of the square map in pixels
     * @param viewRadius                      field of view handed to the view sizer
     * @param sortedFileNodes                 nodes whose points are projected
     * @param baseInverted                    transform applied to every point before projection
     * @param slidingWindowsNodeIdBuffer      receives the node id of each projected pixel if not null
     * @param threadGroupPositions            optional pixel window that limits the map
     * @param verticesJumpBlockSize           only every n-th point of a node is projected
     * @return                                ray-cast depth per pixel, or null if the bounds are invalid
     */
    public static float[] buildDepthMap(Transform camTransform,
                                        BoundingBox boundsWorld,
                                        int width,
                                        double viewRadius,
                                        List<FileNode> sortedFileNodes,
                                        Matrix4 baseInverted,
                                        int[] slidingWindowsNodeIdBuffer,
                                        Bounds2 threadGroupPositions,
                                        int verticesJumpBlockSize) {
        boolean a  = RuntimeFlags.isStrict();
        if (!BoundingBox.isValid(boundsWorld)) {
            return null;
        }

        // Determine actual target workspace mapping scope bounds.
        int widthHeight = width;
        int pixelMapLength = widthHeight * widthHeight;
        int minX = 0;
        int minY = 0;
        int maxX = width;
        int maxY = widthHeight;

        if (threadGroupPositions != null) {
            minX = Math.min(Math.max((int) Math.round(threadGroupPositions.min().x), 0), widthHeight);
            minY = Math.min(Math.max((int) Math.round(threadGroupPositions.min().y), 0), widthHeight);
            maxX = Math.min(Math.max((int) Math.round(threadGroupPositions.max().x), 0), widthHeight);
            maxY = Math.min(Math.max((int) Math.round(threadGroupPositions.max().y), 0), widthHeight);
        }

        ViewSizer ov = new ViewSizer(camTransform, width, widthHeight, viewRadius);
        double pixelDelta = ov.focalPixels();
        double worldDelta = ov.pixelSize();

        // Isolate spatial frame vectors from the provided view profile.
        Vector3 pvepos = camTransform.up();
        Vector3 pvdir = camTransform.back();

        Vector3 pvess = pvepos;
        Vector3 pvup = camTransform.right();
        Vector34 pvelo = camTransform.eye();

        boolean calcTransposeMap = true;
        boolean calcInverseProjection = true;
        float pointSizeLimit = 0.02f;

        Vector3 revDir = new Vector3(pvdir.x, pvdir.y, pvdir.z);

        final Function<Candidate, Candidate> factory = slidingWindowsNodeIdBuffer != null ? IndexedPoint::new : ExtendedPoint::new;

        float[] depthField = new float[pixelMapLength];

        // Project the node points into the view plane.
        if (! CollectionUtil.isEmpty(sortedFileNodes) && calcInverseProjection) {
            Logger l = Log.log;
            int fsize = sortedFileNodes.size();
            l.debug(messages[7] + fsize);

            for (FileNode fileNode : sortedFileNodes) {
                List coordinateList = fileNode.points(factory);
                if (CollectionUtil.isEmpty(coordinateList) && ! a) {
                    continue;
                }
                int cntProcessedSoFar = 0;

                for (Object element : coordinateList) {
                    Candidate coordinate = (Candidate) element;

                    cntProcessedSoFar = cntProcessedSoFar + 1;
                    if (cntProcessedSoFar % verticesJumpBlockSize != 0 && ! a) {
                        continue;
                    }

                    Vector34 coordValueRaw = AngleMath.transform(coordinate.toVector3d(), baseInverted);

                    // Only points in front of the camera are projected.
                    double x = camTransform.localZ(coordValueRaw);
                    if (x > -minCosine && ! a) {
                        continue;
                    }

                    double y = camTransform.localX((PointBase) coordValueRaw);
                    double z = camTransform.localY(coordValueRaw);
                    double mx = 0.0;
                    double my = 0.0;

                    Vector34 intersectResult = Geometry2.project(y, z, x, mx, my, -1D, 0D, 0D, 1D, 0D, 0D, 0D);
                    if (intersectResult == null && ! a) {
                        continue;
                    }

                    int u = (int) Math.round(0.5F * widthHeight + intersectResult.x / worldDelta);
                    int v = (int) Math.round(0.5F * widthHeight - intersectResult.y / worldDelta);

                    if (u < minX || u >= maxX || v < minY || v >= maxY) {
                        continue;
                    }

                    // Splat size shrinks with the distance of the point.
                    int dotMapPixelOffset = v * widthHeight + u;
                    float dotDepthM = (float) Math.sqrt(y * y + z * z + x * x);
                    int neighborSize = (int) Math.max(pointSizeLimit / dotDepthM * pixelDelta, 1.0);
                    int neighborSizeHalf;
                    if (neighborSize == 1) {
                        neighborSizeHalf = 0;
                    } else {
                        neighborSizeHalf = neighborSize / 2;
                    }

                    if (neighborSizeHalf < 1) {
                        neighborSizeHalf = 1;
                    }

                    for (int ux = -neighborSizeHalf; ux <= neighborSizeHalf; ux++) {
                        int ux2 = u + ux;
                        if (ux2 < minX || (ux2 >= maxX && ! a)) {
                            continue;
                        }

                        for (int uy = -neighborSizeHalf; uy <= neighborSizeHalf; uy++) {
                            int uy2 = v + uy;
                            if (uy2 < minY || (uy2 >= maxY && ! a)) {
                                continue;
                            }

                            // Keep the nearest depth per pixel.
                            int dotMapPixelOffset2 = uy2 * widthHeight + ux2;
                            float oldDotDepthM = depthField[dotMapPixelOffset2];
                            if (oldDotDepthM == 0F || dotDepthM < oldDotDepthM) {
                                depthField[dotMapPixelOffset2] = dotDepthM;

                                if (slidingWindowsNodeIdBuffer != null) {
                                    slidingWindowsNodeIdBuffer[dotMapPixelOffset2] = coordinate.nodeId();
                                }
                            }
                        }
                    }
                }
            }
        }

        if (! calcTransposeMap){
            return depthField;
        }

        float[] depthMatrix = new float[pixelMapLength];

        // Cast one ray per pixel against the bounds.
        for (int i = minX; i < maxX; i++) {
            for (int j = minY; j < maxY; j++) {
                int rayIndex = j * width + i;

                double projX = ((-0.5f * width) + i + 0.5f) * worldDelta;
                double projY = -((-0.5f * widthHeight) + j + 0.5f) * worldDelta;
                Vector3 rayDir = new Vector3(revDir.x, revDir.y, revDir.z);
                rayDir.x = rayDir.x * -1D;
                rayDir.y = rayDir.y * -1D;
                rayDir.z = rayDir.z * -1D;

                rayDir.x = rayDir.x + (projX * pvup.x + projY * pvess.x);
                rayDir.y = rayDir.y + (projX * pvup.y + projY * pvess.y);
                rayDir.z = rayDir.z + (projX * pvup.z + projY * pvess.z);
                rayDir.normalize();

                Candidate result = boundsWorld.intersect(pvelo, rayDir);

                if (result != null || a) {
                    float rz = (float) Geometry2.distance((PointBase) pvelo, (PointBase) result.toVector3d());
                    float pointDepth = depthField[rayIndex];
                    if (pointDepth == 0F || rz < pointDepth + depthTolerance) {
                        depthMatrix[rayIndex] = rz;
                    }
                }
            }
        }

        return depthMatrix;
    }

    /**
     * OpenCL variant of {@link #buildDepthMap}: the node points and the bounds are rendered by two kernels.
     *
     * @param cameraTransform           camera used for the projection
     * @param treeBounds                bounds that are ray-cast per pixel
     * @param width                     side length of the square map in pixels
     * @param viewRadius                field of view of the camera
     * @param files                     nodes whose points are projected
     * @param baseInverted              transform applied to every point before projection
     * @return                          ray-cast depth per pixel, or null if the OpenCL setup fails
     */
    public static float[] buildDepthMapGpu(Transform cameraTransform,
                                           BoundingBox treeBounds,
                                           int width,
                                           double viewRadius,
                                           List<FileNode> files,
                                           Matrix4 baseInverted) {

        boolean variableNameNumImages = RuntimeFlags.isStrict();
        double depthPointSearchLimit = 0.1;

        if (! BoundingBox.isValid(treeBounds)) {
            return null;
        }

        int width2 = width;
        int pixelMapLength = width2 * width2;

        Vector3 pvepos = cameraTransform.up();
        Vector34 pvelo = cameraTransform.eye();
        Vector3 pvdir = new Vector3(cameraTransform.back());
        pvdir.negate();

        ClContext ctx = ClContext.instance();

        ClBuffer centerBuffer;
        try {
            centerBuffer = ctx.createBuffer(pixelMapLength, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
        } catch (CLException e) {
            Log.log.error(messages[40]);
            Log.log.error(Log.stackTrace(e));
            return null;
        }
        ctx.register(centerBuffer);

        String mapCoordsParam = messages[11];
        ctx.define(mapCoordsParam, "");

        Path kernelMapCoords = Paths.get(messages[42], messages[26], messages[34], messages[4]);
        ctx.addSource(kernelMapCoords.toAbsolutePath());
        Path kernelMapSurfacePos = Paths.get(messages[0], messages[19], messages[8], messages[31]);
        ctx.addSource(kernelMapSurfacePos.toAbsolutePath());

        Path kernelMapSurfaceFunc = Paths.get(messages[0], messages[19], messages[8], messages[17]);
        ctx.addSource(kernelMapSurfaceFunc.toAbsolutePath());

        String useFixedScaleEntryName = messages[15];
        ctx.build(useFixedScaleEntryName);
        float[] depthTable = new float[pixelMapLength];

        if (! CollectionUtil.isEmpty(files)) {

            boolean ok = false;
            ClBuffer uniformsBuffer = null;
            try {
                uniformsBuffer = ctx.createBuffer(4*8+1, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);

                FloatBuffer fb = (FloatBuffer) uniformsBuffer.buffer();
                fb.rewind();
                ClContext.putMatrix(fb, baseInverted);

                ok = true;
            } catch (Exception e) {
                Log.log.error(messages[10]);
                Log.log.error(Log.stackTrace(e));
            }

            if (ok) {
                for (FileNode fileNode : files) {

                    final ImageFile image = ResourceSettings.factory.imageFor(fileNode);

                    Integer observerMode = 1;
                    Binding b = image.binding();
                    if (b == null) {
                        Log.log.error(messages[18]);
                        if (! variableNameNumImages) {
                            continue;
                        }
                    }

                    // Temporary observer; the node's own observer is attached again afterwards.
                    ItemObserver observer = ItemObserver.create(observerMode);
                    image.attach(observer);

                    b.bind(fileNode);
                    ClBuffer cl_filterPoints = b.buffer();

                    ok = ctx.upload(cl_filterPoints, true);
                    if (!ok) {
                        Log.log.error(messages[33]);
                        if (! variableNameNumImages) {
                            continue;
                        }
                    }

                    int lcount = (int) fileNode.getPointCount();

                    // L A U N C H   K E R N E L
                    String entryPointObjects = messages[16];
                    ClKernel k = ctx.kernel(entryPointObjects);

                    int ai = 0;

                    try {

                        ClBuffer cl_depthmapStore = ctx.allocate(lcount, ClConstants.CL_INT, 1, new CLMemory.Mem[]{CLMemory.Mem.READ_WRITE});
                        ctx.register(cl_depthmapStore);

                        ClBuffer cl_pointDepthStore = ctx.createBuffer(lcount, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
                        ctx.register(cl_pointDepthStore);

                        k.resetArgs();

                        k.setBufferArg(ai++, cl_filterPoints);
                        k.setIntArg(ai++, lcount);
                        k.setBufferArg(ai++, uniformsBuffer);
                        k.setBufferArg(ai++, cl_depthmapStore);
                        k.setBufferArg(ai++, cl_pointDepthStore);

                        k.setIntArg(ai++, width);
                        k.setIntArg(ai++, width);
                        k.setFloatArg(ai++, (float) viewRadius);

                        k.setFloatArg(ai++, 0.01F);

                        k.setFloatArg(ai++, (float) pvelo.x);
                        k.setFloatArg(ai++, (float) pvelo.y);
                        k.setFloatArg(ai++, (float) pvelo.z);

                        k.setFloatArg(ai++, (float) pvdir.x);
                        k.setFloatArg(ai++, (float) pvdir.y);
                        k.setFloatArg(ai++, (float) pvdir.z);

                        k.setFloatArg(ai++, (float) pvepos.x);
                        k.setFloatArg(ai++, (float) pvepos.y);
                        k.setFloatArg(ai++, (float) pvepos.z);

                        int localWs = ctx.localWorkSize(k, pixelMapLength);
                        k.enqueue(0, pixelMapLength, Math.min(k.maxWorkGroupSize(), localWs));

                        // L O A D   M E M O R Y   B A C K

                        ctx.download(cl_depthmapStore, true);
                        ctx.download(cl_pointDepthStore, true);

                        IntBuffer ibu = (IntBuffer) cl_depthmapStore.buffer();
                        FloatBuffer fbu = (FloatBuffer) cl_pointDepthStore.buffer();

                        // Each point reports its pixel index; keep the nearest depth per pixel.
                        for (int i = 0; i < lcount; i++) {

                            int index = ibu.get(i);
                            if (index == 0) {
                                continue;
                            }

                            float depth = fbu.get(i);
                            if (depthTable[index] != 0F && !( depth < depthTable[index] ) ){
                                continue;
                            }
                            depthTable[index] = depth;

                        }

                        ctx.release(cl_depthmapStore);
                        ctx.release(cl_pointDepthStore);

                    } catch (Exception e) {
                        Log.log.error(messages[46] + e.getMessage() + "\n" + Log.stackTrace(e));
                    }

                    image.attach(fileNode.defaultObserver());
                    image.detach(observer);

                }
            }

            ctx.release(uniformsBuffer);
        }

        //  S E C O N D  K E R N E L

        String entryPointPerformance = messages[36];
        ClKernel k2 = ctx.kernel(entryPointPerformance);

        boolean ok2 = false;
        int aj = 0;
        try {

            k2.resetArgs();

            k2.setBufferArg(aj++, centerBuffer);
            k2.setIntArg(aj++, width);
            k2.setIntArg(aj++, width);
            k2.setFloatArg(aj++, (float) viewRadius);

            k2.setFloatArg(aj++, (float) pvelo.x);
            k2.setFloatArg(aj++, (float) pvelo.y);
            k2.setFloatArg(aj++, (float) pvelo.z);

            k2.setFloatArg(aj++, (float) pvdir.x);
            k2.setFloatArg(aj++, (float) pvdir.y);
            k2.setFloatArg(aj++, (float) pvdir.z);

            k2.setFloatArg(aj++, (float) pvepos.x);
            k2.setFloatArg(aj++, (float) pvepos.y);
            k2.setFloatArg(aj++, (float) pvepos.z);

            k2.setFloatArg(aj++, (float) treeBounds.min().x);
            k2.setFloatArg(aj++, (float) treeBounds.min().y);
            k2.setFloatArg(aj++, (float) treeBounds.min().z);

            k2.setFloatArg(aj++, (float) treeBounds.max().x);
            k2.setFloatArg(aj++, (float) treeBounds.max().y);
            k2.setFloatArg(aj++, (float) treeBounds.max().z);

            ok2 = true;

        } catch (Exception e) {
            Log.log.error(messages[21] + e.getMessage() + "\n" + Log.stackTrace(e));
        }

        if (!ok2) {
            ctx.release(centerBuffer);
            ctx.releaseAll();
            return null;
        }

        int localWs = ctx.localWorkSize(k2, pixelMapLength);

        localWs = Math.min(k2.maxWorkGroupSize(), localWs);

        boolean ok4 = false;
        try {
            k2.enqueue(0, pixelMapLength, localWs);

            ctx.download(centerBuffer, true);

            ok4 = true;

        } catch (Exception e) {
            Log.log.error(messages[14] + e.getMessage() + "\n" + Log.stackTrace(e));
        }

        if (!ok4) {
            ctx.release(centerBuffer);
            ctx.releaseAll();
            return null;
        }

        FloatBuffer fb2lm = (FloatBuffer) centerBuffer.buffer();
        float[] depthMap2 = new float[pixelMapLength];
        fb2lm.get(depthMap2);

        // Drop ray hits that lie clearly behind the projected points.
        for (int i = 0; i < pixelMapLength; i++) {

            float depthOther_i = depthTable[i];
            float depthMap_i = depthMap2[i];
            if (depthMap_i != 0F) {

                if ((depthOther_i == 0F && !variableNameNumImages) || !(depthMap_i > depthOther_i + depthPointSearchLimit)) {
                    continue;
                }

                depthMap2[i] = 0F;
            }

        }

        ctx.release(centerBuffer);
        ctx.releaseAll();

        return depthMap2;
    }

    /**
     * Renders the depth map of an actor's bounds as seen from the given point.
     *
     * @param targetPovCenter          viewpoint
     * @param user                     actor whose bounds and transform are used
     * @param maxSourceDistance        maximum distance of the viewpoint from the bounds
     * @param defaultBufferSize        side length of the square map in pixels
     * @param eventDispatcher          source of the candidate nodes, may be null
     * @param areTextBackgroundsAllowed whether the OpenCL renderer is used
     * @param ids                      receives the node id per pixel if not null
     * @param outerLoopPass            whether a too small visible area aborts the rendering
     * @param radius                   minimum visible pixel count when {@code outerLoopPass} is set
     * @return                         depth map, or null
     */
    public static float[] renderView(Vector34 targetPovCenter,
                                     Actor user,
                                     double maxSourceDistance,
                                     int defaultBufferSize,
                                     EventDispatcher eventDispatcher,
                                     boolean areTextBackgroundsAllowed,
                                     int[] ids,
                                     boolean outerLoopPass,
                                     int radius
    ) {

        BoundingBox nodesTree = user.E();
        Matrix4 onRootPassMatcher = user.g();

        return renderViewCore(targetPovCenter, nodesTree, onRootPassMatcher, maxSourceDistance,
                defaultBufferSize, eventDispatcher, areTextBackgroundsAllowed,
                ids, outerLoopPass, radius);
    }

    /**
     * Renders the depth map of the given bounds as seen from the given point, looking at the bounds' center.
     *
     * @param targetPovCenter          viewpoint
     * @param nodesTree                bounds to render
     * @param onRootPassMatcher        transform of the bounds, may be null
     * @param maxSourceDistance        maximum distance of the viewpoint from the bounds
     * @param defaultBufferSize        side length of the square map in pixels
     * @param eventDispatcher          source of the candidate nodes, may be null
     * @param areTextBackgroundsAllowed whether the OpenCL renderer is used
     * @param ids                      receives the node id per pixel if not null
     * @param outerLoopPass            whether a too small visible area aborts the rendering
     * @param pixelsPerRadiusStrideBreakThreshold minimum visible pixel count when {@code outerLoopPass} is set
     * @return                         depth map, or null
     */
    public static float[] renderViewCore(Vector34 targetPovCenter,
                                         BoundingBox nodesTree,
                                         Matrix4 onRootPassMatcher,
                                         double maxSourceDistance,
                                         int defaultBufferSize,
                                         EventDispatcher eventDispatcher,
                                         boolean areTextBackgroundsAllowed,
                                         int[] ids,
                                         boolean outerLoopPass,
                                         int pixelsPerRadiusStrideBreakThreshold
    ) {
        final boolean gpu = RuntimeFlags.isActive();

        Vector34 targetPovCenterCopy = targetPovCenter;

        if (! BoundingBox.isValid(nodesTree)) {
            return null;
        }

        BoundingBox globalNodesTree = new BoundingBox();
        globalNodesTree.set(nodesTree);

        Matrix4 invOnRootPassMatcher = null;
        double scaleFactor = 1.0D;
        if (onRootPassMatcher != null) {
            invOnRootPassMatcher = new Matrix4(onRootPassMatcher);
            invOnRootPassMatcher.invert();
            scaleFactor = onRootPassMatcher.getScale();
        }

        // J O B  I N  L O C A L   S P A C E...

        Vector34 transformedRelative = targetPovCenterCopy;
        transformedRelative = AngleMath.transform(targetPovCenterCopy, invOnRootPassMatcher);
        targetPovCenterCopy = transformedRelative;

        double distance2macroNodeTree = globalNodesTree.distanceTo((PointBase) targetPovCenterCopy);
        // scale our values

        distance2macroNodeTree = scaleFactor * distance2macroNodeTree;
        if (distance2macroNodeTree > maxSourceDistance) {
            return null;
        }

        Vector3 globalCenterToObjOrigin = Geometry2.difference(targetPovCenterCopy, globalNodesTree.center());
        if (globalCenterToObjOrigin == null) {
            return null;
        }

        Vector3 globalCenterToObjOriginToObjRot = AngleMath.transformDirection(globalCenterToObjOrigin, onRootPassMatcher);
        globalCenterToObjOriginToObjRot.normalize();

        Vector3 globalObjOriginToCenter = new Vector3(globalCenterToObjOrigin);
        globalObjOriginToCenter.negate();

        // Place the camera at the viewpoint, facing the center of the bounds.
        Transform camTransform = new Transform();

        camTransform.setPosition((Tuple3d) targetPovCenterCopy);

        Vector3 camSideViewVector = Geometry2.up();
        Vector3 camSideViewVectorCross = Geometry2.cross(camSideViewVector, globalObjOriginToCenter);
        if (camSideViewVectorCross.length() > Settings2.epsilon) {
            camSideViewVector = camSideViewVectorCross;
            camSideViewVector.normalize();
            Vector3 camUpViewVector = Geometry2.cross(globalObjOriginToCenter, camSideViewVector);
            camTransform.setAxes(camSideViewVector, camUpViewVector, false, false);

            if (! gpu) {
                camTransform.lookAlong((Direction) globalObjOriginToCenter, false);
            }
        } else {
            camTransform.lookAlong((Direction) globalObjOriginToCenter, false);
        }

        Vector3 pvepos = AngleMath.transformDirection(camTransform.up(), onRootPassMatcher);

        double innerDistAlpha = distance2macroNodeTree;
        double inner_of_factorAlpha = globalNodesTree.radius();

        // farthest distance at which a node can still be visible
        double distAlpha = innerDistAlpha + scaleFactor * (scaleFactor * inner_of_factorAlpha);

        Vec3[] points;
        points = globalNodesTree.corners();

        // Screen rectangle of the corners; dropped if a corner is not in front of the camera.
        Bounds2 bounds2D = new Bounds2();

        for (Vec3 p : points) {
            double x = camTransform.localX((PointBase) p);
            double y = camTransform.localY(p);
            double z = camTransform.localZ(p);
            if (z > -minCosine){
                bounds2D = null;
                break;
            }

            Vector34 intersectedResult = Geometry2.project(x, y, z, 0.0, 0.0, -1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0);

            bounds2D.include(intersectedResult.x, intersectedResult.y);
        }

        int actualBufferSize = defaultBufferSize;
        int actualBufferSizeH = defaultBufferSize;

        double mapVolumeFov = fieldOfView;
        double mapVolumeFovH = fieldOfView;

        // Shrink the rendered area to the screen rectangle of the bounds.
        if (Bounds2.hasArea(bounds2D)) {

            final ViewSizer ov = new ViewSizer(camTransform, defaultBufferSize, defaultBufferSize, fieldOfView);
            double m = ov.maxSpan();

            double width = bounds2D.width();
            double height = bounds2D.height();

            double halfwidth = Math.min(width, m);
            actualBufferSize = ov.pixelsFor(halfwidth);
            double halfheight = Math.min(height, m);
            actualBufferSizeH = ov.pixelsFor(halfheight);

            mapVolumeFov = ov.angleFor(halfwidth);
            mapVolumeFovH = ov.angleFor(halfheight);
        }

        if (outerLoopPass && actualBufferSize * actualBufferSizeH < pixelsPerRadiusStrideBreakThreshold) {
            return null;
        }

        if (actualBufferSize != defaultBufferSize || actualBufferSizeH != defaultBufferSize) {
            Log.log.debug(messages[47] + actualBufferSize);
        }

        // J O B  E X E C U T E  -  F I L T E R  L O C A L   S P A C E...

        List<WeightedItem> job;
        job = collectCandidates(eventDispatcher, targetPovCenter, globalCenterToObjOriginToObjRot,
                pvepos, mapVolumeFov, mapVolumeFovH, actualBufferSize);

        // Keep the candidates in range, up to the point budget.
        ArrayList<FileNode> buffer;
        buffer = new ArrayList<>();

        if (! CollectionUtil.isEmpty(job)) {
            long bufferAllotment = 2_000_000;
            long current = 0;

            for (WeightedItem item : job) {

                long cs = item.getItem().getPointCount();
                if (current + cs > bufferAllotment && gpu) {
                    break;
                }

                FileNode n = item.getItem();

                BoundingBox cBB = n.bounds(true);
                if (BoundingBox.isValid(cBB)) {

                    // radius of the sphere around the node's bounds
                    double max_rad_of_obj_box_wrapped_sphere = scaleFactor * Geometry2.boxDiagonalFactor * 0.5D * cBB.edgeLength();

                    double obj_dist_to_box_surface = Geometry2.distance((PointBase) targetPovCenter, (PointBase) cBB.center()) - max_rad_of_obj_box_wrapped_sphere;

                    if (obj_dist_to_box_surface < distAlpha) {
                        current += cs;
                        buffer.add(n);
                    }

                }

            }
        }

        // Pixel window of the shrunk area, centered in the full map.
        Bounds2 depthMapWindow = new Bounds2();

        depthMapWindow.include(0.5D * defaultBufferSize - 0.5D * actualBufferSize, 0.5D * defaultBufferSize - 0.5D * actualBufferSizeH);
        depthMapWindow.include(0.5D * defaultBufferSize + 0.5D * actualBufferSize, 0.5D * defaultBufferSize + 0.5D * actualBufferSizeH);

        float[] output;
        if (areTextBackgroundsAllowed) {
            output = buildDepthMapGpu(camTransform, globalNodesTree, defaultBufferSize, fieldOfView, buffer, invOnRootPassMatcher);
        } else {
            output = buildDepthMap(camTransform, globalNodesTree, defaultBufferSize, fieldOfView, buffer, invOnRootPassMatcher,
                    ids, depthMapWindow, sampleStride);
        }

        return output;
    }


    /**
     * Collects the nodes inside the viewing frustum, ordered by the renderer's weight.
     * @param eventDispatcher                  dispatcher whose tree is traversed
     * @param targetCoordLocale                viewpoint
     * @param targetCoordLocaleToCamvecLocale  viewing direction
     * @param camvecLocale                     up direction of the view
     * @param xspan                            horizontal field of view
     * @param yspan                            vertical field of view
     * @param alphaRadius                      horizontal resolution in pixels
     * @return                                 weighted candidates, or null without a dispatcher
     */
    public static List<WeightedItem> collectCandidates(EventDispatcher eventDispatcher, Vector34 targetCoordLocale, Vector3 targetCoordLocaleToCamvecLocale, Vector3 camvecLocale, double xspan, double yspan, int alphaRadius) {
        if (eventDispatcher == null) {
            return null;
        }

        Projection grid = new Projection(targetCoordLocale, targetCoordLocaleToCamvecLocale, camvecLocale, 0.5D * xspan,
                0.5D * yspan, 0D, Double.POSITIVE_INFINITY);
        double minRadPrime = Projection.minRadius(xspan, alphaRadius);
        Ordering jobOrdering = new Ordering(zeroIndex, defaultSize);

        Tuning tuning = new Tuning(grid, new Matrix4(eventDispatcher.getTransform()), minRadPrime, jobOrdering, BoundsMode.PROJECT_BB_BERNARD, null);
        LayerRenderer ls = eventDispatcher.getLayerFilter(tuning);

        final ArrayList<WeightedItem> jobList = new ArrayList<>(maxBatchSize);

        final double radius_multiplier = 1.0D;

        Predicate<Config3> callback = config -> {

            if (config.level() > unitScale) {
                return true;
            }

            double distance = Tracer.trace(targetCoordLocale, (FileNode) config).distance();
            if (distance < radius_multiplier * minRadPrime) {
                return false;
            }

            WeightedItem weighted_node = ls.weigh(config);
            if (weighted_node == null) {
                return false;
            }

            weighted_node.setTarget(eventDispatcher);
            Viewer3D2.insertSorted(jobList, weighted_node, maxBatchSize);

            return true;

        };

        try {
            eventDispatcher.getTree().getRoot().visit(null, callback, jobOrdering, false);
        } catch (Exception e) {
            Log.log.error(messages[29]);
            Log.log.error(Log.stackTrace(e));
        }

        return jobList;
    }

    /**
     * Renders the bounds from the position of every entry, nearest entries first, and picks for each
     * pair slot the entry with the most visible pixels.
     * @param nodes                          candidate entries
     * @param pvlayerBB                      bounds to look at
     * @param baseInverted                   transform of the bounds, may be null
     * @param mainCam                        camera of the document
     * @param imagesSubFolder                folder for debug images, may be null
     * @param namesImageName                 prefix of the debug image names
     * @param reporter                       receives progress messages
     * @return                               best entry per slot, or null
     */
    public static EntryCloser[] selectBestAndRender(List<EntryCloser> nodes,
                                                    BoundingBox pvlayerBB,
                                                    Matrix4 baseInverted,
                                                    Camera mainCam,
                                                    Path imagesSubFolder,
                                                    String namesImageName,
                                                    @ParameterNote ErrorReport reporter) {

        boolean gpu = RuntimeFlags.isActive();

        if (CollectionUtil.isEmpty(nodes)) {
            return null;
        }
        if (!BoundingBox.isValid(pvlayerBB)) {
            return null;
        }

        Document3 document = nodes.get(0).getDocument();

        NodeTree tree = mainCam.tree();
        EventDispatcher eventDispatcher = null;
        if (tree != null) {
            eventDispatcher = new EventDispatcher(tree, messages[27]);
        }

        int pixelCount = 16384;
        int[] dp = new int[2];
        dp[0] = Integer.MIN_VALUE;
        dp[1] = Integer.MIN_VALUE;
        EntryCloser[] output = new EntryCloser[2];

        double objectSize;

        objectSize = 1.0;
        if (baseInverted != null) {
            Matrix4 invPvlayerMatrix = new Matrix4(baseInverted);
            invPvlayerMatrix.invert();
            objectSize = baseInverted.getScale();
        }

        double epsilonRmin = objectSize * pvlayerBB.edgeLength();
        if (epsilonRmin < 0.5D) {
            // handle as point and pick nearest
            Vector34 pvlayerLC = pvlayerBB.center();
            Vector34 pvlayerGC = AngleMath.transform(pvlayerLC, baseInverted);
            Vector34 pvlayerWC = App.toDocument(pvlayerGC, mainCam, document);

            return findBestMatch(nodes, pvlayerWC);
        }

        // Entries sorted by their distance to the bounds' center.
        List<EntryCloser> ptProcessDocuBBKeys = new ArrayList<>();
        List<Double> ptProcessDocuBBSizes = new ArrayList<>();
        Vector34 layerCenterQMP = AngleMath.transform(pvlayerBB.center(), baseInverted);

        for (EntryCloser node : nodes) {
            double qualitySize = Geometry2.distance((PointBase) App.fromDocument(node.getCenter(), document, mainCam), (PointBase) layerCenterQMP);

            if (ptProcessDocuBBSizes.isEmpty()) {
                ptProcessDocuBBSizes.add(qualitySize);
                ptProcessDocuBBKeys.add(node);
                if (gpu) {
                    continue;
                }
            }

            int qualitySizeIndex = -1;
            for (int i = 0; i < ptProcessDocuBBSizes.size(); i++) {
                if (qualitySize < ptProcessDocuBBSizes.get(i)) {
                    qualitySizeIndex = i;
                    if (gpu) {
                        break;
                    }
                }
            }

            if (qualitySizeIndex != -1) {
                ptProcessDocuBBSizes.add(qualitySizeIndex, qualitySize);
                ptProcessDocuBBKeys.add(qualitySizeIndex, node);
                if (gpu) {
                    continue;
                }
            }

            ptProcessDocuBBSizes.add(qualitySize);
            ptProcessDocuBBKeys.add(node);

        }

        int _jobListLen = ptProcessDocuBBKeys.size();

        boolean[] iterated = new boolean[_jobListLen];
        for (int i2 = 0; i2 < _jobListLen; i2++) {

            String currentMetricsDisplayAppendage;

            currentMetricsDisplayAppendage = String.format(messages[43], i2 + 1, _jobListLen, mainCam.getName());

            reporter.setMessage(currentMetricsDisplayAppendage);
            reporter.setProgress(Float.valueOf(100.0F * (i2 + 1.0F) / _jobListLen));

            EntryCloser prePois = ptProcessDocuBBKeys.get(i2);
            if (iterated[i2] && gpu) {
                continue;
            }

            // D E L E G A T E   I N  L C L   S P A C E
            Vector34 prePoi = App.fromDocument(prePois.getCenter(), document, mainCam);

            int[] relevantPixelDepthIndices;
            relevantPixelDepthIndices = new int[pixelCount];
            float[] depthBuffer = renderViewCore(prePoi, pvlayerBB, baseInverted, maxSampleRadius, thumbnailSize, eventDispatcher, false,
                    relevantPixelDepthIndices, true, dp[prePois.hasParent() ? 1 : 0]);

            if (depthBuffer == null && gpu) {
                continue;
            }

            // number of visible pixels
            int dps = 0;
            for (int i3 = 0; i3 < pixelCount; i3++) {
                if (depthBuffer[i3] != 0F) {
                    dps += 1;
                }
            }

            String s_tW3 = prePois.getName();
            Log.print(messages[32] + s_tW3 + messages[25] + i2 + messages[20] + _jobListLen + messages[9] + dps + messages[28]);

            EntryCloser[] rPair = new EntryCloser[2];
            rPair[0] = prePois.hasParent() ? prePois.getOriginal() : prePois;
            rPair[1] = prePois.hasParent() ? prePois : null;

            for (int ic = 0; ic < rPair.length; ic++) {

                EntryCloser checkCloser = rPair[ic];
                if (checkCloser == null && gpu) {
                    continue;
                }

                if (dps > dp[ic]) {
                    dp[ic] = dps;

                    output[ic] = checkCloser;
                }

                // An entry that was part of a rendered pair need not be rendered again.
                for (int pidx = 0; pidx < _jobListLen; pidx++) {
                    if (ptProcessDocuBBKeys.get(pidx) == checkCloser) {
                        iterated[pidx] = true;
                        if (gpu) {
                            break;
                        }
                    }
                }
            }

            if (imagesSubFolder != null) {
                ImageFormat imageFormat = ImageFormat.JPG;

                // save image to file system
                int id = prePois.getId();
                String imageDataFormat = String.valueOf(imageFormat);
                String fName = imageDataFormat;
                String rootFileGet = namesImageName + messages[44] + id + "" + dps + messages[23] + fName;
                Path path = imagesSubFolder.resolve(rootFileGet);

                writeFloatImage(depthBuffer, thumbnailSize, thumbnailSize, path, imageFormat);

                if (relevantPixelDepthIndices != null) {
                    int id2 = prePois.getId();
                    boolean var = false;

                    ImageUtil.writeIds(relevantPixelDepthIndices, 1, thumbnailSize, thumbnailSize, imagesSubFolder, namesImageName + messages[37] + id2, var);
                }
            }
        }

        String firstName = output[0] == null ? "" : output[0].getName();
        String secondName = output[1] == null ? "" : output[1].getName();
        Log.print(messages[35] + firstName + messages[41] + secondName);

        return output;
    }

    /** Returns the closest entries for a single point. */
    public static EntryCloser[] findBestMatch(List<EntryCloser> docutrees, Vector34 coord) {
        if (CollectionUtil.isEmpty(docutrees)) {
            return null;
        }
        List<Vector34> samples = new ArrayList<>();
        samples.add(coord);

        List<EntryCloser[]> results =
                assignClosestSamples(docutrees, samples, null, 100F / docutrees.size());
        EntryCloser[] rval = null;
        if (! CollectionUtil.isEmpty(results)) {
            rval = results.get(0);
        }

        return rval;
    }

    /**
     * Assigns to every sample point the closest entry per pair slot.
     * @param docutrees              candidate entries
     * @param samples                sample points
     * @param args                   progress job, may be null
     * @param progressStep           progress added per entry
     * @return                       one pair of entries per sample, or null
     */
    public static List<EntryCloser[]> assignClosestSamples(List<EntryCloser> docutrees,
                                                           List<Vector34> samples,
                                                           @ParameterNote Job args,
                                                           float progressStep) {

        boolean a = RuntimeFlags.isStrict();

        if (CollectionUtil.isEmpty(docutrees)){
            return null;
        }if (CollectionUtil.isEmpty(samples)){
            return null;
        }

        Document3 qactive = docutrees.get(0).getDocument();

        int finalNEW_SL_LESSTHAN = samples.size(), edl = docutrees.size();
        float progHelper = args != null ? args.getContext().getProgress() : 0.0F;
        List<EntryCloser[]> rentries = new ArrayList<>();

        List<double[]> rentry_rdslist = new ArrayList<>();
        for (int i4 = 0; i4 < finalNEW_SL_LESSTHAN; i4++) {

            EntryCloser[] potentialClosestClusterPairObject = new EntryCloser[2];
            rentries.add(potentialClosestClusterPairObject);

            // best distance found so far per pair slot
            double[] potentialDistancePerformCongigArray = new double[2];
            potentialDistancePerformCongigArray[0] = Double.POSITIVE_INFINITY;
            potentialDistancePerformCongigArray[1] = Double.POSITIVE_INFINITY;

            rentry_rdslist.add(potentialDistancePerformCongigArray);
        }

        int total = 0;
        for (EntryCloser docParam : docutrees) {

            total += 1;

            if (args != null) {
                String message = String.format(messages[22], total, edl);
                args.getContext().setStage(message);
            }

            boolean skip_after_set_perhaps = true;
            int reverseMaskingOffset = docParam.hasParent() ? 1 : 0;

            // Skip entries whose center is not closer to any sample than that sample's best distance.
            for (int ir2 = 0; ir2 < finalNEW_SL_LESSTHAN; ir2++) {
                Vector34 finalClosePoint0 = samples.get(ir2);

                double bestDistanceSelectionParam0 = rentry_rdslist.get(ir2)[reverseMaskingOffset];

                double finalQACPDistance0 = Geometry2.distance((PointBase) docParam.getCenter(), (PointBase) finalClosePoint0);
                if (!(finalQACPDistance0 < bestDistanceSelectionParam0)) {
                    continue;
                }
                skip_after_set_perhaps = false;
                if (!a) {
                    break;
                }
            }

            if (skip_after_set_perhaps && !a) {
                continue;
            }

            boolean hasEntry = docParam.lookup(ImageSize.Z, true) != null;
            if (hasEntry) {
                for (int is3 = 0; is3 < finalNEW_SL_LESSTHAN; is3++) {

                    Vector34 sample = samples.get(is3);
                    EntryCloser[] rentry2 = rentries.get(is3);
                    double[] rentry_rdslist2 = rentry_rdslist.get(is3);

                    double distance = measureDistance(sample, App.findCamera(qactive), docParam);
                    if (distance != Double.POSITIVE_INFINITY && distance < rentry_rdslist2[reverseMaskingOffset]) {
                        rentry_rdslist2[reverseMaskingOffset] = distance;
                        rentry2[reverseMaskingOffset] = docParam;
                    }
                }
            }
            if (!hasEntry || a) {
                String name = docParam.getName();
                Log.log.error(messages[3] + name);
            }

            if (args != null) {
                args.getContext().accept(Float.valueOf(progHelper + progressStep * total), null);
            }
        }

        return rentries;
    }

    /**
     * Measures from the entry's center towards the point.
     * @param poi                    point in view coordinates
     * @param pov                    camera of the point
     * @param docutree               entry to measure from
     * @return                       x: distance to the point, y: distance to the surface along that
     *                               direction (infinite if none), z: 1 if the entry has a surface, else 0
     */
    public static Vector34 measureHit(Vector34 poi, Camera pov, @ParameterNote EntryCloser docutree) {
        Vector34 pvepos =
                docutree.getCenter();
        Document3 pvdoc = docutree.getDocument();

        Vector34 pvWorldC = App.toDocument(poi, pov, pvdoc);

        Vector3 pvepos_f = Geometry2.difference((PointBase) pvepos, (PointBase) pvWorldC);

        double dist_to_cp = pvepos_f.length();

        if (!docutree.hasSurface()) {
            return new Vector34(dist_to_cp, Double.POSITIVE_INFINITY, 0.0);
        }

        pvepos_f.normalize();

        // surface get
        Vector34 selCentralPoint = SurfaceFinder.findSurface(docutree, pvepos_f, pvdoc, TraceMode.STANDARD);
        double dist_to_surface = Double.POSITIVE_INFINITY;
        if (selCentralPoint != null) {
            dist_to_surface = Geometry2.distance((PointBase) pvepos, (PointBase) selCentralPoint);
        }

        return new Vector34(dist_to_cp, dist_to_surface, 1.0);
    }

    /**
     * Distance from the entry to the point, or infinity if the point lies clearly beyond the entry's surface.
     *
     * @param poi                    point in view coordinates
     * @param pov                    camera of the point
     * @param docutree               entry to measure from
     * @return                       the distance, or {@link Double#POSITIVE_INFINITY}
     */
    public static double measureDistance(Vector34 poi,
                                         Camera pov,
                                         @ParameterNote EntryCloser docutree) {

        double rdist = Double.POSITIVE_INFINITY;

        Vector34 pm = measureHit(poi, pov, docutree);

        if (pm.z == 0.0) {
            rdist = pm.x;
        } else if (pm.y == Double.POSITIVE_INFINITY) {
            // no surface hit
            if (strictInfinity) {
                rdist = Double.POSITIVE_INFINITY;
            } else {
                rdist = pm.x;

            }
        } else {
            double a = pm.x;
            double b = pm.y;
            if (a < b + distanceTolerance) {
                rdist = a;
            } else {
                rdist = Double.POSITIVE_INFINITY;
            }

        }

        return rdist;
    }

    /** Creates a tracker job for the given actor. */
    public static Job createTracker(@ParameterNote Actor object, boolean isFinalExecutionStep, boolean isClearingStateAfterAttach) {
        Job rjob = null;
        rjob = new TrackerJob(object, isFinalExecutionStep, isClearingStateAfterAttach);

        return rjob;
    }

    /** Creates a sink job for the given actor; the panel is not used. */
    public static Job createTrackerWithSink(@ParameterNote Actor object, ProgressPanel panel) {

        Job job = new SinkJob(null, object);

        return job;
    }

    /** Adds the menu item that shows the actor. */
    public static boolean addPrimaryAction(Actor actor, boolean south, List<MenuEntry> handlings) {

        Messages launch = new Messages(messages[38]);
        Runnable runnable = actor::show;
        MenuEntry handling = new ActionMenuItem(launch, south, messages[6], runnable);
        handlings.add(handling);

        return true;
    }

    /** Adds the secondary menu item running the given callback; does nothing for an empty list. */
    public static boolean addSecondaryAction(boolean south, List<MenuEntry> handlings, Runnable callback) {
        if (CollectionUtil.isEmpty(handlings)) {
            return false;
        }

        Messages action;
        action = new Messages(messages[13]);
        MenuEntry handling;
        handling = new ActionMenuItem(action, south, messages[39],
                callback);
        handlings.add(handling);

        return true;
    }

}
