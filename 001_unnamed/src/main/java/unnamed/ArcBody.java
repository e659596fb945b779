package unnamed;

import geometry.Point2;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;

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

public class ArcBody extends BaseShape {
    public static final int TYPE_CODE       = 3504;
    private static final float HANDLE_SCALE = 0.15f;
    public static final int SEGMENT_COUNT   = 32;

    private List<Vec3> controlPoints = new ArrayList<>();
    private List<Vec3> outlinePoints = new ArrayList<>();
    private SurfaceModel boundsSurface;
    private double arcLength1;
    private double arcLength2;

    private Node4 surfaceMesh = null;
    private String cachedLabel = null;

	private static final String KIND_KEY;
	private static final Map<String, String> ALIAS_PASSTHROUGH;
	private static final Map<String, String> ALIAS_REMAP;
	public static final String KIND_PLANE;
	public static final String KIND_ARC;

	@Override
    public List<Vec3> getControlPoints() {
        return controlPoints;
    }

    @Override
    public List<Vec3> getOutlinePoints() {
        return outlinePoints;
    }

    public ArcBody() {
        super();
    }

    public ArcBody(Application2 app, Document3 doc) {
        super(app, doc);
    }

    @Override
    public void initialize(Application2 app, Document3 doc) {
        super.initialize(app, doc);
    }

    @Override
    public void rebuild(Config config) {
        super.rebuild(config);

        if (properties == null) {
            return;
        }

        surfaceMesh = null;

        geometry.Vector34 sideTopPt = transform.pointAt(0, 0, -depth);
        geometry.Vector34 sideBotPt = transform.pointAt(0, 0, 0);

        if (getStringProperty(stringTable[134]).equals(KIND_ARC)) {
            surfaceMesh = new BoxNode(this, null, getSceneScale(), this);
            ((BoxSurface) surfaceMesh).setBounds(transform, -width / 2.0, -height / 2.0, -depth, width / 2.0, height / 2.0, 0);

            boolean[] faceFlags = new boolean[6];
            faceFlags[2] = true;
            faceFlags[3] = true;
            faceFlags[4] = true;
            faceFlags[5] = true;
            ((BoxSurface) surfaceMesh).setFaces(faceFlags);

            surfaceMesh.setVisible(true);
            controlPoints = transform.sampleGrid(0, 0, 0, width, height);
            boundsSurface = new PlaneSurface(controlPoints.get(0), controlPoints.get(1), controlPoints.get(2));
        } else {
            surfaceMesh = new CylinderNode(this, null, getSceneScale(), this);
            ((CylinderSurface) surfaceMesh).setEndpoints(sideTopPt, sideBotPt, width * 0.5);

            boolean[] sideFlags = new boolean[2];
            ((CylinderSurface) surfaceMesh).setFaces(sideFlags);
            surfaceMesh.update();
            surfaceMesh.setVisible(true);

            controlPoints = Arrays.asList(ShapeFactory.circlePoints(transform, width * 0.5, SEGMENT_COUNT));
            boundsSurface = new PointSurface(controlPoints, false);
        }

        if (surfaceMesh != null) {
            surfaceMesh.setProperty(stringTable[123], false);
            surfaceMesh.setColor(Color.YELLOW, false, false);
            surfaceMesh.setName(stringTable[51]);
        }

        String labelName = (String) properties.get(stringTable[19]);
        if (getLabel() == null || "".equals(getLabel())) {
            setLabelText(labelName, false);
        }

        cachedLabel = labelName;
    }

    @Override
    public PropertyMap collectProperties() {
        PropertyMap props = new PropertyMap();
        addBaseProperties(props, -1, getTypeName(), transform, width, height, localTransform, getSceneScale());

        BaseShape linkedShape = Settings6.findLinkedPartner(this);
        Transform otherTransform = linkedShape != null ? linkedShape.frameAt(1) : null;
        if (otherTransform != null && localTransform != null) {

            geometry.Vector34 hookPt = isMirrored() ? localTransform.getOrigin() : otherTransform.getOrigin();
            geometry.Vector34 headPt = isMirrored() ? otherTransform.getOrigin() : localTransform.getOrigin();
            Transform dirRef = isMirrored() ? transform : linkedShape.transform;

            Vector3 pairDelta = MathUtil.difference(hookPt, headPt);
            Vector3 localDelta = dirRef.transformVector(pairDelta.x, pairDelta.y, pairDelta.z);

            double axisOffset = Math.abs(localDelta.x);
            double crossOffset = Math.abs(localDelta.y);

            props.put(LabelParser.buildName(stringTable[100], -1, -1, false, false, false, false, false), axisOffset);
            props.put(LabelParser.buildName(stringTable[106], -1, -1, false, false, false, false, false), crossOffset);
        }
        return props;
    }

    @Override
    public double getWeightLimit() {
        if (localTransform == null || transform == null) {
            return 0;
        }

        BaseShape linkedShape = Settings6.findLinkedPartner(this);
        if (linkedShape == null) {
            return 0;
        }
        Transform otherTransform = linkedShape != null ? linkedShape.frameAt(1) : null;
        if (otherTransform == null) {
            return 0;
        }

        geometry.Vector34 hookPt = isMirrored() ? localTransform.getOrigin() : otherTransform.getOrigin();
        geometry.Vector34 headPt = isMirrored() ? otherTransform.getOrigin() : localTransform.getOrigin();
        Transform dirRef = isMirrored() ? transform : linkedShape.transform;

        Vector3 pairDelta = MathUtil.difference(hookPt, headPt);
        Vector3 localDelta = dirRef.transformVector(pairDelta.x, pairDelta.y, pairDelta.z);

        double crossOffset = Math.abs(localDelta.z);
        return Math.min(Settings6.smallStep * crossOffset, Settings6.smallStepB);
    }

    @Override
    public boolean isEditable(AxisHandles handles, Capturable snapshot) {
        return !isLocked();
    }

    @Override
    public boolean applyInteraction(AxisHandles handles, Capturable snapshot, PointerEvent event, int screenX, int screenY,
                                     geometry.Vector34 worldPt, boolean scaleZero, EntryCloser mapRef) {
        boolean mutated = false;
        ViewState viewState = new ViewState(snapshot);
        Transform activeFrame = viewState.isEditing() ? viewState.resolveFrame(this) : localTransform;

        DragHelper dragHelper = new DragHelper(snapshot, new Point2(screenX, screenY),
                new Point2(event.screenX, event.screenY), getSceneScale());
        geometry.Vector34 expandedWorld = dragHelper.getStart();
        geometry.Vector34 displacedWorld = dragHelper.getEnd();

        if (viewState.mode == 2) {
            if (getStringProperty(stringTable[134]).equals(KIND_ARC)) {
                mutated = applyDrag(handles, activeFrame, expandedWorld, displacedWorld, false);
            }
        } else if (getStringProperty(stringTable[134]).equals(KIND_ARC)) {
            mutated = applyDrag(handles, activeFrame, expandedWorld, displacedWorld, handles.getBounds() != null && handles.getBounds().enabled);
        } else {
            mutated = applyDrag(handles, activeFrame, expandedWorld, displacedWorld);
        }

        if (mutated) {
            markDirty();
            invalidateCache();
            recomputeGeometry();
        }
        return mutated;
    }

    @Override
    public AppModel[] getHandles(Capturable snapshot) {
        if (getStringProperty(stringTable[134]).equals(KIND_ARC)) {
            return super.getHandles(snapshot);
        }
        return Checks.EMPTY_HANDLES;
    }

    @Override
    public void recomputeGeometry() {
        super.recomputeGeometry();

        localTransform = null;
        outlinePoints = null;

        if (basePoints == null || !customized) {
            return;
        }

        Vector3 midVec = Geometry2.centroid(basePoints);

        Vec3 originCoord = null;
        Vector3 xDir = null;
        Vector3 yDir = null;
        if (getStringProperty(stringTable[134]).equals(KIND_ARC)) {
            if (basePoints.size() != 4) {
                return;
            }
            arcLength1 = MathUtil.distance(basePoints.get(0), basePoints.get(1));
            arcLength2 = MathUtil.distance(basePoints.get(1), basePoints.get(2));
            originCoord = MathUtil.crossVector(basePoints.get(0), basePoints.get(2));
            Vector32 horizontalEdge = MathUtil.direction(basePoints.get(0), basePoints.get(1));
            Vector32 verticalEdge = MathUtil.direction(basePoints.get(1), basePoints.get(2));
            xDir = MathUtil.projectOnto(horizontalEdge, midVec, false);
            xDir.normalize();
            yDir = MathUtil.projectOnto(verticalEdge, midVec, false);
            yDir.normalize();
        } else {
            if (basePoints.size() <= 2) {
                return;
            }
            originCoord = new Vec3(DirectionFactory.normal(basePoints.get(0), basePoints.get(1), basePoints.get(2)));
            arcLength1 = 2 * MathUtil.distance(originCoord, basePoints.get(0));
            arcLength2 = arcLength1;
            xDir = MathUtil.projectOnto(transform.getAxisX(), midVec, false);
            xDir.normalize();
            yDir = MathUtil.projectOnto(transform.getAxisY(), midVec, false);
            yDir.normalize();
        }

        localTransform = new Transform();
        localTransform.setOrigin((Tuple3f) originCoord);
        localTransform.setAxes(xDir, yDir, false, false);

        if (getStringProperty(stringTable[134]).equals(KIND_ARC)) {
            outlinePoints = basePoints;
        } else {
            outlinePoints = Arrays.asList(ShapeFactory.circlePoints(localTransform, getArcLength1() / 2.0, SEGMENT_COUNT));
        }

        handleSize = (float) Math.max(arcLength1, arcLength2) * HANDLE_SCALE;
        updateLabel();
    }

    @Override
    public Node4 getSurface() {
        return surfaceMesh;
    }

    @Override
    public void addToScene(BranchGroup scene, Capturable snapshot, RenderOptions opts) {
        int pmSlot = renderMode(true);
        String suffix = describeContext(snapshot.getScope());
        ViewState viewState = new ViewState(snapshot);

        boolean showText = showLabel();
        boolean flipText = flipLabel();

        boolean editMode = viewState.isEditing();
        if (editMode) {
            ShapeUtils.renderOutline(scene, getOutlinePoints(), getControlPoints(), transform, snapshot, Settings6.flagThree, false,
                    false, true, getTextureName(), "", true, showText, flipText,
                    pmSlot, getBaseColor(), -1);

            addToSceneBase(scene, snapshot);
            return;
        }

        String usagePath = pmSlot == 1 ? stringTable[119] : pmSlot == 0 ? stringTable[33] : stringTable[18];

        Color labelColor = AppearanceFactory2.toVector(Capturable.resolveColor(ColorRole.UNSELECTED, false, usagePath, null, snapshot));
        if (Settings6.flagThree && surfaceMesh != null) {
            DataBranchGroup surfaceNode = surfaceMesh.createNode(snapshot, this);
            if (surfaceNode.branch != null) {
                scene.addChild(surfaceNode.branch);
            }
            TextWriter.writeLabels(scene, getControlPoints(), labelColor, stringTable[39], true, false,
                    0, false, snapshot, showText, flipText, false, suffix);

            double titleSize = 0.3 * Math.min(getSizeX(), getSizeY());
            ShapeUtils.renderLabel(scene, snapshot, transform, titleSize, 1, stringTable[109], getBaseColor(), showText, flipText, suffix);
        }

        if (customized && getOutlinePoints() != null && getOutlinePoints().size() >= 3) {

            ColorRole activeRole = ColorRole.UNSELECTED;
            if (isSelected()) {
                activeRole = ColorRole.SELECTED;
            } else if (isHovered()) {
                activeRole = ColorRole.HOVERED;
            }

            Appearance outlineApp = Capturable.getAppearance(activeRole, usagePath, suffix, false, null, getBaseColor(), snapshot, false);
            AppearanceBuilder.applyColor(outlineApp, labelColor);

            Shape3D outlineShape = ShapeFactory.createShape(getOutlinePoints(), 0, 0, 0, true, labelColor, 0, outlineApp, false);
            if (outlineShape != null) {
                scene.addChild(outlineShape);
            }
        }

        addToSceneBase(scene, snapshot);
    }

    @Override
    public void paintOverlay(Capturable snapshot, Graphics2D g2d) {
        paintBase(snapshot, g2d);
        Color selectionColor = Capturable.resolveVertexColor(ColorRole.SELECTED_VERTEX, "", getBaseColor(), null, snapshot);

        List<geometry.Vector34> drawPoints = convertPoints(basePoints);
        if (!CollectionUtil.isEmpty((Collection) drawPoints) && transform != null && getHandleCount() > 1) {
            ViewState viewState = new ViewState(snapshot);
            if (viewState.isEditing() || isSelected()) {
                for (int i = 0; i < drawPoints.size(); i++) {
                    int radius = i != getSelectedIndex() ? 6 : 12;
                    Composite comp = i != getSelectedIndex() ? AppearanceFactory2.halfAlphaComposite : AppearanceFactory2.lowAlphaComposite;
                    Environment2.drawHandle(drawPoints.get(i), radius, snapshot, g2d, getBaseColor(), selectionColor, true, true, comp, false);
                }
            }
            paintHandles(snapshot, g2d);
            return;
        }
        paintHandles(snapshot, g2d);
    }

    @Override
    public List<String> getHelpLines() {
        return super.getHelpLines();
    }

    @Override
    public void applyStringValues(List<String> values, Filter2 formatter) {
        super.applyStringValues(values, formatter);

        rebuild(null);
        recomputeGeometry();
        refreshState();
    }

    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

    @Override
    public double distanceTo(double worldX, double worldY, double worldZ) {
        Transform activeFrame = customized ? localTransform : transform;
        double lateralDist = Double.POSITIVE_INFINITY;
        if (getStringProperty(stringTable[134]).equals(KIND_ARC)) {
            SurfaceModel distSurface = customized && alternateSurface != null ? alternateSurface : boundsSurface;
            if (distSurface != null && distSurface.isReady()) {
                lateralDist = distSurface.measure(worldX, worldY, worldZ);
            }
        } else {
            lateralDist = Math.abs(DirectionFactory.radialDistance(
                    activeFrame.projectX(worldX, worldY, worldZ), activeFrame.projectY(worldX, worldY, worldZ),
                    0, 0, getArcLength1() / 2.0));
        }
        if (surfaceMesh != null) {
            double surfaceDist = surfaceMesh.distanceTo(worldX, worldY, worldZ);
            if (Math.abs(surfaceDist) < Math.abs(lateralDist)) {
                lateralDist = surfaceDist;
            }
        }
        return lateralDist;
    }

    @Override
    public BoundingBox getExportData() {
        BoundingBox bounds = new BoundingBox();

        if (surfaceMesh != null) {
            BoundingBox surfBounds = surfaceMesh.exportData();
            bounds.include(surfBounds);
        }

        List<Vec3> outline = getOutlinePoints();
        if (!CollectionUtil.isEmpty((Collection) outline)) {
            BoundingBox outlineBounds = BoundsCalculator.calculate(outline);
            bounds.include(outlineBounds);
        }
        return bounds;
    }

    @Override
    public List<geometry.Vector34> findNearbyPoints(geometry.Vector34 worldPt) {
        return null;
    }

    @Override
    public String getLabel() {
        return CollectionUtil.isEmpty((Collection) labels) ? cachedLabel != null ? cachedLabel : "" : labels.get(0);
    }

    @Override
    public int getLayerPriority() {
        int depth = 1;
        depth = layerOf(LabelParser.normalizeKey(stringTable[140]));
        if (depth != 1) {
            return depth;
        }
        depth = layerOf(LabelParser.normalizeKey(stringTable[139]));
        if (depth != 1) {
            return depth;
        }
        depth = layerOf(LabelParser.normalizeKey(stringTable[30]));
        if (depth != 1) {
            return depth;
        }
        depth = layerOf(LabelParser.normalizeKey(stringTable[75]));
        if (depth != 1) {
            return depth;
        }
        depth = layerOf(LabelParser.normalizeKey(stringTable[91]));
        if (depth != 1) {
            return depth;
        }
        depth = layerOf(LabelParser.normalizeKey(stringTable[138]));
        if (depth != 1) {
            return depth;
        }
        depth = layerOf(LabelParser.normalizeKey(stringTable[136]));
        if (depth != 1) {
            return depth;
        }
        return 1;
    }

    @Override
    public String getDisplayName() {
        return super.getDisplayName();
    }

    @Deprecated
    @Override
    public String getSubtypeName() {
        String mapped = getStringProperty(stringTable[130]);
        if (mapped != null && stringTable[111].equalsIgnoreCase(mapped)) {
            return stringTable[103];
        }
        String sectionKind = getStringProperty(stringTable[134]);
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
        return isBuilt() && isMirrored() ? new Date() : null;
    }

    @Override
    public Date getEndDate() {
        return isBuilt() && !isMirrored() ? new Date() : null;
    }

    public boolean isMirrored() {
        return getIdentifier().endsWith(stringTable[44]);
    }

    @Override
    protected LabelParser remapProperty(LabelParser incoming) {
        if (incoming == null) {
            return null;
        }
        boolean mirrored = isMirrored();
        LabelParser allocated = null;
        String aliasTarget = ALIAS_REMAP.get(incoming.displayName);
        if (aliasTarget != null) {

            allocated = mirrored ? null : new LabelParser(incoming.rawName.replace(incoming.displayName, aliasTarget));
        } else if (ALIAS_PASSTHROUGH.containsKey(incoming.displayName)) {

            allocated = mirrored ? incoming : null;
        } else {

            allocated = incoming;
        }
        return allocated == null ? null : allocated;
    }

    @Override
    public String getStartText() {
        BaseShape linkedShape = Settings6.findLinkedPartner(this);
        return joinOrdered(getStartTextRaw(), linkedShape != null ? linkedShape.getStartTextRaw() : null, isMirrored(), stringTable[90]);
    }

    @Override
    public String getCombinedNotes() {
        BaseShape linkedShape = Settings6.findLinkedPartner(this);
        String firstNotes = null;
        String secondNotes = null;
        if (isMirrored()) {
            firstNotes = getNotes();
            secondNotes = linkedShape != null ? linkedShape.getNotes() : null;
        } else {
            firstNotes = linkedShape != null ? linkedShape.getNotes() : null;
            secondNotes = getNotes();
        }
        if (firstNotes == null && secondNotes == null) {
            return null;
        }
        if ("".equals(firstNotes) && "".equals(secondNotes)) {
            return "";
        }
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
    public String getExtraText() {
        BaseShape linkedShape = Settings6.findLinkedPartner(this);
        return joinOrdered(getExtraTextRaw(), linkedShape != null ? linkedShape.getExtraTextRaw() : null, isMirrored(), "");
    }

    private static String joinOrdered(String selfStr, String linkedStr, boolean mirrored, String delimiter) {
        String firstStr = null;
        String secondStr = null;
        if (mirrored) {
            firstStr = selfStr;
            secondStr = linkedStr;
        } else {
            firstStr = linkedStr;
            secondStr = selfStr;
        }
        if (firstStr == null && secondStr == null) {
            return null;
        }
        if ("".equals(firstStr) && "".equals(secondStr)) {
            return "";
        }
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
    public String getResourceKey() {
        return stringTable[26];
    }

    @ApiMarker
    @Override
    public String getLocalizedName() {
        String subtype = getSubtypeName();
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
    public PropertyMap addRenderProperties(String prefix, PropertyMap target) {
        if (transform == null) {
            return null;
        }
        PropertyMap props = super.addRenderProperties(prefix, target);
        PropertyDescriptor meshDesc = (PropertyDescriptor) props.get(stringTable[143]);
        meshDesc.visible = true;
        Path outputDir = Paths.get(AppPaths.current().getTempRoot(), Long.toString(getSerialId()));
        meshDesc.sourcePath = outputDir;
        meshDesc.typeName = stringTable[69];
        meshDesc.outputPath = outputDir;

        Transform offsetFrame = new Transform(transform);
        offsetFrame.setOrigin((Tuple3d) transform.pointAt(0, 0, -0.5 * depth));
        meshDesc.setTransform(offsetFrame);

        meshDesc.setTransform(offsetFrame, getSceneScale());
        meshDesc.setRatioM(Settings6.ratioM);
        meshDesc.setRatioN(Settings6.ratioN);
        meshDesc.setRatioO(Settings6.ratioO);
        meshDesc.setRatioP(Settings6.ratioP);
        meshDesc.enabled = true;
        meshDesc.showTicks = supportsTicks() ? Settings6.showTicks : false;
        meshDesc.tickCount = Settings6.countE;
        meshDesc.scaleFactor = Settings6.scaleD;
        meshDesc.stepSize = Settings6.stepD;
        meshDesc.setDecimals(2);

        return props;
    }

    @Override
    public boolean resetFromSource() {
        if (transform == null) {
            return false;
        }
        Transform images = getPlacement();
        if (images == null) {
            return false;
        }

        if (getStringProperty(stringTable[134]).equals(KIND_ARC)) {
            basePoints = images.sampleGrid(0, 0, 0, width, height);
        } else {
            double circleRadius = 0.5 * width;
            basePoints = new ArrayList<>();
            basePoints.add(new Vec3(images.pointAt(circleRadius * Math.cos(0), circleRadius * Math.sin(0), 0)));
            basePoints.add(new Vec3(images.pointAt(circleRadius * Math.cos(2 * Math.PI / 3), circleRadius * Math.sin(2 * Math.PI / 3), 0)));
            basePoints.add(new Vec3(images.pointAt(circleRadius * Math.cos(4 * Math.PI / 3), circleRadius * Math.sin(4 * Math.PI / 3), 0)));
        }

        customized = true;
        recomputeGeometry();
        fitToImage();
        recomputeGeometry();

        storedPoints = initialPoints;
        customized = true;
        setDirty(true);
        return true;
    }

    /**
     * Traces the texture contour, fits a plane to it and projects the control points onto that plane.
     */
    @Override
    public boolean fitToImage() {
        if (!isBuilt()) {
            return false;
        }
        if (localTransform == null) {
            return false;
        }
        RouteData routeData = getRouteData();
        if (routeData == null) {
            return false;
        }
        Transform images = getPlacement();

        BufferedImage texture = getTexture(0).getImage();
        if (texture == null) {
            return false;
        }
        double pxScalar = routeData.lowerBound / texture.getWidth();
        List<Vec3> contPoints = null;
        if (getStringProperty(stringTable[134]).equals(KIND_ARC)) {
            Point2 edgeMargin = new Point2(width + 2 * Settings6.offsetStep, height + 2 * Settings6.offsetStep);
            contPoints = ContourTracer.trace(texture, pxScalar, images, Settings6.zoomFactor, null, edgeMargin, null);
        } else {
            double edgeExpand = 0.5 * width + Settings6.offsetStep;
            contPoints = ContourTracer.trace(texture, pxScalar, images, Settings6.zoomFactor, null, edgeExpand, 0.0);
        }
        if (CollectionUtil.isEmpty((Collection) contPoints)) {
            return false;
        }
        PlaneFit planeResult = PlaneFit.fit(contPoints, Settings2.fitTolerance, true);
        if (planeResult.error > 1e-5 || planeResult.normal == null) {
            return false;
        }

        List<Vec3> refinedVertices = new ArrayList<>();
        for (Vec3 oldPt : basePoints) {
            geometry.Vector34 refinedPt = MathUtil.intersect(planeResult.center, planeResult.normal, oldPt, planeResult.normal);
            if (refinedPt == null) {
                return false;
            }
            refinedVertices.add(new Vec3(refinedPt));
        }
        basePoints = refinedVertices;

        recomputeGeometry();
        storedPoints = initialPoints;
        customized = true;
        setDirty(true);
        invalidateCache();
        return true;
    }

    @Override
    public int findNearestVertex(int mx, int my, Capturable snapshot, geometry.Vector34 viewNormal,
                                   double depthOffset) {
        if (CollectionUtil.isEmpty((Collection) basePoints)) {
            return -1;
        }

        List<geometry.Vector34> drawPointsCopy = convertPoints(basePoints);
        return HitTester.findNearest(mx, my, drawPointsCopy, null, snapshot, depthOffset);
    }

    @Override
    public PropertyMap getSavedProperties() {
        PropertyMap props = super.getSavedProperties();

        List<Vec3> ptSnapshot = new ArrayList<>(basePoints.size());
        for (Vec3 v : basePoints) {
            ptSnapshot.add(new Vec3(v));
        }
        props.put(stringTable[85], ptSnapshot);

        ObjectList objList = getObjectList();
        if (objList != null) {
            props.put(stringTable[121], indexOfValue(objList.getItems()));
        }
        return props;
    }

    @Override
    public void applyDragTo(SnapshotData data, geometry.Transform dragTransform) {
        if (dragTransform == null || data == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        ArrayList<Vec3> origPoints = (ArrayList<Vec3>) data.get(stringTable[110]);
        if (origPoints == null) {
            return;
        }
        int vertexIdx = data.getInt(stringTable[32], -1);
        PointerEvent pEvt = data.getPointer();
        boolean constrain = pEvt == null || !pEvt.constrained;
        if (data.getSource() == null) {
            return;
        }
        if (moveVertices(origPoints, dragTransform, vertexIdx, -1, constrain, null, basePoints)) {
            invalidateCache();
            recomputeGeometry();
            markDirty();
        }
    }

    private static boolean moveVertices(List<Vec3> sourcePoints, geometry.Transform dragTransform,
                                         int vtxA, int vtxB, boolean propagate, HandleSet handles,
                                         List<Vec3> target) {
        if (handles == null && target == null) {
            return false;
        }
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
        for (int idx : targetIndices) {
            Vec3 srcPt = sourcePoints.get(idx);
            geometry.Vector34 movedPt = ColorUtil.transformPoint(srcPt, dragTransform);
            if (handles != null) {
                handles.setHandle(idx, movedPt);
            }
            if (target != null) {
                target.set(idx, new Vec3(movedPt));
            }
        }
        return true;
    }

    @Override
    public boolean readFrom(DataInputStream data, String filePath, String format) {
        try {
            super.readFrom(data, filePath, format);
        } catch (Exception e) {
            throw rethrow(e);
        }
        String fileFormat = filePath != null ? filePath : stringTable[43];
        fileFormat.trim().toLowerCase();
        try {
            rebuild(null);
            recomputeGeometry();
            refreshState();
            return true;
        } catch (Exception e) {
            Log.log.debug(Log.stackTraceOf(e));
            return false;
        }
    }

    @Override
    public Map<Action2, String> getAttributeNames() {
        Map<Action2, String> names = super.getAttributeNames();
        names.put(ArcAttribute.CENTER_X, stringTable[20]);
        names.put(ArcAttribute.CENTER_Y, stringTable[57]);
        names.put(ArcAttribute.CENTER_Z, stringTable[2]);
        names.put(ArcAttribute.LENGTH_U, stringTable[73]);
        names.put(ArcAttribute.LENGTH_V, stringTable[49]);
        names.put(ArcAttribute.DIR_X_X, stringTable[70]);
        names.put(ArcAttribute.DIR_X_Y, stringTable[81]);
        names.put(ArcAttribute.DIR_X_Z, stringTable[3]);
        names.put(ArcAttribute.DIR_Y_X, stringTable[117]);
        names.put(ArcAttribute.DIR_Y_Y, stringTable[72]);
        names.put(ArcAttribute.DIR_Y_Z, stringTable[65]);
        names.put(ArcAttribute.DIR_Z_X, stringTable[13]);
        names.put(ArcAttribute.DIR_Z_Y, stringTable[35]);
        names.put(ArcAttribute.DIR_Z_Z, stringTable[40]);
        return names;
    }

    @Override
    public Map<Action2, String> getAttributeValues() {
        Map<Action2, String> values = super.getAttributeValues();
        geometry.Vector34 center = null;
        Vector3 xAxis = null;
        Vector3 yAxis = null;
        Vector3 zAxis = null;
        Transform frame = frameAt(1);
        if (frame != null) {
            center = Camera.toScreen(frame.getOriginPoint().getCoordinates(), getSceneScale(), AppContext3.get().getUnitScale());
            Vector32 axX = frame.getAxisX();
            Vector32 axY = frame.getAxisY();
            Vector32 axZ = frame.getAxisZ();
            xAxis = Camera.toScreen(axX.asVector(), getSceneScale(), AppContext3.get().getUnitScale());
            yAxis = Camera.toScreen(axY.asVector(), getSceneScale(), AppContext3.get().getUnitScale());
            zAxis = Camera.toScreen(axZ.asVector(), getSceneScale(), AppContext3.get().getUnitScale());
            ReportWriter.putFormatted(Anchor.CENTER_X, center.x, values);
            ReportWriter.putFormatted(Anchor.CENTER_Y, center.y, values);
            ReportWriter.putFormatted(Anchor.CENTER_Z, center.z, values);
            ReportWriter.putFormatted(ArcAttribute.LENGTH_U, arcLength1, values);
            ReportWriter.putFormatted(ArcAttribute.LENGTH_V, arcLength2, values);
            ReportWriter.putFormatted(ArcAttribute.DIR_X_X, xAxis.x, values);
            ReportWriter.putFormatted(ArcAttribute.DIR_X_Y, xAxis.y, values);
            ReportWriter.putFormatted(ArcAttribute.DIR_X_Z, xAxis.z, values);
            ReportWriter.putFormatted(ArcAttribute.DIR_Y_X, yAxis.x, values);
            ReportWriter.putFormatted(ArcAttribute.DIR_Y_Y, yAxis.y, values);
            ReportWriter.putFormatted(ArcAttribute.DIR_Y_Z, yAxis.z, values);
            ReportWriter.putFormatted(ArcAttribute.DIR_Z_X, zAxis.x, values);
            ReportWriter.putFormatted(ArcAttribute.DIR_Z_Y, zAxis.y, values);
            ReportWriter.putFormatted(ArcAttribute.DIR_Z_Z, zAxis.z, values);
        }
        return values;
    }

    @Override
    public Stream<Action2> getAttributeKeys() {
        return Stream.concat(super.getAttributeKeys(), Stream.of(ArcAttribute.values()));
    }

    @Override
    public Object getAttribute(Action2 key) {
        ArcAttribute arcAttr = key.asType(ArcAttribute.class);
        if (arcAttr == null) {
            return super.getAttribute(key);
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
    public boolean setAttribute(Action2 key, Object value, boolean captureSnapshot) {
        ArcAttribute arcAttr = key.asType(ArcAttribute.class);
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
    public BoundingVolume getBoundingVolume(boolean explicit, boolean extended, double rotAngle,
                                                int snapshot, double machineHeight, boolean baseLocated,
                                                boolean userSet) {
        return VolumeFactory.createVolume(getOutlinePoints() != null ? getOutlinePoints() : getControlPoints(), null);
    }

    public BoundingVolume getPrimaryBounds() {
        Transform boundFrame = isBuilt() ? frameAt(0) : getDefaultFrame();
        if (getStringProperty(stringTable[29]).equals(stringTable[17])) {
            return VolumeFactory.createCylinder(boundFrame, getArcLength1(), getArcLength2());
        }
        return VolumeFactory.createSphere(boundFrame, getArcLength1() / 2.0);
    }

    public BoundingVolume getPairedBounds() {
        BaseShape baseShape = Settings6.findLinkedPartner(this);
        if (!(baseShape instanceof ArcBody linkedShape)) {
            return null;
        }
        Transform primaryFrame = new Transform(localTransform != null ? localTransform : transform);
        Transform linkedFrame = new Transform(linkedShape.localTransform != null ? linkedShape.localTransform : linkedShape.transform);
        linkedFrame.normalizeFrame();
        if (getStringProperty(stringTable[134]).equals(KIND_ARC)) {
            return VolumeFactory.createPair(primaryFrame, getArcLength1(), getArcLength2(), linkedFrame, linkedShape.getArcLength1(), linkedShape.getArcLength2(), false);
        }
        return VolumeFactory.createPair(primaryFrame, getArcLength1() / 2.0, linkedFrame, linkedShape.getArcLength1() / 2.0, false);
    }

    public double getArcLength1() {
        return customized ? arcLength1 : width;
    }

    public double getArcLength2() {
        return customized ? arcLength2 : height;
    }

    @Override
    public List<Pair<String, String>> getPropertyPairs(String groupKey) {
        BaseShape linkedShape = Settings6.findLinkedPartner(this);
        List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair(stringTable[112], getTypeLabel()));
        pairs.add(new Pair(stringTable[134], getStringProperty(stringTable[134])));
        pairs.add(new Pair(stringTable[15], getStringProperty(stringTable[15])));
        pairs.add(new Pair(stringTable[45], getCombinedNotes()));
        boolean isRevolute = getStringProperty(stringTable[134]).equals(stringTable[61]);
        String sizeSummary = null;
        int milliDepth = (int) (1000 * depth);
        int milliWidth = (int) (1000 * width);
        if (isRevolute) {
            sizeSummary = milliWidth + "" + (int) (1000 * height) + "" + milliDepth;
        } else {
            sizeSummary = milliDepth + "" + milliWidth;
        }
        pairs.add(new Pair(stringTable[115], sizeSummary));
        String methodValue = localize(stringTable[144]);

        if (!customized && groupKey.equals("")
                || linkedShape != null && !linkedShape.isBuilt() && groupKey.equals(stringTable[86])) {
            methodValue = "";
        }

        pairs.add(new Pair(stringTable[82], methodValue));

        if (groupKey.equals("")) {
            pairs.add(new Pair(stringTable[122], getStartTextRaw()));
            pairs.add(new Pair(stringTable[9], localize(stringTable[46])));
            pairs.add(new Pair(stringTable[126], localize(stringTable[54])));
            pairs.add(new Pair(stringTable[132], localize(stringTable[84])));
            pairs.add(new Pair(stringTable[10], localize(stringTable[98])));
            pairs.add(new Pair(stringTable[52], localize(stringTable[0])));
            pairs.add(new Pair(stringTable[12], localize(stringTable[59])));
            if (isRevolute) {
                pairs.add(new Pair(stringTable[24], localize(stringTable[88])));
            }
            return pairs;
        }
        if (groupKey.equals(stringTable[95])) {
            pairs.add(new Pair(stringTable[58], linkedShape != null ? linkedShape.getStartTextRaw() : ""));
            pairs.add(new Pair(stringTable[83], linkedShape != null ? linkedShape.localize(stringTable[118]) : ""));
            pairs.add(new Pair(stringTable[104], linkedShape != null ? linkedShape.localize(stringTable[99]) : ""));
            pairs.add(new Pair(stringTable[93], linkedShape != null ? linkedShape.localize(stringTable[6]) : ""));
            pairs.add(new Pair(stringTable[36], linkedShape != null ? linkedShape.localize(stringTable[34]) : ""));
            pairs.add(new Pair(stringTable[94], linkedShape != null ? linkedShape.localize(stringTable[124]) : ""));
            pairs.add(new Pair(stringTable[7], linkedShape != null ? linkedShape.localize(stringTable[133]) : ""));
            if (isRevolute) {
                pairs.add(new Pair(stringTable[47], linkedShape != null ? linkedShape.localize(stringTable[50]) : ""));
            }
            return pairs;
        }
        if (groupKey.equals(stringTable[78])) {
            if (Settings6.isTagAllowedFor(stringTable[16], this) || Settings6.isTagAllowedFor(stringTable[67], this)) {
                pairs.add(new Pair(stringTable[58], getStartText()));
                if (Settings6.isTagAllowedFor(stringTable[16], this)) {
                    pairs.add(new Pair(stringTable[60], localize(stringTable[141])));
                }
                if (Settings6.isTagAllowedFor(stringTable[67], this)) {
                    pairs.add(new Pair(stringTable[68], localize(stringTable[23])));
                }
            }
        }
        return pairs;
    }

    @Override
    public MutablePoint getTouchInfo(geometry.Vector34 worldPt, Vector3 viewNormal) {
        if (!isTouchable()) {
            return null;
        }
        MutablePoint touchData = null;
        if (surfaceMesh != null) {
            touchData = surfaceMesh.touchAt(worldPt, viewNormal);
        }
        return touchData;
    }


    static int[] getAttributeOrdinals() {
        int[] ords = enumOrdinalMap;
        if (ords != null) {
			return ords;
		}
        ords = new int[ArcAttribute.values().length];
        try {
            ords[ArcAttribute.CENTER_X.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[ArcAttribute.CENTER_Y.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[ArcAttribute.CENTER_Z.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[ArcAttribute.DIR_X_X.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[ArcAttribute.DIR_X_Y.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[ArcAttribute.DIR_X_Z.ordinal()] = 8;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[ArcAttribute.DIR_Y_X.ordinal()] = 9;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[ArcAttribute.DIR_Y_Y.ordinal()] = 10;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[ArcAttribute.DIR_Y_Z.ordinal()] = 11;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[ArcAttribute.DIR_Z_X.ordinal()] = 12;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[ArcAttribute.DIR_Z_Y.ordinal()] = 13;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[ArcAttribute.DIR_Z_Z.ordinal()] = 14;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[ArcAttribute.LENGTH_U.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ords[ArcAttribute.LENGTH_V.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {
        }
        enumOrdinalMap = ords;
        return ords;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static volatile int[] enumOrdinalMap = null;
	private static final String[] stringTable;

	// Decodes the string table from two length-prefixed payloads, each with its own seed.
	static {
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
			result[count++] = new String(chars).intern();
			if ((idx += key) < len) {
				key = payload.charAt(idx);
				continue;
			}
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
		KIND_KEY = stringTable[38];
		KIND_ARC = stringTable[61];
		KIND_PLANE = stringTable[27];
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
