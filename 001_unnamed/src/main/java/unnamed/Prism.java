/*
 * Models a closed prism: a base polygon held in the handle set, extruded along the base plane's
 * normal by a stored height. updateGeometry is the hub: it reads the base loop, moves every base
 * point by the height to get the top loop, projects both loops to view space, and builds one quad,
 * one projected quad and one frame per side. Rendering, hit testing, selection, area, volume and
 * export then read those lists. Edits such as deletion, insertion, table edits and face drags
 * rebuild the base through applyOffset, while the derived lists change only when updateGeometry
 * runs again. Vertices are numbered base 0..n-1 then top n..2n-1; faces are 0 for the base, 1..n
 * for the sides and n+1 for the top; edges run vertical, then base loop, then top loop.
 */
package unnamed;

import geom.Coordinate;
import geom.Placeable;
import options.Measure;
import table.SelectionEvent;
import geom.Tuple;
import geom.Transform;
import geom.Matrix42;
import geom.Point2;
import geom.Point32;
import geom.Vector3;
import geom.Vector32;
import geom.Point4;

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

public class Prism extends AbstractShape {

    /**
     * Type number; getTypeId returns the same literal 3419 rather than reading this constant, so
     * both must change together.
     */
    public static final int TYPE_CODE = 3419;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * Extrusion distance along the base-plane normal, stored divided by unitScale();
     * getHeight(false) multiplies it back. Setters store the magnitude, clamped to at least
     * Tolerance.MIN_LENGTH before the division.
     */
    private float height = 0.0F;

    /**
     * Base loop in local coordinates, reloaded from the handle set by every updateGeometry call
     * that finds at least three points.
     */
    private List<Point32> bottomPoints;
    /**
     * Top loop, same length and order as the base loop: entry k is base point k moved by height
     * along the plane normal, or an unmoved point when there is no plane.
     */
    private List<Point32> topPoints;
    /**
     * Base and top loops after the view transform, indexed like the local loops; the region test
     * in intersects and the vertex markers in paintOverlay read these.
     */
    private List<Point4> bottomCoords;
    private List<Point4> topCoords;
    /**
     * Per-side local quads in buildSideQuad order, four corners each: top, bottom, next bottom,
     * next top.
     */
    private List<List<Point32>> sideQuads;
    /**
     * The same side quads after the view transform, one list of four points per side.
     */
    private List<List<Point4>> sideVertices;
    /**
     * One frame per side, or null where the side's two bottom corners give no direction; stored at
     * build index i but read by getSidePlane at index n-1-i.
     */
    private List<CurveData> sidePlanes;

    /**
     * Text table looked up by fixed index for property keys, labels, log messages and help lines;
     * the static initializer fills it once when the class loads, and every other member only reads
     * it.
     */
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
                        // Each character is XORed with the chunk key combined with a mask picked
                        // by the character position modulo 7.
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

    /**
     * Area, volume, side-face and component capabilities all report false although the class
     * computes area and volume itself; because hasComponents and hasArea return false, the two
     * notifications at the end of applyEdit are skipped.
     */
    @Override
    public boolean hasArea() {
        return false;
    }

    @Override
    public boolean hasVolume() {
        return false;
    }

    @Override
    public boolean hasSideFaces() {
        return false;
    }

    @Override
    public boolean hasComponents() {
        return false;
    }

    /**
     * Reports a closed shape, matching the closedLoop flag that initFlags sets.
     */
    @Override
    public boolean isClosed() {
        return true;
    }

    /**
     * With absolute true the stored value is returned as is; otherwise it is multiplied by
     * unitScale. Example: stored 4.0 with unitScale 0.25 gives 1.0.
     */
    public float getHeight(final boolean absolute) {
        return this.height * (absolute ? 1.0F : this.unitScale());
    }

    /**
     * Drops cached data, rebuilds the top loop and side data from the current handles, then marks
     * the object modified; updateGeometry returns early with fewer than three base points, so the
     * old derived lists survive in that case.
     */
    @Override
    public void runDefaultAction() {
        this.invalidateCache();
        this.updateGeometry();
        this.setModified(true);
    }

    /**
     * Both constructors end in initFlags, so the flag defaults are the same whichever one is used.
     */
    public Prism() {
        this.initFlags();
    }

    public Prism(final EventBus dataContext, final Document2 doc) {
        super(dataContext, doc);
        this.initFlags();
    }

    /**
     * Starts as a closed, editable loop with edges and faces shown and snapping switched off.
     */
    private void initFlags() {
        this.closedLoop = true;
        this.editable = true;
        this.showEdges = true;
        this.showFaces = true;
        this.allowSnap = false;
    }

    /**
     * Replaces the base profile and the height. The points are reordered by the index list of a
     * PolygonSurface built from them. The extrusion direction is directionVec or else the
     * profile's frame normal, flipped for a negative baseLen; when it opposes the normal, the
     * profile and every contour are reversed so the base winds toward the extrusion. An empty list
     * leaves the prism untouched.
     */
    public void applyOffset(final List<Point32> localPointList, final List<Contour> besselEdgeList,
                              final Vector32 directionVec, final double baseLen, final boolean preserveDepth) {
        if (CollectionUtil.isEmpty(localPointList)) {
            return;
        }

        PolygonSurface source = new PolygonSurface(localPointList, false);
        List<Integer> planarProfile = source.getIndices(false);
        CurveData containerPlane = source.getFrame();
        // Both the index list and the frame are needed; without either the method ends here
        // without setting the contour or the height.
        if (!CollectionUtil.isEmpty(planarProfile) && containerPlane != null) {
            List<Point32> resolvedProfile = new ArrayList<>();
            // The surface's indices alone decide the resolved profile, so a repeated or skipped
            // index repeats or drops that point.
            for (Integer vertexIndex : planarProfile) {
                resolvedProfile.add(localPointList.get(vertexIndex.intValue()));
            }

            Vector32 profileNormal = containerPlane.normal();
            // Without an explicit direction the prism extrudes along the profile normal, so the
            // reversal below can only be triggered by a negative baseLen in that case.
            Vector32 alignedDirection = (directionVec != null) ? new Vector32(directionVec) : new Vector32(profileNormal);
            if (baseLen < 0.0) {
                alignedDirection.negate();
            }

            List<Contour> planarPolylines = besselEdgeList;
            // Example: baseLen -2 with no direction gives the negated normal and a negative dot
            // product, and so a reversed profile, reversed contours and a height of 2/unitScale.
            if (VectorMath.dot((Tuple) profileNormal, (Tuple) alignedDirection) < 0.0) {
                resolvedProfile = EdgeUtil.reverse(resolvedProfile, 0);
                if (!CollectionUtil.isEmpty(planarPolylines)) {
                    List<Contour> transformedPolylines = new ArrayList<>();
                    for (Contour polyline : planarPolylines) {
                        List<Point32> pts = EdgeUtil.reverse(polyline.points(), 0);
                        transformedPolylines.add(new Contour(pts));
                    }
                    planarPolylines = transformedPolylines;
                }
            }

            super.setContour(resolvedProfile, planarPolylines, false);
            // The planar flag is only ever set here, never cleared: a non-planar profile or
            // preserveDepth false keeps whatever value it had.
            if (PlaneSurface.isPlanar(resolvedProfile, Tolerance.MIN_LENGTH) && preserveDepth) {
                this.planar = true;
            }
            // The sign of baseLen has already been used for the direction, so only its magnitude
            // is kept, at least Tolerance.MIN_LENGTH, divided by unitScale to match the
            // stored-height convention.
            this.height = (float) Math.max(Math.abs(baseLen), Tolerance.MIN_LENGTH) / this.unitScale();
        }
    }

    /**
     * Parses a key/value string and, when width, length and height keys are all present, sets the
     * base size and the height. Each is taken as an absolute value clamped to Tolerance.MIN_LENGTH
     * and divided by unitScale. Keys are compared in lower case. Any unrecognised key makes the
     * result false, yet the recognised values are still applied.
     */
    @Override
    @Deprecated
    public boolean setFromString(final String sCenterLine) {
        // A null or empty string is treated as nothing to do and reported as success; a null parse
        // result also returns true with no change.
        if (sCenterLine != null && !"".equals(sCenterLine)) {
            PropertyMap props = EdgeRenderer.parse(sCenterLine);
            boolean gotDims = true;
            if (props != null) {
                // NEGATIVE_INFINITY marks a missing value, so an entry whose text parses to
                // negative infinity counts as absent; text that is not a number makes
                // Float.parseFloat throw NumberFormatException out of this method.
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
                // Size and height change only together; with any of the three missing nothing is
                // applied, while the result still only reflects whether unknown keys were seen.
                if (width != Float.NEGATIVE_INFINITY
                        && length != Float.NEGATIVE_INFINITY
                        && height != Float.NEGATIVE_INFINITY) {
                    super.setSize(Math.max(Math.abs(width), Tolerance.MIN_LENGTH) / this.unitScale(),
                            Math.max(Math.abs(length), Tolerance.MIN_LENGTH) / this.unitScale());
                    this.height = (float) Math.max(Math.abs(height), Tolerance.MIN_LENGTH) / this.unitScale();
                }
            }
            return gotDims;
        }
        return true;
    }

    /**
     * Builds the corners of side i from both loops walked in reverse: with j = n-1-i and j2 =
     * n-1-((i+1) mod n) the order is top j, base j, base j2, top j2. Example with n = 4: side 0
     * gives top 3, base 3, base 2, top 2, and side 3 wraps to top 0, base 0, base 3, top 3.
     * Returns null when i is past the end of either loop; with local false the corners come back
     * in world coordinates.
     */
    private List<Point32> buildSideQuad(final int i, final boolean local) {
        List<Point32> bottomProfile = this.bottomPoints;
        List<Point32> topProfile = this.topPoints;
        if (bottomProfile == null || i >= bottomProfile.size()) {
            return null;
        }
        if (topProfile == null || i >= topProfile.size()) {
            return null;
        }

        int profileLen = bottomProfile.size();
        List<Integer> indices = reverseIndices(profileLen);

        List<Point32> sideQuad = new ArrayList<>();
        sideQuad.add(topProfile.get(indices.get(i).intValue()));
        sideQuad.add(bottomProfile.get(indices.get(i).intValue()));
        // The modulo closes the loop, so the last side joins back to the first reversed index.
        sideQuad.add(bottomProfile.get(indices.get((i + 1) % profileLen).intValue()));
        sideQuad.add(topProfile.get(indices.get((i + 1) % profileLen).intValue()));

        if (!local) {
            Matrix42 transform = this.worldTransform();
            for (int k = 0; k < sideQuad.size(); k++) {
                Point32 p = new Point32(sideQuad.get(k)); // a copy: the contour keeps its own points
                transform.transform(p);
                sideQuad.set(k, p);
            }
        }
        return sideQuad;
    }

    /**
     * Looks up the base surface's edge distance for the reversed index n-1-i; absolute false
     * scales it by unitScale. A null surface gives 0, and bottomPoints must be set whenever the
     * surface is. collectHits passes the result as the limit for the side-plane intersection.
     */
    private double getSideArea(final int i, final boolean absolute) {
        if (this.surface == null) {
            return 0.0;
        }
        List<Integer> reversed = reverseIndices(this.bottomPoints.size());
        return this.surface.edgeDistance(reversed.get(i).intValue()) * (absolute ? 1.0F : this.unitScale());
    }

    /**
     * Reads the side frame at reversed index n-1-i; updateGeometry stored the frames in build
     * order, so with n = 4 side 0 reads the frame built for side 3. Returns null before the first
     * build and for degenerate sides.
     */
    private CurveData getSidePlane(final int i) {
        if (this.sidePlanes == null) {
            return null;
        }
        List<Integer> reversed = reverseIndices(this.bottomPoints.size());
        return this.sidePlanes.get(reversed.get(i));
    }

    /**
     * Lists len-1 down to 0: for len 3 the result is [2, 1, 0], and 0 gives an empty list. A fresh
     * list is built on every call, including calls made inside loops.
     */
    private static List<Integer> reverseIndices(final int len) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            out.add(Integer.valueOf(len - 1 - i));
        }
        return out;
    }

    /**
     * Derived measures (area, base area, volume) are never editable; other measures are editable
     * unless the object is locked; attributes that are not Measure values are decided by the
     * superclass.
     */
    @Override
    public ButtonState getPropertyAccess(final Column key, final Object node) {
        // unwrap yields null for columns that are not Measure values, which sends them to the
        // superclass.
        Measure actionKey = key.unwrap(Measure.class);
        if (actionKey != null) {
            switch (actionKey) {
                case AREA:
                case AREAUV:
                case VOLUME:
                    return ButtonState.READ_ONLY;
                default:
                    return this.isLocked() ? ButtonState.READ_ONLY : ButtonState.ENABLED;
            }
        }
        return super.getPropertyAccess(key, node);
    }

    /**
     * Appends every Measure constant after the superclass attributes, so getProperty and
     * setAttribute must handle each constant or fall into their error branches.
     */
    @Override
    public Stream<Column> streamAttributes() {
        return Stream.concat(super.streamAttributes(), Stream.of(Measure.values()));
    }

    /**
     * Measures are answered here and everything else by the superclass. HEIGHT reports the stored
     * height without the unitScale factor, AREA the total surface including the sides, AREAUV the
     * base area only, and VOLUME the prism volume. Unhandled constants log an error and yield
     * null.
     */
    @Override
    public Object getProperty(final Column prop) {
        Measure actionKey = prop.unwrap(Measure.class);
        if (actionKey == null) {
            return super.getProperty(prop);
        }

        switch (actionKey) {
            case HEIGHT:
                return new Quantity<>(Units.METRE, this.height);
            case AREA:
                return new Quantity<>(AreaUnit.METRE2, this.getSurfaceArea());
            case AREAUV:
                return new Quantity<>(AreaUnit.METRE2, this.getBaseArea());
            case VOLUME:
                return new Quantity<>(VolumeUnit.METRE3, this.getVolume());
            // Top vertices in world coordinates, with null entries kept in place, packed with the
            // current top selection into a full-list event; topPoints must already exist.
            case TOP_VERTEX_TABLE: {
                Matrix42 transform = this.worldTransform();
                List<Point32> points = new ArrayList<>();
                for (Point32 pt : this.topPoints) {
                    Point32 clone = (pt != null) ? new Point32(pt) : null;
                    if (clone != null && transform != null) {
                        transform.transform(clone);
                    }
                    points.add(clone);
                }
                IndexedPointList nodeTable = new IndexedPointList<>(points, this.getTopSelection());
                return new SelectionEvent(Events.FULL_LIST, nodeTable);
            }
            default:
                Log.LOG.error(strings[58] + this.getClass().getSimpleName() + strings[117]
                        + String.valueOf(prop) + "");
                return null;
        }
    }

    /**
     * Changes one measure. HEIGHT accepts only a Quantity with a length dimension, converted to
     * metres; the derived measures always refuse; the top vertex table goes through applyEdit.
     * Every refusal returns false before any change is recorded, and the old value read beforehand
     * travels with the recorded change.
     */
    @Override
    public boolean setAttribute(final Column prop, final Object value, final boolean updateDisplay) {
        Measure actionKey = prop.unwrap(Measure.class);
        if (actionKey == null) {
            return super.setAttribute(prop, value, updateDisplay);
        }

        Object oldValue = this.getProperty(prop);

        switch (actionKey) {
            case HEIGHT:
                if (value instanceof Quantity wsv) {
                    if (wsv.hasDimension(DimensionKind.LENGTH)) {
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
        this.recordChange(prop, oldValue, true, updateDisplay, updateDisplay);
        return true;
    }

    /**
     * Applies an edited top vertex table or a selection. An edited list is turned back into a base
     * loop by moving each point down by the stored height along the plane normal, then rebuilt
     * through applyOffset with the current height. SELECT_INDEX selects that top vertex, which
     * sits after the n base vertices: with n = 4, index 1 selects vertex 5. Other event types are
     * logged but still return true; any other value returns false.
     */
    private boolean applyEdit(final Object value) {
        if (value instanceof IndexedPointList editedPoints) {
            List<Point32> points = new ArrayList<>();
            for (Object item : editedPoints) {
                Point32 pt = (Point32) item;
                points.add((this.plane != null)
                        ? VectorMath.translate(pt, this.plane.normal(), -this.height)
                        : new Point32(pt));
            }
            this.applyOffset(points, null, null, this.height, true);
        } else {
            if (!(value instanceof SelectionEvent updatedFields)) {
                return false;
            }
            switch (updatedFields.getType()) {
                case SELECT_INDEX:
                    this.selectPoint(this.mapIndexForward(updatedFields.getIndex()) + this.bottomPoints.size(), true);
                    break;
                default:
                    Log.LOG.error(strings[13] + String.valueOf(updatedFields.getType()));
                    break;
            }
        }

        if (this.hasComponents()) {
            this.notifyChange((Column) GeometryProperty.COMPONENTS, (Object) null);
        }
        if (this.hasArea()) {
            this.notifyChange((Column) GeometryProperty.AREA, (Object) null);
        }
        return true;
    }

    /**
     * Inserts a base vertex under the mouse. It needs at least two points in each loop, a plane,
     * and a capture area behind the drag source. Both loops are copied into world space, and the
     * pick ray is intersected with the planes through the first base and top points and with both
     * polygons. The nearest edge on each loop to its plane hit decides the slot, and the new point
     * goes after that edge.
     */
    @Override
    public boolean insertVertexAt(final @NonNull DragInfo ue, final @Nullable Point4 targetPos) {
        if (this.bottomPoints == null || this.bottomPoints.size() < 2) {
            return false;
        }
        if (this.topPoints == null || this.topPoints.size() < 2) {
            return false;
        }
        if (this.plane == null) {
            return false;
        }

        // The capture area comes from the drag source; without it there is no view to build the
        // pick ray from, so insertion is refused.
        CaptureArea parentEntry = (ue.source != null) ? ue.source.captureArea() : null;
        if (parentEntry == null) {
            return false;
        }
        Document2 doc = this.getDocument();

        Matrix42 prismToWorldMatrix = this.worldTransform();
        Matrix42 toLocal = this.inverseWorld();
        Transform viewMatrix = doc.viewTransform(false);
        Point2 mousePos = new Point2(ue.x, ue.y);
        Intersection hints = new Intersection(parentEntry, null, mousePos, doc);

        List<Point32> containerBottomPoints = new ArrayList<>();
        for (Point32 pt : this.bottomPoints) {
            Point32 transformed = new Point32(pt);
            if (prismToWorldMatrix != null) {
                prismToWorldMatrix.transform(transformed);
            }
            containerBottomPoints.add(transformed);
        }
        List<Point32> containerTopPoints = new ArrayList<>();
        for (Point32 pt : this.topPoints) {
            Point32 transformed = new Point32(pt);
            if (prismToWorldMatrix != null) {
                prismToWorldMatrix.transform(transformed);
            }
            containerTopPoints.add(transformed);
        }

        Point32 planarPoint = containerBottomPoints.get(0);
        Point4 topPlaneHit = VectorMath.intersectRay(containerTopPoints.get(0),
                this.plane.normal(), hints.point, hints.ray);
        Point4 bottomPlaneHit = VectorMath.intersectRay(planarPoint,
                this.plane.normal(), hints.point, hints.ray);
        Point4 newPosition = null;

        // The cap intersections use an unbounded distance limit and drive the choice between caps;
        // the plane hits drive the nearest-edge search.
        ColorPoint bottomFaceHit = new PolygonSurface(containerBottomPoints, false).intersect(hints.point,
                hints.ray, false, Double.POSITIVE_INFINITY);
        ColorPoint topFaceHit = new PolygonSurface(containerTopPoints, false).intersect(hints.point,
                hints.ray, false, Double.POSITIVE_INFINITY);
        BoundsHit topSegment = BoundsCalc.nearestEdge(topPlaneHit, containerTopPoints, true);
        BoundsHit bottomSegment = BoundsCalc.nearestEdge(bottomPlaneHit, containerBottomPoints, true);
        // No insertion happens unless both loops produce a nearest edge.
        if (topSegment != null && bottomSegment != null) {
            int segIndex = -1;
            // When the ray crosses both caps, the cap closer to the ray origin wins; a top hit is
            // pulled down by the stored height so the new point still lies in the base loop.
            if (topFaceHit != null && bottomFaceHit != null) {
                double bottomDistance = VectorMath.distance((Coordinate) hints.point,
                        (Coordinate) bottomFaceHit.getPosition());
                double topDistance = VectorMath.distance((Coordinate) hints.point,
                        (Coordinate) topFaceHit.getPosition());
                newPosition = bottomDistance < topDistance
                        ? bottomPlaneHit
                        : VectorMath.translate(new Point4(topPlaneHit), this.plane.normal(), -this.height);
                segIndex = bottomDistance < topDistance ? bottomSegment.edgeIndex() : topSegment.edgeIndex();
            } else {
                // Otherwise the edge nearer the mouse in screen space wins; a tie keeps the base
                // edge, because only a strictly smaller top distance replaces it.
                double closestDistance = Double.POSITIVE_INFINITY;
                double bottomDistance = Picker.screenDistance(mousePos, bottomSegment.segment(),
                        viewMatrix, parentEntry);
                if (bottomDistance < closestDistance) {
                    closestDistance = bottomDistance;
                    segIndex = bottomSegment.edgeIndex();
                    newPosition = new Point4(bottomPlaneHit);
                }
                double topDistance = Picker.screenDistance(mousePos, topSegment.segment(),
                        viewMatrix, parentEntry);
                if (topDistance < closestDistance) {
                    closestDistance = topDistance;
                    segIndex = topSegment.edgeIndex();
                    newPosition = VectorMath.translate(new Point4(topPlaneHit), this.plane.normal(), -this.height);
                }
            }
            if (newPosition != null && segIndex != -1) {
                // Example: n = 4 and segIndex 3 give insertAt 0, so the point on the closing edge
                // from vertex 3 back to vertex 0 goes to the front.
                int insertAt = (segIndex + 1) % containerBottomPoints.size();
                HitFlags workspace = parentEntry.snapInfo() != null ? parentEntry.snapInfo().hitFlags() : null;
                String workspaceId = workspace != null ? workspace.label() : null;
                // The slot is opened before the point is written, toLocal turns the world position
                // back into local coordinates for storage, and updateGeometry then rebuilds the
                // loops with the new vertex.
                this.handles.addSlot(insertAt);
                this.handles.setPoint(insertAt, toLocal, newPosition, false, workspaceId);
                this.updateGeometry();
                this.invalidateCache();
                // signal graphics update to upstream proxy instances
                this.notifyChange(ChangeType.VERTEX_INSERTED, false);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Rebuilds all derived data from the handle set: the top loop, two bound accumulators fed with
     * local and world positions of both loops, the aligned transforms, the projected loops, and
     * the per-side quads, projected quads and frames, then calls buildFrames.
     */
    @Override
    public void updateGeometry() {
        super.resetBounds(false);
        // A zero or negative height is replaced by its magnitude, at least
        // Tolerance.MIN_LENGTH/unitScale: -3 becomes 3, and 0 becomes that minimum.
        if (this.height <= 0.0F) {
            this.height = (float) Math.max(Math.abs(this.height), Tolerance.MIN_LENGTH / this.unitScale());
        }

        // Base points are read in local space, with no matrix; with fewer than three the method
        // stops here, leaving the top loop and side lists from the last successful build in place.
        this.bottomPoints = this.handles.points(strings[79], (Matrix42) null);
        if (this.bottomPoints == null || this.bottomPoints.size() < 3) {
            return;
        }

        Matrix42 transform = this.worldTransform();
        // A new top list replaces the old one on each build, so a list handed out earlier keeps
        // its old points.
        this.topPoints = new ArrayList<>();

        // One scratch point is reused for every world-space conversion; the local point itself is
        // only read.
        Point32 prev = new Point32();
        for (Point32 local : this.bottomPoints) {
            this.segmentBuilder.include(local);
            prev.set(local);
            if (transform != null) {
                transform.transform(prev);
            }
            this.tableHandler.include(prev);

            // Top point k is always derived from base point k, which keeps the two loops equal in
            // length and aligned by index for every later method.
            Point32 topPt = (this.plane != null)
                    ? VectorMath.translate(local, this.plane.normal(), this.height)
                    : new Point32(local);
            this.topPoints.add(topPt);

            this.segmentBuilder.include(topPt);
            prev.set(topPt);
            if (transform != null) {
                transform.transform(prev);
            }
            this.tableHandler.include(prev);
        }

        // alignTransforms may return null, in which case the previous base, forward and inverse
        // transforms stay in use.
        Matrix42[] bounds = this.alignTransforms(transform, this.segmentBuilder);
        if (bounds != null) {
            this.baseTransform = bounds[0];
            this.transform = bounds[1];
            this.inverseTransform = bounds[2];
        }

        // The projected loops use the view transform at build time; findVertexHit projects again
        // with the current view instead of reusing these.
        Transform t = this.viewTransform();
        this.bottomCoords = this.project(this.bottomPoints, t);
        this.topCoords = this.project(this.topPoints, t);

        // The three side lists are rebuilt from scratch with one entry per base point, including a
        // null frame for a degenerate side, so index i stays meaningful in all three.
        int sideCount = this.bottomPoints.size();
        this.sideQuads = new ArrayList<>(sideCount);
        this.sideVertices = new ArrayList<>(sideCount);
        this.sidePlanes = new ArrayList<>(sideCount);
        for (int i = 0; i < sideCount; i++) {
            List<Point32> sideQuad = this.buildSideQuad(i, true);
            this.sideQuads.add(sideQuad);

            List<Point4> bounds34 = new ArrayList<>();
            for (Point32 pt : sideQuad) {
                Point4 location = new Point4(pt);
                if (t != null) {
                    t.transform(location);
                }
                bounds34.add(location);
            }
            this.sideVertices.add(bounds34);

            // side plane normal is along the base of the side quad
            Vector32 dirNormalH = VectorMath.direction(sideQuad.get(2), sideQuad.get(1));
            // Coincident bottom corners give no direction; a null entry is stored instead of
            // skipping, so frame indices stay aligned with sides.
            if (dirNormalH == null) {
                this.sidePlanes.add(null);
                continue;
            }
            // Reached only for non-degenerate sides, and needs the base plane to be set.
            Vector32 alignmentVector = this.plane.normal();
            CurveData facePlane = new CurveData();
            // The origin is the midpoint of the diagonal from the first to the third corner, which
            // is the centre of the side parallelogram, since each top corner is its bottom corner
            // plus height times the normal.
            facePlane.setOrigin((Tuple3f) VectorMath.midpoint(sideQuad.get(0), sideQuad.get(2)));
            facePlane.setAxes(dirNormalH, alignmentVector, false, false);
            this.sidePlanes.add(facePlane);
        }

        this.buildFrames();
    }

    /**
     * Builds the scene group: three line shapes per base vertex, one face shape holding all faces
     * or all but a picked cap, a second shape for that cap, and the document properties. Returns
     * null for a null view.
     */
    @Override
    public BranchGroup createBranchGroup(final CaptureArea parent) {
        if (parent == null) {
            return null;
        }

        // bottomPoints and topPoints must already be built, as their sizes and entries are read
        // without a null check.
        this.prepare(false);

        ActiveDocument ob1 = ActiveDocument.getInstance();
        Handle x1 = ob1.getMode();
        boolean seenByUser = this.showsEdges();
        boolean groupSelected = this.showsFaces();
        boolean targetSelected = !seenByUser ? false : this.hasOutline();
        HitInfo markers = null;
        // Hit markers are taken only when edges are shown and overlays are hidden, no document is
        // active, or the mode is the default.
        if (seenByUser && (ob1 == null || ob1.hideOverlays || x1 == Handle.DEFAULT)) {
            markers = this.currentHit();
        }

        BranchGroup bg = new BranchGroup();
        List<Point32> bottomProfile = this.bottomPoints;
        List<Point32> topProfile = this.topPoints;
        int n = bottomProfile.size();
        // The group name depends on the view, and the same style string goes to every edge and to
        // the face appearance.
        String style = this.getGroupName(parent.viewId());

        // draw the side-wall edges and the bottom and top loops
        for (int i = 0; i < n; i++) {
            Point32 lineStart = bottomProfile.get(i);
            Point32 lineEnd = topProfile.get(i);
            // Highlight numbering matches getEdgeEndpoints: vertical edge i, base edge i + n, top
            // edge i + 2n; with n = 4 a marker index of 6 highlights the base edge from 2 to 3.
            String suffix = markers != null && markers.kind == ElementKind.EDGE && markers.index != -1
                    && i == markers.index ? strings[26] : "";
            Shape3D wf = EdgeRenderer.createEdge(lineStart, lineEnd, this.getRenderFlag(), suffix, this.isPickable(), 0.0F,
                    true, parent, seenByUser, groupSelected, targetSelected, style);
            if (wf != null) {
                bg.addChild(wf);
            }

            lineStart = bottomProfile.get(i);
            lineEnd = bottomProfile.get((i + 1) % n);
            suffix = markers != null && markers.kind == ElementKind.EDGE && markers.index != -1
                    && i + n == markers.index ? strings[45] : "";
            wf = EdgeRenderer.createEdge(lineStart, lineEnd, this.getRenderFlag(), suffix, this.isPickable(), 0.0F,
                    true, parent, seenByUser, groupSelected, targetSelected, style);
            if (wf != null) {
                bg.addChild(wf);
            }

            lineStart = topProfile.get(i);
            lineEnd = topProfile.get((i + 1) % n);
            suffix = markers != null && markers.kind == ElementKind.EDGE && markers.index != -1
                    && i + 2 * n == markers.index ? strings[45] : "";
            wf = EdgeRenderer.createEdge(lineStart, lineEnd, this.getRenderFlag(), suffix, this.isPickable(), 0.0F,
                    true, parent, seenByUser, groupSelected, targetSelected, style);
            if (wf != null) {
                bg.addChild(wf);
            }
        }

        String type = strings[131];
        List<Integer> faceIndices = new ArrayList<>();
        List<Integer> oppositeFaceIndices = new ArrayList<>();
        int faceCount = bottomProfile.size();
        // Faces are numbered 0 for the base, 1..n for the sides and n+1 for the top, 2 + n faces
        // in all.
        int pickedFace = markers != null && markers.kind == ElementKind.FACE ? markers.index : -1;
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

        Appearance app = new AppearanceRequest(type, true, parent).edges(seenByUser).faces(groupSelected)
                .outline(targetSelected).group(style).texture(this.texture()).color(this.getRenderFlag())
                .build();
        Shape3D faces = new Shape3D();
        ShapeFactory.assign(faces, this.buildGeometry(faceIndices));
        faces.setCapability(12);
        faces.setCapability(15);
        faces.setUserData(this);
        faces.setPickable(this.isPickable());
        faces.setAppearance(app);
        bg.addChild(faces);

        // The picked cap gets its own appearance key and its own shape, built like the main face
        // shape.
        if (!CollectionUtil.isEmpty(oppositeFaceIndices)) {
            Appearance appFace = new AppearanceRequest(strings[62], true, parent).edges(seenByUser)
                    .faces(groupSelected).outline(targetSelected)
                    .group(this.getGroupName(parent != null ? parent.viewId() : null))
                    .texture(this.texture()).color(this.getRenderFlag()).build();
            Shape3D pickedFaces = new Shape3D();
            ShapeFactory.assign(pickedFaces, this.buildGeometry(oppositeFaceIndices));
            pickedFaces.setCapability(12);
            pickedFaces.setCapability(15);
            pickedFaces.setUserData(this);
            pickedFaces.setPickable(this.isPickable());
            pickedFaces.setAppearance(appFace);
            bg.addChild(pickedFaces);
        }

        Matrix42 sceneMatrix = this.worldTransform();
        Matrix42 inverse = new Matrix42(sceneMatrix);
        inverse.invert();
        ActiveDocument.drawProperties(bg, parent, seenByUser, groupSelected, style, this.getRenderFlag(), inverse,
                ActiveSession.getSolver());
        return bg;
    }

    /**
     * Geometry for every face: the null face list is passed through to ShapeFactory.
     */
    @Override
    public Object createGeometryNode() {
        return this.buildGeometry((List<Integer>) null);
    }

    /**
     * Uses the base loop from getOutlinePoints(0, true), the profile contours and the stored
     * height; that outline is null when the prism is not editable or has fewer than three points,
     * and ShapeFactory receives it as is.
     */
    private List<Geometry> buildGeometry(final List<Integer> faces) {
        return ShapeFactory.build(this.getOutlinePoints(0, true), this.getContours(true), this.getHeight(true), faces);
    }

    /**
     * Adds one line with a table label and the stored height, without the unitScale factor.
     */
    @Override
    public List<String> describe() {
        List<String> report = super.describe();
        float height = this.height;
        report.add(strings[31] + height);
        return report;
    }

    /**
     * Reads saved key/value lines after the superclass has read its own. Each line is split on a
     * table separator; the value is kept only when the split gives exactly two parts, and an empty
     * height value makes Float.parseFloat throw. resetState and updateGeometry then rebuild the
     * loops for the loaded height.
     */
    @Override
    public void readLines(final List<String> params, final Exporter zFilter) {
        super.readLines(params, zFilter);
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

        this.resetState();
        this.updateGeometry();
    }

    /**
     * The type name comes from the text table; getDisplayName returns the same text.
     */
    @Override
    public String getTypeName() {
        return strings[49];
    }

    @Override
    public String getDisplayName() {
        return this.getTypeName();
    }

    /**
     * The title key is derived from the type id, 3419.
     */
    @Override
    @ApiMarker
    public String getTitleKey() {
        return this.getPathKey(this.getTypeId());
    }

    /**
     * Distance from a world point to the solid, scaled by unitScale. The point is moved into local
     * space and measured against the base polygon. When it lies below the base plane or above the
     * height along the normal, the distance to the nearer cap plane is added in quadrature: 3 from
     * the polygon and 4 above the top cap gives 5, times unitScale. Zero height falls back to the
     * flat test; a missing plane or surface gives infinity.
     */
    @Override
    public double distanceTo(final double absX, final double absY, final double absZ) {
        if (this.height == 0.0F) {
            return super.distanceTo(absX, absY, absZ);
        }
        if (this.plane == null) {
            return Double.POSITIVE_INFINITY;
        }
        if (this.surface == null) {
            return Double.POSITIVE_INFINITY;
        }

        Matrix42 transform = this.inverseWorld();
        // The fourth argument 1.0 treats the coordinates as a point, so translation applies;
        // collectHits passes 0.0 for directions.
        double transformedX = AngleUtil.transformX(absX, absY, absZ, 1.0, transform);
        double transformedY = AngleUtil.transformY(absX, absY, absZ, 1.0, transform);
        double transformedZ = AngleUtil.transformZ(absX, absY, absZ, 1.0, transform);

        double h = Math.abs(this.height);
        double normalH = this.plane.signedDistance(new Point4(transformedX, transformedY, transformedZ));
        double surfaceDistance = this.surface.distanceTo(transformedX, transformedY, transformedZ);
        double heightDistance = 0.0;
        if (normalH < 0.0 || normalH > h) {
            Point32 refPoint = ((normalH > h) ? this.topPoints : this.bottomPoints).get(0);
            Vector32 no = this.plane.normal();
            heightDistance = VectorMath.planeDistance(transformedX, transformedY, transformedZ,
                    refPoint.x, refPoint.y, refPoint.z, no.x, no.y, no.z);
        }
        return Math.sqrt(surfaceDistance * surfaceDistance + heightDistance * heightDistance) * this.unitScale();
    }

    /**
     * Returns the hit nearest the ray origin among all faces, then overwrites its colour with the
     * render colour, or 0 when there is none; null when nothing is hit.
     */
    @Override
    public ColorPoint getHit(final Point4 w1, final Vector3 e1) {
        List<Pair<Integer, ColorPoint>> hits = this.collectHits(w1, e1, true);
        if (CollectionUtil.isEmpty(hits)) {
            return null;
        }

        ColorPoint result = null;
        double bestDist = Double.POSITIVE_INFINITY;
        for (Pair<Integer, ColorPoint> hit : hits) {
            ColorPoint hitPoint = hit.getValue();
            if (hitPoint == null) {
                continue;
            }
            double d = VectorMath.distance((Coordinate) hitPoint.getPoint(), (Coordinate) w1);
            if (d < bestDist) {
                bestDist = d;
                result = hitPoint;
            }
        }

        if (result == null) {
            return null;
        }
        result.setColor(this.getRenderFlag() != null ? this.getRenderFlag().getRGB() : 0);
        return result;
    }

    /**
     * Intersects a world ray with every face in local space and returns (face number, hit) pairs
     * keyed 0 for the base, 1 + i for side i and n + 1 for the top. Returns null when editing is
     * off or the loops are missing; the surface and the plane must both be set.
     */
    private List<Pair<Integer, ColorPoint>> collectHits(final @NonNull Point4 w1, final @NonNull Vector3 e1,
                                                    final boolean lineInfinite) {
        if (!this.isEditableState()) {
            return null;
        }
        if (this.editable && this.bottomPoints != null && this.topPoints != null) {
            // convert the ray into local coordinates
            int n = this.bottomPoints.size();
            Matrix42 transform = this.inverseWorld();
            double w1X = AngleUtil.transformX(w1.x, w1.y, w1.z, 1.0, transform);
            double w1Y = AngleUtil.transformY(w1.x, w1.y, w1.z, 1.0, transform);
            double w1Z = AngleUtil.transformZ(w1.x, w1.y, w1.z, 1.0, transform);
            // A fourth argument of 0.0 drops translation, as a direction vector needs.
            double e1X = AngleUtil.transformX(e1.x, e1.y, e1.z, 0.0, transform);
            double e1Y = AngleUtil.transformY(e1.x, e1.y, e1.z, 0.0, transform);
            double e1Z = AngleUtil.transformZ(e1.x, e1.y, e1.z, 0.0, transform);
            Point4 w2 = new Point4(w1X, w1Y, w1Z);
            Vector3 e2 = new Vector3(e1X, e1Y, e1Z);

            List<Pair<Integer, ColorPoint>> hits = new ArrayList<>();

            // bottom face
            ColorPoint testHit = this.surface.intersect(w2, e2, false, Double.POSITIVE_INFINITY);
            // The base hit is kept only when the world-space ray direction e1 and the hit normal
            // point the same way; the normal is then flipped to point back along the ray and
            // encoded as the hit colour. The base test always uses a bounded line, whatever
            // lineInfinite says.
            if (testHit != null) {
                Vector32 nOut = testHit.normal();
                if (nOut != null && VectorMath.dot(e1, nOut) > 0.0) {
                    nOut.negate();
                    testHit.setColor(ColorUtil.fromNormal(nOut.x, nOut.y, nOut.z, 10));
                    testHit.setTransform(this.worldTransform());
                    hits.add(new Pair<>(Integer.valueOf(0), testHit));
                }
            }

            // side faces
            for (int i = 0; i < n; i++) {
                // Each side test receives this side's surface edge distance and the stored height
                // as its limits.
                double areaThreshold = this.getSideArea(i, true);
                CurveData plane = this.getSidePlane(i);
                if (plane != null) {
                    ColorPoint sideHit = plane.intersect(w2, e2, lineInfinite, areaThreshold, this.height);
                    if (sideHit != null) {
                        sideHit.setTransform(this.worldTransform());
                        hits.add(new Pair<>(Integer.valueOf(1 + i), sideHit));
                    }
                }
            }

            // top face
            Point4 w3 = VectorMath.translate(w2, this.plane.normal(), -this.height);
            ColorPoint topHit = this.surface.intersect(w3, e2, lineInfinite, Double.POSITIVE_INFINITY);
            if (topHit != null) {
                topHit.setLocation(VectorMath.translate(topHit.getPoint(), this.plane.normal(), this.height));
                topHit.setTransform(this.worldTransform());
                hits.add(new Pair<>(Integer.valueOf(n + 1), topHit));
            }
            return hits;
        }
        return null;
    }

    /**
     * Zero height falls back to the flat test. Otherwise the region is tested only through
     * tableHandler, which updateGeometry fed with the world position of every base and top point;
     * an undefined accumulator gives false.
     */
    @Override
    public boolean hitTest(final Probe region) {
        if (this.height == 0.0F) {
            return super.hitTest(region);
        }
        if (this.plane == null) {
            return false;
        }
        if (this.surface == null) {
            return false;
        }
        if (this.tableHandler != null && this.tableHandler.isDefined()) {
            return this.tableHandler.intersects(region);
        }
        return false;
    }

    /**
     * Inside means the local point's signed distance from the base plane lies in [0, h] and the
     * point lies within the base polygon; with h = 2 a distance of 2.5 or -0.1 is outside. Zero
     * height uses the flat test.
     */
    @Override
    public boolean containsPoint(final double absX, final double absY, final double absZ) {
        if (this.height == 0.0F) {
            return super.containsPoint(absX, absY, absZ);
        }
        if (this.plane == null) {
            return false;
        }
        if (this.surface == null) {
            return false;
        }
        double h = Math.abs(this.height);
        Matrix42 transform = this.inverseWorld();
        double transformedX = AngleUtil.transformX(absX, absY, absZ, 1.0, transform);
        double transformedY = AngleUtil.transformY(absX, absY, absZ, 1.0, transform);
        double transformedZ = AngleUtil.transformZ(absX, absY, absZ, 1.0, transform);
        double normalH = this.plane.signedDistance(new Point4(transformedX, transformedY, transformedZ));
        if (!(normalH < 0.0) && !(normalH > h)) {
            return this.surface.contains(transformedX, transformedY, transformedZ);
        }
        return false;
    }

    /**
     * Needs at least three points. Old height, total area, base area and volume are captured first
     * so each notification carries the prior value. The new height is stored as its clamped
     * magnitude divided by unitScale: -0.5 with unitScale 1 becomes 0.5. The top loop is not
     * rebuilt here, only on the next updateGeometry.
     */
    public void setHeight(final double newHeight, final boolean updateDisplay) {
        if (this.getPointCount() < 3) {
            return;
        }
        Quantity oldHeight = new Quantity<>(Units.METRE, this.height);
        Quantity oldArea = new Quantity<>(Units.METRE, this.getSurfaceArea());
        Quantity oldBaseArea = new Quantity<>(Units.METRE, this.getBaseArea());
        Quantity oldVolume = new Quantity<>(Units.METRE, this.getVolume());
        // The magnitude is stored, so this setter never flips the extrusion direction.
        this.height = (float) Math.max(Math.abs(newHeight), Tolerance.MIN_LENGTH) / this.unitScale();
        this.notifyChange(Measure.AREA, oldArea);
        this.notifyChange(Measure.AREAUV, oldBaseArea);
        this.notifyChange(Measure.VOLUME, oldVolume);
        this.recordChange(Measure.HEIGHT, oldHeight, true, updateDisplay, updateDisplay);
    }

    public double getVolume() {
        return this.computeVolume();
    }

    /**
     * unitScale times the stored height gives the real height, so stored 2 with unitScale 0.5 over
     * a base area of 10 gives a volume of 10.
     */
    @Override
    public double computeVolume() {
        return this.unitScale() * Math.abs(this.height) * this.getBaseArea();
    }

    @Override
    public double getSurfaceArea() {
        return this.getTotalArea();
    }

    /**
     * Both caps plus one rectangle per base edge, each being the scaled height times the scaled
     * edge length. Example: a unit square base, height 2 and unitScale 1 give 2 + 4 x 2 = 10. Zero
     * height or no points falls back to the flat area.
     */
    @Override
    public double getTotalArea() {
        if (this.height != 0.0F && this.bottomPoints != null) {
            double area = 2.0 * this.getBaseArea();
            double sideHeight = this.unitScale() * Math.abs(this.height);
            int size = this.bottomPoints.size();
            for (int i = 0; i < size; i++) {
                area += sideHeight * (this.unitScale() * VectorMath.distance((Coordinate) this.bottomPoints.get(i),
                        (Coordinate) this.bottomPoints.get((i + 1) % size)));
            }
            return area;
        }
        return super.getTotalArea();
    }

    /**
     * Delegates to the superclass total, which this class uses as the base area in volume, total
     * area and property reports.
     */
    public double getBaseArea() {
        return super.getTotalArea();
    }

    /**
     * Zero height uses the flat test. Otherwise a region matches when it covers either projected
     * cap loop or crosses any vertical edge from projected base point i to top point i; both lists
     * come from the last updateGeometry and must be the same length.
     */
    @Override
    public boolean intersects(final RegionSelector area) {
        if (this.height == 0.0F) {
            return super.intersects(area);
        }
        if (area.coversPolyline(this.bottomCoords, true)) {
            return true;
        }
        if (area.coversPolyline(this.topCoords, true)) {
            return true;
        }
        for (int i = 0; i < this.bottomCoords.size(); i++) {
            if (area.crossesSegment(this.bottomCoords.get(i), this.topCoords.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds display labels from the text table for point count, height, base area and volume on top
     * of the superclass labels.
     */
    @Override
    public Map<Column, String> getPropertyKeys() {
        Map<Column, String> map = super.getPropertyKeys();
        map.put(GeometryProperty.NUM_POINTS, Messages.get(strings[87], new Object[0]));
        map.put(Measure.HEIGHT, Messages.get(strings[120], new Object[0]));
        map.put(Measure.AREAUV, Messages.get(strings[146], new Object[0]));
        map.put(Measure.VOLUME, Messages.get(strings[1], new Object[0]));
        return map;
    }

    /**
     * Values for the same keys; the height goes through getHeight(false), so it includes the
     * unitScale factor.
     */
    @Override
    public Map<Column, String> getTransformValues() {
        Map<Column, String> map = super.getTransformValues();
        ReportWriter.put(GeometryProperty.NUM_POINTS, Integer.valueOf(this.getPointCount()), map);
        ReportWriter.put(Measure.HEIGHT, Float.valueOf(this.getHeight(false)), map);
        ReportWriter.put(Measure.AREAUV, Double.valueOf(this.getSurfaceArea()), map);
        ReportWriter.put(Measure.VOLUME, Double.valueOf(this.getVolume()), map);
        return map;
    }

    /**
     * One vertical edge and one loop edge per base point.
     */
    @Override
    public int getLineCount() {
        return 2 * this.getPointCount();
    }

    /**
     * Each cap splits into n - 2 triangles and each side quad into two: n = 4 gives 2 x 2 + 8 =
     * 12.
     */
    @Override
    public int getTriangleCount() {
        return 2 * (this.getPointCount() - 2) + 2 * this.getPointCount();
    }

    @Override
    public int getNormalCount() {
        return 2 * this.getPointCount();
    }

    /**
     * Counted with the same formula as getTriangleCount.
     */
    @Override
    public int getFaceCount() {
        return 2 * (this.getPointCount() - 2) + 2 * this.getPointCount();
    }

    @Override
    public int getTypeId() {
        return 3419;
    }

    /**
     * Identity in both directions, so selection indices need no remapping and applyEdit's top
     * offset is plain n + index.
     */
    @Override
    public int mapIndexForward(final int index) {
        return index;
    }

    @Override
    public int mapIndexBackward(final int index) {
        return index;
    }

    @Override
    public int getHitIndex() {
        return this.getSelectedVertex();
    }

    /**
     * Top vertices occupy indices n..2n-1, so this returns the selected index minus n, or -1 for a
     * base vertex or no selection; n = 4 with vertex 6 selected gives 2.
     */
    public int getTopSelection() {
        int size = this.bottomPoints.size();
        int active = this.getSelectedVertex();
        if (active < size) {
            return -1;
        }
        return active - size;
    }

    /**
     * Projects both loops with the current view transform and picks the nearer candidate within
     * tolerance; top results are offset by n, and on equal distances the base vertex is kept.
     */
    @Override
    public int findVertexHit(final int x, final int y, final CaptureArea view, final Point4 hint,
                          final double tolerance) {
        Transform viewMatrix = this.viewTransform();
        List<Point4> bottom = this.project(this.bottomPoints, viewMatrix);
        List<Point4> top = this.project(this.topPoints, viewMatrix);
        if (bottom != null && top != null) {
            int size = bottom.size();
            if (size == 0) {
                return -1;
            }
            double closestDistance = Double.POSITIVE_INFINITY;
            int closestIndex = -1;
            Pair<Integer, Double> bottomHit = Picker.nearestPoint(x, y, bottom, null, view, tolerance);
            if (bottomHit != null && bottomHit.getValue() < closestDistance) {
                closestDistance = bottomHit.getValue();
                closestIndex = bottomHit.getKey();
            }
            Pair<Integer, Double> topHit = Picker.nearestPoint(x, y, top, null, view, tolerance);
            if (topHit != null && topHit.getValue() < closestDistance) {
                closestDistance = topHit.getValue();
                closestIndex = size + topHit.getKey().intValue();
            }
            return closestIndex;
        }
        return -1;
    }

    /**
     * Returns a point holding base vertex index below n or top vertex index - n otherwise, moved
     * to world space unless local; index is not range-checked, so the caller must keep it within
     * 0..2n-1.
     */
    @Override
    public Point32 getVertex(final int index, final boolean local) {
        if (this.bottomPoints != null && this.topPoints != null) {
            int size = this.bottomPoints.size();
            if (size == 0) {
                return null;
            }
            Point32 vertex = new Point32();
            if (index < size) {
                vertex.set(this.bottomPoints.get(index));
            } else {
                vertex.set(this.topPoints.get(index - size));
            }
            if (!local) {
                this.worldTransform().transform(vertex);
            }
            return vertex;
        }
        return null;
    }

    /**
     * Edges are never picked by screen position here; every input gives -1.
     */
    @Override
    public int findEdgeHit(final int x, final int y, final CaptureArea view, final Point4 hint,
                        final double tolerance) {
        return -1;
    }

    /**
     * Casts the pick ray for the screen position and returns the cap, 0 or n + 1, nearest the ray
     * origin, or -1 when neither cap is hit; side hits are ignored.
     */
    @Override
    public int findNearestControl(final int x, final int y, final CaptureArea view, final Point4 hint,
                        final double tolerance) {
        Intersection hints = new Intersection(view, null, new Point2(x, y), this.getDocument());
        Point4 origin = hints.point;
        List<Pair<Integer, ColorPoint>> hits = this.collectHits(origin, hints.ray, true);
        if (CollectionUtil.isEmpty(hits)) {
            return -1;
        }
        double closestDistance = Double.POSITIVE_INFINITY;
        int closestFace = -1;
        for (Pair<Integer, ColorPoint> hit : hits) {
            // Face keys follow collectHits: 0 base, 1..n sides, n + 1 top.
            int face = hit.getKey();
            // only the bottom and the top face can be picked
            if (face != 0 && face != this.getPointCount() + 1) {
                continue;
            }
            ColorPoint value = hit.getValue();
            if (value == null) {
                continue;
            }
            double d = VectorMath.separation((Placeable) origin, (Placeable) value.getPosition());
            if (d < closestDistance) {
                closestDistance = d;
                closestFace = face;
            }
        }
        return closestFace;
    }

    /**
     * Drags a vertex picked in the scene: opens a pick context for the current mode, builds a ray
     * from the two screen positions and hands it to moveVertex. The vertex list from before the
     * drag is passed on only when something moved; any other pick returns false.
     */
    @Override
    public boolean selectAt(final ActiveDocument handles, final CaptureArea view, final DragInfo event,
                              final int x, final int y, final Point4 target, final boolean snap,
                              final HitFlags workspace) {
        // Captured before any change so onVertexTableChanged can report the previous table.
        IndexedPointList before = this.vertexList(false);
        HitInfo pick = this.currentHit();
        if (pick != null && pick.kind == ElementKind.VERTEX && pick.source == HitSource.SCENE && pick.index != -1) {
            int vertex = pick.index;
            Handle mode = handles.getMode();
            PickContext.instance().begin(mode, null, this, handles.getSelectedObject());
            ReadContext dragState = PickContext.instance().readContext();
            Intersection hints = new Intersection(view, new Point2(x, y), new Point2(event.x, event.y),
                    this.getDocument());
            boolean moved = this.moveVertex(vertex, dragState, hints.point, hints.ray,
                    hints.axis);
            if (moved) {
                this.onVertexTableChanged(before);
            }
            return moved;
        }
        return false;
    }

    /**
     * After the superclass handling, area, base area and volume listeners are told to refresh,
     * with no old value.
     */
    @Override
    protected void onVertexTableChanged(final IndexedPointList<Point32> before) {
        super.onVertexTableChanged(before);
        this.notifyChange((Column) Measure.AREA, (Object) null);
        this.notifyChange((Column) Measure.AREAUV, (Object) null);
        this.notifyChange((Column) Measure.VOLUME, (Object) null);
    }

    /**
     * Same flow as selectAt for a picked face, but only the base and top caps can be dragged from
     * here; side faces return false, although moveFace has a branch for them.
     */
    @Override
    public boolean handleFacePress(final ActiveDocument handles, final CaptureArea view, final DragInfo event,
                            final int x, final int y, final Point4 target, final boolean snap,
                            final HitFlags workspace) {
        IndexedPointList before = this.vertexList(false);
        HitInfo pick = this.currentHit();
        if (pick != null && pick.kind == ElementKind.FACE && pick.source == HitSource.SCENE && pick.index != -1) {
            int face = pick.index;
            if (face == -1) {
                return false;
            }
            if (face != 0 && face != this.getPointCount() + 1) {
                return false;
            }
            Handle mode = handles.getMode();
            PickContext.instance().begin(mode, null, this, handles.getSelectedObject());
            PropertyMap dragState = PickContext.instance().properties();
            Intersection hints = new Intersection(view, new Point2(x, y), new Point2(event.x, event.y),
                    this.getDocument());
            boolean moved = this.moveFace(face, dragState, hints.point, hints.ray, hints.axis);
            if (moved) {
                this.onVertexTableChanged(before);
            }
            return moved;
        }
        return false;
    }

    /**
     * Folds a top index onto its base vertex with index mod n: with n = 4, vertex 6 moves base
     * vertex 2.
     */
    private boolean moveVertex(final int index, final ReadContext state, final Point4 origin,
                               final Vector3 direction, final Vector3 startDirection) {
        if (index != -1 && state != null && this.bottomPoints != null) {
            return this.moveVertexOrEdge(index % this.bottomPoints.size(), state, origin, direction, startDirection);
        }
        return false;
    }

    /**
     * Removes a base vertex, a top index folding onto its base vertex, and rebuilds through
     * applyOffset with the current contours and height. Planar or locked prisms, and bases with
     * three or fewer points, are left as they are. Example: n = 5 and index 7 remove base vertex
     * 2.
     */
    @Override
    public void deleteVertex(final ActiveDocument handles, final int index, final boolean updateDisplay) {
        if (!this.planar && !this.locked && this.bottomPoints != null) {
            int size = this.bottomPoints.size();
            if (size <= 3) {
                return;
            }
            IndexedPointList before = this.vertexList(false);
            int vertex = index % size;
            List<Point32> points = new ArrayList<>();
            points.addAll(this.bottomPoints);
            // remove(int) drops the folded position from the copy; the handles change only through
            // applyOffset.
            points.remove(vertex);
            this.applyOffset(points, this.getContours(true), null, this.height, true);
            this.recordChange(GeometryProperty.VERTEX_TABLE, before, true, false, false);
        }
    }

    /**
     * Same guards as deleteVertex, so a triangular base cannot grow here; top indices are ignored.
     */
    @Override
    public void insertVertex(final ActiveDocument handles, final int index, final boolean updateDisplay) {
        if (!this.planar && !this.locked && this.bottomPoints != null) {
            int size = this.bottomPoints.size();
            if (size <= 3) {
                return;
            }
            if (index < size) {
                // a new base vertex halfway along the edge from the vertex to the next one
                IndexedPointList before = this.vertexList(false);
                List<Point32> points = new ArrayList<>();
                points.addAll(this.bottomPoints);
                Point32 added = new Point32();
                // Example: n = 4 and index 3 interpolate between vertex 3 and vertex 0 and append
                // the result at position 4.
                added.interpolate(points.get(index), points.get((index + 1) % size), 0.5f);
                points.add(index + 1, added);
                this.applyOffset(points, this.getContours(true), null, this.height, true);
                this.recordChange(GeometryProperty.VERTEX_TABLE, before, true, false, false);
            }
        }
    }

    /**
     * Moves one vertex or one edge using drag state captured when the drag began: the point list,
     * plane normal, and world and local matrices, each fetched by a table key. Any missing entry
     * aborts the move, and the ray and both directions are converted into local space first.
     */
    private boolean moveVertexOrEdge(final int index, final ReadContext state, final Point4 origin,
                                     final Vector3 direction, final Vector3 startDirection) {
        boolean moved = false;
        if (index != -1 && state != null && startDirection != null && direction != null && origin != null) {
            List<Point32> points = (List<Point32>) state.get(strings[8]);
            if (points == null) {
                return false;
            }
            int size = points.size();
            // Fewer than three saved points, or editing turned off, refuse the move.
            if (this.editable && points.size() >= 3) {
                Vector3 planeNormal = (Vector3) state.get(strings[41]);
                if (planeNormal == null) {
                    return false;
                }
                Vector32 normal = new Vector32(planeNormal);
                Matrix42 toWorld = (Matrix42) state.get(strings[15]);
                if (toWorld == null) {
                    return false;
                }
                Matrix42 toLocal = (Matrix42) state.get(strings[2]);
                if (toLocal == null) {
                    return false;
                }
                Point32 localOrigin = new Point32(origin);
                toLocal.transform(localOrigin);
                Vector32 localDirection = new Vector32(direction);
                toLocal.transform(localDirection);
                Vector32 localStartDirection = new Vector32(startDirection);
                toLocal.transform(localStartDirection);

                // Vertex branch: the vertex is constrained to the base-plane normal; when the
                // start ray is almost parallel to that axis (absolute dot product above 0.99), a
                // ray-plane intersection replaces the closest-point construction.
                if (index < size) {
                    Point32 vertex = points.get(index);
                    Vector32 planeDirection = new Vector32(normal);
                    double alignment = Math.abs(VectorMath.dot((Tuple) localStartDirection,
                            (Tuple) planeDirection));
                    Point4 startHit;
                    if (alignment > 0.99) {
                        startHit = VectorMath.intersectRay(vertex, planeDirection, localOrigin, localStartDirection);
                    } else {
                        startHit = VectorMath.closestPoint(localOrigin, localStartDirection, vertex, planeDirection,
                                false);
                    }
                    // The current ray is intersected with the plane through the start hit, and
                    // HandleSet.solveDrag turns that target into per-index replacements that are
                    // applied to a copy of the list for the orientation check.
                    Point4 currentHit = VectorMath.intersectRay(startHit, planeDirection, localOrigin,
                            localDirection);
                    if (startHit != null && currentHit != null) {
                        PropertyMap changes = HandleSet.solveDrag(points, index, new Point4(currentHit),
                                this.planar, this.editable, planeDirection, null);
                        // A null solver result leaves the prism unchanged and returns false.
                        if (changes != null) {
                            List<Point32> movedPoints = new ArrayList<>();
                            movedPoints.addAll(points);
                            for (Object item : changes.entrySet()) {
                                Map.Entry entry = (Map.Entry) item;
                                int changedIndex = (Integer) entry.getKey();
                                Point32 value = (Point32) entry.getValue();
                                if (value != null && changedIndex != -1) {
                                    movedPoints.set(changedIndex, value);
                                }
                            }
                            Vector3 normalBefore = EdgeUtil.normal(points);
                            Vector3 normalAfter = EdgeUtil.normal(movedPoints);
                            // refuse moves that flip the profile
                            if (normalBefore != null && normalAfter != null
                                    && VectorMath.dot((Tuple) normalBefore, (Tuple) normalAfter) > 0.0) {
                                // Only the dragged index is written to the handles, converted back
                                // to world space; the other solver results only take part in the
                                // orientation check.
                                Point32 world = new Point32(currentHit);
                                toWorld.transform(world);
                                this.handles.movePoint(index, new Point4(world), this.worldTransform(),
                                        this.getPlaneIndex(), this.locked, this.planar, this.editable,
                                        this.plane);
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
                Point32 firstPoint = points.get(first);
                Point32 secondPoint = points.get(second);
                Vector32 edgeNormal = VectorMath.cross(normal, VectorMath.direction(firstPoint, secondPoint));
                Point4 startHit = VectorMath.intersectRay(firstPoint, edgeNormal, localOrigin, localStartDirection);
                double distance = VectorMath.dot(VectorMath.subtract((Coordinate) startHit,
                        (Coordinate) VectorMath.closestPoint(localOrigin, localDirection, startHit, edgeNormal, false)),
                        edgeNormal);
                // Each endpoint has one handle entry cleared and the base entry that
                // updateGeometry reads rewritten.
                this.handles.setEntry(first, strings[60], (Point32) null, (Matrix42) null, (String) null);
                Point32 movedFirst = VectorMath.translate(firstPoint, edgeNormal, distance);
                this.handles.setEntry(first, strings[79], movedFirst, null, null);
                this.handles.setEntry(second, strings[60], (Point32) null, (Matrix42) null, (String) null);
                Point32 movedSecond = VectorMath.translate(secondPoint, edgeNormal, distance);
                this.handles.setEntry(second, strings[79], movedSecond, null, null);
                this.invalidateCache();
                moved = true;
                return moved;
            }
            return false;
        }
        return false;
    }

    /**
     * Moves a cap or a side face from drag state captured at the start: the point list, plane
     * normal, starting height and matrices. The signed distance is the start hit minus the closest
     * point on the current ray, projected on the face normal.
     */
    private boolean moveFace(final int face, final PropertyMap state, final Point4 origin,
                             final Vector3 direction, final Vector3 startDirection) {
        boolean moved = false;
        if (face != -1 && state != null) {
            List<Point32> points = (List<Point32>) state.get(strings[8]);
            if (points != null && this.editable && points.size() >= 3) {
                Vector3 planeNormal = (Vector3) state.get(strings[41]);
                if (planeNormal == null) {
                    return false;
                }
                Vector32 normal = new Vector32(planeNormal);
                // A missing start height reads as 0.0 through the default argument.
                double startHeight = state.getDouble(strings[72], 0.0);
                // This matrix is only checked for presence; the move itself uses the local matrix.
                if ((Matrix42) state.get(strings[85]) == null) {
                    return false;
                }
                Matrix42 toLocal = (Matrix42) state.get(strings[119]);
                if (toLocal == null) {
                    return false;
                }
                Point32 localOrigin = new Point32(origin);
                toLocal.transform(localOrigin);
                Vector32 localDirection = new Vector32(direction);
                toLocal.transform(localDirection);
                Vector32 localStartDirection = new Vector32(startDirection);
                toLocal.transform(localStartDirection);
                int size = points.size();

                Vector32 faceNormal;
                Point32 facePoint;
                // The top cap plane passes through the first point raised by the starting height;
                // side faces take their plane from the current side quad rather than the saved
                // points.
                if (face == 0) {
                    faceNormal = normal;
                    facePoint = points.get(0);
                } else if (face == size + 1) {
                    faceNormal = normal;
                    facePoint = VectorMath.translate(points.get(0), normal, startHeight);
                } else {
                    List<Point32> facePoints = this.getOutlinePoints(face, true);
                    Vector3 sideNormal = EdgeUtil.normal(facePoints);
                    if (sideNormal == null) {
                        return false;
                    }
                    faceNormal = new Vector32(sideNormal);
                    faceNormal.normalize();
                    facePoint = facePoints.get(0);
                }

                Point4 startHit = VectorMath.intersectRay(facePoint, faceNormal, localOrigin, localStartDirection);
                Point4 currentHit = VectorMath.closestPoint(localOrigin, localDirection, startHit, faceNormal, false);
                if (startHit != null && currentHit != null) {
                    double distance = VectorMath.dot(VectorMath.subtract((Coordinate) startHit,
                            (Coordinate) currentHit), faceNormal);
                    if (face == 0) {
                        // moving the bottom face shifts the profile and shrinks the height
                        double newHeight = startHeight - distance;
                        // Example: start height 2 and distance 3 clamp the height to
                        // Tolerance.MIN_LENGTH and cut the shift to 2 - MIN_LENGTH; since the top
                        // is base plus height, the top cap stays where it was.
                        if (newHeight < Tolerance.MIN_LENGTH) {
                            newHeight = Tolerance.MIN_LENGTH;
                            distance = startHeight - newHeight;
                        }
                        List<Point32> shifted = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            shifted.add(VectorMath.translate(points.get(i), normal, distance));
                        }
                        this.applyOffset(shifted, this.getContours(true), null, newHeight, true);
                        moved = true;
                        return moved;
                    }
                    if (face == size + 1) {
                        // A top drag keeps the base points and only changes the height, clamped to
                        // Tolerance.MIN_LENGTH.
                        double newHeight = startHeight + distance;
                        if (newHeight < Tolerance.MIN_LENGTH) {
                            newHeight = Tolerance.MIN_LENGTH;
                        }
                        this.applyOffset(points, this.getContours(true), null, newHeight, true);
                        moved = true;
                        return moved;
                    }

                    // side face: move both vertices of the side
                    List<Integer> indices = reverseIndices(size);
                    int side = face - 1;
                    int firstIndex = (Integer) indices.get(side);
                    int secondIndex = (Integer) indices.get((side + 1) % size);
                    Point32 firstPoint = points.get(firstIndex);
                    Point32 secondPoint = points.get(secondIndex);
                    Point32 movedFirst = VectorMath.translate(firstPoint, faceNormal, distance);
                    Point32 movedSecond = VectorMath.translate(secondPoint, faceNormal, distance);
                    List<Point32> movedPoints = new ArrayList<>();
                    movedPoints.addAll(points);
                    movedPoints.set(firstIndex, movedFirst);
                    movedPoints.set(secondIndex, movedSecond);
                    Vector3 normalBefore = EdgeUtil.normal(points);
                    Vector3 normalAfter = EdgeUtil.normal(movedPoints);
                    // The move is written only when the profile normal keeps its orientation.
                    if (normalBefore != null && normalAfter != null
                            && VectorMath.dot((Tuple) normalBefore, (Tuple) normalAfter) > 0.0) {
                        this.handles.setEntry(firstIndex, strings[65], (Point32) null, (Matrix42) null, (String) null);
                        this.handles.setEntry(firstIndex, strings[3], movedFirst, null, null);
                        this.handles.setEntry(secondIndex, strings[60], (Point32) null, (Matrix42) null, (String) null);
                        this.handles.setEntry(secondIndex, strings[79], movedSecond, null, null);
                        this.invalidateCache();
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

    /**
     * Adds copies of both loops, the base normal and the height magnitude to the superclass info;
     * the plane must be set whenever the loops are non-empty.
     */
    @Override
    public PropertyMap getGeometryInfo() {
        PropertyMap props = super.getGeometryInfo();
        List<Point32> bottom = this.bottomPoints;
        List<Point32> top = this.topPoints;
        if (!CollectionUtil.isEmpty(bottom) && !CollectionUtil.isEmpty(top)) {
            Vector3 normal = new Vector3(this.plane.normal());
            int size = bottom.size();
            List<Point32> bottomCopy = new ArrayList<>();
            List<Point32> topCopy = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                bottomCopy.add(new Point32((Tuple3f) bottom.get(i)));
                topCopy.add(new Point32((Tuple3f) top.get(i)));
            }
            props.put(strings[33], bottomCopy);
            props.put(strings[34], topCopy);
            props.put(strings[144], normal);
            props.put(strings[73], Float.valueOf(Math.abs(this.height)));
            return this.completeState(props);
        }
        return props;
    }

    /**
     * Example with n = 4: index 2 is the vertical edge at vertex 2, index 5 the base edge from 1
     * to 2, and index 11 the top edge from 3 to 0. Index -1 gives null; indices of 3n and above
     * are not range-checked.
     */
    @Override
    public Point32[] getEdgeEndpoints(final int index, final boolean local) {
        if (index == -1) {
            return null;
        }
        if (this.bottomPoints != null && this.topPoints != null) {
            int size = this.bottomPoints.size();
            if (size == 0) {
                return null;
            }
            Point32[] edge = new Point32[2];
            edge[0] = new Point32();
            edge[1] = new Point32();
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
                Matrix42 transform = this.worldTransform();
                transform.transform(edge[0]);
                transform.transform(edge[1]);
            }
            return edge;
        }
        return null;
    }

    /**
     * Face 0 returns copies of the base loop, n + 1 copies of the top loop, and 1..n the side quad
     * for face - 1, in world space unless local. Null when not editable, when either loop has
     * fewer than three points, or when face is outside 0..n+1.
     */
    @Override
    public List<Point32> getOutlinePoints(final int face, final boolean local) {
        if (!this.editable) {
            return null;
        }
        if (this.bottomPoints != null && this.bottomPoints.size() >= 3) {
            if (this.topPoints != null && this.topPoints.size() >= 3) {
                int size = this.bottomPoints.size();
                if (face >= 0 && face <= size + 1) {
                    Matrix42 transform = this.worldTransform();
                    if (face != 0 && face != size + 1) {
                        return this.buildSideQuad(face - 1, local);
                    }
                    List<Point32> source = face == 0 ? this.bottomPoints : this.topPoints;
                    List<Point32> points = new ArrayList<>();
                    for (Point32 pt : source) {
                        Point32 copy = new Point32(pt);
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

    /**
     * Paints vertex markers and guide lines when both loops exist, then the foreground; the
     * superclass overlay is drawn only when a loop is missing or empty. Selected objects use the
     * render colour as fill and the selected-vertex colour as outline; others use white and dark
     * grey.
     */
    @Override
    public void paintOverlay(final CaptureArea view, final Graphics2D g) {
        if (!CollectionUtil.isEmpty(this.bottomPoints) && !CollectionUtil.isEmpty(this.topPoints)) {
            ActiveSession context = ActiveSession.get();
            boolean active = this.isSelectedIn(view.viewId(), false, true);
            Color selectedColor = CaptureArea.colorFor(DisplayState.SELECTED_VERTEX, "", this.getRenderFlag(), null, view);
            Color outline = Color.DARK_GRAY;
            Color fill = Color.WHITE;
            if (active) {
                fill = this.getRenderFlag();
                outline = selectedColor;
            }
            int activeVertex = this.getSelectedVertex();
            int size = this.bottomPoints.size();
            ActiveDocument handles = ActiveDocument.getInstance();
            if (this.isHighlighted() && this.getPointCount() > 1) {
                // Vertex markers appear only while the handle overlay is off; the selected vertex
                // is drawn at 12 instead of 6 with a different composite, top vertex k matching
                // selection n + k.
                if (!handles.showHandles) {
                    for (int i = 0; i < size; i++) {
                        Point4 pt = this.bottomCoords.get(i);
                        if (i != activeVertex) {
                            Painter.drawVertex(pt, 6, view, g, fill, outline, true, true, AppearanceStyles.composite50);
                        } else {
                            Painter.drawVertex(pt, 12, view, g, fill, outline, true, true, AppearanceStyles.composite20);
                        }
                    }
                    for (int i = 0; i < size; i++) {
                        Point4 pt = this.topCoords.get(i);
                        if (i + size != activeVertex) {
                            Painter.drawVertex(pt, 6, view, g, fill, outline, true, true, AppearanceStyles.composite50);
                        } else {
                            Painter.drawVertex(pt, 12, view, g, fill, outline, true, true, AppearanceStyles.composite20);
                        }
                    }
                }
                if (this.planar) {
                    if (size == 4) {
                        // highlight the corner nearest to the cursor and its adjacent edges
                        Point4 cursor = view.cursorPoint(null);
                        int nearest = -1;
                        double nearestDistance = Double.POSITIVE_INFINITY;
                        for (int i = 0; i < size; i++) {
                            double d = VectorMath.separation(cursor, (Placeable) this.bottomCoords.get(i));
                            if (d < nearestDistance) {
                                nearestDistance = d;
                                nearest = i;
                            }
                        }
                        Point4 corner = this.bottomCoords.get(nearest);
                        Painter.drawLine(corner, this.bottomCoords.get((nearest + 1) % size), 0.01, Color.white,
                                view, g);
                        Painter.drawLine(corner, this.bottomCoords.get((nearest + 3) % size), 0.01, Color.white,
                                view, g);
                        int nearestTop = -1;
                        double nearestTopDistance = Double.POSITIVE_INFINITY;
                        for (int i = 0; i < size; i++) {
                            double d = VectorMath.separation(cursor, (Placeable) this.topCoords.get(i));
                            if (d < nearestTopDistance) {
                                nearestTopDistance = d;
                                nearestTop = i;
                            }
                        }
                        if (nearestTop != -1) {
                            Painter.drawLine(this.bottomCoords.get(nearestTop), this.topCoords.get(nearestTop),
                                    0.01, Color.cyan, view, g);
                        }
                    }
                } else {
                    // Non-planar: each base point i below n - 1 is joined to top point i + 1, and
                    // the closing base edge is added for a closed loop.
                    for (int i = 0; i < size - 1; i++) {
                        Painter.drawLine(this.bottomCoords.get(i), this.topCoords.get((i + 1) % size), 0.01,
                                Color.white, view, g);
                    }
                    if (this.closedLoop) {
                        Painter.drawLine(this.bottomCoords.get(size - 1), this.bottomCoords.get(0), 0.01,
                                Color.white, view, g);
                    }
                }
                if (this.getSelectedVertex() != -1) {
                    Painter.drawSelection(this.getPoint(this.getSelectedVertex()), null, context.markerSize(),
                            this.getColor(DisplayState.SELECTED), view, g);
                }
            }
            // Returns after painting the foreground, so the superclass overlay is skipped in this
            // case.
            super.paintForeground(view, g);
            return;
        }
        super.paintOverlay(view, g);
    }

    /**
     * Returns -1 when not editable, otherwise one of two mode codes chosen by the planar flag.
     */
    @Override
    public int getPickMode() {
        if (!this.editable) {
            return -1;
        }
        if (!this.planar) {
            return 11;
        }
        return 2;
    }

    /**
     * Non-planar prisms use the world transform; planar ones use a copy of the base plane moved to
     * the bounds centre, returned as a matrix.
     */
    @Override
    public Matrix42 getReferenceTransform() {
        if (!this.editable) {
            return null;
        }
        if (!this.planar) {
            return this.worldTransform();
        }
        CurveData plane = new CurveData();
        Point4 center = new Point4(this.getBounds().center());
        if (center == null) {
            return null;
        }
        plane.copyFrom(this.plane);
        plane.setPosition((Tuple3d) center);
        return plane.toMatrix();
    }

    /**
     * Planar prisms get one line with width, depth and displayed height, each multiplied by 1000
     * and formatted with the US locale so the decimal mark is a point; others take their lines
     * from the texture info, or an empty list.
     */
    @Override
    public List<String> getDescriptionLines() {
        if (!this.editable) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        if (this.planar) {
            double width = this.width(false) * 1000.0F;
            double length = this.depth(false) * 1000.0F;
            double height = this.getHeight(false) * 1000.0F;
            String widthText = String.format(Locale.US, strings[36], Double.valueOf(width));
            String lengthText = String.format(Locale.US, strings[111], Double.valueOf(length));
            String heightText = String.format(Locale.US, strings[111], Double.valueOf(height));
            lines.add(strings[127] + widthText + strings[77] + lengthText + strings[112] + heightText);
            return lines;
        }
        TextureSettings outline = this.textureInfo(false);
        if (outline != null) {
            lines = outline.getDescriptionLines();
        }
        return lines;
    }

    /**
     * Appends a presence flag and the stored height after the superclass state, in the order
     * readState expects; write errors are logged, not thrown.
     */
    @Override
    public void writeState(@NonNull final Writer2 writer) {
        super.writeState(writer);
        try {
            writer.getStream().writeBoolean(true);
            writer.getStream().writeFloat(this.height);
        } catch (Exception e) {
            Log.LOG.error(Log.format(e));
        }
    }

    @Override
    public boolean readState(final DataInputStream stream, final String format, final String context) {
        super.readState(stream, format, context);
        try {
            // Height resets to 0 first, so a false flag leaves 0, which updateGeometry then raises
            // to the minimum height. Any read error is logged at debug level and returns false;
            // the superclass result is not checked.
            this.height = 0.0F;
            boolean hasHeight = stream.readBoolean();
            if (hasHeight) {
                this.height = stream.readFloat();
            }
            this.resetState();
            this.updateGeometry();
            return true;
        } catch (Exception e) {
            Log.LOG.debug(Log.format(e));
            return false;
        }
    }

    /**
     * Exports the solid as a mesh in local coordinates with the world transform attached: points
     * 0..n-1 are the base and n..2n-1 the top. Needs at least three points in each loop and a
     * plane.
     */
    @Override
    public SolidShape getDisplayShape(final boolean withTexCoords, final boolean withFaces, final double scale,
                                 final int resolution, final double angleTolerance, final boolean mergeVertices,
                                 final boolean smoothNormals) {
        List<Point32> bottom = this.bottomPoints;
        List<Point32> top = this.topPoints;
        if (bottom != null && bottom.size() >= 3) {
            if (top != null && top.size() >= 3) {
                if (this.plane == null) {
                    return null;
                }
                String materialName = this.getDocument() != null ? this.getDocument().getName() : "";
                List materials = AppPrefs.settings();
                int size = bottom.size();
                SolidShape mesh = new SolidShape(null);
                mesh.points = new Point4[2 * size];
                int nextIndex = 0;
                if (withTexCoords) {
                    mesh.texCoords = new TexCoord2f[2 * size + size * 4];
                }
                Matrix42 transform = this.worldTransform();
                // The transform is attached to the mesh rather than applied to its points.
                mesh.setTransform(new Transform(transform));
                for (int i = 0; i < size; i++) {
                    mesh.points[i] = new Point4((Tuple3f) bottom.get(i));
                    mesh.points[size + i] = new Point4((Tuple3f) top.get(i));
                }
                for (int i = 0; i < size; i++) {
                    List<Point32> quad = new ArrayList<>();
                    quad.add(bottom.get(i));
                    quad.add(bottom.get((i + 1) % size));
                    quad.add(top.get((i + 1) % size));
                    quad.add(top.get(i));
                }
                mesh.faces = new ArrayList<>();
                FaceGroup group = new FaceGroup("");
                mesh.faces.add(group);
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
                // Base indices run backwards, so the base winds opposite to the top face.
                for (int i = 0; i < size; i++) {
                    bottomFace.add(size - 1 - i);
                }
                // Each face loop is named with a table prefix plus a fresh id, and nextIndex
                // carries the running index that addFaceLoop returns.
                if (withFaces) {
                    for (Object item : group.loops) {
                        Face face = (Face) item;
                        String faceName = strings[91] + String.valueOf(Log.nextId());
                        nextIndex = mesh.addFaceLoop(face, this.getDocument(), materialName, faceName, nextIndex,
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
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean supportsSnap() {
        return true;
    }

    @Override
    public boolean supportsExtrude() {
        return true;
    }

    /**
     * The size grows linearly with the base: n = 4 gives 1 + 2 x 45 + 180 = 271, and an empty base
     * gives 0.
     */
    @Override
    public int getSerializedSize() {
        List<Point32> bottom = this.bottomPoints;
        if (CollectionUtil.isEmpty(bottom)) {
            return 0;
        }
        int size = bottom.size();
        return 1 + 2 * (17 + 7 * size) + size * 45;
    }

    /**
     * Writes the height magnitude, the base loop, the top loop and every side quad, all in local
     * coordinates. bottomPoints must be set.
     */
    @Override
    public boolean writeBinary(final ByteBuffer buffer) {
        List<Point32> bottom = this.bottomPoints;
        int size = bottom.size();
        // Only the base polygon is validated; when it is invalid the method returns false before
        // anything is written, and the top loop and side quads are not checked separately.
        PolygonSurface surface = new PolygonSurface(bottom, false);
        if (!surface.isValid()) {
            return false;
        }
        // The magnitude is written, so this path never emits a negative height.
        buffer.putFloat(Math.abs(this.height));
        PolygonSurface.write(buffer, bottom);
        PolygonSurface.write(buffer, this.topPoints);
        for (int i = 0; i < size; i++) {
            PolygonSurface.write(buffer, this.buildSideQuad(i, true));
        }
        return true;
    }

    /**
     * Help lines followed by more table entries, joined with newlines; empty entries become blank
     * lines.
     */
    public static String getInfoText() {
        List<String> list = new ArrayList<>();
        list.addAll(getHelpLines());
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

    /**
     * Fixed sequence of table entries with blank separators; the last entry is empty.
     */
    public static List<String> getHelpLines() {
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

    /**
     * Fixed sequence of table entries, several of which appear more than once.
     */
    public static List<String> getDocLines() {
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

    /**
     * Returns the field itself, so changes the caller makes alter this prism's transform.
     */
    @Override
    public Matrix42 getTransform() {
        return this.transform;
    }

    /**
     * Copies the matrix into the transform, recomputes the inverse from it, and applies the
     * transform multiplied by baseTransform; all three fields must already exist.
     */
    @Override
    public void setTransform(final Matrix42 matrix) {
        this.transform.set(matrix);
        this.inverseTransform.set(this.transform);
        this.inverseTransform.invert();
        Matrix42 combined = new Matrix42(this.transform);
        combined.mul(this.baseTransform);
        this.applyTransform(combined);
    }

    @Override
    public boolean isTransformable() {
        return false;
    }
}
