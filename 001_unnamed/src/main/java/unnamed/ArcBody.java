/*
 * Models a shape with two forms, chosen at each step by comparing formatValue(stringTable[134])
 * with KIND_ARC: on a match it is a four-cornered outline backed by a box solid, otherwise a
 * circle backed by a cone solid. onAttach builds the display solid and the nominal base outline
 * from sizeX, sizeY, depth and referenceFrame. refreshLayout seeds shapeVertices from the default
 * frame, and applyEdit snaps them onto a plane fitted to sampled image points. updateGeometry then
 * derives shapeFrame, the two measured lengths and the outline from those vertices. Many methods
 * pair this shape with a linked one from Settings2.findOtherNode, and isSecondary decides which of
 * the two comes first in merged text and offset vectors.
 */
package unnamed;

import geom.Point2;
import geom.Point32;
import geom.Vector3;
import geom.Vector32;

import annotations.ApiMarker;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ArcBody extends AbstractShape {
    /**
     * Numeric identifier returned by getTypeId.
     */
    public static final int TYPE_CODE       = 3504;
    /**
     * Factor applied to the larger measured length to get markerSize; lengths 2.0 and 1.0 give a
     * marker size of 0.3.
     */
    private static final float HANDLE_SCALE = 0.15f;
    /**
     * Number of samples used for the circle outlines, both the nominal one built in onAttach and
     * the measured one built in updateGeometry.
     */
    public static final int SEGMENT_COUNT   = 32;

    /**
     * Nominal outline from onAttach: the four frame corners, or a SEGMENT_COUNT-point circle
     * wrapped by Arrays.asList, which is a fixed-size list. It is returned by getBasePoints
     * without copying.
     */
    private List<Point32> controlPoints = new ArrayList<>();
    /**
     * Measured outline. updateGeometry sets it to null first and refills it only when the shape is
     * placed and has enough vertices. In the box form it is the shapeVertices list object itself.
     */
    private List<Point32> outlinePoints = new ArrayList<>();
    /**
     * Surface that distanceTo falls back to in the box form: a plane through the first three
     * corners, or a polygon through the circle samples.
     */
    private Surface boundsSurface;
    /**
     * Measured first length: edge 0→1 in the box form, the circle diameter otherwise. Read by
     * getEffectiveLengthU when placed and reported by getTransformValues.
     */
    private double arcLength1;
    /**
     * Measured second length: edge 1→2 in the box form, a copy of arcLength1 for the circle.
     */
    private double arcLength2;

    /**
     * Display solid rebuilt on each onAttach that has attributes. getBody, distanceTo, getBounds,
     * getHit and addToScene all check it for null before use.
     */
    private Body surfaceMesh = null;
    /**
     * Label attribute captured by onAttach. getLabel returns it when the labels list is empty.
     */
    private String cachedLabel = null;

	/**
	 * These static finals are assigned at the end of the static initializer, after the string
	 * table exists.
	 */
	private static final String KIND_KEY;
	private static final Map<String, String> ALIAS_PASSTHROUGH;
	private static final Map<String, String> ALIAS_REMAP;
	public static final String KIND_PLANE;
	public static final String KIND_ARC;

	@Override
    public List<Point32> getBasePoints() {
        // Returns the live list, so callers see later reassignments only by calling again.
        return controlPoints;
    }

    @Override
    public List<Point32> getVertices() {
        // May be null after updateGeometry returns early; callers such as addToScene and
        // getDisplayShape test for that.
        return outlinePoints;
    }

    public ArcBody() {
        super();
    }

    public ArcBody(EventBus app, Document2 doc) {
        super(app, doc);
    }

    @Override
    public void init(EventBus app, Document2 doc) {
        super.init(app, doc);
    }

    @Override
    public void onAttach(Context config) {
        super.onAttach(config);

        // Without attributes nothing is rebuilt, and surfaceMesh, controlPoints and boundsSurface
        // keep their previous values.
        if (attributes == null) {
            return;
        }

        surfaceMesh = null;

        // Two points on the local z axis, at -depth and at 0; they are used only as the cone axis.
        geom.Point4 sideTopPt = referenceFrame.toWorld(0, 0, -depth);
        geom.Point4 sideBotPt = referenceFrame.toWorld(0, 0, 0);

        if (formatValue(stringTable[134]).equals(KIND_ARC)) {
            // Box spans x ±sizeX/2, y ±sizeY/2 and z from -depth to 0; with sizeX 2, sizeY 1 and
            // depth 0.5 that is x ±1, y ±0.5, z -0.5..0.
            surfaceMesh = new BoxSolid(this, null, getDocument(), this);
            ((BoxBody) surfaceMesh).setBounds(referenceFrame, -sizeX / 2.0, -sizeY / 2.0, -depth, sizeX / 2.0, sizeY / 2.0, 0);

            // Of the six face flags, indices 2 to 5 are turned on and 0 and 1 stay false.
            boolean[] faceFlags = new boolean[6];
            faceFlags[2] = true;
            faceFlags[3] = true;
            faceFlags[4] = true;
            faceFlags[5] = true;
            ((BoxBody) surfaceMesh).setFaces(faceFlags);

            surfaceMesh.setVisible(true);
            // Corners come from the reference frame at its origin with the nominal size, and the
            // bounds plane passes through the first three of them.
            controlPoints = referenceFrame.getCorners(0, 0, 0, sizeX, sizeY);
            boundsSurface = new PlaneSurface(controlPoints.get(0), controlPoints.get(1), controlPoints.get(2));
        } else {
            // Cone of radius sizeX/2 along the axis between the two points above, with both face
            // flags left false.
            surfaceMesh = new ConeSolid(this, null, getDocument(), this);
            ((Body) surfaceMesh).setAxis(sideTopPt, sideBotPt, sizeX * 0.5);

            boolean[] sideFlags = new boolean[2];
            ((Body) surfaceMesh).setFaces(sideFlags);
            surfaceMesh.updateGeometry();
            surfaceMesh.setVisible(true);

            controlPoints = Arrays.asList(Sampler.sampleCircle(referenceFrame, sizeX * 0.5, SEGMENT_COUNT));
            boundsSurface = new PolygonSurface(controlPoints, false);
        }

        // Both branches above assign surfaceMesh, so this styling runs after either form is built.
        if (surfaceMesh != null) {
            surfaceMesh.setFlag(stringTable[123], false);
            surfaceMesh.setColor(Color.YELLOW, false, false);
            surfaceMesh.setName(stringTable[51]);
        }

        // The label attribute is applied only when the current label is null or empty, but
        // cachedLabel is replaced every time.
        String labelName = (String) attributes.get(stringTable[19]);
        if (getLabel() == null || "".equals(getLabel())) {
            setLabel(labelName, false);
        }

        cachedLabel = labelName;
    }

    @Override
    public PropertyMap getProperties() {
        PropertyMap props = new PropertyMap();
        // Base entries are filled first, and two offset entries are added only when a linked shape
        // with a frame 1 exists and this shape has a shapeFrame.
        addBaseProperties(props, -1, getTypeName(), referenceFrame, sizeX, sizeY, shapeFrame, getDocument());

        AbstractShape linkedShape = Settings2.findOtherNode(this);
        CurveData otherTransform = linkedShape != null ? linkedShape.getFrame(1) : null;
        if (otherTransform != null && shapeFrame != null) {

            // As secondary, the vector runs from this shape's origin to the linked origin and is
            // rotated into this referenceFrame. Otherwise it runs from the linked origin to this
            // one and uses the linked shape's referenceFrame.
            geom.Point4 hookPt = isSecondary() ? shapeFrame.getOrigin() : otherTransform.getOrigin();
            geom.Point4 headPt = isSecondary() ? otherTransform.getOrigin() : shapeFrame.getOrigin();
            CurveData dirRef = isSecondary() ? referenceFrame : linkedShape.referenceFrame;

            Vector3 pairDelta = VectorMath.vectorBetween((geom.Coordinate) hookPt, (geom.Coordinate) headPt);
            Vector3 localDelta = dirRef.rotateVector(pairDelta.x, pairDelta.y, pairDelta.z);

            // Only magnitudes are kept; a local delta of (-3, 4, 1) stores 3 under the first key
            // and 4 under the second.
            double axisOffset = Math.abs(localDelta.x);
            double crossOffset = Math.abs(localDelta.y);

            props.put(ParsedName.buildKey(stringTable[100], -1, -1, false, false, false, false, false), axisOffset);
            props.put(ParsedName.buildKey(stringTable[106], -1, -1, false, false, false, false, false), crossOffset);
        }
        return props;
    }

    @Override
    public double computeReach() {
        // Returns 0 when either of this shape's frames, the linked shape, or its frame 1 is
        // missing.
        if (shapeFrame == null || referenceFrame == null) {
            return 0;
        }

        AbstractShape linkedShape = Settings2.findOtherNode(this);
        if (linkedShape == null) {
            return 0;
        }
        CurveData otherTransform = linkedShape != null ? linkedShape.getFrame(1) : null;
        if (otherTransform == null) {
            return 0;
        }

        // Builds the same directed vector as getProperties, but this value depends on its local z
        // component.
        geom.Point4 hookPt = isSecondary() ? shapeFrame.getOrigin() : otherTransform.getOrigin();
        geom.Point4 headPt = isSecondary() ? otherTransform.getOrigin() : shapeFrame.getOrigin();
        CurveData dirRef = isSecondary() ? referenceFrame : linkedShape.referenceFrame;

        Vector3 pairDelta = VectorMath.vectorBetween((geom.Coordinate) hookPt, (geom.Coordinate) headPt);
        Vector3 localDelta = dirRef.rotateVector(pairDelta.x, pairDelta.y, pairDelta.z);

        double crossOffset = Math.abs(localDelta.z);
        // Scaled z offset capped at Settings6.smallStepB; a z offset of 2 gives min(2·smallStep,
        // smallStepB).
        return Math.min(Settings6.smallStep * crossOffset, Settings6.smallStepB);
    }

    @Override
    public boolean canDelete(ActiveDocument handles, CaptureArea snapshot) {
        // Deletion depends only on the lock state; the documents and capture area are not
        // consulted.
        return !isLocked();
    }

    @Override
    public boolean selectAt(ActiveDocument handles, CaptureArea snapshot, DragInfo event, int screenX, int screenY,
                                     geom.Point4 worldPt, boolean scaleZero, HitFlags mapRef) {
        boolean mutated = false;
        PickState viewState = new PickState(snapshot);
        // While the pick state is active, its frame for this shape replaces shapeFrame as the drag
        // frame.
        CurveData activeFrame = viewState.isActive() ? viewState.frameFor(this) : shapeFrame;

        // Screen position plus drag delta yields a start and an end world point for applyDrag.
        Intersection dragHelper = new Intersection(snapshot, new Point2(screenX, screenY),
                new Point2(event.dx, event.dy), getDocument());
        geom.Point4 expandedWorld = dragHelper.getStart();
        geom.Point4 displacedWorld = dragHelper.getEnd();

        // In pick mode 2 only the box form reacts to the drag, and the circle returns false
        // unchanged. In other modes the box form passes the drag lock flag, and the circle uses
        // the four-argument overload.
        if (viewState.mode == 2) {
            if (formatValue(stringTable[134]).equals(KIND_ARC)) {
                mutated = applyDrag(handles, activeFrame, expandedWorld, displacedWorld, false);
            }
        } else if (formatValue(stringTable[134]).equals(KIND_ARC)) {
            mutated = applyDrag(handles, activeFrame, expandedWorld, displacedWorld, handles.getDragInfo() != null && handles.getDragInfo().locked);
        } else {
            mutated = applyDrag(handles, activeFrame, expandedWorld, displacedWorld);
        }

        // Geometry is rebuilt only when the drag changed something, so the return value also tells
        // callers whether to redraw.
        if (mutated) {
            invalidateCache();
            invalidateCache();
            updateGeometry();
        }
        return mutated;
    }

    @Override
    public Handle[] getHandles(CaptureArea snapshot) {
        if (formatValue(stringTable[134]).equals(KIND_ARC)) {
            return super.getHandles(snapshot);
        }
        // The circle form offers translate handles only, while the box form gets the inherited
        // handle set.
        return EditTool.TRANSLATE_ONLY;
    }

    @Override
    public void updateGeometry() {
        super.updateGeometry();

        // Cleared before the checks so that every early return leaves shapeFrame and outlinePoints
        // null and getEffectiveLength* falls back to nothing stale.
        shapeFrame = null;
        outlinePoints = null;

        if (shapeVertices == null || !placed) {
            return;
        }

        // Plane normal estimated from the vertices; both axis directions are projected onto that
        // plane and normalized, so the frame lies in the vertex plane.
        Vector3 midVec = NormalEstimator.estimate(shapeVertices);

        Point32 originCoord = null;
        Vector3 xDir = null;
        Vector3 yDir = null;
        if (formatValue(stringTable[134]).equals(KIND_ARC)) {
            // Box form needs exactly four vertices in order. For corners (0,0),(4,0),(4,2),(0,2),
            // arcLength1 is 4, arcLength2 is 2 and the origin, the midpoint of diagonal 0→2, is
            // (2,1).
            if (shapeVertices.size() != 4) {
                return;
            }
            arcLength1 = VectorMath.distance(shapeVertices.get(0), shapeVertices.get(1));
            arcLength2 = VectorMath.distance(shapeVertices.get(1), shapeVertices.get(2));
            originCoord = VectorMath.midpoint(shapeVertices.get(0), shapeVertices.get(2));
            Vector32 horizontalEdge = VectorMath.direction(shapeVertices.get(0), shapeVertices.get(1));
            Vector32 verticalEdge = VectorMath.direction(shapeVertices.get(1), shapeVertices.get(2));
            xDir = VectorMath.projectOnPlane(horizontalEdge, midVec, false);
            xDir.normalize();
            yDir = VectorMath.projectOnPlane(verticalEdge, midVec, false);
            yDir.normalize();
        } else {
            // Circle needs at least three vertices and uses the circumcenter of the first three.
            // Points 1.5 from that center give arcLength1 = arcLength2 = 3.0.
            if (shapeVertices.size() <= 2) {
                return;
            }
            originCoord = new Point32(MathUtil.circumcenter(shapeVertices.get(0), shapeVertices.get(1), shapeVertices.get(2)));
            arcLength1 = 2 * VectorMath.distance(originCoord, shapeVertices.get(0));
            arcLength2 = arcLength1;
            // The circle has no edges to follow, so its axes are the reference frame's U and V
            // projected onto the vertex plane.
            xDir = VectorMath.projectOnPlane(referenceFrame.getAxisU(), midVec, false);
            xDir.normalize();
            yDir = VectorMath.projectOnPlane(referenceFrame.getAxisV(), midVec, false);
            yDir.normalize();
        }

        shapeFrame = new CurveData();
        shapeFrame.setOrigin((Tuple3f) originCoord);
        shapeFrame.setAxes(xDir, yDir, false, false);

        if (formatValue(stringTable[134]).equals(KIND_ARC)) {
            // In the box form the outline shares the shapeVertices list, so later edits through
            // shapeVertices show in outlinePoints.
            outlinePoints = shapeVertices;
        } else {
            // placed is true here, so the radius getEffectiveLengthU()/2 is half the diameter just
            // measured.
            outlinePoints = Arrays.asList(Sampler.sampleCircle(shapeFrame, getEffectiveLengthU() / 2.0, SEGMENT_COUNT));
        }

        // Marker size follows the larger length, for example 0.15 × max(4, 2) = 0.6.
        markerSize = (float) Math.max(arcLength1, arcLength2) * HANDLE_SCALE;
        updateBounds();
    }

    @Override
    public Graphic getBody() {
        return surfaceMesh;
    }

    @Override
    public void addToScene(BranchGroup scene, CaptureArea snapshot, RenderOptions opts) {
        // Render mode selects the usage path below: 1 picks stringTable[119], 0 picks
        // stringTable[33], and any other value picks stringTable[18].
        int pmSlot = getRenderMode(true);
        String suffix = formatTitle(snapshot.getId());
        PickState viewState = new PickState(snapshot);

        boolean showText = isSelected();
        boolean flipText = isHidden();

        boolean editMode = viewState.isActive();
        // In pick-edit mode the shape is drawn by the session helper with its labels and the
        // method returns, skipping the mesh, edges and outline.
        if (editMode) {
            Session.addShapeGeometry(scene, getVertices(), getBasePoints(), referenceFrame, snapshot, Settings2.showGuides, false,
                    false, true, getAppearance(), "", true, showText, flipText,
                    pmSlot, getRenderFlag(), -1);

            addLabels(scene, snapshot);
            return;
        }

        String usagePath = pmSlot == 1 ? stringTable[119] : pmSlot == 0 ? stringTable[33] : stringTable[18];

        // Unselected hover color for the usage path, used for both edges and the outline.
        Color labelColor = AppearanceStyles.toColor(AppearanceStyles.resolveHoverVector(DisplayState.UNSELECTED, false, usagePath, null, snapshot));
        // Mesh, base-point edges and the frame curve are drawn only while guides are shown and a
        // mesh exists.
        if (Settings2.showGuides && surfaceMesh != null) {
            Body.Built surfaceNode = surfaceMesh.build(snapshot, this);
            if (surfaceNode.node != null) {
                scene.addChild(surfaceNode.node);
            }
            EdgeRenderer.render(scene, getBasePoints(), labelColor, stringTable[39], true, false,
                    0, false, snapshot, showText, flipText, false, suffix);

            // Curve size is 0.3 of the smaller scale; scales 2 and 5 give 0.6.
            double titleSize = 0.3 * Math.min(getScaleX(), getScaleY());
            Session.drawCurve(scene, snapshot, referenceFrame, titleSize, 1, stringTable[109], getRenderFlag(), showText, flipText, suffix);
        }

        // The outline needs a placed shape with at least three vertices. Selected beats hovered,
        // which beats unselected, when choosing its appearance.
        if (placed && getVertices() != null && getVertices().size() >= 3) {

            DisplayState activeRole = DisplayState.UNSELECTED;
            if (isSelected()) {
                activeRole = DisplayState.SELECTED;
            } else if (isHovered()) {
                activeRole = DisplayState.HOVERED;
            }

            Appearance outlineApp = CaptureArea.getAppearance(activeRole, usagePath, suffix, false, null, getRenderFlag(), snapshot, false);
            AppearanceUtil.applyColor(outlineApp, labelColor);

            Shape3D outlineShape = Sampler.buildOutlineShape(getVertices(), 0, 0, 0, true, labelColor, 0, outlineApp, false);
            if (outlineShape != null) {
                scene.addChild(outlineShape);
            }
        }

        addLabels(scene, snapshot);
    }

    @Override
    public void paintOverlay(CaptureArea snapshot, Graphics2D g2d) {
        paintBackground(snapshot, g2d);
        Color selectionColor = CaptureArea.colorFor(DisplayState.SELECTED_VERTEX, "", getRenderFlag(), null, snapshot);

        List<geom.Point4> drawPoints = toWorldPoints(shapeVertices);
        // Vertex markers need a non-empty point list, a reference frame and more than one point,
        // and also an active pick state or a selection. Both paths end with paintForeground.
        if (!CollectionUtil.isEmpty((Collection) drawPoints) && referenceFrame != null && getPointCount() > 1) {
            PickState viewState = new PickState(snapshot);
            if (viewState.isActive() || isSelected()) {
                for (int i = 0; i < drawPoints.size(); i++) {
                    // The selected vertex is drawn at radius 12 with composite20; every other
                    // vertex is drawn at radius 6 with composite50.
                    int radius = i != getSelectedVertex() ? 6 : 12;
                    Composite comp = i != getSelectedVertex() ? AppearanceStyles.composite50 : AppearanceStyles.composite20;
                    Painter.drawVertex(drawPoints.get(i), radius, snapshot, g2d, getRenderFlag(), selectionColor, true, true, comp, false);
                }
            }
            paintForeground(snapshot, g2d);
            return;
        }
        paintForeground(snapshot, g2d);
    }

    @Override
    public List<String> describe() {
        return super.describe();
    }

    @Override
    public void readLines(List<String> values, Exporter formatter) {
        super.readLines(values, formatter);

        // After the base class reads the values, the solid, the geometry and the listeners are
        // refreshed in that order, because updateGeometry relies on the state set by onAttach.
        onAttach(null);
        updateGeometry();
        notifyChanged();
    }

    @Override
    public int getTypeId() {
        return TYPE_CODE;
    }

    @Override
    public double distanceTo(double worldX, double worldY, double worldZ) {
        // Measured frame once placed, otherwise the reference frame; it is used only by the circle
        // branch.
        CurveData activeFrame = placed ? shapeFrame : referenceFrame;
        double lateralDist = Double.POSITIVE_INFINITY;
        if (formatValue(stringTable[134]).equals(KIND_ARC)) {
            // Box form prefers customSurface once placed, falls back to boundsSurface, and stays
            // at positive infinity when neither is valid.
            Surface distSurface = placed && customSurface != null ? customSurface : boundsSurface;
            if (distSurface != null && distSurface.isValid()) {
                lateralDist = distSurface.distanceTo(worldX, worldY, worldZ);
            }
        } else {
            // Circle form takes the magnitude of MathUtil.distanceToPoint, given this point's
            // local u and v, a center of 0, 0 and a radius of half the effective U length.
            lateralDist = Math.abs(MathUtil.distanceToPoint(
                    activeFrame.localU(worldX, worldY, worldZ), activeFrame.localV(worldX, worldY, worldZ),
                    0, 0, getEffectiveLengthU() / 2.0));
        }
        if (surfaceMesh != null) {
            double surfaceDist = surfaceMesh.distanceTo(worldX, worldY, worldZ);
            // Whichever distance is smaller in magnitude is returned, with the mesh value keeping
            // its own sign.
            if (Math.abs(surfaceDist) < Math.abs(lateralDist)) {
                lateralDist = surfaceDist;
            }
        }
        return lateralDist;
    }

    @Override
    public BoundingBox getBounds() {
        // Union of the mesh bounds and the outline bounds; an empty box results when neither
        // exists.
        BoundingBox bounds = new BoundingBox();

        if (surfaceMesh != null) {
            BoundingBox surfBounds = surfaceMesh.boundingBox();
            bounds.include(surfBounds);
        }

        List<Point32> outline = getVertices();
        if (!CollectionUtil.isEmpty((Collection) outline)) {
            BoundingBox outlineBounds = BoundsCalc.of(outline);
            bounds.include(outlineBounds);
        }
        return bounds;
    }

    @Override
    public List<geom.Point4> getOutlinePoints(geom.Point4 worldPt) {
        return null;
    }

    @Override
    public String getLabel() {
        // First label when any exist, else the label cached by onAttach, else an empty string.
        return CollectionUtil.isEmpty((Collection) labels) ? cachedLabel != null ? cachedLabel : "" : labels.get(0);
    }

    @Override
    public int getHitIndex() {
        // Seven qualified states are checked in fixed order, and the first that is not 1 is
        // returned; 1 results only when all seven report 1.
        int depth = 1;
        depth = getStateOf(ParsedName.qualify(stringTable[140]));
        if (depth != 1) {
            return depth;
        }
        depth = getStateOf(ParsedName.qualify(stringTable[139]));
        if (depth != 1) {
            return depth;
        }
        depth = getStateOf(ParsedName.qualify(stringTable[30]));
        if (depth != 1) {
            return depth;
        }
        depth = getStateOf(ParsedName.qualify(stringTable[75]));
        if (depth != 1) {
            return depth;
        }
        depth = getStateOf(ParsedName.qualify(stringTable[91]));
        if (depth != 1) {
            return depth;
        }
        depth = getStateOf(ParsedName.qualify(stringTable[138]));
        if (depth != 1) {
            return depth;
        }
        depth = getStateOf(ParsedName.qualify(stringTable[136]));
        if (depth != 1) {
            return depth;
        }
        return 1;
    }

    @Override
    public String getDescription() {
        return super.getDescription();
    }

    @Deprecated
    @Override
    public String getKind() {
        // When the mapped value matches stringTable[111], ignoring case, it wins over the section
        // checks. After that, stringTable[96] maps to KIND_PLANE and stringTable[61] to KIND_ARC,
        // and anything else yields the type name.
        String mapped = formatValue(stringTable[130]);
        if (mapped != null && stringTable[111].equalsIgnoreCase(mapped)) {
            return stringTable[103];
        }
        String sectionKind = formatValue(stringTable[134]);
        if (stringTable[96].equalsIgnoreCase(sectionKind)) {
            return KIND_PLANE;
        }
        if (stringTable[61].equalsIgnoreCase(sectionKind)) {
            return KIND_ARC;
        }
        return getTypeName();
    }

    @Override
    public Date getStartDate() {
        // Current time for a dated secondary shape, null otherwise; getEndDate mirrors this for
        // the non-secondary side.
        return isDated() && isSecondary() ? new Date() : null;
    }

    @Override
    public Date getEndDate() {
        return isDated() && !isSecondary() ? new Date() : null;
    }

    public boolean isSecondary() {
        // Secondary status comes only from the key path ending with stringTable[44].
        return getKeyPath().endsWith(stringTable[44]);
    }

    @Override
    protected ParsedName remapProperty(ParsedName incoming) {
        if (incoming == null) {
            return null;
        }
        // Keys listed in ALIAS_REMAP: the primary side gets a new name with the source text in its
        // label replaced by the alias, and the secondary gets null. Keys in ALIAS_PASSTHROUGH:
        // only the secondary keeps them. Any other key is returned unchanged.
        boolean mirrored = isSecondary();
        ParsedName allocated = null;
        String aliasTarget = ALIAS_REMAP.get(incoming.source);
        if (aliasTarget != null) {

            allocated = mirrored ? null : new ParsedName(incoming.label.replace(incoming.source, aliasTarget));
        } else if (ALIAS_PASSTHROUGH.containsKey(incoming.source)) {

            allocated = mirrored ? incoming : null;
        } else {

            allocated = incoming;
        }
        return allocated == null ? null : allocated;
    }

    @Override
    public String getMergedName() {
        AbstractShape linkedShape = Settings2.findOtherNode(this);
        // Same ordering as joinOrdered, with the stringTable[90] separator.
        return joinOrdered(getNameValue(), linkedShape != null ? linkedShape.getNameValue() : null, isSecondary(), stringTable[90]);
    }

    @Override
    public String getMergedNotes() {
        AbstractShape linkedShape = Settings2.findOtherNode(this);
        String firstNotes = null;
        String secondNotes = null;
        // A secondary shape puts its own notes first; otherwise the linked shape's notes lead.
        if (isSecondary()) {
            firstNotes = getNotesValue();
            secondNotes = linkedShape != null ? linkedShape.getNotesValue() : null;
        } else {
            firstNotes = linkedShape != null ? linkedShape.getNotesValue() : null;
            secondNotes = getNotesValue();
        }
        // Null only when both are null, and an empty string when both are empty.
        if (firstNotes == null && secondNotes == null) {
            return null;
        }
        if ("".equals(firstNotes) && "".equals(secondNotes)) {
            return "";
        }
        // Blank parts are dropped instead of joined, so "a" and a blank second part give "a". Two
        // non-blank parts are joined by a newline, for example "a\nb".
        String combined = !CollectionUtil.isBlank(firstNotes) ? firstNotes : "";
        if (!CollectionUtil.isBlank(secondNotes)) {
            if (!CollectionUtil.isBlank(combined)) {
                return combined += "\n" + secondNotes;
            }
            combined = secondNotes;
        }
        return combined;
    }

    @Override
    public String getMergedDetail() {
        AbstractShape linkedShape = Settings2.findOtherNode(this);
        // Details are concatenated with no separator, in the same secondary-first order.
        return joinOrdered(getDetailValue(), linkedShape != null ? linkedShape.getDetailValue() : null, isSecondary(), "");
    }

    private static String joinOrdered(String selfStr, String linkedStr, boolean mirrored, String delimiter) {
        String firstStr = null;
        String secondStr = null;
        // When mirrored, this shape's string leads; otherwise the linked one does.
        if (mirrored) {
            firstStr = selfStr;
            secondStr = linkedStr;
        } else {
            firstStr = linkedStr;
            secondStr = selfStr;
        }
        // Null only when both are null, and an empty string when both are empty.
        if (firstStr == null && secondStr == null) {
            return null;
        }
        if ("".equals(firstStr) && "".equals(secondStr)) {
            return "";
        }
        // A part that isBlank reports as blank is emptied, but the delimiter is still inserted, so
        // "A", a blank part and "-" give "A-".
        if (CollectionUtil.isBlank(firstStr)) {
            firstStr = "";
        }
        if (CollectionUtil.isBlank(secondStr)) {
            secondStr = "";
        }
        return firstStr + delimiter + secondStr;
    }

    @ApiMarker
    @Override
    public String getIconKey() {
        return stringTable[26];
    }

    @ApiMarker
    @Override
    public String getTitleKey() {
        // Maps the result of getKind to a message: stringTable[37], KIND_PLANE and KIND_ARC each
        // have their own key, and anything else uses the stringTable[21] message.
        String subtype = getKind();
        if (subtype.equals(stringTable[37])) {
            return Messages.format(stringTable[129]);
        }
        if (subtype.equals(KIND_PLANE)) {
            return Messages.format(stringTable[105]);
        }
        if (subtype.equals(KIND_ARC)) {
            return Messages.format(stringTable[135]);
        }
        return Messages.format(stringTable[21]);
    }

    @Override
    public PropertyMap fillProperties(String prefix, PropertyMap target) {
        // Without a reference frame no export entry is filled and null is returned.
        if (referenceFrame == null) {
            return null;
        }
        PropertyMap props = super.fillProperties(prefix, target);
        // The entry stored under stringTable[143] is expected from the base fill; it is cast and
        // changed in place, so the returned map carries these settings.
        ExportInfo meshDesc = (ExportInfo) props.get(stringTable[143]);
        meshDesc.embedded = true;
        // Source and target both point to the workspace root joined with this shape's stamp as a
        // directory name.
        Path outputDir = Paths.get(Workspace.getCurrent().getRootDir(), Long.toString(getStamp()));
        meshDesc.sourcePath = outputDir;
        meshDesc.format = stringTable[69];
        meshDesc.targetPath = outputDir;

        CurveData offsetFrame = new CurveData(referenceFrame);
        // Origin moved to local z = -depth/2, midway through the box that onAttach builds from 0
        // to -depth; a depth of 0.4 gives -0.2.
        offsetFrame.setOrigin((Tuple3d) referenceFrame.toWorld(0, 0, -0.5 * depth));
        meshDesc.setFrame(offsetFrame);

        meshDesc.setFrame(offsetFrame, getDocument());
        meshDesc.setMarginX(Settings6.ratioM);
        meshDesc.setMarginY(Settings6.ratioN);
        meshDesc.setScaleX(Settings6.ratioO);
        meshDesc.setScaleY(Settings6.ratioP);
        meshDesc.showArrow = true;
        // Ticks follow Settings6.showTicks only when this shape shows labels.
        meshDesc.showLabels = showsLabels() ? Settings6.showTicks : false;
        meshDesc.lineWidth = Settings6.countE;
        meshDesc.opacity = Settings6.scaleD;
        meshDesc.sampleCount = Settings6.stepD;
        meshDesc.setLayout(2);

        return props;
    }

    @Override
    public boolean refreshLayout() {
        if (referenceFrame == null) {
            return false;
        }
        CurveData images = getDefaultFrame();
        if (images == null) {
            return false;
        }

        if (formatValue(stringTable[134]).equals(KIND_ARC)) {
            // Box form seeds the four corners of the default frame at nominal size.
            shapeVertices = images.getCorners(0, 0, 0, sizeX, sizeY);
        } else {
            // Circle form seeds three points at 0°, 120° and 240° on radius sizeX/2; sizeX 2 gives
            // (1,0), (-0.5,0.866) and (-0.5,-0.866) in frame coordinates.
            double circleRadius = 0.5 * sizeX;
            shapeVertices = new ArrayList<>();
            shapeVertices.add(new Point32(images.toWorld(circleRadius * Math.cos(0), circleRadius * Math.sin(0), 0)));
            shapeVertices.add(new Point32(images.toWorld(circleRadius * Math.cos(2 * Math.PI / 3), circleRadius * Math.sin(2 * Math.PI / 3), 0)));
            shapeVertices.add(new Point32(images.toWorld(circleRadius * Math.cos(4 * Math.PI / 3), circleRadius * Math.sin(4 * Math.PI / 3), 0)));
        }

        // placed must be true before updateGeometry, which otherwise returns early. applyEdit in
        // turn needs the shapeFrame that this first pass creates.
        placed = true;
        updateGeometry();
        // The result of applyEdit is ignored; the geometry is rebuilt again and the method returns
        // true whether or not the snap succeeded.
        applyEdit();
        updateGeometry();

        activeMode = defaultMode;
        placed = true;
        setModified(true);
        return true;
    }

    /**
     * Traces the texture contour, fits a plane to it and projects the control points onto that plane.
     */
    @Override
    public boolean applyEdit() {
        // Each guard returns false before any vertex changes: the shape must be dated and have a
        // shapeFrame, image info and a first image layer.
        if (!isDated()) {
            return false;
        }
        if (shapeFrame == null) {
            return false;
        }
        ImageInfo routeData = getImageInfo();
        if (routeData == null) {
            return false;
        }
        CurveData images = getDefaultFrame();

        BufferedImage texture = getImageLayer(0).getImage();
        if (texture == null) {
            return false;
        }
        // Physical width per texture pixel; a physical width of 0.5 over 1000 pixels gives 0.0005.
        double pxScalar = routeData.physicalWidth / texture.getWidth();
        List<ScanHit> contPoints = null;
        if (formatValue(stringTable[134]).equals(KIND_ARC)) {
            // Box sampling area is the nominal size plus Settings6.offsetStep on each side; sizeX
            // 2 with a step of 0.1 gives 2.2.
            Point2 edgeMargin = new Point2(sizeX + 2 * Settings6.offsetStep, sizeY + 2 * Settings6.offsetStep);
            contPoints = ImageSampler.sample(texture, pxScalar, images, Settings6.zoomFactor, null, edgeMargin, null);
        } else {
            // Circle sampling reach is the nominal radius plus one step; sizeX 2 with a step of
            // 0.1 gives 1.1.
            double edgeExpand = 0.5 * sizeX + Settings6.offsetStep;
            contPoints = ImageSampler.sample(texture, pxScalar, images, Settings6.zoomFactor, null, edgeExpand, 0.0);
        }
        if (CollectionUtil.isEmpty((Collection) contPoints)) {
            return false;
        }
        ScanHit planeResult = ScanHit.best(contPoints, ScanOptions.SNAP_FLAGS, true);
        // The best plane hit must have a point and a distance of at most 1e-5, or the edit is
        // refused.
        if (planeResult.distance > 1e-5 || planeResult.point == null) {
            return false;
        }

        List<Point32> refinedVertices = new ArrayList<>();
        // Each vertex is intersected with the fitted plane along its axis. Because the result is
        // built in a new list and assigned only after the loop, one failed intersection leaves
        // shapeVertices unchanged.
        for (Point32 oldPt : shapeVertices) {
            geom.Point4 refinedPt = VectorMath.intersectOnLine(planeResult.axis, planeResult.point, oldPt, planeResult.point);
            if (refinedPt == null) {
                return false;
            }
            refinedVertices.add(new Point32(refinedPt));
        }
        shapeVertices = refinedVertices;

        updateGeometry();
        activeMode = defaultMode;
        placed = true;
        setModified(true);
        invalidateCache();
        return true;
    }

    @Override
    public int findVertexHit(int mx, int my, CaptureArea snapshot, geom.Point4 viewNormal,
                                   double depthOffset) {
        // Returns -1, meaning no vertex, when there are no vertices.
        if (CollectionUtil.isEmpty((Collection) shapeVertices)) {
            return -1;
        }

        List<geom.Point4> drawPointsCopy = toWorldPoints(shapeVertices);
        return Picker.pickVertex(mx, my, drawPointsCopy, null, snapshot, depthOffset);
    }

    @Override
    public PropertyMap getGeometryInfo() {
        PropertyMap props = super.getGeometryInfo();

        // Each vertex is copied into a new Point32, so later edits to shapeVertices do not alter
        // this stored list.
        List<Point32> ptSnapshot = new ArrayList<>(shapeVertices.size());
        for (Point32 v : shapeVertices) {
            ptSnapshot.add(new Point32(v));
        }
        props.put(stringTable[85], ptSnapshot);

        Material2 objList = getMaterial();
        if (objList != null) {
            // Material entry is added only when a material is set, and stores the position of its
            // key.
            props.put(stringTable[121], indexOf(objList.getKey()));
        }
        return props;
    }

    @Override
    public void loadVertices(ReadContext data, geom.Transform dragTransform) {
        if (dragTransform == null || data == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        ArrayList<Point32> origPoints = (ArrayList<Point32>) data.get(stringTable[110]);
        if (origPoints == null) {
            return;
        }
        int vertexIdx = data.getInt(stringTable[32], -1);
        DragInfo pEvt = data.getDrag();
        // Without a drag, or with an unlocked drag, every vertex is moved; only a locked drag
        // moves the vertex index alone.
        boolean constrain = pEvt == null || !pEvt.locked;
        if (data.getSource() == null) {
            return;
        }
        // Results are written into shapeVertices by index, so it must be at least as long as the
        // saved list.
        if (moveVertices(origPoints, dragTransform, vertexIdx, -1, constrain, null, shapeVertices)) {
            invalidateCache();
            updateGeometry();
            invalidateCache();
        }
    }

    private static boolean moveVertices(List<Point32> sourcePoints, geom.Transform dragTransform,
                                         int vtxA, int vtxB, boolean propagate, PointListener handles,
                                         List<Point32> target) {
        if (handles == null && target == null) {
            return false;
        }
        // Index choice: propagation or no index means every source point; vtxA alone moves one
        // point; vtxB moves an edge's two ends, wrapping, so with 4 points vtxB 3 moves 3 and 0.
        boolean singleDrag = vtxA == -1 && vtxB == -1 ? false : true;
        List<Integer> targetIndices = new ArrayList<>();
        if (propagate || !singleDrag) {
            for (int i = 0; i < sourcePoints.size(); i++) {
                targetIndices.add(i);
            }
        } else {
            if (vtxA != -1) {
                targetIndices.add(vtxA);
            } else if (vtxB != -1) {
                targetIndices.add(vtxB);
                targetIndices.add((vtxB + 1) % sourcePoints.size());
            }
        }
        if (CollectionUtil.isEmpty((Collection) targetIndices)) {
            return false;
        }
        // Each chosen point is transformed from its source, reported to the listener when present,
        // and stored into target when present.
        for (int idx : targetIndices) {
            Point32 srcPt = sourcePoints.get(idx);
            geom.Point4 movedPt = ColorTransform.transform(srcPt, dragTransform);
            if (handles != null) {
                handles.onPoint(idx, movedPt);
            }
            if (target != null) {
                target.set(idx, new Point32(movedPt));
            }
        }
        return true;
    }

    @Override
    public boolean readState(DataInputStream data, String filePath, String format) {
        try {
            // Exceptions from the base read escape unchecked through rethrow, while failures in
            // the rebuild below are logged at debug level and reported as false.
            super.readState(data, filePath, format);
        } catch (Exception e) {
            throw rethrow(e);
        }
        String fileFormat = filePath != null ? filePath : stringTable[43];
        fileFormat.trim().toLowerCase();
        try {
            onAttach(null);
            updateGeometry();
            notifyChanged();
            return true;
        } catch (Exception e) {
            Log.log.debug(Log.stackTraceOf(e));
            return false;
        }
    }

    @Override
    public Map<Column, String> getPropertyKeys() {
        // Adds column names for the center, the two lengths and the nine axis components to the
        // base names.
        Map<Column, String> names = super.getPropertyKeys();
        names.put(CenterKey.CENTER_X, stringTable[20]);
        names.put(CenterKey.CENTER_Y, stringTable[57]);
        names.put(CenterKey.CENTER_Z, stringTable[2]);
        names.put(Extras.LENGTH_U, stringTable[73]);
        names.put(Extras.LENGTH_V, stringTable[49]);
        names.put(Extras.DIR_X_X, stringTable[70]);
        names.put(Extras.DIR_X_Y, stringTable[81]);
        names.put(Extras.DIR_X_Z, stringTable[3]);
        names.put(Extras.DIR_Y_X, stringTable[117]);
        names.put(Extras.DIR_Y_Y, stringTable[72]);
        names.put(Extras.DIR_Y_Z, stringTable[65]);
        names.put(Extras.DIR_Z_X, stringTable[13]);
        names.put(Extras.DIR_Z_Y, stringTable[35]);
        names.put(Extras.DIR_Z_Z, stringTable[40]);
        return names;
    }

    @Override
    public Map<Column, String> getTransformValues() {
        Map<Column, String> values = super.getTransformValues();
        geom.Point4 center = null;
        Vector3 xAxis = null;
        Vector3 yAxis = null;
        Vector3 zAxis = null;
        // Values are added only when frame 1 exists. Its origin and axes are converted through
        // CameraSolver into world terms, while the two lengths are reported as measured.
        CurveData frame = getFrame(1);
        if (frame != null) {
            center = CameraSolver.toWorld(frame.getOrigin(), getDocument(), ActiveSession.getScene());
            Vector32 axX = frame.getXAxis();
            Vector32 axY = frame.getYAxis();
            Vector32 axZ = frame.getZAxis();
            xAxis = CameraSolver.toWorldDirection(axX.toVector3(), getDocument(), ActiveSession.getScene());
            yAxis = CameraSolver.toWorldDirection(axY.toVector3(), getDocument(), ActiveSession.getScene());
            zAxis = CameraSolver.toWorldDirection(axZ.toVector3(), getDocument(), ActiveSession.getScene());
            ReportWriter.put(CenterKey.CENTER_X, center.x, values);
            ReportWriter.put(CenterKey.CENTER_Y, center.y, values);
            ReportWriter.put(CenterKey.CENTER_Z, center.z, values);
            ReportWriter.put(Extras.LENGTH_U, arcLength1, values);
            ReportWriter.put(Extras.LENGTH_V, arcLength2, values);
            ReportWriter.put(Extras.DIR_X_X, xAxis.x, values);
            ReportWriter.put(Extras.DIR_X_Y, xAxis.y, values);
            ReportWriter.put(Extras.DIR_X_Z, xAxis.z, values);
            ReportWriter.put(Extras.DIR_Y_X, yAxis.x, values);
            ReportWriter.put(Extras.DIR_Y_Y, yAxis.y, values);
            ReportWriter.put(Extras.DIR_Y_Z, yAxis.z, values);
            ReportWriter.put(Extras.DIR_Z_X, zAxis.x, values);
            ReportWriter.put(Extras.DIR_Z_Y, zAxis.y, values);
            ReportWriter.put(Extras.DIR_Z_Z, zAxis.z, values);
        }
        return values;
    }

    @Override
    public Stream<Column> streamAttributes() {
        // Base columns come first, then every Extras constant in declaration order.
        return Stream.concat(super.streamAttributes(), Stream.of(Extras.values()));
    }

    @Override
    public Object getProperty(Column key) {
        // Keys that do not unwrap to Extras go to the base class. For Extras keys, every case
        // number and the fallthrough path log stringTable[101] with the class name and key, then
        // return null.
        Extras arcAttr = key.unwrap(Extras.class);
        if (arcAttr == null) {
            return super.getProperty(key);
        }
        switch (getAttributeOrdinals()[arcAttr.ordinal()]) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                Log.log.error(stringTable[101] + getClass().getSimpleName() + stringTable[128] + key + "");
                return null;
        }
        Log.log.error(stringTable[101] + getClass().getSimpleName() + stringTable[128] + key + "");
        return null;
    }

    @Override
    public boolean setAttribute(Column key, Object value, boolean captureSnapshot) {
        // Mirrors getProperty: non-Extras keys go to the base class, and Extras keys log
        // stringTable[125] with the key and return false.
        Extras arcAttr = key.unwrap(Extras.class);
        if (arcAttr == null) {
            return super.setAttribute(key, value, captureSnapshot);
        }
        switch (getAttributeOrdinals()[arcAttr.ordinal()]) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                Log.log.error(stringTable[125] + getClass().getSimpleName() + stringTable[87] + key + "");
                return false;
        }
        Log.log.error(stringTable[125] + getClass().getSimpleName() + stringTable[87] + key + "");
        return false;
    }

    @Override
    public SolidShape getDisplayShape(boolean explicit, boolean extended, double rotAngle,
                                                int snapshot, double machineHeight, boolean baseLocated,
                                                boolean userSet) {
        // Uses the measured outline, falling back to the nominal base points when updateGeometry
        // left it null.
        return ShapeFactory.fromOutline(getVertices() != null ? getVertices() : getBasePoints(), null);
    }

    public SolidShape buildSolid() {
        // Frame 0 when dated, else the default frame. A box is built when the stringTable[29]
        // value equals stringTable[17], otherwise a round solid with half the effective U length
        // as radius.
        CurveData boundFrame = isDated() ? getFrame(0) : getDefaultFrame();
        if (formatValue(stringTable[29]).equals(stringTable[17])) {
            return ShapeFactory.fromBox(boundFrame, getEffectiveLengthU(), getEffectiveLengthV());
        }
        return ShapeFactory.fromRound(boundFrame, getEffectiveLengthU() / 2.0);
    }

    public SolidShape buildJoinedSolid() {
        AbstractShape baseShape = Settings2.findOtherNode(this);
        // Returns null unless the linked node is also an ArcBody.
        if (!(baseShape instanceof ArcBody linkedShape)) {
            return null;
        }
        // Each side uses its measured frame when present, else its reference frame, and the linked
        // frame is flipped before the two are combined.
        CurveData primaryFrame = new CurveData(shapeFrame != null ? shapeFrame : referenceFrame);
        CurveData linkedFrame = new CurveData(linkedShape.shapeFrame != null ? linkedShape.shapeFrame : linkedShape.referenceFrame);
        linkedFrame.flip();
        // This shape's form decides between two boxes and two cones, with each side keeping its
        // own lengths.
        if (formatValue(stringTable[134]).equals(KIND_ARC)) {
            return ShapeFactory.fromBoxes(primaryFrame, getEffectiveLengthU(), getEffectiveLengthV(), linkedFrame, linkedShape.getEffectiveLengthU(), linkedShape.getEffectiveLengthV(), false);
        }
        return ShapeFactory.fromCones(primaryFrame, getEffectiveLengthU() / 2.0, linkedFrame, linkedShape.getEffectiveLengthU() / 2.0, false);
    }

    public double getEffectiveLengthU() {
        // Measured lengths once placed, nominal sizes before.
        return placed ? arcLength1 : sizeX;
    }

    public double getEffectiveLengthV() {
        return placed ? arcLength2 : sizeY;
    }

    @Override
    public List<Pair<String, String>> collectProperties(String groupKey) {
        AbstractShape linkedShape = Settings2.findOtherNode(this);
        List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair(stringTable[112], getDisplayName()));
        pairs.add(new Pair(stringTable[134], formatValue(stringTable[134])));
        pairs.add(new Pair(stringTable[15], formatValue(stringTable[15])));
        pairs.add(new Pair(stringTable[45], getMergedNotes()));
        // stringTable[61] is the entry also assigned to KIND_ARC, so this flag is true for the box
        // form.
        boolean isRevolute = formatValue(stringTable[134]).equals(stringTable[61]);
        String sizeSummary = null;
        // Sizes are scaled by 1000 and truncated toward zero, so depth 0.0255 gives 25, and the
        // parts are joined with empty separators.
        int milliDepth = (int) (1000 * depth);
        int milliWidth = (int) (1000 * sizeX);
        if (isRevolute) {
            sizeSummary = milliWidth + "" + (int) (1000 * sizeY) + "" + milliDepth;
        } else {
            sizeSummary = milliDepth + "" + milliWidth;
        }
        pairs.add(new Pair(stringTable[115], sizeSummary));
        String methodValue = formatValue(stringTable[144]);

        // The method value is blanked for an unplaced shape in the default group, or in group
        // stringTable[86] when the linked shape is not dated.
        if (!placed && groupKey.equals("")
                || linkedShape != null && !linkedShape.isDated() && groupKey.equals(stringTable[86])) {
            methodValue = "";
        }

        pairs.add(new Pair(stringTable[82], methodValue));

        // The default group adds this shape's own values and returns. Group stringTable[95] adds
        // the linked shape's values, with empty strings when there is none, and group
        // stringTable[78] adds merged entries only for listed nodes.
        if (groupKey.equals("")) {
            pairs.add(new Pair(stringTable[122], getNameValue()));
            pairs.add(new Pair(stringTable[9], formatValue(stringTable[46])));
            pairs.add(new Pair(stringTable[126], formatValue(stringTable[54])));
            pairs.add(new Pair(stringTable[132], formatValue(stringTable[84])));
            pairs.add(new Pair(stringTable[10], formatValue(stringTable[98])));
            pairs.add(new Pair(stringTable[52], formatValue(stringTable[0])));
            pairs.add(new Pair(stringTable[12], formatValue(stringTable[59])));
            if (isRevolute) {
                pairs.add(new Pair(stringTable[24], formatValue(stringTable[88])));
            }
            return pairs;
        }
        if (groupKey.equals(stringTable[95])) {
            pairs.add(new Pair(stringTable[58], linkedShape != null ? linkedShape.getNameValue() : ""));
            pairs.add(new Pair(stringTable[83], linkedShape != null ? linkedShape.formatValue(stringTable[118]) : ""));
            pairs.add(new Pair(stringTable[104], linkedShape != null ? linkedShape.formatValue(stringTable[99]) : ""));
            pairs.add(new Pair(stringTable[93], linkedShape != null ? linkedShape.formatValue(stringTable[6]) : ""));
            pairs.add(new Pair(stringTable[36], linkedShape != null ? linkedShape.formatValue(stringTable[34]) : ""));
            pairs.add(new Pair(stringTable[94], linkedShape != null ? linkedShape.formatValue(stringTable[124]) : ""));
            pairs.add(new Pair(stringTable[7], linkedShape != null ? linkedShape.formatValue(stringTable[133]) : ""));
            if (isRevolute) {
                pairs.add(new Pair(stringTable[47], linkedShape != null ? linkedShape.formatValue(stringTable[50]) : ""));
            }
            return pairs;
        }
        if (groupKey.equals(stringTable[78])) {
            if (Settings2.isListedForNode(stringTable[16], this) || Settings2.isListedForNode(stringTable[67], this)) {
                pairs.add(new Pair(stringTable[58], getMergedName()));
                if (Settings2.isListedForNode(stringTable[16], this)) {
                    pairs.add(new Pair(stringTable[60], formatValue(stringTable[141])));
                }
                if (Settings2.isListedForNode(stringTable[67], this)) {
                    pairs.add(new Pair(stringTable[68], formatValue(stringTable[23])));
                }
            }
        }
        return pairs;
    }

    @Override
    public ColorPoint getHit(geom.Point4 worldPt, Vector3 viewNormal) {
        // Null when the shape is not pickable or has no mesh; otherwise the mesh decides the hit.
        if (!isPickable()) {
            return null;
        }
        ColorPoint touchData = null;
        if (surfaceMesh != null) {
            touchData = surfaceMesh.getHit(worldPt, viewNormal);
        }
        return touchData;
    }


    /**
     * Builds on first use, and then caches, a table from constant ordinal to case number 1–14 used
     * by getProperty and setAttribute. Each NoSuchFieldError catch leaves that slot at 0, which
     * matches no case and takes the fallthrough path.
     */
    static int[] getAttributeOrdinals() {
        int[] ords = enumOrdinalMap;
        if (ords != null) {
			return ords;
		}
        // Sized by the number of Extras constants, while the first three slots are indexed by
        // CenterKey ordinals.
        ords = new int[Extras.values().length];
        try {
            ords[CenterKey.CENTER_X.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[CenterKey.CENTER_Y.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[CenterKey.CENTER_Z.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[Extras.DIR_X_X.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[Extras.DIR_X_Y.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[Extras.DIR_X_Z.ordinal()] = 8;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[Extras.DIR_Y_X.ordinal()] = 9;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[Extras.DIR_Y_Y.ordinal()] = 10;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[Extras.DIR_Y_Z.ordinal()] = 11;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[Extras.DIR_Z_X.ordinal()] = 12;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[Extras.DIR_Z_Y.ordinal()] = 13;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[Extras.DIR_Z_Z.ordinal()] = 14;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[Extras.LENGTH_U.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[Extras.LENGTH_V.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {
        }
        // Published through the volatile field only after it is fully filled.
        enumOrdinalMap = ords;
        return ords;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cache for getAttributeOrdinals; null until first use.
     */
    private static volatile int[] enumOrdinalMap = null;
	private static final String[] stringTable;

	// Decodes the string table from two length-prefixed payloads, each with its own seed.
	static {
		// Fills 145 entries. Each fragment's length is the character just before it, starting from
		// the initial key, and each character is XORed with the seed combined with a mask that
		// repeats every seven positions.
		String[] result = new String[145];
		int count = 0;
		String payload = "";
		int len = payload.length();
		char key = 13;
		int seed = 27;
		boolean secondPayload = false;
		int idx = -1;
		for (;;) {
			++idx;
			String frag = payload.substring(idx, idx + key);
			char[] chars = frag.toCharArray();
			int i = 0;
			do {
				int xorVal;
				switch (i % 7) {
				case 0:
					xorVal = 36;
					break;
				case 1:
					xorVal = 16;
					break;
				case 2:
					xorVal = 116;
					break;
				case 3:
					xorVal = 88;
					break;
				case 4:
					xorVal = 46;
					break;
				case 5:
					xorVal = 112;
					break;
				default:
					xorVal = 12;
				}
				chars[i] ^= (char) (seed ^ xorVal);
				i++;
			} while (i < chars.length);
			// Interned so that identical table entries share one string instance.
			result[count++] = new String(chars).intern();
			// Moves past the fragment; when data remains, the character there becomes the next
			// fragment length.
			if ((idx += key) < len) {
				key = payload.charAt(idx);
				continue;
			}
			// At the end of the first payload, the loop restarts once on the second payload with
			// its own starting length and seed. After that it stops.
			if (!secondPayload) {
				payload = "";
				len = payload.length();
				key = 6;
				seed = 102;
				secondPayload = true;
				idx = -1;
				continue;
			}
			break;
		}
		stringTable = result;
		// KIND_ARC reuses entry 61, which is why getKind and collectProperties can compare
		// stringTable[61] against it.
		KIND_KEY = stringTable[38];
		KIND_ARC = stringTable[61];
		KIND_PLANE = stringTable[27];
		// remapProperty only checks whether a key is in this map; the values are not read in this
		// class.
		ALIAS_PASSTHROUGH = new HashMap<>();
		ALIAS_PASSTHROUGH.put(stringTable[55], stringTable[142]);
		ALIAS_PASSTHROUGH.put(stringTable[127], stringTable[22]);
		ALIAS_PASSTHROUGH.put(stringTable[107], stringTable[113]);
		ALIAS_PASSTHROUGH.put(stringTable[14], stringTable[116]);
		ALIAS_PASSTHROUGH.put(stringTable[71], stringTable[131]);
		ALIAS_PASSTHROUGH.put(stringTable[102], stringTable[137]);
		ALIAS_PASSTHROUGH.put(stringTable[77], stringTable[114]);
		ALIAS_PASSTHROUGH.put(stringTable[120], stringTable[4]);
		ALIAS_PASSTHROUGH.put(stringTable[63], stringTable[97]);
		ALIAS_PASSTHROUGH.put(stringTable[108], stringTable[76]);
		// Values here are the replacement text that remapProperty puts in place of the source
		// inside the label.
		ALIAS_REMAP = new HashMap<>();
		ALIAS_REMAP.put(stringTable[66], stringTable[92]);
		ALIAS_REMAP.put(stringTable[56], stringTable[28]);
		ALIAS_REMAP.put(stringTable[41], stringTable[31]);
		ALIAS_REMAP.put(stringTable[25], stringTable[48]);
		ALIAS_REMAP.put(stringTable[1], stringTable[11]);
		ALIAS_REMAP.put(stringTable[89], stringTable[74]);
		ALIAS_REMAP.put(stringTable[42], stringTable[5]);
		ALIAS_REMAP.put(stringTable[53], stringTable[62]);
		ALIAS_REMAP.put(stringTable[80], stringTable[8]);
		ALIAS_REMAP.put(stringTable[79], stringTable[64]);
	}
}
