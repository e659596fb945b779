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

import options.ExportMode;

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
    public void update(Context context) {
        super.update(context);
        if (attributes != null && baseFrame != null) {
            String label = (String) attributes.get(strings[12]);
            if (getLabel() == null || getLabel() == "")
                setLabel(label, false);
            nameValue = label;
            projectedPoints = Session.rectangleCorners(baseFrame, boxWidth, boxHeight, 0.04);
            outlinePoints = computeOutline(baseFrame, boxWidth, boxHeight, 0.04, boxThickness, false);
            outlineShape = new PolygonSurface(outlinePoints, false);
            outlineIndices = outlineShape.getIndices(true);
        }
    }

    @Override
    public String getTypeName() {
        return getClassName();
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
    public PropertyMap createPropertyMap() {
        PropertyMap map = new PropertyMap();
        addFrameProperties(map, -1, getIdentifier(), baseFrame, boxWidth, boxHeight, fittedFrame, getDocument());
        if (fittedFrame != null) {
            double height = boxHeight + TOLERANCE;
            Vector3 xAxis = fittedFrame.localToWorldVector(boxWidth, 0.0, 0.0);
            Vector3 yAxis = fittedFrame.localToWorldVector(0.0, height, 0.0);
            double width = baseFrame.measure(xAxis.x, xAxis.y, xAxis.z);
            double depth = baseFrame.measure(yAxis.x, yAxis.y, yAxis.z);
            map.put(ParsedName.of(strings[46], -1, -1, false, false, false, false, false), Double.valueOf(width));
            map.put(ParsedName.of(strings[41], -1, -1, false, false, false, false, false), Double.valueOf(depth));
        }
        return map;
    }

    @Override
    public void applyFrame(CurveData frame, double width, double height) {
        if (baseFrame == null || frame == null) return;
        CurveData frame0 = new CurveData(frame);
        if (VectorMath.dot((VectorBase) baseFrame.getZAxis(), (VectorBase) frame0.getZAxis()) < 0) frame0.flip();
        cornerPoints = Session.rectangleCorners(frame0, width, height, TOLERANCE);
        recomputeGeometry();
        savedRevision = revision;
        adjusted = true;
        setModified(true);
    }

    @Override
    public List<Point32> getOutlinePoints() {
        return outlinePoints;
    }

    @Override
    public List<Point32> getOffsetPoints() {
        return offsetPoints;
    }

    @Override
    public boolean isEditable(ActiveDocument activeDocument, CaptureArea captureArea) {
        return isLocked() ? false : true;
    }

    @Override
    public boolean handleDrag(ActiveDocument activeDoc, CaptureArea captureArea, DragInfo dragInfo, int realX, int realY, Point4 clickPoint, boolean dragStarted, HitFlags hitFlags) {
        boolean changed = false;
        PickState state = new PickState(captureArea);
        int mode = state.mode;
        CurveData frame = state.isPicking() ? state.frameFor(this) : fittedFrame;
        Intersection intersection = new Intersection(captureArea, new Point2(realX, realY), new Point2(dragInfo.startX, dragInfo.startY), getDocument());
        Point4 start = intersection.getStart();
        Point4 end = intersection.getEnd();
        if (activeDoc == null || activeDoc.getSnapper() == null) return changed;
        switch(mode) {
            case 2:
                changed = applyDrag(activeDoc, frame, start, end, false);
                break;
            default:
                changed = applyDrag(activeDoc, frame, start, end, activeDoc.getSnapOptions() != null ? activeDoc.getSnapOptions().enabled : false);
                break;
        }
        if (changed) {
            notifyChanged();
            invalidateCache();
            recomputeGeometry();
        }
        return changed;
    }

    @Override
    public void recomputeGeometry() {
        super.recomputeGeometry();
        fittedFrame = null;
        offsetPoints = null;
        offsetShape = null;
        offsetIndices = null;
        innerShape = null;
        if (cornerPoints == null || cornerPoints.size() <= 3) return;
        fittedFrame = Session.fitFrame(cornerPoints, 0.04);
        if (baseFrame == null) update(null);
        if (VectorMath.dot((VectorBase) baseFrame.getZAxis(), (VectorBase) fittedFrame.getZAxis()) < 0) fittedFrame.flip();
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (Point32 point : cornerPoints) {
            Point32 localPoint = fittedFrame.toLocal(point);
            if (localPoint.x < minX) minX = localPoint.x;
            if (localPoint.y < minY) minY = localPoint.y;
            if (localPoint.z < minZ) minZ = localPoint.z;
            if (localPoint.x > maxX) maxX = localPoint.x;
            if (localPoint.y > maxY) maxY = localPoint.y;
            if (localPoint.z > maxZ) maxZ = localPoint.z;
        }
        offsetPoints = computeOutline(fittedFrame, boxWidth, boxHeight, 0.04, boxThickness, false);
        offsetShape = new PolygonSurface(offsetPoints, false);
        offsetIndices = offsetShape.getIndices(true);
        List<Point32> envelope = computeOutline(fittedFrame, boxWidth, boxHeight, 0.04, boxThickness, true);
        innerShape = new PolygonSurface(envelope, false);
        chamferSize = CHAMFER_RATIO * (float) Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
        updateHandles();
    }

    @Override
    public void addToScene(BranchGroup scene, CaptureArea captureArea, RenderOptions options) {
        int renderMode = getRenderMode(true);
        boolean selected = isSelected();
        boolean hidden = isHidden();
        Session.addShapeGeometry(scene, getOffsetPoints(), getOutlinePoints(), baseFrame, captureArea, Settings2.showGuides, false, false, true, getStyle(), "", true, selected, hidden, renderMode, getDisplayLayer(), -1);
        addDecorations(scene, captureArea);
    }

    @Override
    public void drawOverlay(CaptureArea captureArea, Graphics2D graphics) {
        ActiveSession activeSession = ActiveSession.getInstance();
        Color rubberBandColor = CaptureArea.resolveColor(DisplayState.SELECTED_VERTEX, "", getDisplayLayer(), null, captureArea);
        ActiveDocument activeSnapper = ActiveDocument.current();
        List<Point4> extremePoints = toDisplayPoints(cornerPoints);
        beginOverlay(captureArea, graphics);
        if (CollectionUtil.isEmpty((Collection) extremePoints) || baseFrame == null) {
            endOverlay(captureArea, graphics);
            return;
        }
        PickState state = new PickState(captureArea);
        int mode = state.mode;
        if (state.isPicking()) {
            for (int i = 0; i < extremePoints.size(); i++) {
                int size = i != getHoveredVertex() ? 6 : 12;
                Composite composite = i != getHoveredVertex() ? AppearanceStyles.composite50 : AppearanceStyles.composite20;
                Painter.drawVertex(extremePoints.get(i), size, captureArea, graphics, getDisplayLayer(), rubberBandColor, true, true, composite);
            }
            switch(mode) {
                case 1:
                    if (!activeSnapper.previewMode) {
                        for (int i = 0; i < extremePoints.size(); i++) {
                            if (i < extremePoints.size() - 1 || extremePoints.size() == 4) Painter.drawLine(extremePoints.get(i), extremePoints.get((i + 1) % cornerPoints.size()), 0.01, Color.white, captureArea, graphics);
                        }
                        if (getSelectedVertex() != -1) Painter.drawMarker(getVertexPoint(getSelectedVertex()), null, activeSession.getScene(), getStateColor(DisplayState.SELECTED), captureArea, graphics);
                        if (baseFrame != null && Settings2.showGuides) {
                            // guide lines from each corner, flattened onto the base plane, to its projected corner
                            for (int i = 0; i < cornerPoints.size(); i++) {
                                Point32 corner = cornerPoints.get(i);
                                Point32 projected = projectedPoints.get(i);
                                Point32 localCorner = baseFrame.toLocal(corner);
                                Point32 flattened = baseFrame.localToWorld(localCorner.x, localCorner.y, 0.0F);
                                drawGuideLine(new Point32(flattened), projected, baseFrame, captureArea, graphics, Color.cyan);
                            }
                            if (projectedPoints != null && adjusted && cornerPoints.size() > 2) {
                                Point32 cornerCenter = VectorMath.midpoint(cornerPoints.get(0), cornerPoints.get(2));
                                Point32 projectedCenter = VectorMath.midpoint(projectedPoints.get(0), projectedPoints.get(2));
                                Point4 temp = baseFrame.toLocalPoint(new Point4(cornerCenter));
                                Point4 flattenedCenter = baseFrame.localToWorldPoint(temp.x, temp.y, 0.0);
                                drawGuideLine(new Point32(flattenedCenter), projectedCenter, baseFrame, captureArea, graphics, Color.cyan);
                            }
                        }
                    }
                    endOverlay(captureArea, graphics);
                    return;
                case 2:
                    if (activeSnapper.previewMode == false && baseFrame != null && Settings2.showGuides) {
                        BoundingBox bounds = BoundingBox.fromFrames(fittedFrame, baseFrame, boxWidth, boxHeight);
                        if (BoundingBox.isValid(bounds)) {
                            double minX = bounds.getMin().x;
                            double minY = bounds.getMin().y;
                            double minZ = bounds.getMin().z;
                            double maxX = bounds.getMax().x;
                            double maxY = bounds.getMax().y;
                            double maxZ = bounds.getMax().z;
                            Point4 _ck = baseFrame.localToWorldPoint(minX, minY, minZ);
                            Point4 _ck2 = baseFrame.localToWorldPoint(minX, minY, maxZ);
                            drawGuideLine(new Point32(_ck), new Point32(_ck2), baseFrame, captureArea, graphics, Color.cyan);
                            _ck = baseFrame.localToWorldPoint(minX, maxY, minZ);
                            _ck2 = baseFrame.localToWorldPoint(minX, maxY, maxZ);
                            drawGuideLine(new Point32(_ck), new Point32(_ck2), baseFrame, captureArea, graphics, Color.cyan);
                            _ck = baseFrame.localToWorldPoint(maxX, maxY, minZ);
                            _ck2 = baseFrame.localToWorldPoint(maxX, maxY, maxZ);
                            drawGuideLine(new Point32(_ck), new Point32(_ck2), baseFrame, captureArea, graphics, Color.cyan);
                            _ck = baseFrame.localToWorldPoint(maxX, minY, minZ);
                            _ck2 = baseFrame.localToWorldPoint(maxX, minY, maxZ);
                            drawGuideLine(new Point32(_ck), new Point32(_ck2), baseFrame, captureArea, graphics, Color.cyan);
                        }
                    }
                    endOverlay(captureArea, graphics);
                    return;
                default:
                    endOverlay(captureArea, graphics);
                    return;
            }
        }
        if (isSelectionActive() && getSelectionCount() > 1) {
            for (int i = 0; i < extremePoints.size(); i++) {
                int size = i != getHoveredVertex() ? 6 : 12;
                Composite composite = i != getHoveredVertex() ? AppearanceStyles.composite50 : AppearanceStyles.composite20;
                Painter.drawVertex(extremePoints.get(i), size, captureArea, graphics, getDisplayLayer(), rubberBandColor, true, true, composite);
                if (!activeSnapper.previewMode && (i < extremePoints.size() - 1 || extremePoints.size() == 4)) Painter.drawLine(extremePoints.get(i), extremePoints.get((i + 1) % cornerPoints.size()), 0.01, Color.white, captureArea, graphics);
            }
            if (!activeSnapper.previewMode && getSelectedVertex() != -1) Painter.drawMarker(getVertexPoint(getSelectedVertex()), null, activeSession.getScene(), getStateColor(DisplayState.SELECTED), captureArea, graphics);
        }
        endOverlay(captureArea, graphics);
    }

    @Override
    public List<String> getKeys() {
        return super.getKeys();
    }

    @Override
    public void onAttributesLoaded(List<String> attrValues, Exporter props) {
        super.onAttributesLoaded(attrValues, props);
        update(null);
        recomputeGeometry();
        refreshView();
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
        if (adjusted && !CollectionUtil.isEmpty((Collection) offsetPoints)) return BoundsCalc.fromPoints(offsetPoints);
        return BoundsCalc.fromPoints(outlinePoints);
    }

    @Override
    public List<Point4> getPointsNear(Point4 point) {
        List<Point32> pointSource = !CollectionUtil.isEmpty((Collection) offsetPoints) ? offsetPoints : outlinePoints;
        if (CollectionUtil.isEmpty((Collection) pointSource)) return null;
        List<Point4> results = new ArrayList<Point4>();
        for (Point32 pt : pointSource) {
            results.add(new Point4(pt));
        }
        return results;
    }

    @Override
    public boolean containsShape(BoundingBox boundary) {
        Containment rel = classify(boundary);
        if (rel != Containment.INCLUDED && rel != Containment.PARTIALLY) return false;
        return true;
    }

    @Override
    public Containment classify(BoundingBox boundary) {
        Surface surface = this.offsetShape != null ? offsetShape : outlineShape;
        List<Integer> indices = this.offsetShape != null ? offsetIndices : outlineIndices;
        if (surface != null && surface.hasGeometry()) {
            Containment rel = boundary.test(surface, indices, null);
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
    public int getPriority() {
        int attr;
        if ((attr = getAttributePriority(ParsedName.parse(strings[49]))) != 1) return attr;
        if ((attr = getAttributePriority(ParsedName.parse(strings[1]))) != 1) return attr;
        if ((attr = getAttributePriority(ParsedName.parse(strings[52]))) != 1) return attr;
        if ((attr = getAttributePriority(ParsedName.parse(strings[24]))) != 1) return attr;
        if ((attr = getAttributePriority(ParsedName.parse(strings[18]))) != 1) return attr;
        if ((attr = getAttributePriority(ParsedName.parse(strings[56]))) != 1) return attr;
        return 1;
    }

    @Override
    @ApiMarker
    public String getClassName() {
        return strings[61];
    }

    @Override
    @ApiMarker
    public String getDisplayName() {
        return Messages.format(strings[2], new Object[0]);
    }

    @Override
    public PropertyMap buildProperties(String key, PropertyMap props) {
        props = super.buildProperties(key, props);
        ExportInfo exportInfo = (ExportInfo) props.get(strings[25]);
        exportInfo.setPrecision(Settings2.exportPrecision);
        exportInfo.setScale(Settings2.exportScale);
        exportInfo.setUnits(Settings2.exportUnits);
        exportInfo.setFormat(Settings2.exportFormat);
        exportInfo.offset = 0;
        exportInfo.showEdges = true;
        exportInfo.showFaces = true;
        exportInfo.setPrecision(3);
        exportInfo.mode = ExportMode.STANDARD;
        exportInfo.lean = isExportable() ? Settings2.exportLean : false;
        exportInfo.bestView = Settings2.exportBestView;
        exportInfo.viewStyle = Settings2.exportViewStyle;
        exportInfo.multiview = Settings2.exportMultiview;
        return props;
    }

    @Override
    public boolean completeFromFourPoints() {
        if (projectedPoints.size() != 4) return false;
        CurveData targetFrame = getTargetFrame();
        if (targetFrame == null) return false;
        targetFrame = new CurveData(targetFrame);
        if (VectorMath.dot((VectorBase) baseFrame.getZAxis(), (VectorBase) targetFrame.getZAxis()) < 0) targetFrame.flip();
        cornerPoints = Session.rectangleCorners(targetFrame, getTargetWidth(), getTargetHeight(), TOLERANCE);
        adjusted = true;
        recomputeGeometry();
        savedRevision = revision;
        setModified(true);
        return true;
    }

    @Override
    public int findVertexAt(int realX, int realY, CaptureArea captureArea, Point4 worldPoint, double dpiScale) {
        if (CollectionUtil.isEmpty((Collection) cornerPoints)) return -1;
        return Picker.findVertex(realX, realY, toDisplayPoints(cornerPoints), null, true, captureArea, dpiScale);
    }

    @Override
    public int findEdgeAt(int realX, int realY, CaptureArea captureArea, Point4 worldPoint, double dpiScale) {
        if (CollectionUtil.isEmpty((Collection) cornerPoints)) return -1;
        return Picker.findEdge(realX, realY, toDisplayPoints(cornerPoints), null, captureArea, dpiScale);
    }

    @Override
    public PropertyMap getParameters() {
        PropertyMap params = super.getParameters();
        if (cornerPoints == null) return params;
        List<Point32> pointData = new ArrayList<Point32>();
        for (int i = 0; i < cornerPoints.size(); i++) {
            pointData.add(new Point32(getCorner(i)));
        }
        params.putValue(strings[0], pointData);
        return params;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadFromData(ReadContext readContext, Tuple baseOrigin) {
        List<Point32> translatedPoints = (List<Point32>) readContext.get(strings[10]);
        List<Point32> points = Session.translatePoints(translatedPoints, baseOrigin);
        if (points == null) return;
        cornerPoints = points;
        invalidateCache();
        recomputeGeometry();
        notifyChanged();
    }

    @Override
    public void applyStyle(@NonNull Writer2 style) {
        super.applyStyle(style);
    }

    @Override
    public boolean readStream(DataInputStream stream, String string, String string2) {
        return super.readStream(stream, string, string2);
    }

    @Override
    public Map<Column, String> getAttributeLabels() {
        Map<Column, String> map = super.getAttributeLabels();
        map.put(CenterKey.CENTER_X, strings[9]);
        map.put(CenterKey.CENTER_Y, strings[40]);
        map.put(CenterKey.CENTER_Z, strings[59]);
        map.put(AttributeKey.DIR_X_X, strings[48]);
        map.put(AttributeKey.DIR_X_Y, strings[20]);
        map.put(AttributeKey.DIR_X_Z, strings[26]);
        map.put(AttributeKey.DIR_Y_X, strings[55]);
        map.put(AttributeKey.DIR_Y_Y, strings[4]);
        map.put(AttributeKey.DIR_Y_Z, strings[57]);
        map.put(AttributeKey.DIR_Z_X, strings[7]);
        map.put(AttributeKey.DIR_Z_Y, strings[38]);
        map.put(AttributeKey.DIR_Z_Z, strings[34]);
        map.put(AttributeKey.WIDTH, strings[58]);
        map.put(AttributeKey.DEPTH, strings[14]);
        map.put(AttributeKey.HEIGHT, strings[27]);
        return map;
    }

    @Override
    public Map<Column, String> collectTransform() {
        Map<Column, String> map = super.collectTransform();
        CurveData coordFrame = getFrameAt(1);
        if (coordFrame != null) {
            Point32 origin = coordFrame.getOrigin();
            Document2 document = getDocument();
            Scene2 scene = ActiveSession.getInstance().getScene();
            Point4 center = CameraSolver.toDocumentPoint(origin.toPoint4(), document, scene);
            Vector32 edgeX = coordFrame.getXAxis();
            Vector32 edgeY = coordFrame.getYAxis();
            Vector32 edgeZ = coordFrame.getZAxis();
            Vector3 xAxisDir = CameraSolver.toDocumentVector(edgeX.toVector3(), document, scene);
            Vector3 yAxisDir = CameraSolver.toDocumentVector(edgeY.toVector3(), document, scene);
            Vector3 zAxisDir = CameraSolver.toDocumentVector(edgeZ.toVector3(), document, scene);
            ReportWriter.putFormatted(CenterKey.CENTER_X, center.x, map);
            ReportWriter.putFormatted(CenterKey.CENTER_Y, center.y, map);
            ReportWriter.putFormatted(CenterKey.CENTER_Z, center.z, map);
            ReportWriter.putFormatted(AttributeKey.DIR_X_X, xAxisDir.x, map);
            ReportWriter.putFormatted(AttributeKey.DIR_X_Y, xAxisDir.y, map);
            ReportWriter.putFormatted(AttributeKey.DIR_X_Z, xAxisDir.z, map);
            ReportWriter.putFormatted(AttributeKey.DIR_Y_X, yAxisDir.x, map);
            ReportWriter.putFormatted(AttributeKey.DIR_Y_Y, yAxisDir.y, map);
            ReportWriter.putFormatted(AttributeKey.DIR_Y_Z, yAxisDir.z, map);
            ReportWriter.putFormatted(AttributeKey.DIR_Z_X, zAxisDir.x, map);
            ReportWriter.putFormatted(AttributeKey.DIR_Z_Y, zAxisDir.y, map);
            ReportWriter.putFormatted(AttributeKey.DIR_Z_Z, zAxisDir.z, map);
            ReportWriter.putFormatted(AttributeKey.WIDTH, boxWidth, map);
            ReportWriter.putFormatted(AttributeKey.HEIGHT, boxHeight, map);
            ReportWriter.putFormatted(AttributeKey.DEPTH, boxDepth, map);
        }
        return map;
    }

    @Override
    public Stream<Column> streamProperties() {
        return Stream.concat(super.streamProperties(), Stream.of(AttributeKey.values()));
    }

    @Override
    public Object getProperty(Column prop) {
        AttributeKey key = prop.unwrap(AttributeKey.class);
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
    public boolean setProperty(Column prop, Object value, boolean permissive) {
        AttributeKey key = prop.unwrap(AttributeKey.class);
        if (key == null) return super.setProperty(prop, value, permissive);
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
    public List<Pair<String, String>> getInfoRows(String string) {
        List<Pair<String, String>> info = new ArrayList<Pair<String, String>>();
        info.add(new Pair<String, String>(strings[30], getTitle()));
        List<String> extraKeys = new ArrayList<String>();
        extraKeys.add(strings[28]);
        extraKeys.add(strings[35]);
        for (String key : extraKeys) {
            String val = getAttribute(key);
            info.add(new Pair<String, String>(key, val != null ? val : ""));
        }
        info.add(new Pair<String, String>(strings[21], getSummary()));
        info.add(new Pair<String, String>(strings[5], getDetails()));
        String dimensionStr = (int) (boxWidth * 1000) + "" + (int) (boxHeight * 1000);
        info.add(new Pair<String, String>(strings[22], dimensionStr));
        info.add(new Pair<String, String>(strings[15], formatAttribute(strings[44])));
        info.add(new Pair<String, String>(strings[36], formatAttribute(strings[16])));
        info.add(new Pair<String, String>(strings[23], formatAttribute(strings[37])));
        info.add(new Pair<String, String>(strings[32], formatAttribute(strings[31])));
        info.add(new Pair<String, String>(strings[60], formatAttribute(strings[43])));
        info.add(new Pair<String, String>(strings[29], formatAttribute(strings[42])));
        info.add(new Pair<String, String>(strings[13], formatAttribute(strings[39])));
        if (Settings2.isListedForNode(strings[6], this)) info.add(new Pair<String, String>(strings[53], formatAttribute(strings[17])));
        if (Settings2.isListedForNode(strings[47], this)) info.add(new Pair<String, String>(strings[19], formatAttribute(strings[45])));
        if (Settings2.isListedForNode(strings[8], this)) info.add(new Pair<String, String>(strings[50], formatAttribute(strings[3])));
        return info;
    }

    @Override
    public boolean refineFromImage() {
        if (!canRefine()) return false;
        CurveData oldFrame = fittedFrame;
        if (oldFrame == null) return false;
        Surface oldShape = innerShape;
        if (oldShape == null) return false;
        ImageInfo imageInfo = getImageInfo();
        if (imageInfo == null) return false;
        CurveData frame = getTargetFrame();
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
        if (!Session.refineCorners(bImg, pixelSize, frame, fittedFrame, cornerPoints, boxWidth, boxHeight, TOLERANCE, itest)) return false;
        recomputeGeometry();
        savedRevision = revision;
        adjusted = true;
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
