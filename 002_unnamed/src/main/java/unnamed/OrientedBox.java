package unnamed;

import geom.Point2;
import geom.Point32;
import geom.Point4;
import geom.Tuple;
import geom.Vector3;
import geom.Vector32;
import geom.VectorBase;

import annotations.NonNull;
import annotations.ApiMarker;

import render.RenderMode;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

public class OrientedBox extends AbstractShape {

    public final static int TYPE_ID = 3505;
    private final static float CHAMFER_RATIO = 0.15f;
    private final static double TOLERANCE = 0.04;
    private List<Point32> projectedPoints = null;
    private List<Point32> outlinePoints = null;
    private Surface outlineShape;
    protected List<Integer> outlineIndices = null;
    private List<Point32> offsetPoints = null;
    private Surface offsetShape;
    protected List<Integer> offsetIndices = null;
    private String nameValue = null;
    private Surface innerShape;

    public OrientedBox() {
        super();
    }

    public OrientedBox(EventBus eventBus, Document2 document) {
        super(eventBus, document);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (attributes != null && referenceFrame != null) {
            String label = (String) attributes.get(strings[12]);
            if (getLabel() == null || getLabel() == "")
                setLabel(label, false);
            nameValue = label;
            projectedPoints = Session.rectangleCorners(referenceFrame, sizeX, sizeY, 0.04);
            outlinePoints = computeOutline(referenceFrame, sizeX, sizeY, 0.04, sizeZ, false);
            outlineShape = new PolygonSurface(outlinePoints, false);
            outlineIndices = outlineShape.getIndices(true);
        }
    }

    @Override
    public String getTypeName() {
        return getTitleKey();
    }

    public Graphic buildFaceShape() {
        List<Point32> _points = offsetPoints != null ? offsetPoints : outlinePoints;
        if (CollectionUtil.isEmpty((Collection) _points) || _points.size() < 3) return null;
        GraphicBuilder builder = new GraphicBuilder(null);
        builder.faces = Arrays.asList(new Face[]{new Face(_points)});
        return builder.build(true, null, null, true, false);
    }

    // Builds the eight outline corners of the box face, optionally shrunk inwards by the thickness.
    private static List<Point32> computeOutline(CurveData frame, double width, double height, double tolerance, double thickness, boolean InnerOutline) {
        Vector32 ex = VectorMath.unitX();
        Vector32 ey = VectorMath.unitY();
        List<Point32> points = Session.rectangleCorners(null, width, height, tolerance);
        Point32 a = Session.bottomLeft(points);
        Point32 b = Session.bottomRight(points);
        Point32 c = Session.topRight(points);
        Point32 d = Session.topLeft(points);
        double offsetY = 0.3 * thickness;
        if (InnerOutline) {
            a.y += 0.2 * height;
            b.y += 0.2 * height;
            d.y += offsetY;
            c.y += offsetY;
            a.x -= offsetY;
            b.x += offsetY;
            d.x -= offsetY;
            c.x += offsetY;
        }
        double inset = InnerOutline ? thickness - 2 * offsetY : thickness;
        Point32 features0 = VectorMath.translate(a, ex, -inset);
        Point32 features1 = VectorMath.translate(b, ex, inset);
        Point32 targetPoint = VectorMath.translate(d, ey, inset);
        Point4 temp = VectorMath.intersect(features0, ey, targetPoint, ex, false);
        if (temp == null) return null;
        Point32 perpPoint0 = new Point32(temp);
        temp = VectorMath.intersect(features1, ey, targetPoint, ex, false);
        Point32 perpPoint1 = new Point32(temp);
        List<Point32> outPoints = new ArrayList<Point32>();
        outPoints.add(frame != null ? frame.toWorld(a) : a);
        outPoints.add(frame != null ? frame.toWorld(features0) : features0);
        outPoints.add(frame != null ? frame.toWorld(perpPoint0) : perpPoint0);
        outPoints.add(frame != null ? frame.toWorld(perpPoint1) : perpPoint1);
        outPoints.add(frame != null ? frame.toWorld(features1) : features1);
        outPoints.add(frame != null ? frame.toWorld(b) : b);
        outPoints.add(frame != null ? frame.toWorld(c) : c);
        outPoints.add(frame != null ? frame.toWorld(d) : d);
        return outPoints;
    }

    @Override
    public PropertyMap getProperties() {
        PropertyMap map = new PropertyMap();
        addBaseProperties(map, -1, getType(), referenceFrame, sizeX, sizeY, shapeFrame, getDocument());
        if (shapeFrame != null) {
            double height = sizeY + TOLERANCE;
            Vector3 xAxis = shapeFrame.toWorldVector(sizeX, 0.0, 0.0);
            Vector3 yAxis = shapeFrame.toWorldVector(0.0, height, 0.0);
            double width = referenceFrame.measure(xAxis.x, xAxis.y, xAxis.z);
            double depth = referenceFrame.measure(yAxis.x, yAxis.y, yAxis.z);
            map.put(ParsedName.buildKey(strings[46], -1, -1, false, false, false, false, false), Double.valueOf(width));
            map.put(ParsedName.buildKey(strings[41], -1, -1, false, false, false, false, false), Double.valueOf(depth));
        }
        return map;
    }

    @Override
    public void updateVertices(CurveData frame, double width, double height) {
        if (referenceFrame == null || frame == null) return;
        CurveData frame0 = new CurveData(frame);
        if (VectorMath.dot((VectorBase) referenceFrame.getZAxis(), (VectorBase) frame0.getZAxis()) < 0) frame0.flip();
        shapeVertices = Session.rectangleCorners(frame0, width, height, TOLERANCE);
        updateGeometry();
        activeMode = defaultMode;
        placed = true;
        setModified(true);
    }

    @Override
    public List<Point32> getBasePoints() {
        return outlinePoints;
    }

    @Override
    public List<Point32> getVertices() {
        return offsetPoints;
    }

    @Override
    public boolean canDelete(ActiveDocument activeDocument, CaptureArea captureArea) {
        return isLocked() ? false : true;
    }

    @Override
    public boolean selectAt(ActiveDocument activeDoc, CaptureArea captureArea, DragInfo dragInfo, int realX, int realY, Point4 clickPoint, boolean dragStarted, HitFlags hitFlags) {
        boolean changed = false;
        PickState state = new PickState(captureArea);
        int mode = state.mode;
        CurveData frame = state.isActive() ? state.frameFor(this) : shapeFrame;
        Intersection intersection = new Intersection(captureArea, new Point2(realX, realY), new Point2(dragInfo.startX, dragInfo.startY), getDocument());
        Point4 start = intersection.getStart();
        Point4 end = intersection.getEnd();
        if (activeDoc == null || activeDoc.getView() == null) return changed;
        switch(mode) {
            case 2:
                changed = applyDrag(activeDoc, frame, start, end, false);
                break;
            default:
                changed = applyDrag(activeDoc, frame, start, end, activeDoc.getSnapSettings() != null ? activeDoc.getSnapSettings().snapToVertices : false);
                break;
        }
        if (changed) {
            notifyChanged();
            invalidateCache();
            updateGeometry();
        }
        return changed;
    }

    @Override
    public void updateGeometry() {
        super.updateGeometry();
        shapeFrame = null;
        offsetPoints = null;
        offsetShape = null;
        offsetIndices = null;
        innerShape = null;
        if (shapeVertices == null || shapeVertices.size() <= 3) return;
        shapeFrame = Session.fitFrame(shapeVertices, 0.04);
        if (referenceFrame == null) onAttach(null);
        if (VectorMath.dot((VectorBase) referenceFrame.getZAxis(), (VectorBase) shapeFrame.getZAxis()) < 0) shapeFrame.flip();
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (Point32 point : shapeVertices) {
            Point32 localPoint = shapeFrame.toLocalPoint(point);
            if (localPoint.x < minX) minX = localPoint.x;
            if (localPoint.y < minY) minY = localPoint.y;
            if (localPoint.z < minZ) minZ = localPoint.z;
            if (localPoint.x > maxX) maxX = localPoint.x;
            if (localPoint.y > maxY) maxY = localPoint.y;
            if (localPoint.z > maxZ) maxZ = localPoint.z;
        }
        offsetPoints = computeOutline(shapeFrame, sizeX, sizeY, 0.04, sizeZ, false);
        offsetShape = new PolygonSurface(offsetPoints, false);
        offsetIndices = offsetShape.getIndices(true);
        List<Point32> envelope = computeOutline(shapeFrame, sizeX, sizeY, 0.04, sizeZ, true);
        innerShape = new PolygonSurface(envelope, false);
        markerSize = CHAMFER_RATIO * (float) Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
        updateBounds();
    }

    @Override
    public void addToScene(BranchGroup scene, CaptureArea captureArea, RenderOptions options) {
        int renderMode = getRenderMode(true);
        boolean selected = isSelected();
        boolean hidden = isHidden();
        Session.addShapeGeometry(scene, getVertices(), getBasePoints(), referenceFrame, captureArea, Settings2.showGuides, false, false, true, getAppearance(), "", true, selected, hidden, renderMode, getRenderFlag(), -1);
        addLabels(scene, captureArea);
    }

    @Override
    public void paintOverlay(CaptureArea captureArea, Graphics2D graphics) {
        ActiveSession activeSession = ActiveSession.getInstance();
        Color rubberBandColor = CaptureArea.colorFor(DisplayState.SELECTED_VERTEX, "", getRenderFlag(), null, captureArea);
        ActiveDocument activeSnapper = ActiveDocument.getInstance();
        List<Point4> extremePoints = toWorldPoints(shapeVertices);
        paintBackground(captureArea, graphics);
        if (CollectionUtil.isEmpty((Collection) extremePoints) || referenceFrame == null) {
            paintForeground(captureArea, graphics);
            return;
        }
        PickState state = new PickState(captureArea);
        int mode = state.mode;
        if (state.isActive()) {
            for (int i = 0; i < extremePoints.size(); i++) {
                int size = i != getSelectedVertex() ? 6 : 12;
                Composite composite = i != getSelectedVertex() ? AppearanceStyles.composite50 : AppearanceStyles.composite20;
                Painter.drawVertex(extremePoints.get(i), size, captureArea, graphics, getRenderFlag(), rubberBandColor, true, true, composite);
            }
            switch(mode) {
                case 1:
                    if (!activeSnapper.hideOverlays) {
                        for (int i = 0; i < extremePoints.size(); i++) {
                            if (i < extremePoints.size() - 1 || extremePoints.size() == 4) Painter.drawLine(extremePoints.get(i), extremePoints.get((i + 1) % shapeVertices.size()), 0.01, Color.white, captureArea, graphics);
                        }
                        if (getSelectedVertex() != -1) Painter.drawHighlight(getEdgeShape(getSelectedVertex()), null, activeSession.getScene(), getColor(DisplayState.SELECTED), captureArea, graphics);
                        if (referenceFrame != null && Settings2.showGuides) {
                            // guide lines from each corner, flattened onto the base plane, to its projected corner
                            for (int i = 0; i < shapeVertices.size(); i++) {
                                Point32 corner = shapeVertices.get(i);
                                Point32 projected = projectedPoints.get(i);
                                Point32 localCorner = referenceFrame.toLocalPoint(corner);
                                Point32 flattened = referenceFrame.localToWorld(localCorner.x, localCorner.y, 0.0F);
                                drawConnector(new Point32(flattened), projected, referenceFrame, captureArea, graphics, Color.cyan);
                            }
                            if (projectedPoints != null && placed && shapeVertices.size() > 2) {
                                Point32 cornerCenter = VectorMath.midpoint(shapeVertices.get(0), shapeVertices.get(2));
                                Point32 projectedCenter = VectorMath.midpoint(projectedPoints.get(0), projectedPoints.get(2));
                                Point4 temp = referenceFrame.toLocal(new Point4(cornerCenter));
                                Point4 flattenedCenter = referenceFrame.toWorldPoint(temp.x, temp.y, 0.0);
                                drawConnector(new Point32(flattenedCenter), projectedCenter, referenceFrame, captureArea, graphics, Color.cyan);
                            }
                        }
                    }
                    paintForeground(captureArea, graphics);
                    return;
                case 2:
                    if (activeSnapper.hideOverlays == false && referenceFrame != null && Settings2.showGuides) {
                        BoundingBox bounds = BoundingBox.of(shapeFrame, referenceFrame, sizeX, sizeY);
                        if (BoundingBox.isValid(bounds)) {
                            double minX = bounds.getMin().x;
                            double minY = bounds.getMin().y;
                            double minZ = bounds.getMin().z;
                            double maxX = bounds.getMax().x;
                            double maxY = bounds.getMax().y;
                            double maxZ = bounds.getMax().z;
                            Point4 _ck = referenceFrame.toWorldPoint(minX, minY, minZ);
                            Point4 _ck2 = referenceFrame.toWorldPoint(minX, minY, maxZ);
                            drawConnector(new Point32(_ck), new Point32(_ck2), referenceFrame, captureArea, graphics, Color.cyan);
                            _ck = referenceFrame.toWorldPoint(minX, maxY, minZ);
                            _ck2 = referenceFrame.toWorldPoint(minX, maxY, maxZ);
                            drawConnector(new Point32(_ck), new Point32(_ck2), referenceFrame, captureArea, graphics, Color.cyan);
                            _ck = referenceFrame.toWorldPoint(maxX, maxY, minZ);
                            _ck2 = referenceFrame.toWorldPoint(maxX, maxY, maxZ);
                            drawConnector(new Point32(_ck), new Point32(_ck2), referenceFrame, captureArea, graphics, Color.cyan);
                            _ck = referenceFrame.toWorldPoint(maxX, minY, minZ);
                            _ck2 = referenceFrame.toWorldPoint(maxX, minY, maxZ);
                            drawConnector(new Point32(_ck), new Point32(_ck2), referenceFrame, captureArea, graphics, Color.cyan);
                        }
                    }
                    paintForeground(captureArea, graphics);
                    return;
                default:
                    paintForeground(captureArea, graphics);
                    return;
            }
        }
        if (isActive() && getSelectionCount() > 1) {
            for (int i = 0; i < extremePoints.size(); i++) {
                int size = i != getSelectedVertex() ? 6 : 12;
                Composite composite = i != getSelectedVertex() ? AppearanceStyles.composite50 : AppearanceStyles.composite20;
                Painter.drawVertex(extremePoints.get(i), size, captureArea, graphics, getRenderFlag(), rubberBandColor, true, true, composite);
                if (!activeSnapper.hideOverlays && (i < extremePoints.size() - 1 || extremePoints.size() == 4)) Painter.drawLine(extremePoints.get(i), extremePoints.get((i + 1) % shapeVertices.size()), 0.01, Color.white, captureArea, graphics);
            }
            if (!activeSnapper.hideOverlays && getSelectedVertex() != -1) Painter.drawHighlight(getEdgeShape(getSelectedVertex()), null, activeSession.getScene(), getColor(DisplayState.SELECTED), captureArea, graphics);
        }
        paintForeground(captureArea, graphics);
    }

    @Override
    public List<String> describe() {
        return super.describe();
    }

    @Override
    public void readLines(List<String> attrValues, Exporter props) {
        super.readLines(attrValues, props);
        onAttach(null);
        updateGeometry();
        resetState();
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        Surface surface = offsetShape != null ? offsetShape : outlineShape;
        return surface != null ? surface.distance(x, y, z) : Double.POSITIVE_INFINITY;
    }

    @Override
    public BoundingBox getBounds() {
        if (placed && !CollectionUtil.isEmpty((Collection) offsetPoints)) return BoundsCalc.of(offsetPoints);
        return BoundsCalc.of(outlinePoints);
    }

    @Override
    public List<Point4> getOutlinePoints(Point4 point) {
        List<Point32> pointSource = !CollectionUtil.isEmpty((Collection) offsetPoints) ? offsetPoints : outlinePoints;
        if (CollectionUtil.isEmpty((Collection) pointSource)) return null;
        List<Point4> results = new ArrayList<Point4>();
        for (Point32 pt : pointSource) {
            results.add(new Point4(pt));
        }
        return results;
    }

    @Override
    public boolean intersects(BoundingBox boundary) {
        Containment rel = classify(boundary);
        if (rel != Containment.INCLUDED && rel != Containment.PARTIALLY) return false;
        return true;
    }

    @Override
    public Containment classify(BoundingBox boundary) {
        Surface surface = this.offsetShape != null ? offsetShape : outlineShape;
        List<Integer> indices = this.offsetShape != null ? offsetIndices : outlineIndices;
        if (surface != null && surface.hasGeometry()) {
            Containment rel = boundary.classify(surface, indices, null);
            if (rel != Containment.INCLUDED && rel != Containment.PARTIALLY) return Containment.EXCLUDED;
            return Containment.PARTIALLY;
        }
        return Containment.EXCLUDED;
    }

    @Override
    public String getLabel() {
        return CollectionUtil.isEmpty((Collection) labels) ? (nameValue != null ? nameValue : "") : labels.get(0);
    }

    @Override
    public int getHitIndex() {
        int attr;
        if ((attr = getStateOf(ParsedName.qualify(strings[49]))) != 1) return attr;
        if ((attr = getStateOf(ParsedName.qualify(strings[1]))) != 1) return attr;
        if ((attr = getStateOf(ParsedName.qualify(strings[52]))) != 1) return attr;
        if ((attr = getStateOf(ParsedName.qualify(strings[24]))) != 1) return attr;
        if ((attr = getStateOf(ParsedName.qualify(strings[18]))) != 1) return attr;
        if ((attr = getStateOf(ParsedName.qualify(strings[56]))) != 1) return attr;
        return 1;
    }

    @Override
    @ApiMarker
    public String getTitleKey() {
        return strings[61];
    }

    @Override
    @ApiMarker
    public String getDisplayName() {
        return Messages.format(strings[2], new Object[0]);
    }

    @Override
    public PropertyMap fillProperties(String key, PropertyMap props) {
        props = super.fillProperties(key, props);
        ExportInfo exportInfo = (ExportInfo) props.get(strings[25]);
        exportInfo.setMarginX(Settings2.defaultMarginX);
        exportInfo.setMarginY(Settings2.defaultMarginY);
        exportInfo.setScaleX(Settings2.defaultScaleX);
        exportInfo.setScaleY(Settings2.defaultScaleY);
        exportInfo.margin = 0;
        exportInfo.showArrow = true;
        exportInfo.showFrame = true;
        exportInfo.setLayout(3);
        exportInfo.renderMode = RenderMode.STANDARD;
        exportInfo.showLabels = showsLabels() ? Settings2.showEdges : false;
        exportInfo.lineWidth = Settings2.lineWidthA;
        exportInfo.opacity = Settings2.opacityA;
        exportInfo.sampleCount = Settings2.sampleCountA;
        return props;
    }

    @Override
    public boolean refreshLayout() {
        if (projectedPoints.size() != 4) return false;
        CurveData targetFrame = getDefaultFrame();
        if (targetFrame == null) return false;
        targetFrame = new CurveData(targetFrame);
        if (VectorMath.dot((VectorBase) referenceFrame.getZAxis(), (VectorBase) targetFrame.getZAxis()) < 0) targetFrame.flip();
        shapeVertices = Session.rectangleCorners(targetFrame, getScaleX(), getScaleY(), TOLERANCE);
        placed = true;
        updateGeometry();
        activeMode = defaultMode;
        setModified(true);
        return true;
    }

    @Override
    public int findVertexHit(int realX, int realY, CaptureArea captureArea, Point4 worldPoint, double dpiScale) {
        if (CollectionUtil.isEmpty((Collection) shapeVertices)) return -1;
        return Picker.findVertex(realX, realY, toWorldPoints(shapeVertices), null, true, captureArea, dpiScale);
    }

    @Override
    public int findEdgeHit(int realX, int realY, CaptureArea captureArea, Point4 worldPoint, double dpiScale) {
        if (CollectionUtil.isEmpty((Collection) shapeVertices)) return -1;
        return Picker.findEdge(realX, realY, toWorldPoints(shapeVertices), null, captureArea, dpiScale);
    }

    @Override
    public PropertyMap getGeometryInfo() {
        PropertyMap params = super.getGeometryInfo();
        if (shapeVertices == null) return params;
        List<Point32> pointData = new ArrayList<Point32>();
        for (int i = 0; i < shapeVertices.size(); i++) {
            pointData.add(new Point32(getVertex(i)));
        }
        params.put(strings[0], pointData);
        return params;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadFromData(ReadContext readContext, Tuple baseOrigin) {
        List<Point32> translatedPoints = (List<Point32>) readContext.get(strings[10]);
        List<Point32> points = Session.translatePoints(translatedPoints, baseOrigin);
        if (points == null) return;
        shapeVertices = points;
        invalidateCache();
        updateGeometry();
        notifyChanged();
    }

    @Override
    public void writeState(@NonNull Writer2 style) {
        super.writeState(style);
    }

    @Override
    public boolean readState(DataInputStream stream, String string, String string2) {
        return super.readState(stream, string, string2);
    }

    @Override
    public Map<Column, String> getPropertyKeys() {
        Map<Column, String> map = super.getPropertyKeys();
        map.put(CenterKey.CENTER_X, strings[9]);
        map.put(CenterKey.CENTER_Y, strings[40]);
        map.put(CenterKey.CENTER_Z, strings[59]);
        map.put(Extras.DIR_X_X, strings[48]);
        map.put(Extras.DIR_X_Y, strings[20]);
        map.put(Extras.DIR_X_Z, strings[26]);
        map.put(Extras.DIR_Y_X, strings[55]);
        map.put(Extras.DIR_Y_Y, strings[4]);
        map.put(Extras.DIR_Y_Z, strings[57]);
        map.put(Extras.DIR_Z_X, strings[7]);
        map.put(Extras.DIR_Z_Y, strings[38]);
        map.put(Extras.DIR_Z_Z, strings[34]);
        map.put(Extras.WIDTH, strings[58]);
        map.put(Extras.DEPTH, strings[14]);
        map.put(Extras.HEIGHT, strings[27]);
        return map;
    }

    @Override
    public Map<Column, String> getTransformValues() {
        Map<Column, String> map = super.getTransformValues();
        CurveData coordFrame = getFrame(1);
        if (coordFrame != null) {
            Point32 origin = coordFrame.getOriginPoint();
            Document2 document = getDocument();
            Scene2 scene = ActiveSession.getInstance().getScene();
            Point4 center = CameraSolver.toWorld(origin.toPoint4(), document, scene);
            Vector32 edgeX = coordFrame.getXAxis();
            Vector32 edgeY = coordFrame.getYAxis();
            Vector32 edgeZ = coordFrame.getZAxis();
            Vector3 xAxisDir = CameraSolver.toWorldDirection(edgeX.toVector3(), document, scene);
            Vector3 yAxisDir = CameraSolver.toWorldDirection(edgeY.toVector3(), document, scene);
            Vector3 zAxisDir = CameraSolver.toWorldDirection(edgeZ.toVector3(), document, scene);
            ReportWriter.put(CenterKey.CENTER_X, center.x, map);
            ReportWriter.put(CenterKey.CENTER_Y, center.y, map);
            ReportWriter.put(CenterKey.CENTER_Z, center.z, map);
            ReportWriter.put(Extras.DIR_X_X, xAxisDir.x, map);
            ReportWriter.put(Extras.DIR_X_Y, xAxisDir.y, map);
            ReportWriter.put(Extras.DIR_X_Z, xAxisDir.z, map);
            ReportWriter.put(Extras.DIR_Y_X, yAxisDir.x, map);
            ReportWriter.put(Extras.DIR_Y_Y, yAxisDir.y, map);
            ReportWriter.put(Extras.DIR_Y_Z, yAxisDir.z, map);
            ReportWriter.put(Extras.DIR_Z_X, zAxisDir.x, map);
            ReportWriter.put(Extras.DIR_Z_Y, zAxisDir.y, map);
            ReportWriter.put(Extras.DIR_Z_Z, zAxisDir.z, map);
            ReportWriter.put(Extras.WIDTH, sizeX, map);
            ReportWriter.put(Extras.HEIGHT, sizeY, map);
            ReportWriter.put(Extras.DEPTH, depth, map);
        }
        return map;
    }

    @Override
    public Stream<Column> streamAttributes() {
        return Stream.concat(super.streamAttributes(), Stream.of(Extras.values()));
    }

    @Override
    public Object getProperty(Column prop) {
        Extras key = prop.unwrap(Extras.class);
        if (key == null) return super.getProperty(prop);
        switch(key) {
            case DIR_X_X:
                break;
            case DIR_X_Y:
                break;
            case DIR_X_Z:
                break;
            case DIR_Y_X:
                break;
            case DIR_Y_Y:
                break;
            case DIR_Y_Z:
                break;
            case DIR_Z_X:
                break;
            case DIR_Z_Y:
                break;
            case DIR_Z_Z:
                break;
            case WIDTH:
                break;
            case HEIGHT:
                break;
            case DEPTH:
                break;
        }
        Log2.logger.error(strings[51] + getClass().getSimpleName() + strings[33] + prop + "");
        return null;
    }

    @Override
    public boolean setAttribute(Column prop, Object value, boolean permissive) {
        Extras key = prop.unwrap(Extras.class);
        if (key == null) return super.setAttribute(prop, value, permissive);
        switch(key) {
            case DIR_X_X:
                break;
            case DIR_X_Y:
                break;
            case DIR_X_Z:
                break;
            case DIR_Y_X:
                break;
            case DIR_Y_Y:
                break;
            case DIR_Y_Z:
                break;
            case DIR_Z_X:
                break;
            case DIR_Z_Y:
                break;
            case DIR_Z_Z:
                break;
            case WIDTH:
                break;
            case HEIGHT:
                break;
            case DEPTH:
                break;
        }
        Log2.logger.error(strings[54] + getClass().getSimpleName() + strings[11] + prop + "");
        return false;
    }

    @Override
    public List<Pair<String, String>> collectProperties(String string) {
        List<Pair<String, String>> info = new ArrayList<Pair<String, String>>();
        info.add(new Pair<String, String>(strings[30], getDisplayName()));
        List<String> extraKeys = new ArrayList<String>();
        extraKeys.add(strings[28]);
        extraKeys.add(strings[35]);
        for (String key : extraKeys) {
            String val = formatValue(key);
            info.add(new Pair<String, String>(key, val != null ? val : ""));
        }
        info.add(new Pair<String, String>(strings[21], getCoordinateText()));
        info.add(new Pair<String, String>(strings[5], getUnitText()));
        String dimensionStr = (int) (sizeX * 1000) + "" + (int) (sizeY * 1000);
        info.add(new Pair<String, String>(strings[22], dimensionStr));
        info.add(new Pair<String, String>(strings[15], formatValue(strings[44])));
        info.add(new Pair<String, String>(strings[36], formatValue(strings[16])));
        info.add(new Pair<String, String>(strings[23], formatValue(strings[37])));
        info.add(new Pair<String, String>(strings[32], formatValue(strings[31])));
        info.add(new Pair<String, String>(strings[60], formatValue(strings[43])));
        info.add(new Pair<String, String>(strings[29], formatValue(strings[42])));
        info.add(new Pair<String, String>(strings[13], formatValue(strings[39])));
        if (Settings2.isListedForNode(strings[6], this)) info.add(new Pair<String, String>(strings[53], formatValue(strings[17])));
        if (Settings2.isListedForNode(strings[47], this)) info.add(new Pair<String, String>(strings[19], formatValue(strings[45])));
        if (Settings2.isListedForNode(strings[8], this)) info.add(new Pair<String, String>(strings[50], formatValue(strings[3])));
        return info;
    }

    @Override
    public boolean applyEdit() {
        if (!hasImage()) return false;
        CurveData oldFrame = shapeFrame;
        if (oldFrame == null) return false;
        Surface oldShape = innerShape;
        if (oldShape == null) return false;
        ImageInfo imageInfo = getImageInfo();
        if (imageInfo == null) return false;
        CurveData frame = getDefaultFrame();
        BufferedImage bImg = getImageLayer(0).getImage();
        if (bImg == null) return false;
        int imageWidth = bImg.getWidth();
        double pixelSize = imageInfo.physicalWidth / imageWidth;
        CurveData faceFrame = oldShape.getFrame();
        // accepts only points lying on the inner face plane and inside its outline
        Predicate<Point4> itest = pt -> {
            if (Math.abs(faceFrame.signedDistance(pt)) > Settings2.globalScale) return false;
            return innerShape.contains(pt.x, pt.y, pt.z);
        };
        if (!Session.refineCorners(bImg, pixelSize, frame, shapeFrame, shapeVertices, sizeX, sizeY, TOLERANCE, itest)) return false;
        updateGeometry();
        activeMode = defaultMode;
        placed = true;
        setModified(true);
        invalidateCache();
        return true;
    }

    private static final String[] strings;

    // Decodes the string table: segments are length-prefixed and masked per character.
    static {
        String[] temp = new String[62];
        int tempIndex = 0;
        String tempString = "";
        int tempLength = "".length();
        char tempDelimiter = '\u000e';
        int tempStart = -1;
        int key = 42;
        boolean lastPart = false;
        while (true) {
            tempStart++;
            String tempSegment = tempString.substring(tempStart, tempStart + tempDelimiter);
            char[] tempArray = tempSegment.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                tempArray[j] = (char) (tempArray[j] ^ (key ^ mask));
                j++;
            } while (j < tempArray.length);
            temp[tempIndex++] = new String(tempArray).intern();
            tempStart += tempDelimiter;
            if (tempStart < tempLength) {
                tempDelimiter = tempString.charAt(tempStart);
                continue;
            }
            if (lastPart) break;
            tempString = "";
            tempLength = "".length();
            tempDelimiter = '\t';
            tempStart = -1;
            key = 116;
            lastPart = true;
        }
        strings = temp;
    }
}
