/*
 * Models a shape whose outline is an eight-point band around a rectangle of control points, and
 * supports its placement, picking, overlay drawing and export. onAttach reads a label from the
 * attributes and builds a reference outline and polygon surface in the reference frame. Every
 * placement path (updateVertices, refreshLayout, applyEdit, loadFromData, a successful selectAt
 * drag, readLines) replaces or moves shapeVertices and then calls updateGeometry. updateGeometry
 * fits a frame to those points and rebuilds the expanded and extended outlines and surfaces.
 * Bounds, distance, containment and face building read the expanded data when present and
 * otherwise use the reference outline.
 */
package unnamed;

import annotations.NonNull;
import annotations.ApiMarker;

import render.RenderMode;

import geom.Tuple;
import geom.Point2;
import geom.VectorBase;
import geom.Point32;
import geom.Vector3;
import geom.Vector32;
import geom.Point4;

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
public class ShapeWithVertices extends AbstractShape {
    /**
     * Multiplies the largest extent of the control points' local bounding box to give markerSize;
     * extents 2.0, 1.0 and 0.1 give 0.15 * 2.0 = 0.3.
     */
    private static final float PADDING_RATIO = 0.15f;
    /**
     * Passed to every rectangleCorners, fitFrame, computeOutline and refineCorners call, and added
     * to sizeY in getProperties, so all derived geometry uses the same slack.
     */
    private static final double TOLERANCE = 0.04;
    public static final int TYPE_ID = 3505;

    /**
     * Rectangle corners of sizeX by sizeY in the reference frame, set by onAttach; matched index
     * by index with shapeVertices when guides are drawn, and refreshLayout requires exactly four
     * of them.
     */
    private List<Point32> baseVertices = null;
    /**
     * Eight-point outline in the reference frame from onAttach; the fallback whenever
     * expandedVertices is null or empty.
     */
    private List<Point32> outerVertices = null;
    /**
     * Polygon built from outerVertices; distanceTo and classify use it when no expanded surface
     * exists.
     */
    private Surface innerSurface;
    protected List<Integer> innerIndices = null;
    /**
     * Eight-point outline in the fitted shapeFrame; cleared at the start of every updateGeometry
     * call and rebuilt only when at least four control points exist.
     */
    private List<Point32> expandedVertices = null;
    private Surface expandedSurface;
    protected List<Integer> expandedIndices = null;

    /**
     * Label read from the attributes in onAttach; getLabel returns it only while the labels list
     * is empty.
     */
    private String label = null;
    /**
     * Outline built with isOuter true, so it is padded outward; applyEdit uses it to limit which
     * image points count as inside the shape.
     */
    private Surface extendedSurface;

    /**
     * Filled once by the static initializer below; every property key, message key and log text in
     * the class is an index into this array.
     */
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        // Holds up to 62 entries; count advances once for each chunk the loop turns into a string.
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

    /**
     * Passes the event bus and source document to the base shape; geometry stays unset until
     * onAttach or updateGeometry runs.
     */
    public ShapeWithVertices(EventBus eyeApp, Document2 srcDoc) {
        super(eyeApp, srcDoc);
    }

    @Override
    public void onAttach(Context props) {
        // The base class must attach first, because the early return below reads attributes and
        // referenceFrame, which it sets up.
        super.onAttach(props);

        // Without attributes or a reference frame all reference geometry stays null, and later
        // methods fall back to empty results.
        if (attributes == null || referenceFrame == null) return;

        // The attribute value is stored in label even when an existing label is kept, so getLabel
        // can fall back to it if the labels list is emptied.
        String propValue = (String) attributes.getValue(STRINGS[32]);
        if (getLabel() == null || getLabel().isEmpty()) {
            setLabel(propValue, false);
        }
        label = propValue;

        baseVertices = Session.rectangleCorners(referenceFrame, sizeX, sizeY, TOLERANCE);
        // isOuter is false here, so the outline has no outward padding and its band width equals
        // sizeZ.
        outerVertices = computeOutline(referenceFrame, sizeX, sizeY, TOLERANCE, sizeZ, false);

        innerSurface = new PolygonSurface(outerVertices, false);
        // Indices are cached next to the surface because classify passes both to
        // BoundingBox.classify.
        innerIndices = innerSurface.getIndices(true);
    }

    @Override
    public String getTypeName() {
        // Returns the same key as getTitleKey, so the type name and the title always match.
        return(getTitleKey());
    }

    public Graphic buildFaceShape() {

        List<Point32> currVertices;

        // The fitted outline wins once updateGeometry has produced one; before that the reference
        // outline is drawn.
        if (expandedVertices != null) {
            currVertices = expandedVertices;
        } else {
            currVertices = outerVertices;
        }

        if (CollectionUtil.isEmpty(currVertices)) return(null);
        // Fewer than three points cannot form a face, so nothing is built rather than a degenerate
        // graphic.
        if (currVertices.size() < 3) return(null);

        GraphicBuilder mesh = new GraphicBuilder(null);
        // A single face is made from the outline in its stored order, which is the eight-point
        // band order produced by computeOutline.
        mesh.faces = Arrays.asList( new Face(currVertices) );
        return mesh.build(true, null, null,true, false);
    }

    /**
     * Computes outline vertices (either inner or outer) for this shape.
     */
    private static List<Point32> computeOutline(
                        CurveData xf, double w, double h, double tolerance, double depth, boolean isOuter) {

        Vector32 xDir = VectorMath.unitX();
        Vector32 yDir = VectorMath.unitY();

        // Corners are built with no frame so the offsets below work along the plain local axes;
        // the frame is applied only when points are added to the result.
        List<Point32> verts = Session.rectangleCorners(null, w, h, tolerance);
        Point32 ptA = Session.bottomLeft(verts);
        Point32 ptB = Session.bottomRight(verts);
        Point32 ptC = Session.topRight(verts);
        Point32 ptD = Session.topLeft(verts);

        double pad = 0.3 * depth;

        // The padding edits the corner points in place, so P1, P2 and P3 below are measured from
        // the moved corners.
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

        // For the outer outline the band shrinks by both paddings; for depth 0.5 it is 0.5 - 2 *
        // 0.15 = 0.2.
        double edgeOffset = isOuter ? (depth - 2 * pad) : depth;

        Point32 endP1 = VectorMath.translate(ptA, xDir, -edgeOffset);
        Point32 endP2 = VectorMath.translate(ptB, xDir, edgeOffset);
        // P3 lies above the top-left corner, so a horizontal line through it marks the top edge of
        // the band.
        Point32 endP3 = VectorMath.translate(ptD, yDir, edgeOffset);

        // The vertical line through P1 meets the horizontal line through P3 at the band's top-left
        // point; if the lines give no intersection the whole outline is null.
        Point4 isectX1 = VectorMath.intersect(endP1, yDir, endP3, xDir, false);
        if (isectX1 == null) return null;
        Point32 isectVert1 = new Point32(isectX1);

        Point4 isectX2 = VectorMath.intersect(endP2, yDir, endP3, xDir, false);
        Point32 isectVert2 = new Point32(isectX2);

        List<Point32> vertices = new ArrayList<>();
        // Points stay local when xf is null and are otherwise mapped through xf.toWorld, in the
        // band order that buildFaceShape and PolygonSurface rely on.
        vertices.add(xf != null ? xf.toWorld(ptA) : ptA);
        vertices.add(xf != null ? xf.toWorld(endP1) : endP1);
        vertices.add(xf != null ? xf.toWorld(isectVert1) : isectVert1);
        vertices.add(xf != null ? xf.toWorld(isectVert2) : isectVert2);
        vertices.add(xf != null ? xf.toWorld(endP2) : endP2);
        vertices.add(xf != null ? xf.toWorld(ptB) : ptB);
        vertices.add(xf != null ? xf.toWorld(ptC) : ptC);
        vertices.add(xf != null ? xf.toWorld(ptD) : ptD);

        return vertices;
    }

    @Override
    public PropertyMap getProperties() {
        PropertyMap props = new PropertyMap();
        addBaseProperties(props, -1, getType(), referenceFrame, sizeX, sizeY, shapeFrame, getDocument());

        // The measured extents need the fitted frame, so an unplaced shape reports only the base
        // properties.
        if (shapeFrame != null) {
            double xD = sizeX;
            double yD = sizeY;
            // The y extent includes TOLERANCE, so for sizeY 1.0 the distance measured corresponds
            // to 1.04 local units.
            yD += TOLERANCE;

            Vector3 xLocD = shapeFrame.toWorldVector(xD, 0.0, 0.0);
            Vector3 yLocD = shapeFrame.toWorldVector(0.0, yD, 0.0);

            // Each local extent vector is turned into a world vector by shapeFrame and then
            // measured by referenceFrame, so the values are in the reference frame's units.
            double xDist = referenceFrame.measure(xLocD.x, xLocD.y, xLocD.z);
            double yDist = referenceFrame.measure(yLocD.x, yLocD.y, yLocD.z);

            props.put(ParsedName.buildKey(STRINGS[21], -1, -1, false, false, false, false, false), xDist);
            props.put(ParsedName.buildKey(STRINGS[54], -1, -1, false, false, false, false, false), yDist);
        }

        return props;
    }

    @Override
    public void updateVertices(CurveData newTransform, double newWidth, double newDepth) {

        if ((referenceFrame == null) || (newTransform == null)) return;

        // Works on a copy so flipping cannot change the caller's transform.
        CurveData xf = new CurveData(newTransform);
        // A negative dot product means the new normal points away from the reference normal; for
        // example a dot of -0.7 triggers a flip so the corners keep the reference side.
        if (VectorMath.dot((VectorBase) referenceFrame.getZAxis(), (VectorBase) xf.getZAxis()) < 0.0) {
            xf.flip();
        }

        // newDepth is used as the rectangle's second dimension, and updateGeometry then rebuilds
        // every derived outline from these corners.
        shapeVertices = Session.rectangleCorners(
                xf,
                newWidth,
                newDepth,
                TOLERANCE);

        updateGeometry();
        activeMode = defaultMode;
        placed = true;
        setModified(true);
    }

    @Override
    public List<Point32> getBasePoints() {
        // Returns the reference-frame outline from onAttach, not the control points.
        return(outerVertices);
    }

    @Override
    public List<Point32> getVertices() {
        // Null until updateGeometry has fitted a frame to at least four control points.
        return(expandedVertices);
    }

    @Override
    public boolean canDelete(ActiveDocument axisHandles, CaptureArea view) {
        // A lock is the only thing that blocks deletion; the document and view are not consulted.
        if (isLocked()) return(false);
        return(true);
    }

    @Override
    public boolean selectAt(ActiveDocument axisHandles, CaptureArea view, DragInfo event, int pressX, int pressY,
            Point4 axisOrigin, boolean keepSize, HitFlags ec) {

        int tapping = ConfigLoader.primaryFlag();
        PickState platInfo = new PickState(view);
        // While a pick is active the pick state supplies the frame for this shape; otherwise the
        // drag runs in the fitted shapeFrame, which may be null before the first updateGeometry.
        CurveData xf = platInfo.isActive() ? platInfo.frameFor(this) : shapeFrame;

        // The drag segment runs from the press position to the event's current position, turned
        // into start and end points in the document.
        Intersection dh = new Intersection(view,
                                       new Point2(pressX, pressY),
                                       new Point2(event.x, event.y),
                                       getDocument());

        Point4 prev = dh.getStart();
        Point4 curr = dh.getEnd();

        Object axis = (axisHandles == null) ? null : axisHandles.getView();
        // Without an active view in the handles there is nothing to drag against, so the drag is
        // rejected before any geometry changes.
        if (axis == null) return(false);

        boolean retVal = false;
        switch(platInfo.mode) {
            case 2:
                // In mode 2 the first drag ignores vertex snapping; when the primary flag is
                // non-zero a second drag applies the snap setting, and its result replaces the
                // first.
                retVal = applyDrag(axisHandles, xf, prev, curr, false);
                if (tapping != 0) {
                    boolean marked = (axisHandles.getSnapSettings() != null) && axisHandles.getSnapSettings().snapToVertices;
                    retVal = applyDrag(axisHandles, xf, prev, curr, marked);
                }
                break;

            default:
                boolean marked = (axisHandles.getSnapSettings() != null) && axisHandles.getSnapSettings().snapToVertices;
                retVal = applyDrag(axisHandles, xf, prev, curr, marked);
                break;
        }

        // Only a drag that changed the shape notifies listeners, drops cached data and rebuilds
        // the outlines.
        if (retVal) {
            notifyChanged();
            invalidateCache();
            updateGeometry();
        }

        return(retVal);
    }


    /**
     * Rebuilds the fitted frame and the expanded and extended surfaces from the control points.
     */
    @Override
    public void updateGeometry() {
        super.updateGeometry();
        // Every derived field is cleared first, so a call with too few control points leaves no
        // stale outline or surface behind.
        shapeFrame = null;
        int tapping = ConfigLoader.primaryFlag();

        expandedVertices = null;
        expandedSurface = null;
        expandedIndices = null;
        extendedSurface = null;

        // At least four control points are needed for a frame fit; with three or fewer the shape
        // keeps no frame and no expanded geometry.
        if ((shapeVertices == null) || (shapeVertices.size() <= 3)) {
            return;
        }

        /*
         * Fit the local frame to the control points.
         */
        CurveData xf = Session.fitFrame(shapeVertices, TOLERANCE);
        shapeFrame = xf;

        // A shape restored without attachment gets its reference geometry here, since the normal
        // check below reads the reference frame.
        if (referenceFrame == null) {
            onAttach(null);
        }

        /*
         * Keep the fitted frame's normal on the same side as the reference frame's.
         */
        if (VectorMath.dot((VectorBase) referenceFrame.getZAxis(), (VectorBase) shapeFrame.getZAxis()) < 0.0) {
            shapeFrame.flip();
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

        // The local box only feeds markerSize; the outlines below are sized from sizeX, sizeY and
        // sizeZ, not from the control points' spread.
        for (Point32 iPt : shapeVertices) {
            Point32 ptLocal = shapeFrame.toLocalPoint(iPt);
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

        // The expanded outline is unpadded and is used for bounds, distance and containment; the
        // extended one below is padded and serves applyEdit.
        expandedVertices = computeOutline(shapeFrame, sizeX, sizeY, TOLERANCE, sizeZ, false);
        expandedSurface = new PolygonSurface(expandedVertices, false);
        expandedIndices = expandedSurface.getIndices(true);

        List<Point32> extendedVertices = computeOutline(shapeFrame, sizeX, sizeY, TOLERANCE, sizeZ, true);
        extendedSurface = new PolygonSurface(extendedVertices, false);

        markerSize = PADDING_RATIO * (float) Math.max(xMax - xMin, Math.max(yMax - yMin, zMax - zMin));

        // Called last so the bounds see the freshly built expanded outline.
        updateBounds();

    }

    @Override
    public void addToScene(BranchGroup parentGroup, CaptureArea view, RenderOptions opt) {
        // The render mode, selection state and hidden state are read here and handed to the scene
        // builder with both outlines.
        int flags = getRenderMode(true);
        boolean freeVert = isSelected();
        boolean freeSeg = isHidden();
        Session.addShapeGeometry(
                parentGroup,
                getVertices(),
                getBasePoints(),
                referenceFrame,
                view,
                Settings2.showGuides,
                false,
                false,
                true,
                getAppearance(), "",
                true,
                freeVert, freeSeg,
                flags,
                getRenderFlag(),
                -1);

        // Labels are added after the geometry so they attach to the same parent group.
        addLabels(parentGroup, view);
    }

    /**
     * Draw the anchors that indicate controls for this shape
     */
    @Override
    public void paintOverlay(CaptureArea view, Graphics2D g2d) {

        ActiveSession eyeApp = ActiveSession.getInstance();
        int tapping = ConfigLoader.primaryFlag();
        Color selectedVertexColor = CaptureArea.colorFor(DisplayState.SELECTED_VERTEX, "", getRenderFlag(), null, view);

        ActiveDocument ah = ActiveDocument.getInstance();

        // Handles are drawn at the world positions of the control points, not at the outline
        // points.
        List<Point4> points = toWorldPoints(shapeVertices);

        // The background is painted on every path, and each return below paints the foreground, so
        // both layers are always present.
        paintBackground(view, g2d);

        // With no control points or no reference frame only the two layers are drawn, without
        // handles.
        if (CollectionUtil.isEmpty(points) || referenceFrame == null) {
            paintForeground(view, g2d);
            return;
        }

        PickState platInfo = new PickState(view);
        if (platInfo.isActive()) {
            for (int ii = 0; ii < points.size(); ii++) {

                int handleSize = 6;
                // The selected vertex gets a 12-pixel handle and the lower-alpha composite; others
                // use 6 pixels and half alpha.
                if (ii == getSelectedVertex()) {
                    handleSize = 12;
                }
                Composite cmp = AppearanceFactory2.halfAlphaComposite;
                if (ii == getSelectedVertex()) {
                    cmp = AppearanceFactory2.lowAlphaComposite;
                }

                Painter.drawVertex(
                        points.get(ii),
                        handleSize,
                        view,
                        g2d,
                        getRenderFlag(),
                        selectedVertexColor,
                        true, true, cmp);

            }

            switch (platInfo.mode) {

                case 1:
                    if (!ah.hideOverlays) {
                        for (int ii = 0; ii < points.size(); ii++) {
                            // Edges form an open chain except when there are exactly four points;
                            // five points draw 0-1 through 3-4 with no closing edge, four points
                            // also draw 3-0.
                            if (ii < (points.size() - 1) || points.size() == 4) {
                                Painter.drawLine(
                                        points.get(ii),
                                        points.get((ii+1) % shapeVertices.size()),
                                        0.01,
                                        Color.white,
                                        view,
                                        g2d);
                            }
                        }

                        if (getSelectedVertex() != -1) {
                            Painter.drawHighlight(
                                    getEdgeShape(getSelectedVertex()),
                                    null,
                                    eyeApp.getScene(),
                                    getColor(DisplayState.SELECTED),
                                    view,
                                    g2d);
                        }

                        if (referenceFrame != null && Settings2.showGuides) {
                            // Each control point is dropped onto the reference plane by zeroing
                            // its local z, then joined to the base corner with the same index.
                            for (int ii = 0; ii < shapeVertices.size(); ii++) {
                                Point32 worldPt = shapeVertices.get(ii);
                                Point32 basePt = baseVertices.get(ii);
                                Point32 localPt = referenceFrame.toLocalPoint(worldPt);
                                Point32 planePt = referenceFrame.localToWorld(localPt.x, localPt.y, 0.0F);
                                drawConnector(new Point32(planePt), basePt, referenceFrame, view, g2d, Color.cyan);
                            }

                            if (baseVertices != null && placed && shapeVertices.size() > 2) {
                                // Points 0 and 2 are opposite corners, so their midpoint is the
                                // shape's center; the base center is found the same way and joined
                                // to it.
                                Point32 center = VectorMath.midpoint(shapeVertices.get(0), shapeVertices.get(2));
                                Point32 baseCenter = VectorMath.midpoint(baseVertices.get(0), baseVertices.get(2));
                                Point4 localCenter = referenceFrame.toLocal(new Point4(center));
                                Point4 planeCenter = referenceFrame.toWorldPoint(localCenter.x, localCenter.y, 0.0);
                                drawConnector(new Point32(planeCenter), baseCenter, referenceFrame, view, g2d, Color.cyan);
                            }
                        }
                    }
                    paintForeground(view, g2d);
                    return;

                case 2:
                    if (!ah.hideOverlays && referenceFrame != null && Settings2.showGuides) {

                        // Mode 2 draws the four vertical edges of the box around the shape, each
                        // from z0 to z1 at one corner of its x-y extent.
                        BoundingBox bounds = BoundingBox.of(shapeFrame, referenceFrame, sizeX, sizeY);
                        if (BoundingBox.isNonEmpty(bounds)) {

                            double x0 = bounds.getMin().x;
                            double x1 = bounds.getMax().x;
                            double y0 = bounds.getMin().y;
                            double y1 = bounds.getMax().y;
                            double z0 = bounds.getMin().z;
                            double z1 = bounds.getMax().z;

                            Point4 cPt1 = referenceFrame.toWorldPoint(x0, y0, z0);
                            Point4 cPt2 = referenceFrame.toWorldPoint(x0, y0, z1);
                            drawConnector(new Point32(cPt1),
                                    new Point32(cPt2),
                                    referenceFrame, view, g2d,
                                    Color.cyan);

                            cPt1 = referenceFrame.toWorldPoint(x0, y1, z0);
                            cPt2 = referenceFrame.toWorldPoint(x0, y1, z1);
                            drawConnector(new Point32(cPt1),
                                    new Point32(cPt2),
                                    referenceFrame, view, g2d,
                                    Color.cyan);

                            cPt1 = referenceFrame.toWorldPoint(x1, y1, z0);
                            cPt2 = referenceFrame.toWorldPoint(x1, y1, z1);
                            drawConnector(new Point32(cPt1),
                                    new Point32(cPt2),
                                    referenceFrame, view, g2d,
                                    Color.cyan);

                            cPt1 = referenceFrame.toWorldPoint(x1, y0, z0);
                            cPt2 = referenceFrame.toWorldPoint(x1, y0, z1);
                            drawConnector(new Point32(cPt1),
                                    new Point32(cPt2),
                                    referenceFrame, view, g2d,
                                    Color.cyan);
                        }
                    }
                    paintForeground(view, g2d);
                    return;

                default:
                    // Other modes stop here unless the primary flag is non-zero, in which case the
                    // multi-selection drawing below also runs.
                    if (tapping == 0) {
                        paintForeground(view, g2d);
                        return;
                    }
                    break;
            }
        }

        // Runs when no pick is active, or in the fall-through case above, and only while more than
        // one item is selected.
        if (isActive() && getSelectionCount() > 1) {
            for (int ii = 0; ii < points.size(); ii++) {

                int handleSize = 6;
                if (ii == getSelectedVertex()) {
                    handleSize = 12;
                }
                Composite cmp = AppearanceFactory2.halfAlphaComposite;
                if (ii == getSelectedVertex()) {
                    cmp = AppearanceFactory2.lowAlphaComposite;
                }

                Painter.drawVertex(
                        points.get(ii),
                        handleSize,
                        view,
                        g2d,
                        getRenderFlag(),
                        selectedVertexColor,
                        true, true, cmp);

                if (!ah.hideOverlays) {

                    if (ii < (points.size() - 1) || points.size() == 4) {
                        Painter.drawLine(
                                points.get(ii),
                                points.get((ii+1) % shapeVertices.size()),
                                0.01,
                                Color.white,
                                view,
                                g2d);
                    }
                }

            }
            if (!ah.hideOverlays) {
                if (getSelectedVertex() != -1) {
                    Painter.drawHighlight(
                            getEdgeShape(getSelectedVertex()),
                            null,
                            eyeApp.getScene(),
                            getColor(DisplayState.SELECTED),
                            view,
                            g2d);
                }
            }
        }

        paintForeground(view, g2d);
    }


    @Override
    public List<String> describe() {
        return(super.describe());
    }

    @Override
    public void readLines(List<String> propNames, Exporter prefs) {
        super.readLines(propNames, prefs);

        // Reading replaces the stored data, so the reference geometry and fitted outlines are
        // rebuilt before the state is reset.
        onAttach(null);
        updateGeometry();
        resetState();
    }

    @Override
    public int getTypeId() {
        return(TYPE_ID);
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        // Prefers the fitted surface; with neither surface the distance is infinite, so this shape
        // is never the nearest candidate.
        Surface surf = (expandedSurface != null) ? expandedSurface : innerSurface;
        if (surf == null) {
            return(Double.POSITIVE_INFINITY);
        }

        double distance = surf.distance(x, y, z);
        return(distance);
    }

    @Override
    public BoundingBox getBounds() {
        // The fitted outline counts only once the shape is placed; otherwise the bounds come from
        // the reference outline.
        if (placed) {
            if (!CollectionUtil.isEmpty(expandedVertices)) {
                return(BoundsCalc.of(expandedVertices));
            }
        }
        return(BoundsCalc.of(outerVertices));
    }

    @Override
    public List<Point4> getOutlinePoints(Point4 ref) {

        // The reference point is not used; the same outline is returned for every ref.
        int tapping = ConfigLoader.primaryFlag();

        List<Point32> selectedVerts;

        if (!CollectionUtil.isEmpty(expandedVertices)) {
            selectedVerts = expandedVertices;
        } else {
            selectedVerts = outerVertices;
        }

        // Null, not an empty list, tells callers that no outline exists.
        if (CollectionUtil.isEmpty(selectedVerts)) return(null);

        List<Point4> retVal = new ArrayList<>();

        for (Point32 iPt : selectedVerts) {
            retVal.add(new Point4(iPt));
        }

        return(retVal);
    }

    @Override
    public boolean intersects(BoundingBox bounds) {
        // classify returns only PARTIALLY or EXCLUDED, so this is true exactly when the box partly
        // overlaps the surface.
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
        int tapping = ConfigLoader.primaryFlag();
        Surface surf = innerSurface;
        List<Integer> indices = innerIndices;
        // The fitted surface is normally preferred, but a non-zero primary flag forces the
        // reference surface.
        if (expandedSurface != null) {
            surf = expandedSurface;
            indices = expandedIndices;
            if (tapping != 0) {
                surf = innerSurface;
                indices = innerIndices;
            }
        }
        // An absent or invalid surface never overlaps anything.
        if (surf == null || !surf.isValid()) {
            return(Containment.EXCLUDED);
        }

        Containment cont = bounds.classify(surf, indices, null);
        // Full inclusion is reported as PARTIALLY, so callers never receive INCLUDED from this
        // shape.
        if (cont == Containment.INCLUDED || cont == Containment.PARTIALLY) {
            return(Containment.PARTIALLY);
        }
        return(Containment.EXCLUDED);
    }

    @Override
    public String getLabel() {
        // Labels set on the node take precedence; without any, the attribute label or an empty
        // string is used, never null.
        if (CollectionUtil.isEmpty(labels)) {
            return(label != null ? label : "");
        }
        return(labels.get(0));
    }

    @Override
    public int getHitIndex() {
        // Checks six states in a fixed order and returns the first whose value is not 1; when all
        // six are 1 the result is 1.
        int priority = getStateOf(ParsedName.qualify(STRINGS[42]));
        if (priority != 1) {
            return(priority);
        }
        priority = getStateOf(ParsedName.qualify(STRINGS[41]));
        if (priority != 1) {
            return(priority);
        }
        priority = getStateOf(ParsedName.qualify(STRINGS[49]));
        if (priority != 1) {
            return(priority);
        }
        priority = getStateOf(ParsedName.qualify(STRINGS[5]));
        if (priority != 1) {
            return(priority);
        }
        priority = getStateOf(ParsedName.qualify(STRINGS[60]));
        if (priority != 1) {
            return(priority);
        }
        priority = getStateOf(ParsedName.qualify(STRINGS[26]));
        if (priority != 1) {
            return(priority);
        }
        return(1);
    }

    @Override
    @ApiMarker
    public String getTitleKey() {
        return(STRINGS[16]);
    }

    @Override
    @ApiMarker
    public String getDisplayName() {
        String retVal = Messages.format(STRINGS[59], new Object[0]);
        return(retVal);
    }

    @Override
    public PropertyMap fillProperties(String category, PropertyMap target) {
        PropertyMap map = super.fillProperties(category, target);

        // Assumes the parent filled this entry with an ExportInfo; the settings below then fix its
        // margins, scales, layout and render mode for this shape type.
        ExportInfo desc = (ExportInfo) map.get(STRINGS[13]);
        desc.setMarginX(Settings6.ratioW);
        desc.setMarginY(Settings6.ratioX);
        desc.setScaleX(Settings6.ratioU);
        desc.setScaleY(Settings6.ratioV);
        desc.margin = 0.0;
        desc.showArrow = true;
        desc.showFrame = true;
        desc.setLayout(3);
        desc.renderMode = RenderMode.STANDARD;
        // Labels are exported only when the shape shows labels and the global setting allows it.
        desc.showLabels = showsLabels() ? Settings6.showLabels : false;
        desc.sampleCount = Settings2.sampleCountA;
        desc.opacity = Settings6.scaleB;
        desc.lineWidth = Settings6.stepB;

        return(map);
    }

    @Override
    public boolean refreshLayout() {
        // The layout can only be rebuilt from a full rectangle of four base corners and a default
        // frame.
        if (baseVertices.size() != 4) return(false);

        CurveData adj = getDefaultFrame();
        if (adj == null) {
            return(false);
        }

        // Copied and flipped like in updateVertices, so the rebuilt corners keep the reference
        // frame's side.
        CurveData xf = new CurveData(adj);
        if (VectorMath.dot((VectorBase) referenceFrame.getZAxis(), (VectorBase) xf.getZAxis()) < 0.0) {
            xf.flip();
        }

        shapeVertices = Session.rectangleCorners(xf,
                getScaleX(),
                getScaleY(),
                TOLERANCE);

        // Here placed is set before updateGeometry runs, whereas updateVertices and applyEdit set
        // it after.
        placed = true;
        updateGeometry();
        activeMode = defaultMode;
        setModified(true);

        return(true);
    }

    @Override
    public int findVertexHit(int px, int py, CaptureArea view, Point4 ref, double threshold) {
        // Both hit tests return -1 with no control points, and test against world positions so the
        // returned index matches shapeVertices.
        if (CollectionUtil.isEmpty(shapeVertices)) return(-1);
        List<Point4> vertices = toWorldPoints(shapeVertices);
        return(Picker.findVertex(px, py, vertices, null, true, view, threshold));
    }

    @Override
    public int findEdgeHit(int px, int py, CaptureArea view, Point4 ref, double threshold) {
        if (CollectionUtil.isEmpty(shapeVertices)) return(-1);
        List<Point4> vertices = toWorldPoints(shapeVertices);
        return(Picker.findEdge(px, py, vertices, null, view, threshold));
    }

    @Override
    public PropertyMap getGeometryInfo() {
        int flatter = ConfigLoader.secondaryFlag();
        PropertyMap props = super.getGeometryInfo();

        // Without control points only the parent's geometry info is returned.
        if (shapeVertices == null) return(props);

        List<Point32> vList = new ArrayList<>();

        for (int ii = 0; ii < shapeVertices.size(); ii++) {
            // A new Point32 is built from each getVertex result, so the list handed out is
            // separate from shapeVertices.
            Point32 iPt = getVertex(ii);
            vList.add(new Point32(iPt));
        }

        props.put(STRINGS[20], vList);
        return(props);
    }

    @Override
    public void loadFromData(ReadContext snapshotData, Tuple xf) {
        // The stored points are moved by xf before use; if no points can be produced the shape is
        // left unchanged.
        List<Point32> vertices = Session.translatePoints(
                (List<Point32>) snapshotData.get(STRINGS[6]),
                xf);

        if (vertices == null) {
            return;
        }

        // The loaded points replace the control points; cached data is dropped before the rebuild
        // so nothing reads the old outline.
        shapeVertices = vertices;

        invalidateCache();
        updateGeometry();

        notifyChanged();
    }

    @Override
    public void writeState(@NonNull Writer2 layout) {
        super.writeState(layout);
    }

    @Override
    public boolean readState(DataInputStream dis, String artifactPath, String tag) {
        return super.readState(dis, artifactPath, tag);
    }

    @Override
    public Map<Column, String> getPropertyKeys() {
        // Adds export keys for the center, the three axis directions and the three sizes to the
        // parent's map.
        Map<Column, String> rv = super.getPropertyKeys();
        rv.put(CenterKey.CENTER_X, STRINGS[44]);
        rv.put(CenterKey.CENTER_Y, STRINGS[0]);
        rv.put(CenterKey.CENTER_Z, STRINGS[43]);
        rv.put(Extras.DIR_X_X, STRINGS[1]);
        rv.put(Extras.DIR_X_Y, STRINGS[40]);
        rv.put(Extras.DIR_X_Z, STRINGS[39]);
        rv.put(Extras.DIR_Y_X, STRINGS[58]);
        rv.put(Extras.DIR_Y_Y, STRINGS[24]);
        rv.put(Extras.DIR_Y_Z, STRINGS[35]);
        rv.put(Extras.DIR_Z_X, STRINGS[56]);
        rv.put(Extras.DIR_Z_Y, STRINGS[8]);
        rv.put(Extras.DIR_Z_Z, STRINGS[19]);

        rv.put(Extras.WIDTH, STRINGS[50]);
        rv.put(Extras.DEPTH, STRINGS[34]);
        rv.put(Extras.HEIGHT, STRINGS[55]);
        return(rv);
    }

    @Override
    public Map<Column, String> getTransformValues() {
        Map<Column, String> attValues = super.getTransformValues();

        // The values are filled only when frame 1 exists; otherwise only the parent's values are
        // returned.
        CurveData xf = getFrame(1);
        if (xf != null) {
            Point32 pt = xf.getOriginPoint();
            Document2 refDoc = getDocument();
            Scene2 curProjection = ActiveSession.getInstance().getScene();
            // Origin and axes are converted through CameraSolver with the current scene, so the
            // exported values follow the active projection.
            Point4 cPt = CameraSolver.toWorld(pt.toPoint4(), refDoc, curProjection);

            Vector32 xDir = xf.getXAxis();
            Vector32 yDir = xf.getYAxis();
            Vector32 zDir = xf.getZAxis();

            Vector3 xDirX = CameraSolver.toWorldDirection(xDir.toVector3(), refDoc, curProjection);
            Vector3 yDirX = CameraSolver.toWorldDirection(yDir.toVector3(), refDoc, curProjection);
            Vector3 zDirX = CameraSolver.toWorldDirection(zDir.toVector3(), refDoc, curProjection);

            ReportWriter.put(CenterKey.CENTER_X, cPt.x, attValues);
            ReportWriter.put(CenterKey.CENTER_Y, cPt.y, attValues);
            ReportWriter.put(CenterKey.CENTER_Z, cPt.z, attValues);
            ReportWriter.put(Extras.DIR_X_X, xDirX.x, attValues);
            ReportWriter.put(Extras.DIR_X_Y, xDirX.y, attValues);
            ReportWriter.put(Extras.DIR_X_Z, xDirX.z, attValues);
            ReportWriter.put(Extras.DIR_Y_X, yDirX.x, attValues);
            ReportWriter.put(Extras.DIR_Y_Y, yDirX.y, attValues);
            ReportWriter.put(Extras.DIR_Y_Z, yDirX.z, attValues);
            ReportWriter.put(Extras.DIR_Z_X, zDirX.x, attValues);
            ReportWriter.put(Extras.DIR_Z_Y, zDirX.y, attValues);
            ReportWriter.put(Extras.DIR_Z_Z, zDirX.z, attValues);

            // Width and height come from sizeX and sizeY, and depth from the depth field rather
            // than sizeZ.
            ReportWriter.put(Extras.WIDTH, sizeX, attValues);
            ReportWriter.put(Extras.HEIGHT, sizeY, attValues);
            ReportWriter.put(Extras.DEPTH, depth, attValues);
        }

        return(attValues);
    }

    @Override
    public Stream<Column> streamAttributes() {
        Stream<Column> parents = super.streamAttributes();

        // Every Extras value is appended after the parent's attributes.
        return(Stream.concat(parents, Stream.of(Extras.values())));
    }

    @Override
    public Object getProperty(Column att) {
        Extras inkAtt = att.unwrap(Extras.class);
        // Columns that are not Extras go to the parent; any Extras column reaches the shared
        // branch below, which logs an error and returns null.
        if (inkAtt == null) return(super.getProperty(att));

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
    public boolean setAttribute(Column att, Object value, boolean forReal) {
        Extras inkAtt = att.unwrap(Extras.class);
        // Non-Extras columns are handled by the parent; any Extras column is logged and rejected
        // with false, and nothing is changed.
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
    public List<Pair<String, String>> collectProperties(String cat) {
        int flatter = ConfigLoader.secondaryFlag();
        List<Pair<String, String>> props = new ArrayList<>();

        props.add(new Pair<>(STRINGS[45], getDisplayName()));

        List<String> xyz = new ArrayList<>();
        xyz.add(STRINGS[28]);
        xyz.add(STRINGS[46]);
        // These two rows always appear, with an empty string when formatValue has no value.
        for (String iHeader : xyz) {
            String iVal = formatValue(iHeader);
            props.add(new Pair<>(iHeader, iVal != null ? iVal : ""));
        }


        props.add(new Pair<>(STRINGS[29], getCoordinateText()));
        props.add(new Pair<>(STRINGS[11], getUnitText()));

        // Each size is scaled by 1000 and truncated by the int cast; for example 0.4567 gives 456.
        String size = "" + (int) (1000 * sizeX) + "" + (int) (1000 * sizeY);
        props.add(new Pair<>(STRINGS[57], size));

        props.add(new Pair<>(STRINGS[14], formatValue(STRINGS[17])));
        props.add(new Pair<>(STRINGS[51], formatValue(STRINGS[4])));
        props.add(new Pair<>(STRINGS[52], formatValue(STRINGS[27])));
        props.add(new Pair<>(STRINGS[31], formatValue(STRINGS[33])));
        props.add(new Pair<>(STRINGS[47], formatValue(STRINGS[37])));
        props.add(new Pair<>(STRINGS[30], formatValue(STRINGS[9])));
        props.add(new Pair<>(STRINGS[61], formatValue(STRINGS[22])));

        // These three rows are added only when the settings list the matching property for this
        // node.
        if (Settings2.isListedForNode(STRINGS[48], this)) {
            props.add(new Pair<>(STRINGS[3], formatValue(STRINGS[53])));
        }
        if (Settings2.isListedForNode(STRINGS[10], this)) {
            props.add(new Pair<>(STRINGS[2], formatValue(STRINGS[18])));
        }
        if (Settings2.isListedForNode(STRINGS[36], this)) {
            props.add(new Pair<>(STRINGS[15], formatValue(STRINGS[23])));
        }

        return(props);
    }

    @Override
    public boolean applyEdit() {
        // Refinement needs an image, a fitted frame and the padded outer surface; if any is
        // missing it stops before touching the control points.
        if (!hasImage()) return(false);
        if (shapeFrame == null) return(false);
        if (extendedSurface == null) return(false);

        ImageInfo routeData = getImageInfo();
        if (routeData == null) return(false);
        CurveData xf = getDefaultFrame();

        BufferedImage photo = getImageLayer(0).getImage();
        if (photo == null) return(false);

        int N_IMAGE_PIXELS = photo.getWidth();
        // Physical width over pixel count gives the size of one pixel; 0.5 over 2000 pixels is
        // 0.00025 per pixel.
        double pixelWidth = routeData.physicalWidth / N_IMAGE_PIXELS;

        final CurveData baseXf = extendedSurface.getFrame();
        Predicate<Point4> insideSurface = (Point4 pp) -> {

            // A point counts only if it lies within zoomFactor of the padded surface's plane and
            // inside its polygon.
            if (Math.abs(baseXf.signedDistance(pp)) > Settings6.zoomFactor) {
                return(false);
            }

            return extendedSurface.contains(pp.x, pp.y, pp.z);
        };

        boolean isDone = Session.refineCorners(
                photo,
                pixelWidth,
                xf,
                shapeFrame,
                shapeVertices,
                sizeX,
                sizeY,
                TOLERANCE,
                insideSurface);

        // Only a successful refinement rebuilds the geometry and marks the shape placed and
        // modified.
        if (!isDone) return(false);

        updateGeometry();
        activeMode = defaultMode;
        placed = true;
        setModified(true);

        invalidateCache();

        return(true);
    }
}
