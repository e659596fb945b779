package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geom.Canvas;
import geom.IntPoint;

import geometry.Coordinate;
import geometry.Direction;
import geometry.Point2;
import geometry.Point4;
import geometry.Position;
import geometry.Vector3;
import geometry.Vector34;

import grid.Group2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import slicing.Tracer;

public class ShapeBuilder {

    public static final boolean STRICT_MODE = false;
    public static final boolean PARALLEL_EXEC_ENABLED = true;
    public static final boolean TRACE_ENABLED = false;

    public static boolean DEBUG;

    public static boolean VERBOSE;

    public static final double MINIMUM_SPACING = 0.08;
    public static final double SPACING_FACTOR = 0.2;

    public static final double MINIMUM_ALT_SPACING = 0.08;
    public static final double ALT_SPACING_FACTOR = 0.2;

    private static final String LP = "\t";

    private static final String[] STRINGS;

    // Decodes the packed string table: two blocks of length-prefixed parts, each xor-ed with a block key
    static {
        String[] decoded = new String[85];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0006';
        int position = -1;
        int key = 47;
        boolean lastBlock = false;
        while (true) {
            position++;
            String part = data.substring(position, position + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            partLength = '(';
            position = -1;
            key = 14;
        }
        STRINGS = decoded;
        DEBUG = false;
        VERBOSE = false;
    }

    public static String runJob(Owner owner, int cacheEntity, Map<Group2, Group2> replicaCache) {
        List items = owner.items;
        Vector34 center = owner.center;
        Document2 document = owner.document;
        boolean fromGroups = owner.fromGroups;
        int directionHint = owner.directionHint;
        Path scratchDataPath = owner.scratchDataPath;
        Object request = owner.request;
        AssetDescriptor assetDescriptor = owner.assetDescriptor;
        boolean useDepth = Settings.useDepth;
        double depthWeight = Settings.depthWeight;
        double depthBias = Settings.depthBias;
        SessionContext session = new SessionContext(owner, useDepth, depthWeight, depthBias);
        session.init(center, document);
        session.addItems(items);
        session.scratchDataPath = scratchDataPath;
        session.sourcePoint = null;
        session.useCache = true;
        String label = STRINGS[28] + cacheEntity;
        session.baseSurface = null;
        session.sourcePoint = null;
        session.buildPaths = false;
        session.implicit = false;
        boolean useActive = true;
        assert request instanceof DirectionRequest : STRINGS[18];
        DirectionRequest profile = request instanceof DirectionRequest ? (DirectionRequest) request : null;
        if (profile != null) {
            session.buildPaths = profile.buildPaths;
            session.implicit = profile.implicit;
            if (session.implicit) {
                session.buildPaths = true;
            }
            if (useDepth) {
                session.prefs.configure(useDepth, depthWeight, depthBias);
            }
            if (profile.sourceNormal != null) {
                session.sourceNormal = profile.sourceNormal;
                session.sourceDocument = profile.sourceDocument;
            }
            if (profile.primaryStart != null && profile.primaryEnd != null) {
                session.primaryStart = profile.primaryStart;
                session.primaryEnd = profile.primaryEnd;
                session.secondaryStart = profile.secondaryStart;
                session.secondaryEnd = profile.secondaryEnd;
            }
        }
        StatusDescriptor descriptor = new StatusDescriptor(owner);
        descriptor.setPhase(Phase.DETECT);
        if (owner.isCancelled()) {
            descriptor.setOutcome(Outcome2.DONE_FAIL);
            String outcome = STRINGS[46];
            Scheduler2.enqueue(new Job3(descriptor));
            return profile.returnValue ? outcome : null;
        }
        descriptor.setOutcome(Outcome2.ONGOING);
        Scheduler2.enqueue(new Job3(descriptor));
        session.config.record(STRINGS[72], STRINGS[52], true);
        List constraints = null;
        Environment stopwatch = new Environment();
        Node4 node = buildItem(
            session,
            constraints,
            fromGroups,
            directionHint,
            assetDescriptor,
            replicaCache,
            profile.useCache,
            useActive,
            profile.snapToGrid,
            profile.keepSelection,
            profile.smooth,
            LP);
        session.config.record(STRINGS[72], STRINGS[29] + Log.formatDuration(stopwatch.elapsed()), true);
        StatusDescriptor result = new StatusDescriptor(owner);
        result.setPhase(Phase.DETECT);
        String outcome;
        if (node == null) {
            result.setOutcome(Outcome2.DONE_FAIL);
            outcome = STRINGS[48];
        } else {
            session.config.record(STRINGS[72], STRINGS[17], true);
            Environment sizeStopwatch = new Environment();
            ProblemSet pointInfo = node.check(session.getParameters(), constraints, fromGroups, directionHint);
            if (pointInfo != null) {
                String info = pointInfo.toString();
                ((Node) node).setProperty(STRINGS[2], (Object) info, false);
                session.config.record(STRINGS[72], STRINGS[42] + info, true);
            }
            session.config.record(STRINGS[72], STRINGS[84] + Log.formatDuration(sizeStopwatch.elapsed()), true);
            if (!CollectionUtil.isBlank(owner.name)) {
                label = owner.name;
            }
            if (node instanceof Measure) {
                float size = ((Measure) node).getSize(false);
                Quantity<Units> length = new Quantity<>(Units.METRE, size);
                label = MessageFormat.format(owner.name != null ? owner.name : "", length.convert(Units.INCH).format(1));
            }
            ((Node) node).setLabel(label, true);
            if (node.getDocument() != null && node.getDocument().getEvents() != null) {
                node.getDocument().getEvents().fire(ChangeType.GROUP_MODIFIED, assetDescriptor, false);
            }
            if (profile.registerNode) {
                AppContext3.getInstance().select(node);
            }
            result.setOutcome(Outcome2.DONE_SUCCESS);
            double scale = node instanceof Progress ? ((Progress) node).getLength() : ((Measure) node).getHeight(false);
            int levels = node instanceof Progress ? ((Progress) node).getSegmentCount() - 1 : 1;
            result.setScale(scale);
            result.setLevel(levels);
            result.setNode(node);
            outcome = STRINGS[34];
        }
        Scheduler2.enqueue(new Job3(result));
        Log.logger.debug(STRINGS[70] + outcome);
        return profile.returnValue ? outcome : null;
    }

    public static Node4 buildItem(
        @NonNull
        SessionContext session,
        List<Element3> constraints,
        boolean fromGroups,
        int directionHint,
        AssetDescriptor assetDescriptor,
        Map<Group2, Group2> replicaCache,
        boolean useCache,
        boolean useActive,
        boolean snapToGrid,
        boolean keepSelection,
        boolean smooth,
        @NonNull
        String linePrefix) {
        Environment stopwatch = new Environment();
        AssetDescriptor descriptor = assetDescriptor;
        if (descriptor == null) {
            Camera camera = AppContext3.getActiveCamera();
            EntityLoader loader = camera != null ? camera.getLoader() : null;
            descriptor = loader != null && loader.getSceneRoot() != null ? loader.getSceneRoot().getAssetDescriptor() : null;
        }
        Document2 document = descriptor != null ? descriptor.getDocument() : null;
        session.config.record(STRINGS[72], linePrefix + STRINGS[81], true);
        Measure shape = buildShape(
            session,
            constraints,
            fromGroups,
            directionHint,
            -1.0,
            false,
            false,
            descriptor,
            replicaCache,
            useActive,
            snapToGrid,
            keepSelection,
            smooth,
            linePrefix + LP);
        session.config.record(STRINGS[72], linePrefix + STRINGS[23] + Log.formatDuration(stopwatch.elapsed()), true);
        if (shape == null) {
            return null;
        }
        if (session.isCanceled()) {
            return null;
        }
        if (useCache && document != null && document.getStation() != null && document.getEvents() != null) {
            document.getStation().addItem(shape, descriptor, new LoadFlags(snapToGrid, keepSelection, smooth), useActive, -1, null);
            document.getEvents().fire(ChangeType.ITEM_ADDED, assetDescriptor, false, shape);
        }
        if (session.buildPaths) {
            Environment extendStopwatch = new Environment();
            Path scratch = session.scratchDataPath != null ? session.scratchDataPath.resolve(STRINGS[44]) : null;
            for (int end = 0; end < 2; end++) {
                Path endPath = scratch != null ? scratch.resolve(STRINGS[82] + end).resolve(STRINGS[75]) : null;
                rotateEnd(end, shape, constraints, session.getBits(), session.prefs, fromGroups, directionHint, useCache, endPath, session, linePrefix + LP);
            }
            session.config.record(STRINGS[72], linePrefix + STRINGS[24] + Log.formatDuration(extendStopwatch.elapsed()), true);
            String values = CollectionUtil.join(shape.getValues(false), " ");
            String width = CollectionUtil.format(Float.valueOf(shape.getWidth(false)));
            String height = CollectionUtil.format(Double.valueOf(shape.getHeight(false)));
            String message = STRINGS[38] + values + STRINGS[62] + width + STRINGS[5] + height;
            session.config.record(STRINGS[72], linePrefix + message, true);
        }
        if (!session.implicit) {
            return shape;
        }
        if (session.isCanceled()) {
            return null;
        }
        session.config.record(STRINGS[72], linePrefix + STRINGS[40], true);
        new Environment();
        Progress progress = new Progress(null, shape.getDocument().getDescriptor());
        List points = new ArrayList<>();
        points.add(shape.getVertex(0, false));
        points.add(shape.getVertex(1, false));
        progress.setGeometry(points, 0.5F * shape.getSize(false));
        progress.finish();
        List removed = new ArrayList<>();
        removed.add(shape);
        if (EventBus.instance() != null) {
            EventBus.instance().dispatch(EditorEvent.DELETE_ITEMS, removed);
        }
        if (document != null && assetDescriptor != null && document.getStation() != null && document.getEvents() != null) {
            document.getStation().addItem(progress, assetDescriptor,
                new LoadFlags(shape.isSnapToGrid(), shape.isKeepSelection(), shape.isSmooth()), useActive, -1, null);
            document.getEvents().fire(ChangeType.GROUP_MODIFIED, assetDescriptor, false);
        }
        if (PathSplitter.splitPath(session, progress, constraints, fromGroups, directionHint, replicaCache, true, true, true, linePrefix) == -1) {
            List removedPath = new ArrayList<>();
            removedPath.add(progress);
            if (EventBus.instance() != null) {
                EventBus.instance().dispatch(EditorEvent.DELETE_ITEMS, removedPath);
            }
            progress = null;
        }
        if (progress != null) {
            progress.setClosed(false);
            progress.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
        }
        return progress;
    }

    public static Measure buildShape(
        @NonNull
        SessionContext session,
        List<Element3> constraints,
        boolean fromGroups,
        int directionHint,
        double diameter,
        boolean extendEnds,
        boolean addToDocument,
        AssetDescriptor assetDescriptor,
        Map<Group2, Group2> replicaCache,
        boolean useActive,
        boolean snapToGrid,
        boolean keepSelection,
        boolean smooth,
        @NonNull
        String linePrefix) {
        Measure baseShape = session.baseSurface;
        AssetDescriptor descriptor = assetDescriptor;
        if (descriptor == null) {
            if (baseShape != null && baseShape.getSource() != null) {
                descriptor = ((Document2) baseShape.getSource()).getAssetDescriptor();
            } else {
                Camera camera = AppContext3.getActiveCamera();
                if (camera != null) {
                    EntityLoader loader = camera.getLoader();
                    descriptor = loader != null && loader.getSceneRoot() != null ? loader.getSceneRoot().getAssetDescriptor() : null;
                }
            }
        }
        Document2 document = descriptor != null ? descriptor.getDocument() : null;
        if (baseShape != null && baseShape.getDocument() != document) {
            String message = linePrefix + STRINGS[21];
            session.config.record(STRINGS[72], message, true);
            StatusDescriptor.schedule(session.owner, Phase.DETECT, Outcome2.DONE_FAIL, null, message);
            return null;
        }
        Vector34 origin = session.resolveOrigin(document);
        String originText = origin != null ? CollectionUtil.join(origin, " ") : STRINGS[61];
        String info = STRINGS[12] + originText;
        session.config.record(STRINGS[72], linePrefix + info, true);
        Environment stopwatch = new Environment();
        Measure shape = buildSurface(
            session,
            constraints,
            fromGroups,
            directionHint,
            document,
            Settings.defaultDepth,
            diameter,
            VERBOSE,
            replicaCache,
            linePrefix + LP);
        info = STRINGS[1] + Log.formatDuration(stopwatch.elapsed());
        session.config.record(STRINGS[72], linePrefix + info, true);
        if (shape == null) {
            return null;
        }
        if (session.isCanceled()) {
            return null;
        }
        Vector34 start = session.resolveStart(document);
        Vector34 end = session.resolveEnd(document);
        if (start != null && end != null && !extendEnds) {
            Vector34 axisOrigin = shape.getVertex(0, false);
            Direction axis = shape.getDirection(false);
            Transform transform = new Transform();
            transform.setOrigin((Tuple3d) axisOrigin);
            transform.setNormal((Tuple3d) axis, false);
            double startDepth = transform.depthAt(start.x, start.y, start.z);
            double endDepth = transform.depthAt(end.x, end.y, end.z);
            shape.setEnds(transform.pointAt(0.0, 0.0, startDepth), transform.pointAt(0.0, 0.0, endDepth), 0.5 * shape.getSize(false));
            shape.refreshBounds();
            shape.recalc();
        }
        if (session.isCanceled()) {
            return null;
        }
        if (baseShape != null) {
            baseShape.setEnds(shape.getVertex(0, false), shape.getVertex(1, false), 0.5 * shape.getSize(false));
            baseShape.refreshBounds();
            baseShape.recalc();
            if (addToDocument) {
                baseShape.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
                baseShape.notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
            }
        } else {
            LoadFlags loadFlags = new LoadFlags(snapToGrid, keepSelection, smooth);
            shape.setLoadFlags(loadFlags);
            if (addToDocument && document != null && document.getStation() != null && document.getEvents() != null) {
                document.getStation().addItem(shape, descriptor, loadFlags, useActive, -1, null);
                document.getEvents().fire(ChangeType.ITEM_ADDED, descriptor, false, shape);
            }
        }
        Measure result = baseShape != null ? baseShape : shape;
        if (!extendEnds) {
            return result;
        }
        Environment extendStopwatch = new Environment();
        Path scratch = session.scratchDataPath != null ? session.scratchDataPath.resolve(STRINGS[56]) : null;
        for (int end0 = 0; end0 < 2; end0++) {
            if (session.isCanceled()) {
                return null;
            }
            Path endPath = scratch != null ? scratch.resolve(STRINGS[51] + end0).resolve(STRINGS[25]) : null;
            rotateEnd(end0, result, constraints, session.getBits(), session.prefs, fromGroups, directionHint, addToDocument, endPath, session, linePrefix + LP);
        }
        info = STRINGS[13] + Log.formatDuration(extendStopwatch.elapsed());
        session.config.record(STRINGS[72], linePrefix + info, true);
        return result;
    }

    private static List<Transform> sampleNormals(
        @NonNull
        Vector3 vertex,
        Vector34 pivot,
        double dxMin,
        double dxMax,
        int sampleCount,
        boolean axes,
        boolean tangent) {
        List<Vector3> vertices = new ArrayList<>();
        vertices.add(vertex);
        return sampleNormalsFromList(vertices, pivot, dxMin, dxMax, sampleCount, axes, tangent);
    }

    private static List<Transform> sampleNormalsFromList(
        @Nullable
        List<Vector3> vertexList,
        Vector34 pivot,
        double dxMin,
        double dxMax,
        int sampleCount,
        boolean axes,
        boolean tangent) {
        int count = 0;
        for (Vector3 vector : vertexList) {
            if (vector != null) {
                count++;
            }
        }
        List expanded = new ArrayList<>();
        if (count > 0) {
            for (Vector3 vector : vertexList) {
                if (vector == null) {
                    continue;
                }
                PolyhedronFactory.addVertex(vector, expanded, false);
            }
        }
        if (axes) {
            PolyhedronFactory.addVertex(new Vector3(0.0F, 0.0F, 1.0F), expanded, false);
            PolyhedronFactory.addVertex(new Vector3(0.0F, 0.0F, -1.0F), expanded, false);
            PolyhedronFactory.addVertex(new Vector3(-1.0F, 0.0F, 0.0F), expanded, false);
            PolyhedronFactory.addVertex(new Vector3(1.0F, 0.0F, 0.0F), expanded, false);
            PolyhedronFactory.addVertex(new Vector3(0.0F, -1.0F, 0.0F), expanded, false);
            PolyhedronFactory.addVertex(new Vector3(0.0F, 1.0F, 0.0F), expanded, false);
        }
        if (tangent) {
            if (!CollectionUtil.isEmpty(vertexList)) {
                for (Vector3 normal : vertexList) {
                    if (normal == null) {
                        continue;
                    }
                    for (Vector3 vertex : PolyhedronFactory.sampleCircle(sampleCount, normal, dxMax, true)) {
                        PolyhedronFactory.addVertex(vertex, expanded, true);
                    }
                }
            } else {
                for (Vector3 vertex : PolyhedronFactory.sampleCircle(sampleCount, null, dxMax, true)) {
                    PolyhedronFactory.addVertex(vertex, expanded, true);
                }
            }
        }
        List<Transform> transforms = new ArrayList<>();
        for (Object vertex : expanded) {
            Transform transform = new Transform();
            transform.setNormal((Vector3) vertex, true);
            transform.setOrigin((Tuple3d) Geometry2.offset(pivot, transform.back(), dxMin));
            transforms.add(transform);
        }
        return transforms;
    }

    public static boolean rotateEnd(
        int direction,
        @NonNull
        Measure shape,
        List<Element3> constraints,
        List<Bits> options,
        ShapePrefs prefs,
        boolean fromGroups,
        int directionHint,
        boolean migrateContours,
        Path dataPath,
        Reporter reporter,
        @NonNull
        String linePrefix) {
        Document2 document = shape.getDocument();
        double diameter = shape.getWidth(false);
        double searchLength = Sizing.searchLength(diameter);
        Vector34 start = shape.getVertex(0, false);
        Vector34 end = shape.getVertex(1, false);
        Direction axis = shape.getDirection(false);
        Vector34 endPoint = direction == 0 ? start : end;
        Direction outward = direction == 0 ? new Direction(-axis.x, -axis.y, -axis.z) : new Direction(axis);
        Transform transform = new Transform();
        transform.setOrigin((Tuple3d) endPoint);
        transform.setNormal((Tuple3d) outward, true);
        double length = 0.0;
        boolean cutFound = false;
        int passIndex = 0;
        String message = linePrefix + STRINGS[6] + direction;
        if (reporter != null && reporter.config != null) {
            reporter.config.record(STRINGS[72], message, true);
        }
        List points = new ArrayList<>();
        points.add(start);
        points.add(end);
        Environment stopwatch = new Environment();
        // Keep extending while the cut lands on the last bin of the scanned range
        while (!cutFound) {
            if (Reporter.checkCanceled(reporter)) {
                return false;
            }
            Pass pass = buildPass(
                transform, diameter, document, length, searchLength, passIndex, constraints, options, fromGroups,
                directionHint, dataPath, reporter != null ? reporter.config : null, linePrefix);
            if (pass == null) {
                break;
            }
            for (Object sample : pass.samples) {
                points.add(((PathSample) sample).getPosition());
            }
            Transform fitted = CurveSmoother.fitAxis(points);
            cutFound = pass.getIndex() != pass.getCount() - 1;
            transform = new Transform(pass.getTransform());
            if (fitted != null && pass.samples != null && pass.samples.size() > 0) {
                Transform aligned = new Transform(fitted);
                double depth = aligned.distanceToPlane(endPoint);
                aligned.setOrigin((Tuple3d) Geometry2.offset(aligned.getOrigin(), aligned.back(), depth));
                transform = aligned;
            }
            length += pass.getLength();
            shape.setPoint(direction, Geometry2.offset(endPoint, transform.back(), length));
            shape.refreshBounds();
            if (migrateContours) {
                shape.recalc();
                shape.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
                shape.setClosed(false);
            }
            passIndex++;
        }
        long elapsed = stopwatch.elapsed();
        String lengthText = CollectionUtil.formatDecimal(Double.valueOf(length), 2);
        String timeText = Log.formatDuration(elapsed);
        String summary = linePrefix + STRINGS[37] + direction + STRINGS[55] + lengthText + STRINGS[76] + timeText;
        if (length != 0.0) {
            String rate = Log.formatDuration((long) ((float) elapsed / (float) length));
            summary = summary + STRINGS[26] + rate + STRINGS[16];
        }
        if (reporter != null && reporter.config != null) {
            reporter.config.record(STRINGS[72], summary, true);
        }
        if (length != 0.0) {
            return true;
        }
        return false;
    }

    private static Pass buildPass(
        @NonNull
        Transform baseline,
        double diameter,
        Document2 document,
        double offset,
        double searchLength,
        int passIndex,
        List<Element3> constraints,
        List<Bits> options,
        boolean fromGroups,
        int directionHint,
        Path dataPath,
        Config config,
        @NonNull
        String linePrefix) {
        double cellSize = Sizing.cellSize(diameter);
        Transform start = new Transform(baseline);
        double binSize = cellSize;
        int windowSize = (int) (Sizing.windowLength(diameter) / binSize);
        if (windowSize < Settings.minSamples) {
            windowSize = Settings.minSamples;
        }
        int binCount = (int) (searchLength / binSize);
        start.getOrigin();
        List<Candidate> samples = sampleSurface(start, document, diameter, offset, searchLength, constraints, options,
            fromGroups, directionHint, cellSize, 1);
        if (CollectionUtil.isEmpty(samples)) {
            return null;
        }
        Transform shifted = new Transform(start);
        shifted.setOrigin((Tuple3d) Geometry2.offset(start.getOrigin(), start.back(), offset));
        int cutIndex = findCutIndex(shifted, diameter, passIndex, samples, searchLength, binSize, cellSize, windowSize,
            Settings.cutSpacing, dataPath, config, linePrefix + LP);
        if (cutIndex == 0) {
            return null;
        }
        int lastBin = cutIndex;
        if (lastBin == -1) {
            lastBin = binCount - 1;
        }
        double cutDepth = lastBin * binSize;
        double margin = Sizing.margin(diameter);
        double stride = Sizing.stride(diameter);
        double sliceStep = (searchLength - stride - stride) / 6;
        int sliceCount = (int) ((cutDepth - stride) / sliceStep);
        List pathSamples = new ArrayList<>();
        for (int slice = 0; slice < sliceCount; slice++) {
            double sliceOffset = sliceStep * slice;
            List points = new ArrayList<>();
            List indices = new ArrayList<>();
            for (int index = 0; index < samples.size(); index++) {
                Vector34 position = samples.get(index).toVector3d();
                double depth = shifted.distanceToPlane(position);
                if (depth > sliceOffset && depth < sliceOffset + stride) {
                    double x = shifted.localX((Coordinate) position);
                    double y = shifted.localY(position);
                    points.add(new Point2(x, y));
                    indices.add(Integer.valueOf(index));
                }
            }
            Transform sliceTransform = new Transform(shifted);
            sliceTransform.setOrigin((Tuple3d) Geometry2.offset(shifted.getOrigin(), shifted.back(), sliceOffset));
            double stepLength = Settings.stepLength;
            Tracer tracer = Tracer.trace(sliceTransform, margin, margin, points, indices, stepLength, diameter, dataPath,
                STRINGS[35] + passIndex + STRINGS[71] + slice, false, null,
                Sizing.cellSize(diameter), Sizing.offsetX(diameter), Sizing.offsetY(diameter), Settings.tolerance);
            PathSample sample = tracer != null ? tracer.sampleAt(0.0, 0.0) : null;
            if (sample != null) {
                pathSamples.add(sample);
            }
        }
        return new Pass(start, offset, cutDepth, binSize, binCount, lastBin, pathSamples);
    }

    public static Chain buildResult(
        Transform transform,
        double width,
        double height,
        List<Candidate> candidates,
        String description,
        double diameter,
        double offsetX,
        double offsetY,
        Coordinate reference,
        boolean preferVector,
        Path dataPath,
        double stride,
        double tolerance) {
        if (CollectionUtil.isEmpty(candidates)) {
            return null;
        }
        double cellSize = Sizing.cellSize(diameter);
        Chain chain = new Chain(transform, description, width, height, cellSize, stride, candidates);
        chain.setPreferVector(preferVector);
        chain.configure(diameter, offsetX, offsetY, dataPath, tolerance, reference);
        chain.setReference(reference);
        if (dataPath != null) {
            FileUtil.createDirectories(dataPath);
            chain.setChartPath(dataPath.resolve(STRINGS[73]).toString(), 0);
            chain.setChartPath(dataPath.resolve(STRINGS[32]).toString(), 1);
            chain.setImagePath(dataPath.resolve(STRINGS[78]).toString(), 0);
            chain.setImagePath(dataPath.resolve(STRINGS[68]).toString(), 1);
        }
        return chain;
    }

    public static Measure createBase(Vector34 start, Vector34 end, Document2 document, double size) {
        Measure nub = new Measure(null, document.getDescriptor());
        nub.setEnds(start, end, size);
        nub.finish();
        return nub;
    }

    public static Measure buildBaseAdaptive(
        Vector34 pivot0,
        Vector34 pivot1,
        double width,
        Document2 document,
        AssetDescriptor assetDescriptor,
        @NonNull
        SessionContext session,
        List<Element3> constraints,
        boolean fromGroups,
        int directionHint,
        Map<Group2, Group2> replicaCache,
        int scannerResolution,
        Path scratchDataPath,
        @NonNull
        String linePrefix) {
        Vector3 axis = Geometry2.between(pivot1, pivot0);
        Transform base = new Transform();
        base.setNormal((Tuple3d) Geometry2.between(pivot0, pivot1), false);
        base.setOrigin((Tuple3d) pivot0);
        String title = "";
        session.config.record(STRINGS[72],
            linePrefix + STRINGS[58] + scannerResolution + STRINGS[41] + CollectionUtil.join(pivot0, " "), true);
        Measure shape = null;
        if (DEBUG) {
            double halfRange = 5.0;
            double range = 2.0 * halfRange;
            int steps = 5;
            double step = range / steps;
            for (int index = 0; index < steps; index++) {
                shape = BuildUtil.buildCFlat(Geometry2.offset(pivot0, axis, (-halfRange + index * step) * width), axis,
                    0.7853981633974483, width, session.getBits(), constraints, document, assetDescriptor, fromGroups,
                    directionHint, scratchDataPath, title, session.prefs, session.config, linePrefix);
                if (shape != null) {
                    return shape;
                }
            }
            return shape;
        }
        Vector34 centerStart = Geometry2.offset(pivot0, axis, 1.0 * width);
        Vector3 baseNormal = new Vector3(axis);
        baseNormal.normalize();
        List<Transform> transformList = sampleNormals(baseNormal, centerStart, 1.5 * width, 1.5707963267948966, 1, true, true);
        List<Transform> seeds = new ArrayList<>();
        for (Transform transform : transformList) {
            if (Geometry2.dot(transform.getNormal(), baseNormal) < -Settings.angleTolerance) {
                continue;
            }
            seeds.add(transform);
        }
        shape = pickBestCurve(seeds, document, session, constraints, fromGroups, directionHint, width, pivot0, false,
            false, title, scratchDataPath, replicaCache, session.config, LP + linePrefix);
        return shape;
    }

    private static Measure pickBestCurve(
        List<Transform> seeds,
        Document2 document,
        @NonNull
        SessionContext session,
        List<Element3> constraints,
        boolean fromGroups,
        int directionHint,
        double width,
        @NonNull
        Vector34 pivot,
        boolean useReference,
        boolean preferVector,
        String title,
        Path scratchDataPath,
        Map<Group2, Group2> replicaCache,
        Config config,
        @NonNull
        String linePrefix) {
        List bits = session.getBits();
        int requiredChords = Settings.minCount;
        double cellSize = Sizing.cellSize(width);
        double extent = Sizing.extent(width, useReference);
        double margin = Sizing.margin(width);
        Path seedPath = scratchDataPath != null ? scratchDataPath.resolve(title + STRINGS[20]) : null;
        if (seedPath != null) {
            FileUtil.createDirectories(seedPath);
        }
        FileUtil.prepareDirectory(seedPath, false);
        Chain bestCurve = null;
        int seedIndex = -1;
        for (Transform seed : seeds) {
            if (session.isCanceled()) {
                return null;
            }
            seedIndex++;
            Vector3 normal;
            if (preferVector) {
                normal = seed.back();
            } else {
                double dot = Geometry2.dot(Geometry2.between(pivot, seed.getCenter()), seed.back());
                normal = new Vector3(seed.getNormal());
                if (dot < 0.0) {
                    normal.negate();
                }
            }
            String normalText = CollectionUtil.join(seed.getNormal(), "");
            String curveTitle = STRINGS[47] + seedIndex + "" + normalText;
            Path dataPath = seedPath != null ? seedPath.resolve(curveTitle) : null;
            Transform sectionTransform = new Transform();
            sectionTransform.setNormal(normal, true);
            sectionTransform.setOrigin((Tuple3f) seed.getPivot());
            Section section = Section.create(sectionTransform, document, margin / 2.0, margin / 2.0, extent / 2.0);
            List items = new ArrayList<>();
            items.add(new Condition(section));
            List<Candidate> candidates = Diagnostics.collect(items, bits, constraints, document, fromGroups, directionHint,
                null, 0, ExtendedPoint::new, replicaCache, cellSize, 1);
            if (session.isCanceled()) {
                return null;
            }
            if (dataPath != null) {
                CollectionUtil.touch(dataPath, curveTitle, true);
            }
            Chain curve = solveParallel(sectionTransform, candidates, width, useReference ? pivot : null, preferVector, dataPath, curveTitle);
            if (curve == null) {
                continue;
            }
            Pair pair = curve.getPair();
            List points = curve.getCandidates();
            if (pair == null || points == null) {
                continue;
            }
            Geometry2.between(((Vector34[]) pair.getKey())[0], ((Vector34[]) pair.getKey())[1]);
            if (bestCurve == null || points.size() > bestCurve.getCandidates().size()) {
                bestCurve = curve;
            }
            if (bestCurve.getCandidates().size() >= requiredChords) {
                break;
            }
        }
        if (bestCurve != null && bestCurve.getPair() != null && bestCurve.getCandidates().size() >= requiredChords) {
            int count = bestCurve.getCandidates().size();
            String message = linePrefix + STRINGS[65] + count + STRINGS[49];
            if (config != null) {
                config.record(STRINGS[72], message, true);
            }
            return createBase(
                ((Vector34[]) bestCurve.getPair().getKey())[0],
                ((Vector34[]) bestCurve.getPair().getKey())[1],
                document,
                width > 0.0 ? width : ((Double) bestCurve.getPair().getValue()).doubleValue());
        }
        return null;
    }

    private static Pair<Transform, Profile> findFit(
        @NonNull
        Vector34 pivot,
        Document2 document,
        List<Candidate> samples,
        double cellSize,
        Path dataPath) {
        double tolerance = 0.02 * cellSize;
        int minSize = Settings.minSize;
        List clusters = Clusterer.cluster(pivot, document, 100, cellSize, samples, 3 * minSize);
        if (clusters == null) {
            Log.logger.error(STRINGS[69]);
            return null;
        }
        Hit fitter = Hit.fit(clusters, minSize, true);
        if (fitter != null && fitter.direction != null) {
            Transform transform = new Transform();
            transform.setOrigin((Tuple3d) pivot);
            transform.setNormal((Tuple3d) fitter.direction, false);
            double maxX = 0.0;
            double maxY = 0.0;
            List projected = new ArrayList<>();
            for (Candidate candidate : samples) {
                if (Math.abs(transform.depthAt(candidate.getX(), candidate.getY(), candidate.getZ())) > tolerance) {
                    continue;
                }
                double x = transform.projectX(candidate.getX(), candidate.getY(), candidate.getZ());
                double y = transform.projectY(candidate.getX(), candidate.getY(), candidate.getZ());
                projected.add(new Point2(x, y));
                if (Math.abs(x) > maxX) {
                    maxX = Math.abs(x);
                }
                if (Math.abs(y) > maxY) {
                    maxY = Math.abs(y);
                }
            }
            double spanX = 2.0 * maxX;
            double spanY = 2.0 * maxY;
            Point4 lower = new Point4(-(float) maxX - 2.0F * (float) cellSize, -(float) maxY - 2.0F * (float) cellSize);
            int columns = (int) Math.ceil(spanX / cellSize) + 3;
            int rows = (int) Math.ceil(spanY / cellSize) + 3;
            ContourTracer layout = new ContourTracer(new Canvas((float) lower.x, (float) lower.y), columns, rows, cellSize, false);
            layout.addPoints(projected, 1, null, false, true);
            layout.process();
            IntPoint originCell = layout.toCell(0.0, 0.0);
            int radius = 1;
            List cellKeys = layout.findContoursInWindow(originCell.x, originCell.y, radius, radius);
            if (CollectionUtil.isEmpty(cellKeys)) {
                Log.logger.debug(STRINGS[74]);
                return null;
            }
            List profilePoints = new ArrayList<>();
            for (Object cellKey : cellKeys) {
                List segments = layout.getSegments().get((Integer) cellKey);
                if (CollectionUtil.isEmpty(segments)) {
                    continue;
                }
                for (Object segment : segments) {
                    List pointIndices = ((ContourSegment) segment).getPixelIndices();
                    if (CollectionUtil.isEmpty(pointIndices)) {
                        continue;
                    }
                    for (Object pointIndex : pointIndices) {
                        profilePoints.add((Point2) projected.get(((Integer) pointIndex).intValue()));
                    }
                }
            }
            if (CollectionUtil.isEmpty(profilePoints)) {
                Log.logger.debug(STRINGS[36]);
                return null;
            }
            Profile profile = new Profile(profilePoints);
            if (dataPath != null) {
                int imageWidth = layout.getColumns();
                int imageHeight = layout.getRows();
                BufferedImage frontImage = layout.render(layout.getSegments(), imageWidth, imageHeight, 50);
                BufferedImage compositeImage = new BufferedImage(imageWidth, imageHeight, frontImage.getType());
                Graphics2D graphics = compositeImage.createGraphics();
                graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                graphics.drawImage(frontImage, 0, 0, imageWidth, imageHeight, null);
                Point2 start = profile.getStart();
                Point2 end = profile.getEnd();
                IntPoint startCell = layout.toCell(start.x, start.y);
                IntPoint endCell = layout.toCell(end.x, end.y);
                Point2 startPixel = new Point2(startCell.x, imageHeight - 1 - startCell.y);
                Point2 endPixel = new Point2(endCell.x, imageHeight - 1 - endCell.y);
                Point2 left = profile.getLeft();
                Point2 right = profile.getRight();
                IntPoint leftCell = layout.toCell(left.x, left.y);
                IntPoint rightCell = layout.toCell(right.x, right.y);
                Point2 leftPixel = new Point2(leftCell.x, imageHeight - 1 - leftCell.y);
                Point2 rightPixel = new Point2(rightCell.x, imageHeight - 1 - rightCell.y);
                Environment2.drawLine(graphics, startPixel, endPixel, Color.GREEN, null, null);
                Environment2.drawLine(graphics, leftPixel, rightPixel, Color.RED, null, null);
                graphics.dispose();
                String scale = String.format(STRINGS[45], Double.valueOf(cellSize * 1000.0));
                String extension = ImageFormat.JPG.extension();
                ImageUtil.save(compositeImage, dataPath.resolve(STRINGS[53] + scale + extension), ImageFormat.JPG);
            }
            return new Pair<>(transform, profile);
        }
        Log.logger.debug(STRINGS[31]);
        return null;
    }

    private static List<Candidate> sampleSurface(
        Transform transform,
        Document2 document,
        double diameter,
        double startOffset,
        double length,
        List<Element3> constraints,
        List<Bits> options,
        boolean fromGroups,
        int directionHint,
        double cellSize,
        int selector) {
        double radius = diameter * Settings.surfaceScale;
        Vector34 start = Geometry2.offset(transform.getOrigin(), transform.back(), startOffset);
        Vector34 end = Geometry2.offset(start, transform.back(), length);
        Measure cylinder = new Measure(null, document.getDescriptor());
        cylinder.setEnds(start, end, radius);
        cylinder.finish();
        List items = new ArrayList<>();
        items.add(new Condition(cylinder));
        return Diagnostics.collect(items, options, constraints, document, fromGroups, directionHint, null, 0,
            ExtendedPoint::new, null, cellSize, selector);
    }

    private static int findCutIndex(
        @NonNull
        Transform transform,
        double diameter,
        int passIndex,
        @NonNull
        List<Candidate> samples,
        double depthRange,
        double binSize,
        double cellSize,
        int windowSize,
        double clearanceFactor,
        Path dataPath,
        Config config,
        @NonNull
        String linePrefix) {
        Environment stopwatch = new Environment();
        double clearance = clearanceFactor * diameter;
        int binCount = (int) (depthRange / binSize);
        Histogram insideHistogram = new Histogram(binCount, binSize, 0.0);
        Histogram wallHistogram = new Histogram(binCount, binSize, 0.0);
        for (Candidate sample : samples) {
            Vector34 position = sample.toVector3d();
            double x = transform.localX((Coordinate) position);
            double y = transform.localY(position);
            double depth = transform.distanceToPlane(position);
            double distance = Math.sqrt(x * x + y * y) - diameter;
            if (distance < -clearance) {
                insideHistogram.add(depth);
                continue;
            }
            if (distance < clearance) {
                wallHistogram.add(depth);
            }
        }
        if (config != null) {
            config.record(STRINGS[72],
                linePrefix + STRINGS[63] + passIndex + STRINGS[50] + Log.formatDuration(stopwatch.elapsed()), true);
        }
        int cutIndex = -1;
        double minWallCount = windowSize * Sizing.minWallCount(diameter, binSize);
        double maxInsideCount = Sizing.maxInsideCount(diameter, binSize);
        if (config != null) {
            config.record(STRINGS[72], STRINGS[33] + diameter + STRINGS[39] + binSize, true);
            config.record(STRINGS[72], STRINGS[14] + minWallCount + STRINGS[7] + maxInsideCount, true);
            config.record(STRINGS[72], STRINGS[67] + windowSize, true);
        }
        int sparseCount = 0;
        int firstSparse = -1;
        int lastStart = binCount - windowSize;
        Environment scanStopwatch = new Environment();
        for (int bin = 0; bin < lastStart; bin++) {
            int wallCount = 0;
            int insideCount = 0;
            int lastInside = -1;
            for (int offset = 0; offset < windowSize; offset++) {
                if (bin + offset < wallHistogram.getBinCount()) {
                    wallCount += wallHistogram.getCount(bin + offset);
                }
                if (bin + offset < insideHistogram.getBinCount()) {
                    int count = insideHistogram.getCount(bin + offset);
                    insideCount += count;
                    if (count > 0) {
                        lastInside = bin + offset;
                    }
                }
            }
            if (wallCount < minWallCount) {
                if (firstSparse == -1) {
                    firstSparse = bin;
                }
                sparseCount++;
            }
            if (insideCount > maxInsideCount) {
                String message = linePrefix + STRINGS[9] + passIndex + STRINGS[77] + bin + STRINGS[22] + insideCount
                    + STRINGS[19] + maxInsideCount + "";
                if (config != null) {
                    config.record(STRINGS[72], message, true);
                }
                cutIndex = Math.max(lastInside > -1 ? (lastInside + bin - 1) / 2 : bin - 1, 0);
                break;
            }
            if (sparseCount == windowSize) {
                String message = linePrefix + STRINGS[9] + passIndex + STRINGS[10] + bin + STRINGS[64] + wallCount
                    + STRINGS[30] + minWallCount + "";
                if (config != null) {
                    config.record(STRINGS[72], message, true);
                }
                cutIndex = Math.max(firstSparse - 1, 0);
                break;
            }
            if (bin == lastStart - 1 && firstSparse != -1) {
                cutIndex = Math.max(firstSparse - 1, 0);
                break;
            }
        }
        if (config != null) {
            config.record(STRINGS[72], linePrefix + STRINGS[9] + passIndex + STRINGS[83] + cutIndex + STRINGS[79]
                + Log.formatDuration(scanStopwatch.elapsed()), true);
        }
        if (dataPath != null) {
            int peak = Math.max(insideHistogram.getPeak(), wallHistogram.getPeak());
            String insideCode = CollectionUtil.join(transform.getNormal(), "");
            insideHistogram.exportChart(binCount, peak,
                dataPath.resolve(STRINGS[15] + passIndex + "" + insideCode).toString(), List.of(Integer.valueOf(cutIndex)));
            String wallCode = CollectionUtil.join(transform.getNormal(), "");
            wallHistogram.exportChart(binCount, peak,
                dataPath.resolve(STRINGS[66] + passIndex + "" + wallCode).toString(), List.of(Integer.valueOf(cutIndex)));
        }
        return cutIndex;
    }

    private static Chain solveParallel(
        Transform transform,
        List<Candidate> candidates,
        double width,
        Coordinate reference,
        boolean preferVector,
        Path dataPath,
        String description) {
        if (dataPath != null) {
            CollectionUtil.touch(dataPath, description, true);
        }
        if (CollectionUtil.isEmpty(candidates)) {
            return null;
        }
        Vector34 origin = transform.getOrigin();
        Direction up = new Direction(transform.getUp());
        Transform axis = new Transform();
        axis.setOrigin((Tuple3d) origin);
        axis.setNormal((Tuple3d) up, false);
        double margin = Sizing.margin(width);
        double offsetX = Sizing.offsetX(width);
        double offsetY = Sizing.offsetY(width);
        double[] strideSizes;
        if (width == -1.0) {
            strideSizes = Sizing.defaultScales();
        } else {
            strideSizes = new double[1];
            strideSizes[0] = Sizing.stride(width);
        }
        Map taskResults = new HashMap<>();
        Map taskMonitors = new HashMap<>();
        for (int index = 0; index < strideSizes.length; index++) {
            taskMonitors.put(index, new AtomicBoolean(false));
        }
        for (int index = 0; index < strideSizes.length; index++) {
            double stride = strideSizes[index];
            new PassTask(null, dataPath, stride, axis, margin, candidates, description, width, offsetX, offsetY,
                reference, preferVector, taskMonitors, index, taskResults).execute();
        }
        // Poll until every task has flagged its monitor
        boolean finished = false;
        while (!finished) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Log.logger.error(STRINGS[60]);
                Log.logger.error(Log.stackTrace(e));
            }
            int pending = 0;
            for (Object monitor : taskMonitors.values()) {
                if (!((AtomicBoolean) monitor).get()) {
                    pending++;
                }
            }
            if (pending == 0) {
                finished = true;
            }
        }
        Chain best = null;
        for (int index = 0; index < strideSizes.length; index++) {
            Chain result = (Chain) taskResults.get(index);
            if (result == null || result.getCandidates() == null) {
                continue;
            }
            if (best != null && result.getCandidates().size() <= best.getCandidates().size()) {
                continue;
            }
            best = result;
        }
        if (best == null || best.getPair() == null) {
            return null;
        }
        Vector34 left = ((Vector34[]) best.getPair().getKey())[0];
        Vector34 right = ((Vector34[]) best.getPair().getKey())[1];
        return (left != null && right != null ? Geometry2.between(left, right) : null) != null ? best : null;
    }

    private static List<Transform> sampleTangents(
        Vector34 pivot,
        Document2 document,
        double radius,
        Direction hintNormal,
        Document2 hintDocument,
        double angle,
        List<Bits> options,
        List<Element3> constraints,
        boolean fromGroups,
        int directionHint,
        Map<Group2, Group2> replicaCache,
        Path dataPath) {
        List<Transform> result = new ArrayList<>();
        List<Vector3> normals = new ArrayList<>();
        if (hintNormal != null) {
            Direction projected = App.project(hintNormal, hintDocument, document);
            Direction direction = new Direction(projected);
            direction.normalize();
            Vector3 normal = new Vector3(direction);
            Transform transform = new Transform();
            transform.setOrigin((Tuple3d) pivot);
            transform.setNormal(normal, true);
            result.add(transform);
            return result;
        }
        double tolerance = Math.cos(Geometry2.toRadians(2.0F));
        List<Direction> found = findNormals(radius, pivot, document,
            Diagnostics.collectAround(pivot, document, Sizing.searchRadius(radius), null, options, constraints, fromGroups,
                directionHint, ExtendedPoint::new, 2, replicaCache),
            tolerance, dataPath);
        if (!CollectionUtil.isEmpty(found)) {
            for (Direction direction : found) {
                Vector3 normal = direction != null ? new Vector3(direction) : null;
                if (normal == null) {
                    continue;
                }
                normal.normalize();
                normals.add(normal);
            }
        }
        result = sampleNormalsFromList(normals, pivot, 0.0, angle, 2, true, true);
        return result;
    }

    public static List<Direction> findNormals(
        double radius,
        @NonNull
        Vector34 pivot,
        Document2 document,
        List<Candidate> samples,
        double epsilon,
        Path dataPath) {
        if (CollectionUtil.isEmpty(samples)) {
            return null;
        }
        double[] scales = Sizing.scales(radius);
        List<Direction> result = new ArrayList<>();
        for (double scale : scales) {
            Pair<Transform, Profile> fit = findFit(pivot, document, samples, 2.0 * scale, dataPath);
            Transform transform = fit != null ? fit.getKey() : null;
            Profile profile = fit != null ? fit.getValue() : null;
            if (transform != null && profile != null) {
                Position center = profile.getCenter();
                Direction normal = transform.vectorAt(center.x, center.y, 0.0);
                boolean duplicate = false;
                for (Direction existing : result) {
                    if (Geometry2.withinTolerance(normal, existing, epsilon, true)) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) {
                    result.add(normal);
                }
            }
        }
        return result;
    }

    public static Measure buildSurface(
        @NonNull
        SessionContext session,
        List<Element3> constraints,
        boolean fromGroups,
        int directionHint,
        Document2 document,
        double depth,
        double diameter,
        boolean verbose,
        Map<Group2, Group2> replicaCache,
        @NonNull
        String linePrefix) {
        Vector34 origin = session.resolveOrigin(document);
        if (origin == null) {
            String message = linePrefix + STRINGS[54];
            session.config.record(STRINGS[8], message, true);
            StatusDescriptor.schedule(session.owner, Phase.DETECT, Outcome2.DONE_FAIL, null, message);
            return null;
        }
        String message = linePrefix + STRINGS[80];
        session.config.record(STRINGS[72], message, true);
        if (session.sourceNormal != null) {
            String text = CollectionUtil.join(session.sourceNormal, " ");
            session.config.record(STRINGS[72], linePrefix + STRINGS[59] + text, true);
        }
        if (session.primaryStart != null) {
            String text = CollectionUtil.join(session.primaryStart, " ");
            session.config.record(STRINGS[72], linePrefix + STRINGS[3] + text, true);
        }
        if (session.primaryEnd != null) {
            String text = CollectionUtil.join(session.primaryEnd, " ");
            session.config.record(STRINGS[72], linePrefix + STRINGS[57] + text, true);
        }
        List<Transform> seeds = sampleTangents(origin, document, diameter, session.sourceNormal, session.sourceDocument,
            0.5235987755982988, session.getBits(), constraints, fromGroups, directionHint, replicaCache,
            session.scratchDataPath);
        session.config.record(STRINGS[72], linePrefix + STRINGS[4], true);
        Measure shape = pickBestCurve(seeds, document, session, constraints, fromGroups, directionHint, diameter, origin,
            true, true, STRINGS[43], session.scratchDataPath, replicaCache, session.config, LP + linePrefix);
        if (shape == null) {
            String failure = linePrefix + STRINGS[27];
            session.config.record(STRINGS[72], failure, true);
            StatusDescriptor.schedule(session.owner, Phase.DETECT, Outcome2.DONE_FAIL, null, failure);
            return null;
        }
        String values = CollectionUtil.join(shape.getValues(false), " ");
        String width = CollectionUtil.format(Float.valueOf(shape.getWidth(false)));
        String summary = linePrefix + STRINGS[11] + values + STRINGS[0] + width;
        session.config.record(STRINGS[72], summary, true);
        return shape;
    }

    @Deprecated
    public static boolean rotateEnds(
        Measure shape,
        ShapeHost host,
        ShapePrefs prefs,
        boolean migrateContours,
        Map<Group2, Group2> replicaCache,
        int directionHint,
        Reporter reporter,
        @NonNull
        String linePrefix) {
        if (host != null && host.getTarget() != null && host.getTarget().getBits() != null) {
            List options = new ArrayList<>();
            options.add(host.getTarget().getBits());
            List constraints = host.getConstraints();
            boolean first = rotateEnd(0, shape, constraints, options, prefs, false, 0, migrateContours, null, reporter, linePrefix);
            boolean second = rotateEnd(1, shape, constraints, options, prefs, false, 0, migrateContours, null, reporter, linePrefix);
            if (!first && !second) {
                return false;
            }
            return true;
        }
        return false;
    }

}
