package unnamed;

import annotations.NonNull;

import geom.Matrix42;
import geom.Point32;
import geom.Point4;
import geom.Tuple;
import geom.Vector3;
import geom.Vector32;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.Group;

/**
 * Manages editing state (transform modes, constraints, editing settings) for
 * edit view elements.
 */
public class ActiveDocument {
    private static final String[] strings;

    private boolean axisLocked = false;
    private boolean planeLocked = false;
    private boolean rotateLocked = false;

    private Graphic selectedGraphic = null;
    private Object selectedObject = null;
    private PropertyMap properties = new PropertyMap();

    private boolean constrainX = false;
    private boolean constrainY = false;
    private boolean constrainZ = false;

    public Point4 getOrigin() {
        return origin;
    }

    public void setOrigin(Point4 origin) {
        this.origin = origin;
    }

    private boolean ready = false;

    public void setDragInfo(@NonNull DragInfo dragInfo) {
        this.dragInfo = dragInfo;
    }

    public DragInfo getDragInfo() {
        return dragInfo;
    }

    private Point4 origin = null;
    private DragInfo dragInfo = null;

    public int startIndex = 0;
    public int endIndex = 0;
    public boolean dirty = false;
    public boolean active = false;
    public boolean sticky = false;
    public boolean autoSnap = false;
    public boolean showHandles = false;
    /** Whether the axes of the selected object are left out of the views' overlays. */
    public boolean axesHidden = false;

    private boolean pendingChange = false;
    private boolean labelShown = false;

    private Shape2 label;

    private List<ChangeListener3> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ChangeListener3 l) {
        if (!(listeners.contains(l))) {
            listeners.add(l);
        }
    }

    public void removeListener(ChangeListener3 l) {
        if (!(listeners.contains(l))) {
            return;
        }

        listeners.remove(l);
    }

    public void notifyListeners(@NonNull ChangeType type) {
        ChangeEvent2 event = new ChangeEvent2(this, type);

        for (ChangeListener3 listener : listeners) {
            listener.onChange(event);
        }
    }

    public static final PropertyMap scratchProperties;

    public boolean isLabelShown() {
        return labelShown;
    }

    public void updateLabel(boolean labelShown, CameraSolver sourceProjection, CameraSolver targetProjection) {
        if (this.labelShown != labelShown) {
            Application2.getScene().removeMarker(label);
        }

        this.labelShown = labelShown;

        if (this.labelShown && (label == null || Application2.getScene().getCurrentMarker() != label)) {
            // Create the overlay label naming both projections
            String targetTypeName = targetProjection.getName();
            String sourceTypeName = sourceProjection.getName();

            String labelText;

            labelText = Messages.format(strings[15], targetTypeName, sourceTypeName);

            TextMarker labelNode = new TextMarker(labelText, 100, 15);
            labelNode.setColor(Color.red.darker());
            label = labelNode;
            Application2.getScene().addMarker(label);
        }
    }

    /**
     * Whether the current mode is a translate or rotate mode.
     */
    public boolean isTransformMode() {
        if (mode == null) {
            return false;
        }

        switch (mode) {
            case TRANSLATE:
            case ROTATE:
                return true;

            default:
                return false;
        }
    }

    public static Handle getCurrentMode() {
        ActiveDocument activeDocument = ActiveDocument.getInstance();
        Handle handle = activeDocument.mode;
        return handle;
    }

    public Handle mode = Handle.DEFAULT;

    private static ActiveDocument instance = null;

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Determine whether or not an edit operation may take place, based on
     * certain properties.
     * @param device Pick info to use as reference to determine whether or not
     *               a graphic was picked.
     * @return True if, based on given parameters, editing may take place.
     */
    public boolean canEdit(@NonNull AudioDevice device) {
        MapView view = getView();

        boolean graphicLoaded = view != null && active;
        boolean graphicPicked = graphicLoaded && canEditObject(view, device);

        boolean canEdit = isAxisLocked() || graphicPicked;

        return canEdit;
    }

    public boolean canEditObject(MapView view, @NonNull AudioDevice device) {
        PickInfo pickInfo = device.getPickInfo();

        // No picked object
        if (view == null || pickInfo == null || !pickInfo.hit) {
            return false;
        }

        // Selected graphic is not the picked graphic.
        if (!device.hasPicked(view)) {
            return false;
        }

        if (!pickInfo.inRange) {
            return false;
        }

        // A drag handle must be present and usable
        boolean dragValid = dragInfo != null &&
                (dragInfo.isEnabled() && !dragInfo.isLocked() && !dragInfo.isHidden());

        if (!dragValid) {
            return false;
        }

        boolean toggled = false;

        if (EditTool.isSupportedType(getMode())) {
            toggled = view.isSelectable();
        } else {
            toggled = view.accepts(device, true, true);
        }

        if (!toggled) {
            return false;
        }

        if (view instanceof Graphic && ((Graphic) view).isGroup()) {
            // Only accepted here in the default mode
            if (getMode() == Handle.DEFAULT) {
                return true;
            }
        } else if (view.isEditable()) {
            return true;
        }

        // Any mode other than the default one allows editing
        if (getMode() != Handle.DEFAULT) {
            return true;
        }

        if (isRotateLocked()) {
            return true;
        }

        return false;
    }

    public boolean isPendingChange() {
        return pendingChange;
    }

    public void setPendingChange(boolean pendingChange) {
        this.pendingChange = pendingChange;
    }

    public boolean isAxisLocked() {
        return axisLocked;
    }

    public boolean isPlaneLocked() {
        return planeLocked;
    }

    public boolean isRotateLocked() {
        return rotateLocked;
    }

    /**
     * Whether or not dragging should be constrained along X axis
     */
    public boolean isConstrainX() {
        return constrainX;
    }

    /**
     * Whether or not dragging should be constrained along Y axis
     */
    public boolean isConstrainY() {
        return constrainY;
    }

    /**
     * Whether or not dragging should be constrained along Z axis
     */
    public boolean isConstrainZ() {
        return constrainZ;
    }

    public void setAxisLocked(boolean axisLocked) {
        this.axisLocked = axisLocked;
    }

    public void setPlaneLocked(boolean planeLocked) {
        this.planeLocked = planeLocked;
    }

    public void setRotateLocked(boolean rotateLocked) {
        this.rotateLocked = rotateLocked;
    }

    /**
     * Get array representing which flags are active along certain axes
     * @return Array of size 3. If each element is true, then that corresponds
     * to a constrained axis.
     */
    public boolean[] getConstraints() {
        boolean[] constraints = new boolean[3];

        constraints[0] = isConstrainX();
        constraints[1] = isConstrainY();
        constraints[2] = isConstrainZ();

        // If all are true, then all are false
        if (constraints[0] && constraints[1] && constraints[2]) {
            constraints[0] = false;
            constraints[1] = false;
            constraints[2] = false;
        }

        return constraints;
    }

    public void setConstrainX(boolean constrainX) {
        this.constrainX = constrainX;
        notifyListeners(ChangeType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    public void setConstrainY(boolean constrainY) {
        this.constrainY = constrainY;
        notifyListeners(ChangeType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    public void setConstrainZ(boolean constrainZ) {
        this.constrainZ = constrainZ;
        notifyListeners(ChangeType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    public Graphic getSelectedGraphic() {
        return selectedGraphic;
    }

    public void setSelectedGraphic(Graphic selectedGraphic) {
        this.selectedGraphic = selectedGraphic;
    }

    public Object getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(Object selectedObject) {
        this.selectedObject = selectedObject;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    public MapView getView() {
        return ActiveSession.getView();
    }

    public Handle getMode() {
        return CollectionUtil.valueOrDefault(this, d -> d.mode, Handle.DEFAULT);
    }

    @NonNull
    public static ActiveDocument getInstance() {
        if (instance == null) {
            instance = new ActiveDocument();
        }
        return instance;
    }

    public ActiveDocument() {
        Log2.logger.debug(strings[4]);
    }

    public void reset() {
        axisLocked = false;
        planeLocked = false;
        rotateLocked = false;
        selectedGraphic = null;
        selectedObject = null;
        properties.clear();

        updateLabel(false, null, null);
    }

    public void addEndpointLabel(PointListener pointListener, int currentIndex, boolean labeled,
                                 Group group, Color color, CaptureArea area) {
        List<Point32> points = pointListener.getPoints(strings[26], (Matrix42) null);

        // Start index is out of bounds
        if (currentIndex < 0 || currentIndex >= points.size()) {
            return;
        }

        boolean leftEndpoint = (currentIndex == 0);
        boolean rightEndpoint = (currentIndex == points.size() - 1);

        if (labeled) {
            return;
        }

        // Draw a line to the next or the previous point
        if (leftEndpoint || rightEndpoint) {
            Point32 pickPoint = points.get(currentIndex);

            int neighborIndex;

            if (leftEndpoint) {
                neighborIndex = currentIndex;
            } else {
                neighborIndex = Math.max(0, points.size() - 2);
            }

            Vector32 thickness = pointListener.getVector(strings[13],
                    neighborIndex, null);
            ActiveDocument.drawSegment(group, pickPoint, thickness,
                    AppearanceStyles.whiteColor, strings[6], area, "");
        }
    }

    public static void drawProperties(Group group, CaptureArea area,
                                      boolean keepSelection, boolean mirror, String customName, Color color,
                                      Matrix42 transform, CameraSolver projection) {
        if (scratchProperties == null || scratchProperties.size() == 0) {
            return;
        }

        // Basis vectors of the projection; copies are made before transforming
        CurveData basis = ActiveSession.getBasis(projection);
        Vector32 basisX = basis.getXAxis();
        Vector32 basisY = basis.getYAxis();
        Vector32 basisZ = basis.getZAxis();

        if (transform != null) {
            basisX = new Vector32(basisX);
            transform.transform(basisX);
            basisY = new Vector32(basisY);
            transform.transform(basisY);
            basisZ = new Vector32(basisZ);
            transform.transform(basisZ);
        }

        String featureNames = strings[31];

        // Draw each of our properties
        for (int i = 0; i < scratchProperties.size(); i++) {
            String property = (String) scratchProperties.keyAt(i);

            featureNames += property + strings[19];

            if (property.equals(strings[21]) || property.equals(strings[33])
                    || property.equals(strings[35])) {
                // Single axis: one line through the stored point
                Point32 pickPoint =
                        (Point32) scratchProperties.get(property);
                if (pickPoint == null) {
                    continue;
                }

                String tag;

                if (strings[21].equals(property)) {
                    tag = strings[9];
                } else if (strings[33].equals(property)) {
                    tag = strings[10];
                } else {
                    tag = strings[23];
                }

                Vector32 thickness;

                if (strings[21].equals(property)) {
                    thickness = basisX;
                } else if (strings[33].equals(property)) {
                    thickness = basisY;
                } else {
                    thickness = basisZ;
                }

                Point32 labelPoint = pickPoint;

                if (transform != null) {
                    // Transform a copy so the stored point stays unchanged
                    labelPoint = new Point32(pickPoint);
                    transform.transform(labelPoint);
                }

                drawSegment(group, labelPoint, thickness, color, tag,
                        area, customName);
            } else if (property.equals(strings[34]) || property.equals(strings[11])
                    || property.equals(strings[8])) {
                // Two axes: a corner between two stored points
                Point32[] corners = (Point32[]) scratchProperties.get(property);

                if (corners == null) {
                    continue;
                }

                String hTag;
                String vTag;

                if (strings[11].equals(property)) {
                    hTag = strings[27];
                } else if (strings[34].equals(property)) {
                    hTag = strings[27];
                } else {
                    hTag = strings[10];
                }

                if (strings[11].equals(property)) {
                    vTag = strings[25];
                } else if (strings[34].equals(property)) {
                    vTag = strings[10];
                } else {
                    vTag = strings[25];
                }

                Vector32 hBasis;
                Vector32 vBasis;

                if (strings[11].equals(property)) {
                    hBasis = basisX;
                } else if (strings[34].equals(property)) {
                    hBasis = basisX;
                } else {
                    hBasis = basisY;
                }

                if (strings[11].equals(property)) {
                    vBasis = basisZ;
                } else if (strings[34].equals(property)) {
                    vBasis = basisY;
                } else {
                    vBasis = basisZ;
                }

                // Draw the corner with the correct tags
                Point32 cornerPoint = corners[0];

                Point32 labelCornerPoint = corners[1];

                if (transform != null) {
                    cornerPoint = new Point32(corners[0]);
                    transform.transform(cornerPoint);
                    labelCornerPoint = new Point32(corners[1]);
                    transform.transform(labelCornerPoint);
                }

                drawCorner(group, cornerPoint.x, cornerPoint.y,
                        cornerPoint.z, labelCornerPoint.x,
                        labelCornerPoint.y, labelCornerPoint.z, hBasis.x,
                        hBasis.y, hBasis.z, vBasis.x, vBasis.y, vBasis.z,
                        color, hTag, vTag, area, customName);
            }
        }
    }

    /**
     * Draws a primitive object that passes through an arbitrary point and is
     * along a given direction vector.
     * @param g           Scene graph object to draw to.
     * @param pickPoint   The point that the object passes through.
     * @param thickness   The direction vector of the object's orientation.
     * @param color       Color.
     * @param tag         Line tag text.
     * @param area        Not used.
     * @param captureArea Clip area.
     * @param tickSpacing Coordinate system tag.
     */
    public static void drawSegment(Group g, Point4 pickPoint, Vector3 thickness,
                                   Color color, String tag, ViewType area, CaptureArea captureArea, String tickSpacing) {
        if (pickPoint != null && thickness != null) {
            drawSegment(g, pickPoint.x, pickPoint.y, pickPoint.z,
                    thickness.x, thickness.y, thickness.z, color, tag,
                    captureArea, tickSpacing);
        }
    }

    public static void drawSegment(Group g, Point32 pickPoint, Vector32 thickness,
                                   Color color, String tag, CaptureArea area, String customCoordinateSystemTag) {
        if (pickPoint != null && thickness != null) {
            drawSegment(g, pickPoint.x, pickPoint.y, pickPoint.z,
                    thickness.x, thickness.y, thickness.z, color, tag, area,
                    customCoordinateSystemTag);
        }
    }

    public static void drawSegment(Group g, Point4 pickPoint, Vector32 thickness,
                                   Color color, String tag, CaptureArea area, String customCoordinateSystemTag) {
        if (pickPoint != null && thickness != null) {
            drawSegment(g, pickPoint.x, pickPoint.y, pickPoint.z,
                    thickness.x, thickness.y, thickness.z, color, tag, area,
                    customCoordinateSystemTag);
        }
    }

    public static void drawSegment(Group g, Point32 pickPoint, Vector3 thickness,
                                   Color color, String tag, CaptureArea area, String customCoordinateSystemTag) {
        if (pickPoint != null && thickness != null) {
            drawSegment(g, pickPoint.x, pickPoint.y, pickPoint.z,
                    thickness.x, thickness.y, thickness.z, color, tag, area,
                    customCoordinateSystemTag);
        }
    }

    /**
     * Draws a primitive object that passes through an arbitrary point and is
     * along a given direction vector.
     * @param g        Scene graph object to draw to.
     * @param x        The x value of the point that the object passes through.
     * @param y        The y value of the point that the object passes through.
     * @param z        The z value of the point that the object passes through.
     * @param xv       The x value of the direction vector the line should be
     *                 drawn through.
     * @param yv       The y value of the direction vector the line should be drawn
     *                 through.
     * @param zv       The z value of the direction vector the line should be drawn
     *                 through.
     * @param color    Color
     * @param tag      Line tag text.
     * @param captureArea    Clip area.
     * @param tickSpacing Coordinate system tag.
     */
    public static void drawSegment(Group g, double x, double y, double z,
                                   double xv, double yv, double zv, Color color, String tag, CaptureArea captureArea,
                                   String tickSpacing) {
        // Choose an arbitrarily large scale to draw within.
        final double SCALE_FACTOR = 1000;

        // Shift our point by some scale in both directions along the dir. vec.
        double x1 = x - (SCALE_FACTOR) * xv;
        double y1 = y - (SCALE_FACTOR) * yv;
        double z1 = z - (SCALE_FACTOR) * zv;

        double x2 = x + (SCALE_FACTOR) * xv;
        double y2 = y + (SCALE_FACTOR) * yv;
        double z2 = z + (SCALE_FACTOR) * zv;

        // Draw the primitive
        EdgeRenderer.drawLine(g, x1, y1, z1, x2, y2, z2, color, tag, false, 0f, false,
                captureArea, false, false, false, tickSpacing);
    }

    /**
     * Draws an angle marker at a point between two axes, projecting a second
     * point onto each of them.
     * @param g           Scene graph object to add graphics to.
     * @param pickPoint   Corner point of the marker.
     * @param point2      Point projected onto both axes.
     * @param baseAxis    First axis.
     * @param baseAxis1   Second axis.
     * @param color       Color.
     * @param tag1        Tag for first line.
     * @param tag2        Tag for second line.
     * @param captureArea The clip area.
     * @param tickSpacing The coordinate system tag.
     */
    public static void drawAngle(Group g, Point32 pickPoint, Point32 point2,
                                 Vector32 baseAxis, Vector32 baseAxis1, Color color,
                                 String tag1, String tag2, CaptureArea captureArea, String tickSpacing) {
        if (pickPoint == null || point2 == null || baseAxis == null ||
                baseAxis1 == null) {
            return;
        }

        // Draw thickness lines for each axis
        drawSegment(g, pickPoint, baseAxis, color, tag1, captureArea, tickSpacing);
        drawSegment(g, pickPoint, baseAxis1, color, tag2, captureArea, tickSpacing);

        // Project the offset between both points onto each axis
        Vector32 edge1 = VectorMath.subtract(pickPoint, point2);

        float edge1Dist = (float) VectorMath.dot((Tuple) edge1, (Tuple) baseAxis);
        float edge2Dist = (float) VectorMath.dot((Tuple) edge1, (Tuple) baseAxis1);

        Point32 edge1End = new Point32(
                pickPoint.x + edge1Dist * baseAxis.x,
                pickPoint.y + edge1Dist * baseAxis.y,
                pickPoint.z + edge1Dist * baseAxis.z
        );

        Point32 edge2End = new Point32(
                pickPoint.x + edge2Dist * baseAxis1.x,
                pickPoint.y + edge2Dist * baseAxis1.y,
                pickPoint.z + edge2Dist * baseAxis1.z
        );

        // Lines from the second point to both projections, then the outline
        // through all four points
        EdgeRenderer.drawLine(g, point2.x, point2.y, point2.z, edge1End.x, edge1End.y,
                edge1End.z, color, strings[1], false, 0f, false, captureArea,
                false, false, false, tickSpacing);
        EdgeRenderer.drawLine(g, point2.x, point2.y, point2.z, edge2End.x, edge2End.y,
                edge2End.z, color, strings[37], false, 0f, false, captureArea,
                false, false, false, tickSpacing);
        List<Point32> lines = new ArrayList<>();
        lines.add(new Point32(pickPoint));
        lines.add(edge1End);
        lines.add(point2);
        lines.add(edge2End);
        EdgeRenderer.drawPath(g, lines, color, strings[39], false, true,
                captureArea, false, false, false, tickSpacing);
    }

    public static void drawCorner(Group g, double x, double y, double z, double x1, double y1,
                                  double z1, double xa, double ya, double za, double xb, double yb,
                                  double zb, Color color, String hTag, String vTag, CaptureArea captureArea,
                                  String tickSpacing) {
        // Draw the "corner" line primitives along their respective
        // horizontal and vertical axes
        drawSegment(g, x, y, z, xa, ya, za, color, hTag, captureArea, tickSpacing);
        drawSegment(g, x, y, z, xb, yb, zb, color, vTag, captureArea, tickSpacing);

        // Lengths of both axis vectors
        double xaScale = Math.sqrt(xa * xa + ya * ya + za * za);
        double xbScale = Math.sqrt(xb * xb + yb * yb + zb * zb);

        // Normalize the horizontal and vertical axis vectors.
        double xaNorm = xa / xaScale;
        double yaNorm = ya / xaScale;
        double zaNorm = za / xaScale;
        double xbNorm = xb / xbScale;
        double ybNorm = yb / xbScale;
        double zbNorm = zb / xbScale;

        // Project the vector between the corner point and the ending point onto
        // each axis.
        double aDist = VectorMath.dot(x1 - x, y1 - y, z1 - z, xaNorm,
                yaNorm, zaNorm);
        double bDist = VectorMath.dot(x1 - x, y1 - y, z1 - z, xbNorm,
                ybNorm, zbNorm);

        // Multiply the axis vectors by the projection distances to get a
        // position relative to the corner point.
        double xaDisp = aDist * xaNorm;
        double yaDisp = aDist * yaNorm;
        double zaDisp = aDist * zaNorm;
        double xbDisp = bDist * xbNorm;
        double ybDisp = bDist * ybNorm;
        double zbDisp = bDist * zbNorm;

        // Projections of the end point onto both axes
        double cornerAScaleX = x + xaDisp;
        double cornerAScaleY = y + yaDisp;
        double cornerAScaleZ = z + zaDisp;
        double cornerBScaleX = x + xbDisp;
        double cornerBScaleY = y + ybDisp;
        double cornerBScaleZ = z + zbDisp;

        // Draw a line from the end point to each projection, then the outline
        // through all four points
        EdgeRenderer.drawLine(g, x1, y1, z1, cornerAScaleX, cornerAScaleY, cornerAScaleZ, color, strings[37], false,
                0f, false, captureArea, false, false, false, tickSpacing);
        EdgeRenderer.drawLine(g, x1, y1, z1, cornerBScaleX, cornerBScaleY, cornerBScaleZ, color, strings[37], false,
                0f, false, captureArea, false, false, false, tickSpacing);
        List<Point32> pickPoints = new ArrayList<>();
        pickPoints.add(new Point32((float) x, (float) y, (float) z));
        pickPoints.add(new Point32((float) cornerAScaleX,
                (float) cornerAScaleY, (float) cornerAScaleZ));
        pickPoints.add(new Point32((float) x1, (float) y1, (float) z1));
        pickPoints.add(new Point32((float) cornerBScaleX,
                (float) cornerBScaleY, (float) cornerBScaleZ));
        EdgeRenderer.drawPath(g, pickPoints, color, strings[18], false, false,
                captureArea, false, false, false, tickSpacing);
    }

    public Point4[] snapPoints(Point32 p1, Point32 p2, Point4 p3,
                            Vector3 v1, Point4 p4, CameraSolver projection, boolean useProjectedPoint,
                            Point4 projectedPoint) {
        // Offset from the first to the second point, and its direction
        Vector3 minusVector = new Vector3(p2.x - p1.x, p2.y - p1.y, p2.z - p1.z);
        Vector3 unionVector = new Vector3(minusVector);

        // Fall back to the X direction if both points coincide
        if (minusVector.lengthSquared() != 0.0) {
            unionVector.normalize();
        } else {
            unionVector = new Vector3(1.0, 0.0, 0.0);
        }

        CurveData basis = ActiveSession.getBasis(projection);
        Vector32 edgeEdgeUnit = basis.getXAxis();
        Vector32 edge1Unit = basis.getYAxis();
        Vector32 edge1Point = basis.getZAxis();

        Point4 point1 = null;
        Point4 point2 = null;

        if (p3 != null) {
            point2 = VectorMath.project(p3, p1, unionVector, false);

            if (VectorMath.offsetBetween(p1, point2) != null) {
                // Determine which axes are locked, if any.
                boolean lockX = isReady() ? false : isConstrainX();
                boolean lockY = isReady() ? false : isConstrainY();
                boolean lockZ = isReady() ? false : isConstrainZ();

                if (lockX) {
                    point2 = VectorMath.intersect(point2, edgeEdgeUnit, p1,
                            edgeEdgeUnit);
                    scratchProperties.put(strings[21],
                            new Point32(p1));
                } else if (lockY) {
                    point2 = VectorMath.intersect(point2, edge1Unit, p1,
                            edge1Unit);
                    scratchProperties.put(strings[33],
                            new Point32(p1));
                } else if (lockZ) {
                    point2 = VectorMath.intersect(point2, edge1Point, p1,
                            edge1Point);
                    scratchProperties.put(strings[35],
                            new Point32(p1));
                }
            }

            // The other end lies at the original offset from the snapped point
            point1 = new Point4(point2.x + minusVector.x, point2.y + minusVector.y,
                    point2.z + minusVector.z);
        } else {
            if (useProjectedPoint) {
                Point4 closePoint = VectorMath.intersect(p2, v1, projectedPoint, v1);
                point1 = VectorMath.intersect(p2, unionVector, closePoint, unionVector);
            } else {
                point1 = VectorMath.intersect(p2, unionVector, p4, v1);
            }

            // The other end lies at the original offset back from the new point
            point2 = VectorMath.addScaled(point1, minusVector, -1.0);
        }

        Point4[] retVal = {point1, point2};
        return retVal;
    }

    /**
     * Snap the current point onto the locked axes of the given projection.
     * @param refPoint        Other control point.
     * @param currentPoint         Current, tentative point in map view.
     * @param projection          The projection to use for element locations and type.
     * @return Result point.
     */
    @Deprecated
    public Point4 snapPoint(Point32 refPoint, Point32 currentPoint, CameraSolver projection) {
        return snapPoint(refPoint, currentPoint,
                ActiveSession.getBasis(projection),
                isConstrainX(),
                isConstrainY(),
                isConstrainZ(),
                isReady()
        );
    }

    /**
     * Snap the current point onto the locked axes of the given basis.
     *
     * @param refPoint        Other control point.
     * @param currentPoint         Current, tentative point in map view.
     * @param basis          The basis of the projection; the unit axes if null.
     * @param cx               Constrain X axis.
     * @param cy               Constrain Y axis.
     * @param cz               Constrain Z axis.
     * @param ready            If set, no axis is constrained.
     * @return Result point.
     */
    public static Point4 snapPoint(Point32 refPoint, Point32 currentPoint, CurveData basis, boolean cx,
                                   boolean cy, boolean cz, boolean ready) {
        Point32 result = refPoint;

        Vector32 edge1Edge;
        Vector32 edge2Edge;
        Vector32 edge1Unit;

        if (basis != null) {
            edge1Edge = basis.getXAxis();
            edge2Edge = basis.getYAxis();
            edge1Unit = basis.getZAxis();
        } else {
            // Without a basis, use the unit x, y and z vectors.
            edge1Edge = VectorMath.unitX();
            edge2Edge = VectorMath.unitY();
            edge1Unit = VectorMath.unitZ();
        }

        // Vector between the two points
        Vector3 unit = VectorMath.direction(currentPoint.x, currentPoint.y,
                currentPoint.z, refPoint.x, refPoint.y, refPoint.z);

        // Clear properties before recording the new snap
        scratchProperties.clear();

        if (unit != null) {
            // Determine which axes are locked, if any.
            boolean lockX = ready ? false : cx;
            boolean lockY = ready ? false : cy;
            boolean lockZ = ready ? false : cz;

            // Record which pair of axes is locked. If two are locked, no
            // single axis is used.
            boolean useXY = false;
            boolean useXZ = false;
            boolean useYZ = false;

            if (lockX && lockY) {
                useXY = true;
                lockX = false;
                lockY = false;
                lockZ = false;
            }

            if (lockX && lockZ) {
                useXZ = true;
                lockX = false;
                lockY = false;
                lockZ = false;
            }

            if (lockY && lockZ) {
                useYZ = true;
                lockX = false;
                lockY = false;
                lockZ = false;
            }

            double xDot = VectorMath.deviation(refPoint.x, refPoint.y, refPoint.z, currentPoint.x,
                    currentPoint.y, currentPoint.z, edge1Edge.x, edge1Edge.y, edge1Edge.z);
            double yDot = VectorMath.deviation(refPoint.x, refPoint.y, refPoint.z, currentPoint.x,
                    currentPoint.y, currentPoint.z, edge2Edge.x, edge2Edge.y, edge2Edge.z);
            double zDot = VectorMath.deviation(refPoint.x, refPoint.y, refPoint.z, currentPoint.x,
                    currentPoint.y, currentPoint.z, edge1Unit.x, edge1Unit.y, edge1Unit.z);

            if (lockX) {
                // Snap to X axis
                Point4 snappedPoint = VectorMath.intersect(refPoint, edge1Edge,
                        currentPoint, edge1Edge);

                result = snappedPoint != null ? new Point32(snappedPoint) : null;
                scratchProperties.put(strings[5],
                        currentPoint);
            } else if (lockY) {

                // Snap to Y axis
                Point4 snappedPoint = VectorMath.intersect(refPoint, edge2Edge,
                        currentPoint, edge2Edge);

                result = snappedPoint != null ? new Point32(snappedPoint) : null;
                scratchProperties.put(strings[29],
                        currentPoint);
            } else if (lockZ) {
                // Snap to Z axis
                Point4 snappedPoint = VectorMath.intersect(refPoint, edge1Unit,
                        currentPoint, edge1Unit);

                result = snappedPoint != null ? new Point32(snappedPoint) : null;
                scratchProperties.put(strings[41],
                        currentPoint);
            }

            if (useXY) {
                final double tolerance = .1;

                if (yDot < tolerance) {
                    // Snap to Y axis
                    Point4 snappedPoint = VectorMath.intersect(refPoint, edge2Edge,
                            currentPoint, edge2Edge);

                    result = snappedPoint != null ? new Point32(snappedPoint) : null;
                    scratchProperties.put(strings[33],
                            currentPoint);
                } else if (xDot < tolerance) {
                    // Snap to X axis
                    Point4 snappedPoint = VectorMath.intersect(refPoint, edge1Edge,
                            currentPoint, edge1Edge);

                    result = snappedPoint != null ? new Point32(snappedPoint) : null;
                    scratchProperties.put(strings[21],
                            currentPoint);
                } else {
                    // Otherwise project along the Z axis
                    result = VectorMath.project(refPoint, currentPoint, edge1Unit, false);
                    scratchProperties.put(strings[2],
                            new Point32[]{currentPoint,
                                    new Point32(result)});
                }
            }

            if (useXZ) {
                final double tolerance = .1;

                if (xDot < tolerance) {
                    // Snap to X axis
                    Point4 snappedPoint = VectorMath.intersect(refPoint, edge1Edge,
                            currentPoint, edge1Edge);

                    result = snappedPoint != null ? new Point32(snappedPoint) : null;
                    scratchProperties.put(strings[21],
                            currentPoint);
                } else if (zDot < tolerance) {
                    // Snap to Z axis
                    Point4 snappedPoint = VectorMath.intersect(refPoint, edge1Unit,
                            currentPoint, edge1Unit);

                    result = snappedPoint != null ? new Point32(snappedPoint) : null;
                    scratchProperties.put(strings[35],
                            currentPoint);
                } else {
                    // Otherwise project along the Y axis
                    result = VectorMath.project(refPoint, currentPoint, edge2Edge, false);
                    scratchProperties.put(strings[17],
                            new Point32[]{currentPoint,
                                    new Point32(result)});
                }
            }

            if (useYZ) {
                final double tolerance = .1;

                if (yDot < tolerance) {
                    // Snap to Y axis
                    Point4 snappedPoint = VectorMath.intersect(refPoint, edge2Edge,
                            currentPoint, edge2Edge);

                    result = snappedPoint != null ? new Point32(snappedPoint) : null;
                    scratchProperties.put(strings[33],
                            currentPoint);
                } else if (zDot < tolerance) {
                    // Snap to Z axis
                    Point4 snappedPoint = VectorMath.intersect(refPoint, edge1Unit,
                            currentPoint, edge1Unit);

                    result = snappedPoint != null ? new Point32(snappedPoint) : null;
                    scratchProperties.put(strings[35],
                            currentPoint);
                } else {
                    // Otherwise project along the X axis
                    result = VectorMath.project(refPoint, currentPoint, edge1Edge, false);
                    scratchProperties.put(strings[3],
                            new Point32[]{currentPoint,
                                    new Point32(result)});
                }
            }
        }

        return new Point4(result);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // For each field, retrieve its results from the fieldValue implementation,
        // then append newline, name and value if it's not null
        Field[] fields = ActiveDocument.class.getDeclaredFields();

        for (Field field : fields) {
            String result = fieldValue(field.getName());

            if (result != null) {
                sb.append("\n");
                sb.append(field.getName());
                sb.append(strings[12]);
                sb.append(result);
            }
        }

        return sb.toString();
    }

    /**
     * If the given field exists for this class, return its string
     * representation, otherwise null.
     * @param name The field's name
     * @return String representation if it can be output, otherwise null
     */
    private String fieldValue(String name) {
        if (name == null) {
            return null;
        }

        if (name.equals(strings[7])) {
            return Boolean.toString(planeLocked);
        }
        if (name.equals(strings[14])) {
            return Boolean.toString(dirty);
        }
        if (name.equals(strings[40])) {
            return Boolean.toString(rotateLocked);
        }
        if (name.equals(strings[36])) {
            return Integer.toString(startIndex);
        }
        if (name.equals(strings[38])) {
            return Integer.toString(endIndex);
        }
        if (name.equals(strings[22])) {
            return Boolean.toString(sticky);
        }
        if (name.equals(strings[42])) {
            return Boolean.toString(showHandles);
        }
        if (name.equals(strings[24])) {
            return Boolean.toString(active);
        }
        if (name.equals(strings[30])) {
            return dragInfo != null ? dragInfo.toString() : strings[32];
        }
        if (name.equals(strings[20])) {
            return Boolean.toString(autoSnap);
        }
        if (name.equals(strings[0])) {
            return selectedGraphic != null ?
                    selectedGraphic.toString() : strings[16];
        }
        if (name.equals(strings[28])) {
            return Boolean.toString(axisLocked);
        }

        return null;
    }

    public static final String X_AXIS_KEY;
    public static final String Y_AXIS_KEY;
    public static final String Z_AXIS_KEY;
    public static final String XY_PLANE_KEY;
    public static final String XZ_PLANE_KEY;
    public static final String YZ_PLANE_KEY;

    static {
        // Decode the string table from two encoded blocks of length-prefixed parts
        String[] decoded = new String[43];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u000e';
        int offset = -1;
        int key = 24;
        boolean secondBlock = false;

        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;

            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }

            if (secondBlock) {
                break;
            }

            data = "";
            dataLength = data.length();
            partLength = '\u000b';
            offset = -1;
            key = 121;
            secondBlock = true;
        }

        strings = decoded;
        XY_PLANE_KEY = strings[34];
        Z_AXIS_KEY = strings[35];
        Y_AXIS_KEY = strings[33];
        YZ_PLANE_KEY = strings[8];
        X_AXIS_KEY = strings[21];
        XZ_PLANE_KEY = strings[11];
        scratchProperties = new PropertyMap();
    }

    /** Whether the shapes leave out their edit overlays (lines, guides, highlights) in the views. */
    public boolean hideOverlays = false;

    /** How edits of the document snap: to the vertices near them when it snaps by itself. */
    public SnapSettings getSnapSettings() {
        return new SnapSettings(autoSnap);
    }
}
