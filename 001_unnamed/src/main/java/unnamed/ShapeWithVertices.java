package unnamed;

import annotations.NonNull;
import annotations.ApiMarker;

import unnamed.Classification;

import geometry.CoordinateTransform;
import geometry.Point2;
import geometry.Tuple3;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

/**
 * Shape with user-defined vertices.
 */
public class ShapeWithVertices extends BaseShape {
    private static final float PADDING_RATIO = 0.15f;
    private static final double TOLERANCE = 0.04;
    public static final int TYPE_ID = 3505;

    private List<Vec3> baseVertices = null;
    private List<Vec3> outerVertices = null;
    private SurfaceModel innerSurface;
    protected List<Integer> innerIndices = null;
    private List<Vec3> expandedVertices = null;
    private SurfaceModel expandedSurface;
    protected List<Integer> expandedIndices = null;

    private String label = null;
    private SurfaceModel extendedSurface;

    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] decoded = new String[62];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        outer:
        while (true) {
            int key = 109;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int part = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int ii = 0;
                do {
                    int mask;
                    switch (ii % 7) {
                        case 0:
                            mask = 19;
                            break;
                        case 1:
                            mask = 100;
                            break;
                        case 2:
                            mask = 96;
                            break;
                        case 3:
                            mask = 59;
                            break;
                        case 4:
                            mask = 55;
                            break;
                        case 5:
                            mask = 79;
                            break;
                        default:
                            mask = 94;
                            break;
                    }
                    chars[ii] = (char) (chars[ii] ^ (key ^ mask));
                    ii++;
                } while (ii < chars.length);
                String value = new String(chars).intern();
                switch (part) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\n';
                        offset = -1;
                        break;
                }
                key = 112;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                part = 0;
            }
        }
    }

    public ShapeWithVertices() {
    }

    public ShapeWithVertices(Application2 eyeApp, Document3 srcDoc) {
        super(eyeApp, srcDoc);
    }

    @Override
    public void initFromData(Config props) {
        super.initFromData(props);

        if (sourceProperties == null || referenceFrame == null) return;

        String propValue = (String) sourceProperties.getValue(STRINGS[32]);
        if (getCustomName() == null || getCustomName().isEmpty()) {
            setName(propValue, false);
        }
        label = propValue;

        baseVertices = ShapeUtils.rectangleCorners(referenceFrame, frameWidth, frameHeight, TOLERANCE);
        outerVertices = computeOutline(referenceFrame, frameWidth, frameHeight, TOLERANCE, borderWidth, false);

        innerSurface = new PointSurface(outerVertices, false);
        innerIndices = innerSurface.buildIndices(true);
    }

    @Override
    public String getLabel() {
        return(getTypeName());
    }

    public Mesh createMesh() {

        List<Vec3> currVertices;

        if (expandedVertices != null) {
            currVertices = expandedVertices;
        } else {
            currVertices = outerVertices;
        }

        if (CollectionUtil.isEmpty(currVertices)) return(null);
        if (currVertices.size() < 3) return(null);

        MeshBuilder mesh = new MeshBuilder(null);
        mesh.polylines = Arrays.asList( new Polyline(currVertices) );
        return mesh.build(true, null, null,true, false);
    }

    /**
     * Computes outline vertices (either inner or outer) for this shape.
     */
    private static List<Vec3> computeOutline(
                        Transform xf, double w, double h, double tolerance, double depth, boolean isOuter) {

        Vector32 xDir = Geometry2.xAxis();
        Vector32 yDir = Geometry2.yAxis();

        List<Vec3> verts = ShapeUtils.rectangleCorners(null, w, h, tolerance);
        Vec3 ptA = ShapeUtils.firstCorner(verts);
        Vec3 ptB = ShapeUtils.secondCorner(verts);
        Vec3 ptC = ShapeUtils.thirdCorner(verts);
        Vec3 ptD = ShapeUtils.fourthCorner(verts);

        double pad = 0.3 * depth;

        if (isOuter) {
            ptA.y += 0.2 * h;
            ptB.y += 0.2 * h;
            ptD.y += pad;
            ptC.y += pad;

            ptA.x -= pad;
            ptB.x += pad;
            ptD.x -= pad;
            ptC.x += pad;
        }

        double edgeOffset = isOuter ? (depth - 2 * pad) : depth;

        Vec3 endP1 = Geometry2.offset(ptA, xDir, -edgeOffset);
        Vec3 endP2 = Geometry2.offset(ptB, xDir, edgeOffset);
        Vec3 endP3 = Geometry2.offset(ptD, yDir, edgeOffset);

        Vector34 isectX1 = Geometry2.intersectLines(endP1, yDir, endP3, xDir, false);
        if (isectX1 == null) return null;
        Vec3 isectVert1 = new Vec3(isectX1);

        Vector34 isectX2 = Geometry2.intersectLines(endP2, yDir, endP3, xDir, false);
        Vec3 isectVert2 = new Vec3(isectX2);

        List<Vec3> vertices = new ArrayList<>();
        vertices.add(xf != null ? xf.apply(ptA) : ptA);
        vertices.add(xf != null ? xf.apply(endP1) : endP1);
        vertices.add(xf != null ? xf.apply(isectVert1) : isectVert1);
        vertices.add(xf != null ? xf.apply(isectVert2) : isectVert2);
        vertices.add(xf != null ? xf.apply(endP2) : endP2);
        vertices.add(xf != null ? xf.apply(ptB) : ptB);
        vertices.add(xf != null ? xf.apply(ptC) : ptC);
        vertices.add(xf != null ? xf.apply(ptD) : ptD);

        return vertices;
    }

    @Override
    public PropertyMap describe() {
        PropertyMap props = new PropertyMap();
        addFrameProperties(props, -1, getTitle(), referenceFrame, frameWidth, frameHeight, fittedFrame, getDocument());

        if (fittedFrame != null) {
            double xD = frameWidth;
            double yD = frameHeight;
            yD += TOLERANCE;

            Vector3 xLocD = fittedFrame.toWorldVector(xD, 0.0, 0.0);
            Vector3 yLocD = fittedFrame.toWorldVector(0.0, yD, 0.0);

            double xDist = referenceFrame.measure(xLocD.x, xLocD.y, xLocD.z);
            double yDist = referenceFrame.measure(yLocD.x, yLocD.y, yLocD.z);

            props.put(LabelParser.buildName(STRINGS[21], -1, -1, false, false, false, false, false), xDist);
            props.put(LabelParser.buildName(STRINGS[54], -1, -1, false, false, false, false, false), yDist);
        }

        return props;
    }

    @Override
    public void updateShape(Transform newTransform, double newWidth, double newDepth) {

        if ((referenceFrame == null) || (newTransform == null)) return;

        Transform xf = new Transform(newTransform);
        if (Geometry2.dot((Tuple3) referenceFrame.getZAxis(), (Tuple3) xf.getZAxis()) < 0.0) {
            xf.flip();
        }

        controlPoints = ShapeUtils.rectangleCorners(
                xf,
                newWidth,
                newDepth,
                TOLERANCE);

        rebuildGeometry();
        savedState = editState;
        adjusted = true;
        fireChanged(true);
    }

    @Override
    public List<Vec3> getOuterVertices() {
        return(outerVertices);
    }

    @Override
    public List<Vec3> getExpandedVertices() {
        return(expandedVertices);
    }

    @Override
    public boolean canEdit(AxisHandles axisHandles, Capturable view) {
        if (isLocked()) return(false);
        return(true);
    }

    @Override
    public boolean handleDrag(AxisHandles axisHandles, Capturable view, PointerEvent event, int pressX, int pressY,
            Vector34 axisOrigin, boolean keepSize, EntryCloser ec) {

        int tapping = ShapeUtils.primaryFlag();
        PlatformInfo platInfo = new PlatformInfo(view);
        Transform xf = platInfo.hasFrame() ? platInfo.frameFor(this) : fittedFrame;

        DragHelper dh = new DragHelper(view,
                                       new Point2(pressX, pressY),
                                       new Point2(event.x, event.y),
                                       getDocument());

        Vector34 prev = dh.previousPoint();
        Vector34 curr = dh.currentPoint();

        Object axis = (axisHandles == null) ? null : axisHandles.getActiveAxis();
        if (axis == null) return(false);

        boolean retVal = false;
        switch(platInfo.platform) {
            case 2:
                retVal = applyDrag(axisHandles, xf, prev, curr, false);
                if (tapping != 0) {
                    boolean marked = (axisHandles.getActiveHandle() != null) && axisHandles.getActiveHandle().constrained;
                    retVal = applyDrag(axisHandles, xf, prev, curr, marked);
                }
                break;

            default:
                boolean marked = (axisHandles.getActiveHandle() != null) && axisHandles.getActiveHandle().constrained;
                retVal = applyDrag(axisHandles, xf, prev, curr, marked);
                break;
        }

        if (retVal) {
            markModified();
            invalidate();
            rebuildGeometry();
        }

        return(retVal);
    }


    /**
     * Rebuilds the fitted frame and the expanded and extended surfaces from the control points.
     */
    @Override
    public void rebuildGeometry() {
        super.rebuildGeometry();
        fittedFrame = null;
        int tapping = ShapeUtils.primaryFlag();

        expandedVertices = null;
        expandedSurface = null;
        expandedIndices = null;
        extendedSurface = null;

        if ((controlPoints == null) || (controlPoints.size() <= 3)) {
            return;
        }

        /*
         * Fit the local frame to the control points.
         */
        Transform xf = ShapeUtils.fitFrame(controlPoints, TOLERANCE);
        fittedFrame = xf;

        if (referenceFrame == null) {
            initFromData(null);
        }

        /*
         * Keep the fitted frame's normal on the same side as the reference frame's.
         */
        if (Geometry2.dot((Tuple3) referenceFrame.getZAxis(), (Tuple3) fittedFrame.getZAxis()) < 0.0) {
            fittedFrame.flip();
        }

        /*
         * Calculate the bounding box of the control points in the local frame.
         */
        double xMin = Double.POSITIVE_INFINITY;
        double xMax = Double.NEGATIVE_INFINITY;
        double yMin = Double.POSITIVE_INFINITY;
        double yMax = Double.NEGATIVE_INFINITY;
        double zMin = Double.POSITIVE_INFINITY;
        double zMax = Double.NEGATIVE_INFINITY;

        for (Vec3 iPt : controlPoints) {
            Vec3 ptLocal = fittedFrame.toLocalPoint(iPt);
            if (ptLocal.x < xMin) {
                xMin = ptLocal.x;
            }
            if (ptLocal.y < yMin) {
                yMin = ptLocal.y;
            }
            if (ptLocal.z < zMin) {
                zMin = ptLocal.z;
            }
            if (ptLocal.x > xMax) {
                xMax = ptLocal.x;
            }
            if (ptLocal.y > yMax) {
                yMax = ptLocal.y;
            }
            if (ptLocal.z > zMax) {
                zMax = ptLocal.z;
            }
        }

        expandedVertices = computeOutline(fittedFrame, frameWidth, frameHeight, TOLERANCE, borderWidth, false);
        expandedSurface = new PointSurface(expandedVertices, false);
        expandedIndices = expandedSurface.buildIndices(true);

        List<Vec3> extendedVertices = computeOutline(fittedFrame, frameWidth, frameHeight, TOLERANCE, borderWidth, true);
        extendedSurface = new PointSurface(extendedVertices, false);

        margin = PADDING_RATIO * (float) Math.max(xMax - xMin, Math.max(yMax - yMin, zMax - zMin));

        refreshDisplay();

    }

    @Override
    public void addToScene(BranchGroup parentGroup, Capturable view, RenderOptions opt) {
        int flags = getRenderFlags(true);
        boolean freeVert = showsVertices();
        boolean freeSeg = showsSegments();
        ShapeUtils.addOutlineToScene(
                parentGroup,
                getExpandedVertices(),
                getOuterVertices(),
                referenceFrame,
                view,
                Settings6.flagThree,
                false,
                false,
                true,
                getStyle(), "",
                true,
                freeVert, freeSeg,
                flags,
                getDisplayScale(),
                -1);

        addDecorations(parentGroup, view);
    }

    /**
     * Draw the anchors that indicate controls for this shape
     */
    @Override
    public void paint(Capturable view, Graphics2D g2d) {

        AppContext3 eyeApp = AppContext3.instance();
        int tapping = ShapeUtils.primaryFlag();
        Color selectedVertexColor = Capturable.colorFor(ColorRole.SELECTED_VERTEX, "", getDisplayScale(), null, view);

        AxisHandles ah = AxisHandles.current();

        List<Vector34> points = toPoints(controlPoints);

        paintUnderlay(view, g2d);

        if (CollectionUtil.isEmpty(points) || referenceFrame == null) {
            paintOverlay(view, g2d);
            return;
        }

        PlatformInfo platInfo = new PlatformInfo(view);
        if (platInfo.hasFrame()) {
            for (int ii = 0; ii < points.size(); ii++) {

                int handleSize = 6;
                if (ii == getSelectedVertex()) {
                    handleSize = 12;
                }
                Composite cmp = AppearanceFactory2.halfAlphaComposite;
                if (ii == getSelectedVertex()) {
                    cmp = AppearanceFactory2.lowAlphaComposite;
                }

                Environment2.drawHandle(
                        points.get(ii),
                        handleSize,
                        view,
                        g2d,
                        getDisplayScale(),
                        selectedVertexColor,
                        true, true, cmp);

            }

            switch (platInfo.platform) {

                case 1:
                    if (!ah.pickable) {
                        for (int ii = 0; ii < points.size(); ii++) {
                            if (ii < (points.size() - 1) || points.size() == 4) {
                                Environment2.drawLine(
                                        points.get(ii),
                                        points.get((ii+1) % controlPoints.size()),
                                        0.01,
                                        Color.white,
                                        view,
                                        g2d);
                            }
                        }

                        if (getHoveredSegment() != -1) {
                            Environment2.drawSelection(
                                    getSegment(getHoveredSegment()),
                                    null,
                                    eyeApp.getProjection(),
                                    getColor(ColorRole.SELECTED),
                                    view,
                                    g2d);
                        }

                        if (referenceFrame != null && Settings6.flagThree) {
                            for (int ii = 0; ii < controlPoints.size(); ii++) {
                                Vec3 worldPt = controlPoints.get(ii);
                                Vec3 basePt = baseVertices.get(ii);
                                Vec3 localPt = referenceFrame.toLocalPoint(worldPt);
                                Vec3 planePt = referenceFrame.toWorldPoint(localPt.x, localPt.y, 0.0F);
                                drawGuide(new Vec3(planePt), basePt, referenceFrame, view, g2d, Color.cyan);
                            }

                            if (baseVertices != null && adjusted && controlPoints.size() > 2) {
                                Vec3 center = Geometry2.midpoint(controlPoints.get(0), controlPoints.get(2));
                                Vec3 baseCenter = Geometry2.midpoint(baseVertices.get(0), baseVertices.get(2));
                                Vector34 localCenter = referenceFrame.toLocal(new Vector34(center));
                                Vector34 planeCenter = referenceFrame.toWorld(localCenter.x, localCenter.y, 0.0);
                                drawGuide(new Vec3(planeCenter), baseCenter, referenceFrame, view, g2d, Color.cyan);
                            }
                        }
                    }
                    paintOverlay(view, g2d);
                    return;

                case 2:
                    if (!ah.pickable && referenceFrame != null && Settings6.flagThree) {

                        BoundingBox bounds = BoundingBox.of(fittedFrame, referenceFrame, frameWidth, frameHeight);
                        if (BoundingBox.isNonEmpty(bounds)) {

                            double x0 = bounds.getMin().x;
                            double x1 = bounds.getMax().x;
                            double y0 = bounds.getMin().y;
                            double y1 = bounds.getMax().y;
                            double z0 = bounds.getMin().z;
                            double z1 = bounds.getMax().z;

                            Vector34 cPt1 = referenceFrame.toWorld(x0, y0, z0);
                            Vector34 cPt2 = referenceFrame.toWorld(x0, y0, z1);
                            drawGuide(new Vec3(cPt1),
                                    new Vec3(cPt2),
                                    referenceFrame, view, g2d,
                                    Color.cyan);

                            cPt1 = referenceFrame.toWorld(x0, y1, z0);
                            cPt2 = referenceFrame.toWorld(x0, y1, z1);
                            drawGuide(new Vec3(cPt1),
                                    new Vec3(cPt2),
                                    referenceFrame, view, g2d,
                                    Color.cyan);

                            cPt1 = referenceFrame.toWorld(x1, y1, z0);
                            cPt2 = referenceFrame.toWorld(x1, y1, z1);
                            drawGuide(new Vec3(cPt1),
                                    new Vec3(cPt2),
                                    referenceFrame, view, g2d,
                                    Color.cyan);

                            cPt1 = referenceFrame.toWorld(x1, y0, z0);
                            cPt2 = referenceFrame.toWorld(x1, y0, z1);
                            drawGuide(new Vec3(cPt1),
                                    new Vec3(cPt2),
                                    referenceFrame, view, g2d,
                                    Color.cyan);
                        }
                    }
                    paintOverlay(view, g2d);
                    return;

                default:
                    if (tapping == 0) {
                        paintOverlay(view, g2d);
                        return;
                    }
                    break;
            }
        }

        if (isSelected() && getSelectionCount() > 1) {
            for (int ii = 0; ii < points.size(); ii++) {

                int handleSize = 6;
                if (ii == getSelectedVertex()) {
                    handleSize = 12;
                }
                Composite cmp = AppearanceFactory2.halfAlphaComposite;
                if (ii == getSelectedVertex()) {
                    cmp = AppearanceFactory2.lowAlphaComposite;
                }

                Environment2.drawHandle(
                        points.get(ii),
                        handleSize,
                        view,
                        g2d,
                        getDisplayScale(),
                        selectedVertexColor,
                        true, true, cmp);

                if (!ah.pickable) {

                    if (ii < (points.size() - 1) || points.size() == 4) {
                        Environment2.drawLine(
                                points.get(ii),
                                points.get((ii+1) % controlPoints.size()),
                                0.01,
                                Color.white,
                                view,
                                g2d);
                    }
                }

            }
            if (!ah.pickable) {
                if (getHoveredSegment() != -1) {
                    Environment2.drawSelection(
                            getSegment(getHoveredSegment()),
                            null,
                            eyeApp.getProjection(),
                            getColor(ColorRole.SELECTED),
                            view,
                            g2d);
                }
            }
        }

        paintOverlay(view, g2d);
    }


    @Override
    public List<String> getPropertyNames() {
        return(super.getPropertyNames());
    }

    @Override
    public void setProperties(List<String> propNames, Filter2 prefs) {
        super.setProperties(propNames, prefs);

        initFromData(null);
        rebuildGeometry();
        refreshProperties();
    }

    @Override
    public int getTypeId() {
        return(TYPE_ID);
    }

    @Override
    public double signedDistance(double x, double y, double z) {
        SurfaceModel surf = (expandedSurface != null) ? expandedSurface : innerSurface;
        if (surf == null) {
            return(Double.POSITIVE_INFINITY);
        }

        double distance = surf.distance(x, y, z);
        return(distance);
    }

    @Override
    public BoundingBox getBounds() {
        if (adjusted) {
            if (!CollectionUtil.isEmpty(expandedVertices)) {
                return(BoundsCalculator.compute(expandedVertices));
            }
        }
        return(BoundsCalculator.compute(outerVertices));
    }

    @Override
    public List<Vector34> getVertexPoints(Vector34 ref) {

        int tapping = ShapeUtils.primaryFlag();

        List<Vec3> selectedVerts;

        if (!CollectionUtil.isEmpty(expandedVertices)) {
            selectedVerts = expandedVertices;
        } else {
            selectedVerts = outerVertices;
        }

        if (CollectionUtil.isEmpty(selectedVerts)) return(null);

        List<Vector34> retVal = new ArrayList<>();

        for (Vec3 iPt : selectedVerts) {
            retVal.add(new Vector34(iPt));
        }

        return(retVal);
    }

    @Override
    public boolean intersects(BoundingBox bounds) {
        Containment cont = classify(bounds);
        if (cont == Containment.INCLUDED || cont == Containment.PARTIALLY) {
            return(true);
        }
        else {
            return(false);
        }
    }

    @Override
    public Containment classify(BoundingBox bounds) {
        int tapping = ShapeUtils.primaryFlag();
        SurfaceModel surf = innerSurface;
        List<Integer> indices = innerIndices;
        if (expandedSurface != null) {
            surf = expandedSurface;
            indices = expandedIndices;
            if (tapping != 0) {
                surf = innerSurface;
                indices = innerIndices;
            }
        }
        if (surf == null || !surf.isValid()) {
            return(Containment.EXCLUDED);
        }

        Containment cont = bounds.containmentOf(surf, indices, null);
        if (cont == Containment.INCLUDED || cont == Containment.PARTIALLY) {
            return(Containment.PARTIALLY);
        }
        return(Containment.EXCLUDED);
    }

    @Override
    public String getCustomName() {
        if (CollectionUtil.isEmpty(customNames)) {
            return(label != null ? label : "");
        }
        return(customNames.get(0));
    }

    @Override
    public int getPriority() {
        int priority = getPriorityFor(LabelParser.normalizeKey(STRINGS[42]));
        if (priority != 1) {
            return(priority);
        }
        priority = getPriorityFor(LabelParser.normalizeKey(STRINGS[41]));
        if (priority != 1) {
            return(priority);
        }
        priority = getPriorityFor(LabelParser.normalizeKey(STRINGS[49]));
        if (priority != 1) {
            return(priority);
        }
        priority = getPriorityFor(LabelParser.normalizeKey(STRINGS[5]));
        if (priority != 1) {
            return(priority);
        }
        priority = getPriorityFor(LabelParser.normalizeKey(STRINGS[60]));
        if (priority != 1) {
            return(priority);
        }
        priority = getPriorityFor(LabelParser.normalizeKey(STRINGS[26]));
        if (priority != 1) {
            return(priority);
        }
        return(1);
    }

    @Override
    @ApiMarker
    public String getTypeName() {
        return(STRINGS[16]);
    }

    @Override
    @ApiMarker
    public String getDescription() {
        String retVal = Messages.format(STRINGS[59], new Object[0]);
        return(retVal);
    }

    @Override
    public PropertyMap configureProperties(String category, PropertyMap target) {
        PropertyMap map = super.configureProperties(category, target);

        PropertyDescriptor desc = (PropertyDescriptor) map.get(STRINGS[13]);
        desc.setRatioW(Settings6.ratioW);
        desc.setRatioX(Settings6.ratioX);
        desc.setRatioU(Settings6.ratioU);
        desc.setRatioV(Settings6.ratioV);
        desc.offset = 0.0;
        desc.enabled = true;
        desc.visible = true;
        desc.setPrecision(3);
        desc.classification = Classification.STANDARD;
        desc.showLabels = canShowLabels() ? Settings6.showLabels : false;
        desc.labelMode = Settings6.labelMode;
        desc.scale = Settings6.scaleB;
        desc.step = Settings6.stepB;

        return(map);
    }

    @Override
    public boolean refitFromCorners() {
        if (baseVertices.size() != 4) return(false);

        Transform adj = getImageFrame();
        if (adj == null) {
            return(false);
        }

        Transform xf = new Transform(adj);
        if (Geometry2.dot((Tuple3) referenceFrame.getZAxis(), (Tuple3) xf.getZAxis()) < 0.0) {
            xf.flip();
        }

        controlPoints = ShapeUtils.rectangleCorners(xf,
                getFitWidth(),
                getFitDepth(),
                TOLERANCE);

        adjusted = true;
        rebuildGeometry();
        savedState = editState;
        fireChanged(true);

        return(true);
    }

    @Override
    public int hitVertex(int px, int py, Capturable view, Vector34 ref, double threshold) {
        if (CollectionUtil.isEmpty(controlPoints)) return(-1);
        List<Vector34> vertices = toPoints(controlPoints);
        return(HitTester.nearestVertex(px, py, vertices, null, true, view, threshold));
    }

    @Override
    public int hitSegment(int px, int py, Capturable view, Vector34 ref, double threshold) {
        if (CollectionUtil.isEmpty(controlPoints)) return(-1);
        List<Vector34> vertices = toPoints(controlPoints);
        return(HitTester.nearestSegment(px, py, vertices, null, view, threshold));
    }

    @Override
    public PropertyMap collectVertexProperties() {
        int flatter = ShapeUtils.secondaryFlag();
        PropertyMap props = super.collectVertexProperties();

        if (controlPoints == null) return(props);

        List<Vec3> vList = new ArrayList<>();

        for (int ii = 0; ii < controlPoints.size(); ii++) {
            Vec3 iPt = getControlPoint(ii);
            vList.add(new Vec3(iPt));
        }

        props.put(STRINGS[20], vList);
        return(props);
    }

    @Override
    public void restoreVertices(SnapshotData snapshotData, CoordinateTransform xf) {
        List<Vec3> vertices = ShapeUtils.transformAll(
                (List<Vec3>) snapshotData.read(STRINGS[6]),
                xf);

        if (vertices == null) {
            return;
        }

        controlPoints = vertices;

        invalidate();
        rebuildGeometry();

        markModified();
    }

    @Override
    public void attachLayout(@NonNull Layout layout) {
        super.attachLayout(layout);
    }

    @Override
    public boolean loadBinary(DataInputStream dis, String artifactPath, String tag) {
        return super.loadBinary(dis, artifactPath, tag);
    }

    @Override
    public Map<Action2, String> getAttributeNames() {
        Map<Action2, String> rv = super.getAttributeNames();
        rv.put(Anchor.CENTER_X, STRINGS[44]);
        rv.put(Anchor.CENTER_Y, STRINGS[0]);
        rv.put(Anchor.CENTER_Z, STRINGS[43]);
        rv.put(FrameKey.DIR_X_X, STRINGS[1]);
        rv.put(FrameKey.DIR_X_Y, STRINGS[40]);
        rv.put(FrameKey.DIR_X_Z, STRINGS[39]);
        rv.put(FrameKey.DIR_Y_X, STRINGS[58]);
        rv.put(FrameKey.DIR_Y_Y, STRINGS[24]);
        rv.put(FrameKey.DIR_Y_Z, STRINGS[35]);
        rv.put(FrameKey.DIR_Z_X, STRINGS[56]);
        rv.put(FrameKey.DIR_Z_Y, STRINGS[8]);
        rv.put(FrameKey.DIR_Z_Z, STRINGS[19]);

        rv.put(FrameKey.WIDTH, STRINGS[50]);
        rv.put(FrameKey.DEPTH, STRINGS[34]);
        rv.put(FrameKey.HEIGHT, STRINGS[55]);
        return(rv);
    }

    @Override
    public Map<Action2, String> getAttributeValues() {
        Map<Action2, String> attValues = super.getAttributeValues();

        Transform xf = getFrame(1);
        if (xf != null) {
            Vec3 pt = xf.getOrigin();
            Document3 refDoc = getDocument();
            Projection curProjection = AppContext3.instance().getProjection();
            Vector34 cPt = CoordinateConverter.toDisplayPoint(pt.asPoint(), refDoc, curProjection);

            Vector32 xDir = xf.getXAxis();
            Vector32 yDir = xf.getYAxis();
            Vector32 zDir = xf.getZAxis();

            Vector3 xDirX = CoordinateConverter.toDisplayVector(xDir.asVector(), refDoc, curProjection);
            Vector3 yDirX = CoordinateConverter.toDisplayVector(yDir.asVector(), refDoc, curProjection);
            Vector3 zDirX = CoordinateConverter.toDisplayVector(zDir.asVector(), refDoc, curProjection);

            ReportWriter.putValue(Anchor.CENTER_X, cPt.x, attValues);
            ReportWriter.putValue(Anchor.CENTER_Y, cPt.y, attValues);
            ReportWriter.putValue(Anchor.CENTER_Z, cPt.z, attValues);
            ReportWriter.putValue(FrameKey.DIR_X_X, xDirX.x, attValues);
            ReportWriter.putValue(FrameKey.DIR_X_Y, xDirX.y, attValues);
            ReportWriter.putValue(FrameKey.DIR_X_Z, xDirX.z, attValues);
            ReportWriter.putValue(FrameKey.DIR_Y_X, yDirX.x, attValues);
            ReportWriter.putValue(FrameKey.DIR_Y_Y, yDirX.y, attValues);
            ReportWriter.putValue(FrameKey.DIR_Y_Z, yDirX.z, attValues);
            ReportWriter.putValue(FrameKey.DIR_Z_X, zDirX.x, attValues);
            ReportWriter.putValue(FrameKey.DIR_Z_Y, zDirX.y, attValues);
            ReportWriter.putValue(FrameKey.DIR_Z_Z, zDirX.z, attValues);

            ReportWriter.putValue(FrameKey.WIDTH, frameWidth, attValues);
            ReportWriter.putValue(FrameKey.HEIGHT, frameHeight, attValues);
            ReportWriter.putValue(FrameKey.DEPTH, frameDepth, attValues);
        }

        return(attValues);
    }

    @Override
    public Stream<Action2> getAttributeKeys() {
        Stream<Action2> parents = super.getAttributeKeys();

        return(Stream.concat(parents, Stream.of(FrameKey.values())));
    }

    @Override
    public Object getAttribute(Action2 att) {
        FrameKey inkAtt = att.as(FrameKey.class);
        if (inkAtt == null) return(super.getAttribute(att));

        switch (inkAtt) {
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
            case WIDTH:
            case HEIGHT:
            case DEPTH:

            default:
                Log.log.error(STRINGS[25] + getClass().getSimpleName() + STRINGS[7] + att + "");
                return(null);

        }
    }

    @Override
    public boolean setAttribute(Action2 att, Object value, boolean forReal) {
        FrameKey inkAtt = att.as(FrameKey.class);
        if (inkAtt == null) return(super.setAttribute(att, value, forReal));

        switch (inkAtt) {
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
            case WIDTH:
            case HEIGHT:
            case DEPTH:
            default:
                Log.log.error(STRINGS[38] + getClass().getSimpleName() + STRINGS[12] + att + "");
                return(false);
        }
    }

    @Override
    public List<Pair<String, String>> getPropertyList(String cat) {
        int flatter = ShapeUtils.secondaryFlag();
        List<Pair<String, String>> props = new ArrayList<>();

        props.add(new Pair<>(STRINGS[45], getCategoryText()));

        List<String> xyz = new ArrayList<>();
        xyz.add(STRINGS[28]);
        xyz.add(STRINGS[46]);
        for (String iHeader : xyz) {
            String iVal = getPropertyText(iHeader);
            props.add(new Pair<>(iHeader, iVal != null ? iVal : ""));
        }


        props.add(new Pair<>(STRINGS[29], getPlacementText()));
        props.add(new Pair<>(STRINGS[11], getOutlineText()));

        String size = "" + (int) (1000 * frameWidth) + "" + (int) (1000 * frameHeight);
        props.add(new Pair<>(STRINGS[57], size));

        props.add(new Pair<>(STRINGS[14], getAttributeText(STRINGS[17])));
        props.add(new Pair<>(STRINGS[51], getAttributeText(STRINGS[4])));
        props.add(new Pair<>(STRINGS[52], getAttributeText(STRINGS[27])));
        props.add(new Pair<>(STRINGS[31], getAttributeText(STRINGS[33])));
        props.add(new Pair<>(STRINGS[47], getAttributeText(STRINGS[37])));
        props.add(new Pair<>(STRINGS[30], getAttributeText(STRINGS[9])));
        props.add(new Pair<>(STRINGS[61], getAttributeText(STRINGS[22])));

        if (Settings6.isEnabled(STRINGS[48], this)) {
            props.add(new Pair<>(STRINGS[3], getAttributeText(STRINGS[53])));
        }
        if (Settings6.isEnabled(STRINGS[10], this)) {
            props.add(new Pair<>(STRINGS[2], getAttributeText(STRINGS[18])));
        }
        if (Settings6.isEnabled(STRINGS[36], this)) {
            props.add(new Pair<>(STRINGS[15], getAttributeText(STRINGS[23])));
        }

        return(props);
    }

    @Override
    public boolean fitToImage() {
        if (!hasImage()) return(false);
        if (fittedFrame == null) return(false);
        if (extendedSurface == null) return(false);

        RouteData routeData = getRouteData();
        if (routeData == null) return(false);
        Transform xf = getImageFrame();

        BufferedImage photo = getImageLayer(0).getBufferedImage();
        if (photo == null) return(false);

        int N_IMAGE_PIXELS = photo.getWidth();
        double pixelWidth = routeData.lowerBound / N_IMAGE_PIXELS;

        final Transform baseXf = extendedSurface.getBaseFrame();
        Predicate<Vector34> insideSurface = (Vector34 pp) -> {

            if (Math.abs(baseXf.distanceToPlane(pp)) > Settings6.zoomFactor) {
                return(false);
            }

            return extendedSurface.contains(pp.x, pp.y, pp.z);
        };

        boolean isDone = ShapeUtils.fitOutline(
                photo,
                pixelWidth,
                xf,
                fittedFrame,
                controlPoints,
                frameWidth,
                frameHeight,
                TOLERANCE,
                insideSurface);

        if (!isDone) return(false);

        rebuildGeometry();
        savedState = editState;
        adjusted = true;
        fireChanged(true);

        invalidate();

        return(true);
    }
}
