package unnamed;

import geometry.Coordinate;
import options.Measure;
import geometry.Coordinate2;
import geometry.Direction;
import e.DoubleMatrix4;
import geometry.Matrix4;
import geometry.Point2;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;

import annotations.NonNull;
import annotations.Nullable;
import annotations.ApiMarker;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Prism extends BaseShape2 {

    public static final int TYPE_CODE = 3419;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    private float height = 0.0F;

    private List<Vec3> bottomPoints;
    private List<Vec3> topPoints;
    private List<Vector34> bottomCoords;
    private List<Vector34> topCoords;
    private List<List<Vec3>> sideQuads;
    private List<List<Vector34>> sideVertices;
    private List<Transform> sidePlanes;

    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] table = new String[150];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = 'F';
        int offset = -1;
        outer: while (true) {
            int seed = 79;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int pos = 0;
                int key = seed;
                int checkDone;
                if (length <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        if (length <= pos) {
                            String decoded = new String(chars).intern();
                            switch (currentPhase) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = table;
                                    break outer;
                                default:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = 'q';
                                    offset = -1;
                                    break;
                            }
                            seed = 97;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int index = pos;
                    while (true) {
                        char current = chars[index];
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 113;
                                break;
                            case 1:
                                mask = 98;
                                break;
                            case 2:
                                mask = 97;
                                break;
                            case 3:
                                mask = 42;
                                break;
                            case 4:
                                mask = 56;
                                break;
                            case 5:
                                mask = 12;
                                break;
                            default:
                                mask = 127;
                                break;
                        }
                        chars[index] = (char) (current ^ (key ^ mask));
                        pos++;
                        if (key != 0) {
                            checkDone = 1;
                            break;
                        }
                        index = key;
                    }
                }
            }
        }
    }

    @Override
    public boolean showsArea() {
        return false;
    }

    @Override
    public boolean showsPerimeter() {
        return false;
    }

    @Override
    public boolean showsAngles() {
        return false;
    }

    @Override
    public boolean showsComponents() {
        return false;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    public float getHeight(final boolean absolute) {
        return this.height * (absolute ? 1.0F : this.getScale());
    }

    @Override
    public void refresh() {
        this.markChanged();
        this.rebuildGeometry();
        this.notifyChanged(true);
    }

    public Prism() {
        this.initFlags();
    }

    public Prism(final Entry4 dataContext, final Document3 doc) {
        super(dataContext, doc);
        this.initFlags();
    }

    private void initFlags() {
        this.closedPolygon = true;
        this.planar = true;
        this.hasFaces = true;
        this.hasCaps = true;
        this.twoDimensional = false;
    }

    public void resizeProfile(final List<Vec3> localPointList, final List<Polyline> besselEdgeList,
                              final Vector32 directionVec, final double baseLen, final boolean preserveDepth) {
        if (CollectionUtil.isEmpty(localPointList)) {
            return;
        }

        PointSurface source = new PointSurface(localPointList, false);
        List<Integer> planarProfile = source.getOrderedIndices();
        Transform containerPlane = source.getPlane();
        if (!CollectionUtil.isEmpty(planarProfile) && containerPlane != null) {
            List<Vec3> resolvedProfile = new ArrayList<>();
            for (Integer vertexIndex : planarProfile) {
                resolvedProfile.add(localPointList.get(vertexIndex.intValue()));
            }

            Vector32 profileNormal = containerPlane.getNormal();
            Vector32 alignedDirection = (directionVec != null) ? new Vector32(directionVec) : new Vector32(profileNormal);
            if (baseLen < 0.0) {
                alignedDirection.negate();
            }

            List<Polyline> planarPolylines = besselEdgeList;
            if (Geometry2.dot((Direction) profileNormal, (Direction) alignedDirection) < 0.0) {
                resolvedProfile = GeometryUtil.reverse(resolvedProfile, 0);
                if (!CollectionUtil.isEmpty(planarPolylines)) {
                    List<Polyline> transformedPolylines = new ArrayList<>();
                    for (Polyline polyline : planarPolylines) {
                        List<Vec3> pts = GeometryUtil.reverse(polyline.getPoints(), 0);
                        transformedPolylines.add(new Polyline(pts));
                    }
                    planarPolylines = transformedPolylines;
                }
            }

            super.setProfile(resolvedProfile, planarPolylines, false);
            if (PolygonTest.isRectangle(resolvedProfile, Tolerance.MIN_LENGTH) && preserveDepth) {
                this.rectangular = true;
            }
            this.height = (float) Math.max(Math.abs(baseLen), Tolerance.MIN_LENGTH) / this.getScale();
        }
    }

    @Override
    @Deprecated
    public boolean parseDimensions(final String sCenterLine) {
        if (sCenterLine != null && !"".equals(sCenterLine)) {
            PropertyMap props = TextWriter.parse(sCenterLine);
            boolean gotDims = true;
            if (props != null) {
                float width = Float.NEGATIVE_INFINITY;
                float length = Float.NEGATIVE_INFINITY;
                float height = Float.NEGATIVE_INFINITY;
                for (Object item : props.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    String key = (String) entry.getKey();
                    String val = (String) entry.getValue();
                    String name = key.toLowerCase();
                    if (name.equals(strings[16])) {
                        height = Float.parseFloat(val);
                    } else if (name.equals(strings[35])) {
                        width = Float.parseFloat(val);
                    } else if (name.equals(strings[105])) {
                        length = Float.parseFloat(val);
                    } else {
                        gotDims = false;
                    }
                }
                if (width != Float.NEGATIVE_INFINITY
                        && length != Float.NEGATIVE_INFINITY
                        && height != Float.NEGATIVE_INFINITY) {
                    super.setDimensions(Math.max(Math.abs(width), Tolerance.MIN_LENGTH) / this.getScale(),
                            Math.max(Math.abs(length), Tolerance.MIN_LENGTH) / this.getScale());
                    this.height = (float) Math.max(Math.abs(height), Tolerance.MIN_LENGTH) / this.getScale();
                }
            }
            return gotDims;
        }
        return true;
    }

    private List<Vec3> buildSideQuad(final int i, final boolean local) {
        List<Vec3> bottomProfile = this.bottomPoints;
        List<Vec3> topProfile = this.topPoints;
        if (bottomProfile == null || i >= bottomProfile.size()) {
            return null;
        }
        if (topProfile == null || i >= topProfile.size()) {
            return null;
        }

        int profileLen = bottomProfile.size();
        List<Integer> indices = reverseIndices(profileLen);

        List<Vec3> sideQuad = new ArrayList<>();
        sideQuad.add(topProfile.get(indices.get(i).intValue()));
        sideQuad.add(bottomProfile.get(indices.get(i).intValue()));
        sideQuad.add(bottomProfile.get(indices.get((i + 1) % profileLen).intValue()));
        sideQuad.add(topProfile.get(indices.get((i + 1) % profileLen).intValue()));

        if (!local) {
            Matrix4 transform = this.getWorldMatrix();
            for (Vec3 p : sideQuad) {
                transform.transform(p);
            }
        }
        return sideQuad;
    }

    private double getSideArea(final int i, final boolean absolute) {
        if (this.profileSurface == null) {
            return 0.0;
        }
        List<Integer> reversed = reverseIndices(this.bottomPoints.size());
        return this.profileSurface.getEdgeLength(reversed.get(i).intValue()) * (absolute ? 1.0F : this.getScale());
    }

    private Transform getSidePlane(final int i) {
        if (this.sidePlanes == null) {
            return null;
        }
        List<Integer> reversed = reverseIndices(this.bottomPoints.size());
        return this.sidePlanes.get(reversed.get(i));
    }

    private static List<Integer> reverseIndices(final int len) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            out.add(Integer.valueOf(len - 1 - i));
        }
        return out;
    }

    @Override
    public Visibility getPropertyState(final Action2 key, final Object node) {
        Measure actionKey = key.unwrap(Measure.class);
        if (actionKey != null) {
            switch (actionKey) {
                case AREA:
                case AREAUV:
                case VOLUME:
                    return Visibility.READ_ONLY;
                default:
                    return this.isLocked() ? Visibility.READ_ONLY : Visibility.ENABLED;
            }
        }
        return super.getPropertyState(key, node);
    }

    @Override
    public Stream<Action2> getPropertyKeys() {
        return Stream.concat(super.getPropertyKeys(), Stream.of(Measure.values()));
    }

    @Override
    public Object getProperty(final Action2 prop) {
        Measure actionKey = prop.unwrap(Measure.class);
        if (actionKey == null) {
            return super.getProperty(prop);
        }

        switch (actionKey) {
            case HEIGHT:
                return new Quantity<>(Units.METRE, this.height);
            case AREA:
                return new Quantity<>(AreaUnits.METRE2, this.getSurfaceArea());
            case AREAUV:
                return new Quantity<>(AreaUnits.METRE2, this.getBaseArea());
            case VOLUME:
                return new Quantity<>(VolumeUnits.METRE3, this.getVolume());
            case TOP_VERTEX_TABLE: {
                Matrix4 transform = this.getWorldMatrix();
                List<Vec3> points = new ArrayList<>();
                for (Vec3 pt : this.topPoints) {
                    Vec3 clone = (pt != null) ? new Vec3(pt) : null;
                    if (clone != null && transform != null) {
                        transform.transform(clone);
                    }
                    points.add(clone);
                }
                PointTable nodeTable = new PointTable<>(points, this.getTopSelection());
                return new SelectionEvent(Events.FULL_LIST, nodeTable);
            }
            default:
                Log.LOG.error(strings[58] + this.getClass().getSimpleName() + strings[117]
                        + String.valueOf(prop) + "");
                return null;
        }
    }

    @Override
    public boolean setProperty(final Action2 prop, final Object value, final boolean updateDisplay) {
        Measure actionKey = prop.unwrap(Measure.class);
        if (actionKey == null) {
            return super.setProperty(prop, value, updateDisplay);
        }

        Object oldValue = this.getProperty(prop);

        switch (actionKey) {
            case HEIGHT:
                if (value instanceof Quantity wsv) {
                    if (wsv.hasDimension(Dimension.LENGTH)) {
                        this.setHeight(wsv.in(Units.METRE).doubleValue(), updateDisplay);
                        break;
                    }
                    return false;
                }
                return false;

            case AREA:
            case AREAUV:
            case VOLUME:
                return false;

            case TOP_VERTEX_TABLE:
                if (!this.applyEdit(value)) {
                    return false;
                }
                break;

            default:
                Log.LOG.error(strings[44] + this.getClass().getSimpleName() + strings[10]
                        + String.valueOf(prop) + "");
                return false;
        }

        // post a change event for the modified property
        this.postPropertyChange(prop, oldValue, true, updateDisplay, updateDisplay);
        return true;
    }

    private boolean applyEdit(final Object value) {
        if (value instanceof PointTable editedPoints) {
            List<Vec3> points = new ArrayList<>();
            for (Object item : editedPoints) {
                Vec3 pt = (Vec3) item;
                points.add((this.basePlane != null)
                        ? Geometry2.offset(pt, this.basePlane.getNormal(), -this.height)
                        : new Vec3(pt));
            }
            this.resizeProfile(points, null, null, this.height, true);
        } else {
            if (!(value instanceof SelectionEvent updatedFields)) {
                return false;
            }
            switch (updatedFields.getType()) {
                case SELECT_INDEX:
                    this.selectVertex(this.toVertexIndex(updatedFields.getIndex()) + this.bottomPoints.size(), true);
                    break;
                default:
                    Log.LOG.error(strings[13] + String.valueOf(updatedFields.getType()));
                    break;
            }
        }

        if (this.showsComponents()) {
            this.notifyPropertyChanged((Action2) PropertyKind.COMPONENTS, (Object) null);
        }
        if (this.showsArea()) {
            this.notifyPropertyChanged((Action2) PropertyKind.AREA, (Object) null);
        }
        return true;
    }

    @Override
    public boolean insertVertexAt(final @NonNull PointerEvent ue, final @Nullable Vector34 targetPos) {
        if (this.bottomPoints == null || this.bottomPoints.size() < 2) {
            return false;
        }
        if (this.topPoints == null || this.topPoints.size() < 2) {
            return false;
        }
        if (this.basePlane == null) {
            return false;
        }

        Capturable parentEntry = (ue.source != null) ? ue.source.getCanvas() : null;
        if (parentEntry == null) {
            return false;
        }
        Document3 doc = this.getDocument();

        Matrix4 prismToWorldMatrix = this.getWorldMatrix();
        Matrix4 toLocal = this.getLocalMatrix();
        DoubleMatrix4 viewMatrix = doc.getMatrix(false);
        Point2 mousePos = new Point2(ue.x, ue.y);
        DragHelper hints = new DragHelper(parentEntry, null, mousePos, doc);

        List<Vec3> containerBottomPoints = new ArrayList<>();
        for (Vec3 pt : this.bottomPoints) {
            Vec3 transformed = new Vec3(pt);
            if (prismToWorldMatrix != null) {
                prismToWorldMatrix.transform(transformed);
            }
            containerBottomPoints.add(transformed);
        }
        List<Vec3> containerTopPoints = new ArrayList<>();
        for (Vec3 pt : this.topPoints) {
            Vec3 transformed = new Vec3(pt);
            if (prismToWorldMatrix != null) {
                prismToWorldMatrix.transform(transformed);
            }
            containerTopPoints.add(transformed);
        }

        Vec3 planarPoint = containerBottomPoints.get(0);
        Vector34 topPlaneHit = Geometry2.intersectPlane(containerTopPoints.get(0),
                this.basePlane.getNormal(), hints.origin, hints.direction);
        Vector34 bottomPlaneHit = Geometry2.intersectPlane(planarPoint,
                this.basePlane.getNormal(), hints.origin, hints.direction);
        Vector34 newPosition = null;

        RayHit bottomFaceHit = new PointSurface(containerBottomPoints, false).intersect(hints.origin,
                hints.direction, false, Double.POSITIVE_INFINITY);
        RayHit topFaceHit = new PointSurface(containerTopPoints, false).intersect(hints.origin,
                hints.direction, false, Double.POSITIVE_INFINITY);
        SegmentHit topSegment = SegmentFinder.findNearest(topPlaneHit, containerTopPoints, true);
        SegmentHit bottomSegment = SegmentFinder.findNearest(bottomPlaneHit, containerBottomPoints, true);
        if (topSegment != null && bottomSegment != null) {
            int segIndex = -1;
            if (topFaceHit != null && bottomFaceHit != null) {
                double bottomDistance = Geometry2.distance((Coordinate) hints.origin,
                        (Coordinate) bottomFaceHit.getWorldPoint());
                double topDistance = Geometry2.distance((Coordinate) hints.origin,
                        (Coordinate) topFaceHit.getWorldPoint());
                newPosition = bottomDistance < topDistance
                        ? bottomPlaneHit
                        : Geometry2.offset(new Vector34(topPlaneHit), this.basePlane.getNormal(), -this.height);
                segIndex = bottomDistance < topDistance ? bottomSegment.getIndex() : topSegment.getIndex();
            } else {
                double closestDistance = Double.POSITIVE_INFINITY;
                double bottomDistance = ScreenGeometry.screenDistance(mousePos, bottomSegment.getSegment(),
                        viewMatrix, parentEntry);
                if (bottomDistance < closestDistance) {
                    closestDistance = bottomDistance;
                    segIndex = bottomSegment.getIndex();
                    newPosition = new Vector34(bottomPlaneHit);
                }
                double topDistance = ScreenGeometry.screenDistance(mousePos, topSegment.getSegment(),
                        viewMatrix, parentEntry);
                if (topDistance < closestDistance) {
                    closestDistance = topDistance;
                    segIndex = topSegment.getIndex();
                    newPosition = Geometry2.offset(new Vector34(topPlaneHit), this.basePlane.getNormal(), -this.height);
                }
            }
            if (newPosition != null && segIndex != -1) {
                int insertAt = (segIndex + 1) % containerBottomPoints.size();
                Workspace workspace = parentEntry.getSession() != null ? parentEntry.getSession().getWorkspace() : null;
                String workspaceId = workspace != null ? workspace.getId() : null;
                this.vertexTable.shiftFrom(insertAt);
                this.vertexTable.insert(insertAt, toLocal, newPosition, false, workspaceId);
                this.rebuildGeometry();
                this.markChanged();
                // signal graphics update to upstream proxy instances
                this.fireChange(ChangeType.VERTEX_INSERTED, false);
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void rebuildGeometry() {
        super.rebuildBase(false);
        if (this.height <= 0.0F) {
            this.height = (float) Math.max(Math.abs(this.height), Tolerance.MIN_LENGTH / this.getScale());
        }

        this.bottomPoints = this.vertexTable.getPoints(strings[79], (Matrix4) null);
        if (this.bottomPoints == null || this.bottomPoints.size() < 3) {
            return;
        }

        Matrix4 transform = this.getWorldMatrix();
        this.topPoints = new ArrayList<>();

        Vec3 prev = new Vec3();
        for (Vec3 local : this.bottomPoints) {
            this.localBounds.include(local);
            prev.set(local);
            if (transform != null) {
                transform.transform(prev);
            }
            this.worldBounds.include(prev);

            Vec3 topPt = (this.basePlane != null)
                    ? Geometry2.offset(local, this.basePlane.getNormal(), this.height)
                    : new Vec3(local);
            this.topPoints.add(topPt);

            this.localBounds.include(topPt);
            prev.set(topPt);
            if (transform != null) {
                transform.transform(prev);
            }
            this.worldBounds.include(prev);
        }

        Matrix4[] bounds = this.computeBoundsMatrices(transform, this.localBounds);
        if (bounds != null) {
            this.boundsMatrix = bounds[0];
            this.placementMatrix = bounds[1];
            this.inversePlacementMatrix = bounds[2];
        }

        DoubleMatrix4 t = this.getViewMatrix();
        this.bottomCoords = this.toViewPoints(this.bottomPoints, t);
        this.topCoords = this.toViewPoints(this.topPoints, t);

        int sideCount = this.bottomPoints.size();
        this.sideQuads = new ArrayList<>(sideCount);
        this.sideVertices = new ArrayList<>(sideCount);
        this.sidePlanes = new ArrayList<>(sideCount);
        for (int i = 0; i < sideCount; i++) {
            List<Vec3> sideQuad = this.buildSideQuad(i, true);
            this.sideQuads.add(sideQuad);

            List<Vector34> bounds34 = new ArrayList<>();
            for (Vec3 pt : sideQuad) {
                Vector34 location = new Vector34(pt);
                if (t != null) {
                    t.transform(location);
                }
                bounds34.add(location);
            }
            this.sideVertices.add(bounds34);

            // side plane normal is along the base of the side quad
            Vector32 dirNormalH = Geometry2.direction(sideQuad.get(2), sideQuad.get(1));
            if (dirNormalH == null) {
                this.sidePlanes.add(null);
                continue;
            }
            Vector32 alignmentVector = this.basePlane.getNormal();
            Transform facePlane = new Transform();
            facePlane.setOrigin((Tuple3f) Geometry2.midpoint(sideQuad.get(0), sideQuad.get(2)));
            facePlane.setAxes(dirNormalH, alignmentVector, false, false);
            this.sidePlanes.add(facePlane);
        }

        this.geometryChanged();
    }

    @Override
    public BranchGroup createSceneGraph(final Capturable parent) {
        if (parent == null) {
            return null;
        }

        this.updateSelectionState(false);

        AxisHandles ob1 = AxisHandles.getInstance();
        AppModel x1 = ob1.mode;
        boolean seenByUser = this.isSelected();
        boolean groupSelected = this.isHighlighted();
        boolean targetSelected = !seenByUser ? false : this.showsVertices();
        PickInfo markers = null;
        if (seenByUser && (ob1 == null || ob1.isEditing() || x1 == AppModel.DEFAULT)) {
            markers = this.getPickInfo();
        }

        BranchGroup bg = new BranchGroup();
        List<Vec3> bottomProfile = this.bottomPoints;
        List<Vec3> topProfile = this.topPoints;
        int n = bottomProfile.size();
        String style = this.resolveStyle(parent.getName());

        // draw the side-wall edges and the bottom and top loops
        for (int i = 0; i < n; i++) {
            Vec3 lineStart = bottomProfile.get(i);
            Vec3 lineEnd = topProfile.get(i);
            String suffix = markers != null && markers.type == PickType.EDGE && markers.index != -1
                    && i == markers.index ? strings[26] : "";
            Shape3D wf = TextWriter.createEdge(lineStart, lineEnd, this.getColor(), suffix, this.isPickable(), 0.0F,
                    true, parent, seenByUser, groupSelected, targetSelected, style);
            if (wf != null) {
                bg.addChild(wf);
            }

            lineStart = bottomProfile.get(i);
            lineEnd = bottomProfile.get((i + 1) % n);
            suffix = markers != null && markers.type == PickType.EDGE && markers.index != -1
                    && i + n == markers.index ? strings[45] : "";
            wf = TextWriter.createEdge(lineStart, lineEnd, this.getColor(), suffix, this.isPickable(), 0.0F,
                    true, parent, seenByUser, groupSelected, targetSelected, style);
            if (wf != null) {
                bg.addChild(wf);
            }

            lineStart = topProfile.get(i);
            lineEnd = topProfile.get((i + 1) % n);
            suffix = markers != null && markers.type == PickType.EDGE && markers.index != -1
                    && i + 2 * n == markers.index ? strings[45] : "";
            wf = TextWriter.createEdge(lineStart, lineEnd, this.getColor(), suffix, this.isPickable(), 0.0F,
                    true, parent, seenByUser, groupSelected, targetSelected, style);
            if (wf != null) {
                bg.addChild(wf);
            }
        }

        String type = strings[131];
        List<Integer> faceIndices = new ArrayList<>();
        List<Integer> oppositeFaceIndices = new ArrayList<>();
        int faceCount = bottomProfile.size();
        int pickedFace = markers != null && markers.type == PickType.FACE ? markers.index : -1;
        // a picked bottom or top face is drawn with its own appearance
        if (pickedFace != -1 && (pickedFace == 0 || pickedFace == faceCount + 1)) {
            for (int i = 0; i < 2 + faceCount; i++) {
                if (i != pickedFace) {
                    faceIndices.add(Integer.valueOf(i));
                } else {
                    oppositeFaceIndices.add(Integer.valueOf(i));
                }
            }
        } else {
            faceIndices = null;
            oppositeFaceIndices = null;
        }

        Appearance app = new AppearanceSpec(type, true, parent).selected(seenByUser).highlighted(groupSelected)
                .showVertices(targetSelected).style(style).material(this.getMaterial()).color(this.getColor())
                .build();
        Shape3D faces = new Shape3D();
        ShapeGeometry.setGeometry(faces, this.buildGeometry(faceIndices));
        faces.setCapability(12);
        faces.setCapability(15);
        faces.setUserData(this);
        faces.setPickable(this.isPickable());
        faces.setAppearance(app);
        bg.addChild(faces);

        if (!CollectionUtil.isEmpty(oppositeFaceIndices)) {
            Appearance appFace = new AppearanceSpec(strings[62], true, parent).selected(seenByUser)
                    .highlighted(groupSelected).showVertices(targetSelected)
                    .style(this.resolveStyle(parent != null ? parent.getName() : null))
                    .material(this.getMaterial()).color(this.getColor()).build();
            Shape3D pickedFaces = new Shape3D();
            ShapeGeometry.setGeometry(pickedFaces, this.buildGeometry(oppositeFaceIndices));
            pickedFaces.setCapability(12);
            pickedFaces.setCapability(15);
            pickedFaces.setUserData(this);
            pickedFaces.setPickable(this.isPickable());
            pickedFaces.setAppearance(appFace);
            bg.addChild(pickedFaces);
        }

        Matrix4 sceneMatrix = this.getSceneMatrix();
        Matrix4 inverse = new Matrix4(sceneMatrix);
        inverse.invert();
        AxisHandles.addHandles(bg, parent, seenByUser, groupSelected, style, this.getColor(), inverse,
                this.getDocument());
        return bg;
    }

    @Override
    public Object createGeometry() {
        return this.buildGeometry((List<Integer>) null);
    }

    private List<Geometry> buildGeometry(final List<Integer> faces) {
        return ShapeGeometry.buildPrism(this.getFacePoints(0, true), this.getCurves(true), this.getHeight(true), faces);
    }

    @Override
    public List<String> toLines() {
        List<String> report = super.toLines();
        float height = this.height;
        report.add(strings[31] + height);
        return report;
    }

    @Override
    public void fromLines(final List<String> params, final Filter2 zFilter) {
        super.fromLines(params, zFilter);
        for (String line : params) {
            String[] segments = line.split(strings[143]);
            String name = segments[0];
            String value;
            if (segments.length == 2) {
                value = segments[1];
            } else {
                value = "";
            }
            if (name.equals(strings[86])) {
                this.height = Float.parseFloat(value.trim());
            }
        }

        this.resetCache();
        this.rebuildGeometry();
    }

    @Override
    public String getTypeName() {
        return strings[49];
    }

    @Override
    public String getDisplayName() {
        return this.getTypeName();
    }

    @Override
    @ApiMarker
    public String getLabel() {
        return this.formatLabel(this.getTypeCode());
    }

    @Override
    public double distanceTo(final double absX, final double absY, final double absZ) {
        if (this.height == 0.0F) {
            return super.distanceTo(absX, absY, absZ);
        }
        if (this.basePlane == null) {
            return Double.POSITIVE_INFINITY;
        }
        if (this.profileSurface == null) {
            return Double.POSITIVE_INFINITY;
        }

        Matrix4 transform = this.getLocalMatrix();
        double transformedX = AngleMath.transformX(absX, absY, absZ, 1.0, transform);
        double transformedY = AngleMath.transformY(absX, absY, absZ, 1.0, transform);
        double transformedZ = AngleMath.transformZ(absX, absY, absZ, 1.0, transform);

        double h = Math.abs(this.height);
        double normalH = this.basePlane.signedDistance(transformedX, transformedY, transformedZ);
        double surfaceDistance = this.profileSurface.distanceTo(transformedX, transformedY, transformedZ);
        double heightDistance = 0.0;
        if (normalH < 0.0 || normalH > h) {
            Vec3 refPoint = ((normalH > h) ? this.topPoints : this.bottomPoints).get(0);
            Vector32 no = this.basePlane.getNormal();
            heightDistance = Geometry2.distanceToPlane(transformedX, transformedY, transformedZ,
                    refPoint.x, refPoint.y, refPoint.z, no.x, no.y, no.z);
        }
        return Math.sqrt(surfaceDistance * surfaceDistance + heightDistance * heightDistance) * this.getScale();
    }

    @Override
    public RayHit pick(final Vector34 w1, final Vector3 e1) {
        List<Pair<Integer, RayHit>> hits = this.collectHits(w1, e1, true);
        if (CollectionUtil.isEmpty(hits)) {
            return null;
        }

        RayHit result = null;
        double bestDist = Double.POSITIVE_INFINITY;
        for (Pair<Integer, RayHit> hit : hits) {
            RayHit hitPoint = hit.getValue();
            if (hitPoint == null) {
                continue;
            }
            double d = Geometry2.distance((Coordinate) hitPoint.getPoint(), (Coordinate) w1);
            if (d < bestDist) {
                bestDist = d;
                result = hitPoint;
            }
        }

        if (result == null) {
            return null;
        }
        result.setColor(this.getColor() != null ? this.getColor().getRGB() : 0);
        return result;
    }

    private List<Pair<Integer, RayHit>> collectHits(final @NonNull Vector34 w1, final @NonNull Vector3 e1,
                                                    final boolean lineInfinite) {
        if (!this.isVisible()) {
            return null;
        }
        if (this.planar && this.bottomPoints != null && this.topPoints != null) {
            // convert the ray into local coordinates
            int n = this.bottomPoints.size();
            Matrix4 transform = this.getLocalMatrix();
            double w1X = AngleMath.transformX(w1.x, w1.y, w1.z, 1.0, transform);
            double w1Y = AngleMath.transformY(w1.x, w1.y, w1.z, 1.0, transform);
            double w1Z = AngleMath.transformZ(w1.x, w1.y, w1.z, 1.0, transform);
            double e1X = AngleMath.transformX(e1.x, e1.y, e1.z, 0.0, transform);
            double e1Y = AngleMath.transformY(e1.x, e1.y, e1.z, 0.0, transform);
            double e1Z = AngleMath.transformZ(e1.x, e1.y, e1.z, 0.0, transform);
            Vector34 w2 = new Vector34(w1X, w1Y, w1Z);
            Vector3 e2 = new Vector3(e1X, e1Y, e1Z);

            List<Pair<Integer, RayHit>> hits = new ArrayList<>();

            // bottom face
            RayHit testHit = this.profileSurface.intersect(w2, e2, false, Double.POSITIVE_INFINITY);
            if (testHit != null) {
                Vector32 nOut = testHit.getNormal();
                if (nOut != null && Geometry2.dot(e1, nOut) > 0.0) {
                    nOut.negate();
                    testHit.setNormalCode(DirectionCodec.encode(nOut.x, nOut.y, nOut.z, 10));
                    testHit.transform(this.getWorldMatrix());
                    hits.add(new Pair<>(Integer.valueOf(0), testHit));
                }
            }

            // side faces
            for (int i = 0; i < n; i++) {
                double areaThreshold = this.getSideArea(i, true);
                Transform plane = this.getSidePlane(i);
                if (plane != null) {
                    RayHit sideHit = plane.intersect(w2, e2, lineInfinite, areaThreshold, this.height);
                    if (sideHit != null) {
                        sideHit.transform(this.getWorldMatrix());
                        hits.add(new Pair<>(Integer.valueOf(1 + i), sideHit));
                    }
                }
            }

            // top face
            Vector34 w3 = Geometry2.offset(w2, this.basePlane.getNormal(), -this.height);
            RayHit topHit = this.profileSurface.intersect(w3, e2, lineInfinite, Double.POSITIVE_INFINITY);
            if (topHit != null) {
                topHit.setPoint(Geometry2.offset(topHit.getPoint(), this.basePlane.getNormal(), this.height));
                topHit.transform(this.getWorldMatrix());
                hits.add(new Pair<>(Integer.valueOf(n + 1), topHit));
            }
            return hits;
        }
        return null;
    }

    @Override
    public boolean intersects(final Region region) {
        if (this.height == 0.0F) {
            return super.intersects(region);
        }
        if (this.basePlane == null) {
            return false;
        }
        if (this.profileSurface == null) {
            return false;
        }
        if (this.worldBounds != null && this.worldBounds.isValid()) {
            return this.worldBounds.intersects(region);
        }
        return false;
    }

    @Override
    public boolean contains(final double absX, final double absY, final double absZ) {
        if (this.height == 0.0F) {
            return super.contains(absX, absY, absZ);
        }
        if (this.basePlane == null) {
            return false;
        }
        if (this.profileSurface == null) {
            return false;
        }
        double h = Math.abs(this.height);
        Matrix4 transform = this.getLocalMatrix();
        double transformedX = AngleMath.transformX(absX, absY, absZ, 1.0, transform);
        double transformedY = AngleMath.transformY(absX, absY, absZ, 1.0, transform);
        double transformedZ = AngleMath.transformZ(absX, absY, absZ, 1.0, transform);
        double normalH = this.basePlane.signedDistance(transformedX, transformedY, transformedZ);
        if (!(normalH < 0.0) && !(normalH > h)) {
            return this.profileSurface.contains(transformedX, transformedY, transformedZ);
        }
        return false;
    }

    public void setHeight(final double newHeight, final boolean updateDisplay) {
        if (this.getVertexCount() < 3) {
            return;
        }
        Quantity oldHeight = new Quantity<>(Units.METRE, this.height);
        Quantity oldArea = new Quantity<>(Units.METRE, this.getSurfaceArea());
        Quantity oldBaseArea = new Quantity<>(Units.METRE, this.getBaseArea());
        Quantity oldVolume = new Quantity<>(Units.METRE, this.getVolume());
        this.height = (float) Math.max(Math.abs(newHeight), Tolerance.MIN_LENGTH) / this.getScale();
        this.notifyPropertyChanged(Measure.AREA, oldArea);
        this.notifyPropertyChanged(Measure.AREAUV, oldBaseArea);
        this.notifyPropertyChanged(Measure.VOLUME, oldVolume);
        this.postPropertyChange(Measure.HEIGHT, oldHeight, true, updateDisplay, updateDisplay);
    }

    public double getVolume() {
        return this.computeVolume();
    }

    @Override
    public double computeVolume() {
        return this.getScale() * Math.abs(this.height) * this.getBaseArea();
    }

    @Override
    public double getSurfaceArea() {
        return this.computeArea();
    }

    @Override
    public double computeArea() {
        if (this.height != 0.0F && this.bottomPoints != null) {
            double area = 2.0 * this.getBaseArea();
            double sideHeight = this.getScale() * Math.abs(this.height);
            int size = this.bottomPoints.size();
            for (int i = 0; i < size; i++) {
                area += sideHeight * (this.getScale() * Geometry2.distance((Coordinate) this.bottomPoints.get(i),
                        (Coordinate) this.bottomPoints.get((i + 1) % size)));
            }
            return area;
        }
        return super.computeArea();
    }

    public double getBaseArea() {
        return super.computeArea();
    }

    @Override
    public boolean isTouchedBy(final SelectionArea area) {
        if (this.height == 0.0F) {
            return super.isTouchedBy(area);
        }
        if (area.containsAny(this.bottomCoords, true)) {
            return true;
        }
        if (area.containsAny(this.topCoords, true)) {
            return true;
        }
        for (int i = 0; i < this.bottomCoords.size(); i++) {
            if (area.crossesSegment(this.bottomCoords.get(i), this.topCoords.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<Action2, String> getPropertyLabels() {
        Map<Action2, String> map = super.getPropertyLabels();
        map.put(PropertyKind.NUM_POINTS, Messages.get(strings[87], new Object[0]));
        map.put(Measure.HEIGHT, Messages.get(strings[120], new Object[0]));
        map.put(Measure.AREAUV, Messages.get(strings[146], new Object[0]));
        map.put(Measure.VOLUME, Messages.get(strings[1], new Object[0]));
        return map;
    }

    @Override
    public Map<Action2, String> getPropertyValues() {
        Map<Action2, String> map = super.getPropertyValues();
        PropertyFormatter.put(PropertyKind.NUM_POINTS, Integer.valueOf(this.getVertexCount()), map);
        PropertyFormatter.put(Measure.HEIGHT, Float.valueOf(this.getHeight(false)), map);
        PropertyFormatter.put(Measure.AREAUV, Double.valueOf(this.getSurfaceArea()), map);
        PropertyFormatter.put(Measure.VOLUME, Double.valueOf(this.getVolume()), map);
        return map;
    }

    @Override
    public int getMeshVertexCount() {
        return 2 * this.getVertexCount();
    }

    @Override
    public int getMeshFaceCount() {
        return 2 * (this.getVertexCount() - 2) + 2 * this.getVertexCount();
    }

    @Override
    public int getExportVertexCount() {
        return 2 * this.getVertexCount();
    }

    @Override
    public int getExportFaceCount() {
        return 2 * (this.getVertexCount() - 2) + 2 * this.getVertexCount();
    }

    @Override
    public int getTypeCode() {
        return 3419;
    }

    @Override
    public int toVertexIndex(final int index) {
        return index;
    }

    @Override
    public int fromVertexIndex(final int index) {
        return index;
    }

    @Override
    public int getSelectedIndex() {
        return this.getActiveVertex();
    }

    public int getTopSelection() {
        int size = this.bottomPoints.size();
        int active = this.getActiveVertex();
        if (active < size) {
            return -1;
        }
        return active - size;
    }

    @Override
    public int pickVertex(final int x, final int y, final Capturable view, final Vector34 hint,
                          final double tolerance) {
        DoubleMatrix4 viewMatrix = this.getViewMatrix();
        List<Vector34> bottom = this.toViewPoints(this.bottomPoints, viewMatrix);
        List<Vector34> top = this.toViewPoints(this.topPoints, viewMatrix);
        if (bottom != null && top != null) {
            int size = bottom.size();
            if (size == 0) {
                return -1;
            }
            double closestDistance = Double.POSITIVE_INFINITY;
            int closestIndex = -1;
            Pair<Integer, Double> bottomHit = ScreenGeometry.nearestVertex(x, y, bottom, null, view, tolerance);
            if (bottomHit != null && bottomHit.getValue() < closestDistance) {
                closestDistance = bottomHit.getValue();
                closestIndex = bottomHit.getKey();
            }
            Pair<Integer, Double> topHit = ScreenGeometry.nearestVertex(x, y, top, null, view, tolerance);
            if (topHit != null && topHit.getValue() < closestDistance) {
                closestDistance = topHit.getValue();
                closestIndex = size + topHit.getKey().intValue();
            }
            return closestIndex;
        }
        return -1;
    }

    @Override
    public Vec3 getVertex(final int index, final boolean local) {
        if (this.bottomPoints != null && this.topPoints != null) {
            int size = this.bottomPoints.size();
            if (size == 0) {
                return null;
            }
            Vec3 vertex = new Vec3();
            if (index < size) {
                vertex.set(this.bottomPoints.get(index));
            } else {
                vertex.set(this.topPoints.get(index - size));
            }
            if (!local) {
                this.getModelMatrix().transform(vertex);
            }
            return vertex;
        }
        return null;
    }

    @Override
    public int pickEdge(final int x, final int y, final Capturable view, final Vector34 hint,
                        final double tolerance) {
        return -1;
    }

    @Override
    public int pickFace(final int x, final int y, final Capturable view, final Vector34 hint,
                        final double tolerance) {
        DragHelper hints = new DragHelper(view, null, new Point2(x, y), this.getDocument());
        Vector34 origin = hints.origin;
        List<Pair<Integer, RayHit>> hits = this.collectHits(origin, hints.direction, true);
        if (CollectionUtil.isEmpty(hits)) {
            return -1;
        }
        double closestDistance = Double.POSITIVE_INFINITY;
        int closestFace = -1;
        for (Pair<Integer, RayHit> hit : hits) {
            int face = hit.getKey();
            // only the bottom and the top face can be picked
            if (face != 0 && face != this.getVertexCount() + 1) {
                continue;
            }
            RayHit value = hit.getValue();
            if (value == null) {
                continue;
            }
            double d = Geometry2.distanceBetween((Coordinate2) origin, (Coordinate2) value.getWorldPoint());
            if (d < closestDistance) {
                closestDistance = d;
                closestFace = face;
            }
        }
        return closestFace;
    }

    @Override
    public boolean dragVertex(final AxisHandles handles, final Capturable view, final PointerEvent event,
                              final int x, final int y, final Vector34 target, final boolean snap,
                              final Workspace workspace) {
        PointTable before = this.captureVertices(false);
        PickInfo pick = this.getPickInfo();
        if (pick != null && pick.type == PickType.VERTEX && pick.space == PickSpace.SCENE && pick.index != -1) {
            int vertex = pick.index;
            AppModel mode = handles.mode;
            DragManager.getInstance().begin(mode, null, this, handles.getSelection());
            DragState dragState = DragManager.getInstance().getVertexDrag();
            DragHelper hints = new DragHelper(view, new Point2(x, y), new Point2(event.x, event.y),
                    this.getDocument());
            boolean moved = this.moveVertex(vertex, dragState, hints.origin, hints.direction,
                    hints.startDirection);
            if (moved) {
                this.commitEdit(before);
            }
            return moved;
        }
        return false;
    }

    @Override
    protected void commitEdit(final PointTable<Vec3> before) {
        super.commitEdit(before);
        this.notifyPropertyChanged((Action2) Measure.AREA, (Object) null);
        this.notifyPropertyChanged((Action2) Measure.AREAUV, (Object) null);
        this.notifyPropertyChanged((Action2) Measure.VOLUME, (Object) null);
    }

    @Override
    public boolean dragFace(final AxisHandles handles, final Capturable view, final PointerEvent event,
                            final int x, final int y, final Vector34 target, final boolean snap,
                            final Workspace workspace) {
        PointTable before = this.captureVertices(false);
        PickInfo pick = this.getPickInfo();
        if (pick != null && pick.type == PickType.FACE && pick.space == PickSpace.SCENE && pick.index != -1) {
            int face = pick.index;
            if (face == -1) {
                return false;
            }
            if (face != 0 && face != this.getVertexCount() + 1) {
                return false;
            }
            AppModel mode = handles.mode;
            DragManager.getInstance().begin(mode, null, this, handles.getSelection());
            PropertyMap dragState = DragManager.getInstance().getFaceDrag();
            DragHelper hints = new DragHelper(view, new Point2(x, y), new Point2(event.x, event.y),
                    this.getDocument());
            boolean moved = this.moveFace(face, dragState, hints.origin, hints.direction, hints.startDirection);
            if (moved) {
                this.commitEdit(before);
            }
            return moved;
        }
        return false;
    }

    private boolean moveVertex(final int index, final DragState state, final Vector34 origin,
                               final Vector3 direction, final Vector3 startDirection) {
        if (index != -1 && state != null && this.bottomPoints != null) {
            return this.moveVertexOrEdge(index % this.bottomPoints.size(), state, origin, direction, startDirection);
        }
        return false;
    }

    @Override
    public void deleteVertex(final AxisHandles handles, final int index, final boolean updateDisplay) {
        if (!this.rectangular && !this.vertexCountFixed && this.bottomPoints != null) {
            int size = this.bottomPoints.size();
            if (size <= 3) {
                return;
            }
            PointTable before = this.captureVertices(false);
            int vertex = index % size;
            List<Vec3> points = new ArrayList<>();
            points.addAll(this.bottomPoints);
            points.remove(vertex);
            this.resizeProfile(points, this.getCurves(true), null, this.height, true);
            this.postPropertyChange(PropertyKind.VERTEX_TABLE, before, true, false, false);
        }
    }

    @Override
    public void deleteElement(final AxisHandles handles, final int index, final boolean updateDisplay) {
        if (!this.rectangular && !this.vertexCountFixed && this.bottomPoints != null) {
            int size = this.bottomPoints.size();
            if (size <= 3) {
                return;
            }
            if (index < size) {
                this.deleteVertex(handles, index, updateDisplay);
            }
        }
    }

    private boolean moveVertexOrEdge(final int index, final DragState state, final Vector34 origin,
                                     final Vector3 direction, final Vector3 startDirection) {
        boolean moved = false;
        if (index != -1 && state != null && startDirection != null && direction != null && origin != null) {
            List<Vec3> points = (List<Vec3>) state.get(strings[8]);
            if (points == null) {
                return false;
            }
            int size = points.size();
            if (this.planar && points.size() >= 3) {
                Vector3 planeNormal = (Vector3) state.get(strings[41]);
                if (planeNormal == null) {
                    return false;
                }
                Vector32 normal = new Vector32(planeNormal);
                Matrix4 toWorld = (Matrix4) state.get(strings[15]);
                if (toWorld == null) {
                    return false;
                }
                Matrix4 toLocal = (Matrix4) state.get(strings[2]);
                if (toLocal == null) {
                    return false;
                }
                Vec3 localOrigin = new Vec3(origin);
                toLocal.transform(localOrigin);
                Vector32 localDirection = new Vector32(direction);
                toLocal.transform(localDirection);
                Vector32 localStartDirection = new Vector32(startDirection);
                toLocal.transform(localStartDirection);

                if (index < size) {
                    Vec3 vertex = points.get(index);
                    Vector32 planeDirection = new Vector32(normal);
                    double alignment = Math.abs(Geometry2.dot((Direction) localStartDirection,
                            (Direction) planeDirection));
                    Vector34 startHit;
                    if (alignment > 0.99) {
                        startHit = Geometry2.intersectPlane(vertex, planeDirection, localOrigin, localStartDirection);
                    } else {
                        startHit = Geometry2.closestPoint(localOrigin, localStartDirection, vertex, planeDirection,
                                false);
                    }
                    Vector34 currentHit = Geometry2.intersectPlane(startHit, planeDirection, localOrigin,
                            localDirection);
                    if (startHit != null && currentHit != null) {
                        PropertyMap changes = VertexTable.constrainMove(points, index, new Vector34(currentHit),
                                this.rectangular, this.planar, planeDirection, null);
                        if (changes != null) {
                            List<Vec3> movedPoints = new ArrayList<>();
                            movedPoints.addAll(points);
                            for (Object item : changes.entrySet()) {
                                Map.Entry entry = (Map.Entry) item;
                                int changedIndex = (Integer) entry.getKey();
                                Vec3 value = (Vec3) entry.getValue();
                                if (value != null && changedIndex != -1) {
                                    movedPoints.set(changedIndex, value);
                                }
                            }
                            Vector3 normalBefore = GeometryUtil.computeNormal(points);
                            Vector3 normalAfter = GeometryUtil.computeNormal(movedPoints);
                            // refuse moves that flip the profile
                            if (normalBefore != null && normalAfter != null
                                    && Geometry2.dot((Direction) normalBefore, (Direction) normalAfter) > 0.0) {
                                Vec3 world = new Vec3(currentHit);
                                toWorld.transform(world);
                                this.vertexTable.move(index, new Vector34(world), this.getModelMatrix(),
                                        this.getModelInverse(), this.vertexCountFixed, this.rectangular, this.planar,
                                        this.basePlane);
                                moved = true;
                            }
                            return moved;
                        }
                        return moved;
                    }
                    return false;
                }

                // move the edge that starts at the given index
                int first = index % size;
                int second = (first + 1) % size;
                Vec3 firstPoint = points.get(first);
                Vec3 secondPoint = points.get(second);
                Vector32 edgeNormal = Geometry2.cross(normal, Geometry2.direction(firstPoint, secondPoint));
                Vector34 startHit = Geometry2.intersectPlane(firstPoint, edgeNormal, localOrigin, localStartDirection);
                double distance = Geometry2.dot(Geometry2.subtract((Coordinate) startHit,
                        (Coordinate) Geometry2.closestPoint(localOrigin, localDirection, startHit, edgeNormal, false)),
                        edgeNormal);
                this.vertexTable.set(first, strings[60], (Vec3) null, (Matrix4) null, (String) null);
                Vec3 movedFirst = Geometry2.offset(firstPoint, edgeNormal, distance);
                this.vertexTable.set(first, strings[79], movedFirst, null, null);
                this.vertexTable.set(second, strings[60], (Vec3) null, (Matrix4) null, (String) null);
                Vec3 movedSecond = Geometry2.offset(secondPoint, edgeNormal, distance);
                this.vertexTable.set(second, strings[79], movedSecond, null, null);
                this.markChanged();
                moved = true;
                return moved;
            }
            return false;
        }
        return false;
    }

    private boolean moveFace(final int face, final PropertyMap state, final Vector34 origin,
                             final Vector3 direction, final Vector3 startDirection) {
        boolean moved = false;
        if (face != -1 && state != null) {
            List<Vec3> points = (List<Vec3>) state.get(strings[8]);
            if (points != null && this.planar && points.size() >= 3) {
                Vector3 planeNormal = (Vector3) state.get(strings[41]);
                if (planeNormal == null) {
                    return false;
                }
                Vector32 normal = new Vector32(planeNormal);
                double startHeight = state.getDouble(strings[72], 0.0);
                if ((Matrix4) state.get(strings[85]) == null) {
                    return false;
                }
                Matrix4 toLocal = (Matrix4) state.get(strings[119]);
                if (toLocal == null) {
                    return false;
                }
                Vec3 localOrigin = new Vec3(origin);
                toLocal.transform(localOrigin);
                Vector32 localDirection = new Vector32(direction);
                toLocal.transform(localDirection);
                Vector32 localStartDirection = new Vector32(startDirection);
                toLocal.transform(localStartDirection);
                int size = points.size();

                Vector32 faceNormal;
                Vec3 facePoint;
                if (face == 0) {
                    faceNormal = normal;
                    facePoint = points.get(0);
                } else if (face == size + 1) {
                    faceNormal = normal;
                    facePoint = Geometry2.offset(points.get(0), normal, startHeight);
                } else {
                    List<Vec3> facePoints = this.getFacePoints(face, true);
                    Vector3 sideNormal = GeometryUtil.computeNormal(facePoints);
                    if (sideNormal == null) {
                        return false;
                    }
                    faceNormal = new Vector32(sideNormal);
                    faceNormal.normalize();
                    facePoint = facePoints.get(0);
                }

                Vector34 startHit = Geometry2.intersectPlane(facePoint, faceNormal, localOrigin, localStartDirection);
                Vector34 currentHit = Geometry2.closestPoint(localOrigin, localDirection, startHit, faceNormal, false);
                if (startHit != null && currentHit != null) {
                    double distance = Geometry2.dot(Geometry2.subtract((Coordinate) startHit,
                            (Coordinate) currentHit), faceNormal);
                    if (face == 0) {
                        // moving the bottom face shifts the profile and shrinks the height
                        double newHeight = startHeight - distance;
                        if (newHeight < Tolerance.MIN_LENGTH) {
                            newHeight = Tolerance.MIN_LENGTH;
                            distance = startHeight - newHeight;
                        }
                        List<Vec3> shifted = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            shifted.add(Geometry2.offset(points.get(i), normal, distance));
                        }
                        this.resizeProfile(shifted, this.getCurves(true), null, newHeight, true);
                        moved = true;
                        return moved;
                    }
                    if (face == size + 1) {
                        double newHeight = startHeight + distance;
                        if (newHeight < Tolerance.MIN_LENGTH) {
                            newHeight = Tolerance.MIN_LENGTH;
                        }
                        this.resizeProfile(points, this.getCurves(true), null, newHeight, true);
                        moved = true;
                        return moved;
                    }

                    // side face: move both vertices of the side
                    List<Integer> indices = reverseIndices(size);
                    int side = face - 1;
                    int firstIndex = (Integer) indices.get(side);
                    int secondIndex = (Integer) indices.get((side + 1) % size);
                    Vec3 firstPoint = points.get(firstIndex);
                    Vec3 secondPoint = points.get(secondIndex);
                    Vec3 movedFirst = Geometry2.offset(firstPoint, faceNormal, distance);
                    Vec3 movedSecond = Geometry2.offset(secondPoint, faceNormal, distance);
                    List<Vec3> movedPoints = new ArrayList<>();
                    movedPoints.addAll(points);
                    movedPoints.set(firstIndex, movedFirst);
                    movedPoints.set(secondIndex, movedSecond);
                    Vector3 normalBefore = GeometryUtil.computeNormal(points);
                    Vector3 normalAfter = GeometryUtil.computeNormal(movedPoints);
                    if (normalBefore != null && normalAfter != null
                            && Geometry2.dot((Direction) normalBefore, (Direction) normalAfter) > 0.0) {
                        this.vertexTable.set(firstIndex, strings[65], (Vec3) null, (Matrix4) null, (String) null);
                        this.vertexTable.set(firstIndex, strings[3], movedFirst, null, null);
                        this.vertexTable.set(secondIndex, strings[60], (Vec3) null, (Matrix4) null, (String) null);
                        this.vertexTable.set(secondIndex, strings[79], movedSecond, null, null);
                        this.markChanged();
                        moved = true;
                    }
                    return moved;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public PropertyMap describe() {
        PropertyMap props = super.describe();
        List<Vec3> bottom = this.bottomPoints;
        List<Vec3> top = this.topPoints;
        if (!CollectionUtil.isEmpty(bottom) && !CollectionUtil.isEmpty(top)) {
            Vector3 normal = new Vector3(this.basePlane.getNormal());
            int size = bottom.size();
            List<Vec3> bottomCopy = new ArrayList<>();
            List<Vec3> topCopy = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                bottomCopy.add(new Vec3((Tuple3f) bottom.get(i)));
                topCopy.add(new Vec3((Tuple3f) top.get(i)));
            }
            props.put(strings[33], bottomCopy);
            props.put(strings[34], topCopy);
            props.put(strings[144], normal);
            props.put(strings[73], Float.valueOf(Math.abs(this.height)));
            return this.finishDescription(props);
        }
        return props;
    }

    @Override
    public Vec3[] getEdge(final int index, final boolean local) {
        if (index == -1) {
            return null;
        }
        if (this.bottomPoints != null && this.topPoints != null) {
            int size = this.bottomPoints.size();
            if (size == 0) {
                return null;
            }
            Vec3[] edge = new Vec3[2];
            edge[0] = new Vec3();
            edge[1] = new Vec3();
            // side edges first, then bottom loop edges, then top loop edges
            if (index < size) {
                edge[0].set(this.bottomPoints.get(index));
                edge[1].set(this.topPoints.get(index));
            } else if (index < 2 * size) {
                edge[0].set(this.bottomPoints.get(index - size));
                edge[1].set(this.bottomPoints.get((index - size + 1) % size));
            } else {
                edge[0].set(this.topPoints.get(index - 2 * size));
                edge[1].set(this.topPoints.get((index - 2 * size + 1) % size));
            }
            if (!local) {
                Matrix4 transform = this.getModelMatrix();
                transform.transform(edge[0]);
                transform.transform(edge[1]);
            }
            return edge;
        }
        return null;
    }

    @Override
    public List<Vec3> getFacePoints(final int face, final boolean local) {
        if (!this.planar) {
            return null;
        }
        if (this.bottomPoints != null && this.bottomPoints.size() >= 3) {
            if (this.topPoints != null && this.topPoints.size() >= 3) {
                int size = this.bottomPoints.size();
                if (face >= 0 && face <= size + 1) {
                    Matrix4 transform = this.getWorldMatrix();
                    if (face != 0 && face != size + 1) {
                        return this.buildSideQuad(face - 1, local);
                    }
                    List<Vec3> source = face == 0 ? this.bottomPoints : this.topPoints;
                    List<Vec3> points = new ArrayList<>();
                    for (Vec3 pt : source) {
                        Vec3 copy = new Vec3(pt);
                        if (!local) {
                            transform.transform(copy);
                        }
                        points.add(copy);
                    }
                    return points;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    @Override
    public void draw2D(final Capturable view, final Graphics2D g) {
        if (!CollectionUtil.isEmpty(this.bottomPoints) && !CollectionUtil.isEmpty(this.topPoints)) {
            AppContext3 context = AppContext3.getInstance();
            boolean active = this.isActiveIn(view.getName(), false, true);
            Color selectedColor = Capturable.resolveColor(ColorRole.SELECTED_VERTEX, "", this.getColor(), null, view);
            Color outline = Color.DARK_GRAY;
            Color fill = Color.WHITE;
            if (active) {
                fill = this.getColor();
                outline = selectedColor;
            }
            int activeVertex = this.getActiveVertex();
            int size = this.bottomPoints.size();
            AxisHandles handles = AxisHandles.getInstance();
            if (this.isEditable() && this.getVertexCount() > 1) {
                if (!handles.hideVertices) {
                    for (int i = 0; i < size; i++) {
                        Vector34 pt = this.bottomCoords.get(i);
                        if (i != activeVertex) {
                            Painter2D.drawMarker(pt, 6, view, g, fill, outline, true, true, MarkerStyle.SMALL);
                        } else {
                            Painter2D.drawMarker(pt, 12, view, g, fill, outline, true, true, MarkerStyle.LARGE);
                        }
                    }
                    for (int i = 0; i < size; i++) {
                        Vector34 pt = this.topCoords.get(i);
                        if (i + size != activeVertex) {
                            Painter2D.drawMarker(pt, 6, view, g, fill, outline, true, true, MarkerStyle.SMALL);
                        } else {
                            Painter2D.drawMarker(pt, 12, view, g, fill, outline, true, true, MarkerStyle.LARGE);
                        }
                    }
                }
                if (this.rectangular) {
                    if (size == 4) {
                        // highlight the corner nearest to the cursor and its adjacent edges
                        Vector34 cursor = view.getCursorPoint(null);
                        int nearest = -1;
                        double nearestDistance = Double.POSITIVE_INFINITY;
                        for (int i = 0; i < size; i++) {
                            double d = Geometry2.distanceBetween(cursor, (Coordinate2) this.bottomCoords.get(i));
                            if (d < nearestDistance) {
                                nearestDistance = d;
                                nearest = i;
                            }
                        }
                        Vector34 corner = this.bottomCoords.get(nearest);
                        Painter2D.drawLine(corner, this.bottomCoords.get((nearest + 1) % size), 0.01, Color.white,
                                view, g);
                        Painter2D.drawLine(corner, this.bottomCoords.get((nearest + 3) % size), 0.01, Color.white,
                                view, g);
                        int nearestTop = -1;
                        double nearestTopDistance = Double.POSITIVE_INFINITY;
                        for (int i = 0; i < size; i++) {
                            double d = Geometry2.distanceBetween(cursor, (Coordinate2) this.topCoords.get(i));
                            if (d < nearestTopDistance) {
                                nearestTopDistance = d;
                                nearestTop = i;
                            }
                        }
                        if (nearestTop != -1) {
                            Painter2D.drawLine(this.bottomCoords.get(nearestTop), this.topCoords.get(nearestTop),
                                    0.01, Color.cyan, view, g);
                        }
                    }
                } else {
                    for (int i = 0; i < size - 1; i++) {
                        Painter2D.drawLine(this.bottomCoords.get(i), this.topCoords.get((i + 1) % size), 0.01,
                                Color.white, view, g);
                    }
                    if (this.closedPolygon) {
                        Painter2D.drawLine(this.bottomCoords.get(size - 1), this.bottomCoords.get(0), 0.01,
                                Color.white, view, g);
                    }
                }
                if (this.getActiveVertex() != -1) {
                    Painter2D.drawHandle(this.getScreenVertex(this.getActiveVertex()), null, context.getHandleSize(),
                            this.getRoleColor(ColorRole.SELECTED), view, g);
                }
            }
            super.drawDecorations(view, g);
            return;
        }
        super.draw2D(view, g);
    }

    @Override
    public int getHandleMode() {
        if (!this.planar) {
            return -1;
        }
        if (!this.rectangular) {
            return 11;
        }
        return 2;
    }

    @Override
    public Matrix4 getHandleTransform() {
        if (!this.planar) {
            return null;
        }
        if (!this.rectangular) {
            return this.getModelMatrix();
        }
        Transform plane = new Transform();
        Vector34 center = this.getBounds().getCenter();
        if (center == null) {
            return null;
        }
        plane.set(this.basePlane);
        plane.setOrigin((Tuple3d) center);
        return plane.toMatrix();
    }

    @Override
    public List<String> getDimensionText() {
        if (!this.planar) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        if (this.rectangular) {
            double width = this.getWidth(false) * 1000.0F;
            double length = this.getLength(false) * 1000.0F;
            double height = this.getHeight(false) * 1000.0F;
            String widthText = String.format(Locale.US, strings[36], Double.valueOf(width));
            String lengthText = String.format(Locale.US, strings[111], Double.valueOf(length));
            String heightText = String.format(Locale.US, strings[111], Double.valueOf(height));
            lines.add(strings[127] + widthText + strings[77] + lengthText + strings[112] + heightText);
            return lines;
        }
        Outline outline = this.getOutline(false);
        if (outline != null) {
            lines = outline.describeDimensions();
        }
        return lines;
    }

    @Override
    public void write(@NonNull final DataWriter writer) {
        super.write(writer);
        try {
            writer.getStream().writeBoolean(true);
            writer.getStream().writeFloat(this.height);
        } catch (Exception e) {
            Log.LOG.error(Log.format(e));
        }
    }

    @Override
    public boolean read(final DataInputStream stream, final String format, final String context) {
        super.read(stream, format, context);
        try {
            this.height = 0.0F;
            boolean hasHeight = stream.readBoolean();
            if (hasHeight) {
                this.height = stream.readFloat();
            }
            this.resetCache();
            this.rebuildGeometry();
            return true;
        } catch (Exception e) {
            Log.LOG.debug(Log.format(e));
            return false;
        }
    }

    @Override
    public MeshExport exportMesh(final boolean withTexCoords, final boolean withFaces, final double scale,
                                 final int resolution, final double angleTolerance, final boolean mergeVertices,
                                 final boolean smoothNormals) {
        List<Vec3> bottom = this.bottomPoints;
        List<Vec3> top = this.topPoints;
        if (bottom != null && bottom.size() >= 3) {
            if (top != null && top.size() >= 3) {
                if (this.basePlane == null) {
                    return null;
                }
                String materialName = this.getMaterialInfo() != null ? this.getMaterialInfo().getName() : "";
                List materials = MaterialLibrary.getAll();
                int size = bottom.size();
                MeshExport mesh = new MeshExport(null);
                mesh.points = new Vector34[2 * size];
                int nextIndex = 0;
                if (withTexCoords) {
                    mesh.texCoords = new TexCoord2f[2 * size + size * 4];
                }
                Matrix4 transform = this.getWorldMatrix();
                mesh.setMatrix(new DoubleMatrix4(transform));
                for (int i = 0; i < size; i++) {
                    mesh.points[i] = new Vector34((Tuple3f) bottom.get(i));
                    mesh.points[size + i] = new Vector34((Tuple3f) top.get(i));
                }
                for (int i = 0; i < size; i++) {
                    List<Vec3> quad = new ArrayList<>();
                    quad.add(bottom.get(i));
                    quad.add(bottom.get((i + 1) % size));
                    quad.add(top.get((i + 1) % size));
                    quad.add(top.get(i));
                }
                mesh.groups = new ArrayList<>();
                FaceGroup group = new FaceGroup("");
                mesh.groups.add(group);
                // side faces
                for (int i = size - 1; i >= 0; i--) {
                    Face face = new Face();
                    group.add(face);
                    face.add(i);
                    face.add((i + 1) % size);
                    face.add(size + (i + 1) % size);
                    face.add(size + i);
                }
                // top face
                Face topFace = new Face();
                group.add(topFace);
                for (int i = 0; i < size; i++) {
                    topFace.add(size + i);
                }
                // bottom face
                Face bottomFace = new Face();
                group.add(bottomFace);
                for (int i = 0; i < size; i++) {
                    bottomFace.add(size - 1 - i);
                }
                if (withFaces) {
                    for (Object item : group.faces) {
                        Face face = (Face) item;
                        String faceName = strings[91] + String.valueOf(Log.nextId());
                        nextIndex = mesh.addFace(face, this.getDocument(), materialName, faceName, nextIndex,
                                materials, withFaces, scale, angleTolerance, resolution, false, null);
                    }
                }
                mesh.finish();
                return mesh;
            }
            return null;
        }
        return null;
    }

    @Override
    public boolean supportsMeshExport() {
        return true;
    }

    @Override
    public boolean supportsSnapping() {
        return true;
    }

    @Override
    public boolean supportsMeasuring() {
        return true;
    }

    @Override
    public int getBinarySize() {
        List<Vec3> bottom = this.bottomPoints;
        if (CollectionUtil.isEmpty(bottom)) {
            return 0;
        }
        int size = bottom.size();
        return 1 + 2 * (17 + 7 * size) + size * 45;
    }

    @Override
    public boolean writeBinary(final ByteBuffer buffer) {
        List<Vec3> bottom = this.bottomPoints;
        int size = bottom.size();
        PointSurface surface = new PointSurface(bottom, false);
        if (!surface.isValid()) {
            return false;
        }
        buffer.putFloat(Math.abs(this.height));
        PointSurface.write(buffer, bottom);
        PointSurface.write(buffer, this.topPoints);
        for (int i = 0; i < size; i++) {
            PointSurface.write(buffer, this.buildSideQuad(i, true));
        }
        return true;
    }

    public static String getScriptText() {
        List<String> list = new ArrayList<>();
        list.addAll(getScriptHeader());
        list.add(strings[148]);
        list.add("");
        list.add(strings[67]);
        list.add(strings[121]);
        list.add(strings[125]);
        list.add(strings[95]);
        list.add(strings[64]);
        list.add(strings[6]);
        list.add(strings[132]);
        list.add(strings[81]);
        list.add("");
        list.add("");
        list.add("");
        return String.join("\n", list);
    }

    public static List<String> getScriptHeader() {
        List<String> list = new ArrayList<>();
        list.add(strings[84]);
        list.add("");
        list.add(strings[53]);
        list.add(strings[137]);
        list.add(strings[123]);
        list.add(strings[88]);
        list.add(strings[93]);
        list.add(strings[145]);
        list.add(strings[52]);
        list.add(strings[134]);
        list.add(strings[28]);
        list.add(strings[78]);
        list.add(strings[9]);
        list.add(strings[122]);
        list.add(strings[98]);
        list.add(strings[107]);
        list.add(strings[136]);
        list.add(strings[50]);
        list.add(strings[66]);
        list.add(strings[40]);
        list.add(strings[110]);
        list.add(strings[115]);
        list.add(strings[128]);
        list.add(strings[100]);
        list.add(strings[101]);
        list.add(strings[51]);
        list.add(strings[55]);
        list.add(strings[71]);
        list.add(strings[125]);
        list.add(strings[61]);
        list.add(strings[46]);
        list.add(strings[80]);
        list.add(strings[147]);
        list.add(strings[21]);
        list.add(strings[32]);
        list.add(strings[17]);
        list.add(strings[11]);
        list.add(strings[69]);
        list.add(strings[83]);
        list.add(strings[23]);
        list.add(strings[82]);
        list.add(strings[138]);
        list.add(strings[12]);
        list.add(strings[38]);
        list.add(strings[75]);
        list.add(strings[94]);
        list.add(strings[96]);
        list.add(strings[22]);
        list.add(strings[104]);
        list.add(strings[97]);
        list.add(strings[39]);
        list.add(strings[141]);
        list.add(strings[129]);
        list.add(strings[20]);
        list.add(strings[130]);
        list.add(strings[29]);
        list.add(strings[109]);
        list.add(strings[56]);
        list.add(strings[59]);
        list.add(strings[99]);
        list.add(strings[135]);
        list.add(strings[30]);
        list.add(strings[48]);
        list.add(strings[149]);
        list.add(strings[89]);
        list.add(strings[76]);
        list.add(strings[25]);
        list.add(strings[116]);
        list.add(strings[124]);
        list.add(strings[43]);
        list.add("");
        return list;
    }

    public static List<String> getScriptExample() {
        List<String> list = new ArrayList<>();
        list.add(strings[7]);
        list.add("");
        list.add(strings[68]);
        list.add(strings[126]);
        list.add(strings[24]);
        list.add(strings[133]);
        list.add(strings[42]);
        list.add(strings[106]);
        list.add(strings[70]);
        list.add(strings[27]);
        list.add(strings[5]);
        list.add(strings[18]);
        list.add(strings[142]);
        list.add(strings[74]);
        list.add(strings[124]);
        list.add(strings[19]);
        list.add(strings[114]);
        list.add(strings[118]);
        list.add(strings[0]);
        list.add(strings[27]);
        list.add(strings[113]);
        list.add(strings[102]);
        list.add(strings[37]);
        list.add(strings[74]);
        list.add(strings[124]);
        list.add(strings[139]);
        list.add(strings[47]);
        list.add(strings[63]);
        list.add(strings[27]);
        list.add(strings[57]);
        list.add(strings[4]);
        list.add(strings[102]);
        list.add(strings[90]);
        list.add(strings[54]);
        list.add(strings[108]);
        list.add(strings[103]);
        list.add(strings[74]);
        list.add(strings[92]);
        list.add(strings[140]);
        list.add(strings[124]);
        list.add(strings[14]);
        list.add("");
        return list;
    }

    @Override
    public Matrix4 getPlacement() {
        return this.placementMatrix;
    }

    @Override
    public void setPlacement(final Matrix4 matrix) {
        this.placementMatrix.set(matrix);
        this.inversePlacementMatrix.set(this.placementMatrix);
        this.inversePlacementMatrix.invert();
        Matrix4 combined = new Matrix4(this.placementMatrix);
        combined.mul(this.boundsMatrix);
        this.setMatrix(combined);
    }

    @Override
    public boolean isMirrorable() {
        return false;
    }
}
