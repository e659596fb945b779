/*
 * Models a four-cornered planar face tied to a reference frame: onAttach takes base corners and a
 * plane surface from referenceFrame, resetState turns four stored corner triples into measured
 * edge lengths and a frame, and updateVertices picks the rotation of a frame's corners that best
 * matches the base corners before updateGeometry rebuilds the offset vertex lists, shapeFrame and
 * marker size. Until placed is set, distance, bounds, outline and classification work from the
 * base corners and surface instead of the vertices. Many branches compare getType() with entries
 * of the string table, chiefly strings[50] and strings[32]. Persistence writes subdivisions then
 * flagged, and both readState and readLines rebuild by calling onAttach(null), updateGeometry and
 * resetState in that order.
 */
package unnamed;

import annotations.NonNull;
import annotations.ApiMarker;

import geom.Coordinate;
import render.RenderMode;
import geom.Point2;
import geom.Point32;
import geom.Vector3;
import geom.Vector32;
import geom.Point4;
import geom.VectorBase;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import unnamed.Classification;

public class QuadFace extends AbstractShape
{
    /**
     * Returned by getTypeId.
     */
    public static final int TYPE_ID = 3501;
    /**
     * Set to true when the flag line read by readLines has a blank value and false otherwise;
     * written after subdivisions in writeState.
     */
    private boolean flagged = true;
    /**
     * Multiplies the layer thickness when updateGeometry offsets innerVerts; updateVertices sets
     * it back to 1 and writeState stores it first.
     */
    private int subdivisions = 1;
    /**
     * Vertices pushed back along the face normal by thickness times subdivisions; cleared and
     * refilled on every updateGeometry.
     */
    private List<Point32> innerVerts = new ArrayList<>();
    /**
     * Copies of the first four vertices, refilled together with innerVerts.
     */
    private List<Point32> outerVerts = new ArrayList<>();
    /**
     * Four corners of the reference frame at origin with sizeX by sizeY, set in onAttach; null
     * until then, and updateVertices reads its size without a null check.
     */
    private List<Point32> baseCorners = null;
    /**
     * Plane through the first three base corners; unplaced faces use it for distance and
     * classification.
     */
    private Surface surface;
    /**
     * Index list taken from surface and handed to BoundingBox.classify together with it.
     */
    protected List<Integer> surfaceCache = null;
    /**
     * Text taken from attributes in onAttach; getName falls back to it when no labels exist.
     */
    private String label = null;

    /**
     * Holds the distance between parsed corners 0 and 1, not an angle; getValidity and applyEdit
     * read it.
     */
    private double angle1 = 0.0;
    /**
     * Holds the distance between parsed corners 1 and 2, used beside angle1.
     */
    private double angle2 = 0.0;
    /**
     * Four corners parsed from extraAttributes in resetState; null when there is no attachment.
     */
    private List<Point4> cornerPoints = null;
    /**
     * Frame built from cornerPoints: x along edge 0-1, y in the plane of edges 0-1 and 1-2.
     */
    private CurveData cornerFrame = null;
    /**
     * Fraction of the largest world extent used as markerSize; extents 2, 1 and 0 give 0.15 * 2 =
     * 0.3.
     */
    private static final float MARGIN_RATIO = 0.15f;

    public QuadFace()
    {
        super();
    }

    public QuadFace(final EventBus app, final Document2 doc)
    {
        super(app, doc);
    }

    @Override
    public void init(final EventBus app, final Document2 doc)
    {
        super.init(app, doc);
    }

    /**
     * Runs after the superclass attach and derives label, name and base geometry from attributes;
     * readState and readLines call it with null.
     */
    @Override
    public void onAttach(final Context update)
    {
        super.onAttach(update);
        // Without attributes nothing below runs, so label, baseCorners and surface keep their
        // earlier values, possibly null.
        if (attributes == null)
            return;
        final String curveText = (String) attributes.get(QuadFace.strings[4]);
        // getName is overridden below and reads label, so on a first attach with no labels it
        // returns an empty string and the attribute text becomes the name.
        if (getName() == null || getName().isEmpty())
            setName(curveText, false);
        label = curveText;
        if (referenceFrame != null)
        {
            // Corners span 0..sizeX by 0..sizeY as given to getCorners; the plane below uses only
            // the first three, so a fourth corner off the plane does not change the surface.
            baseCorners = referenceFrame.getCorners(0, 0, 0, sizeX, sizeY);
            surface = new PlaneSurface(baseCorners.get(0), baseCorners.get(1), baseCorners.get(2));
            surfaceCache = surface.getIndices(true);
        }
    }

    public Surface getSurface()
    {
        return surface;
    }

    /**
     * Clears the parsed corner data first so that a shape without attachment keeps angle1 and
     * angle2 at 0 and cornerPoints null.
     */
    @Override
    public void resetState()
    {
        super.resetState();
        angle1 = 0;
        angle2 = 0;
        cornerPoints = null;
        cornerFrame = null;
        if (!hasAttachment())
            return;
        // four corner points as space-separated triples, stored with x negated and y/z swapped
        final String details = (String) extraAttributes.get(QuadFace.strings[89]);
        // Needs at least twelve tokens split on single spaces; fewer throws
        // ArrayIndexOutOfBoundsException, and a double space yields an empty token that fails
        // parseDouble.
        cornerPoints = new ArrayList<>();
        final String[] parts = details.trim().split(" ");
        int index = 0;
        // Example: tokens "1 2 3" become Point4(-1, 3, 2).
        cornerPoints.add(new Point4(-Double.parseDouble(parts[index].trim()), Double.parseDouble(parts[index + 2].trim()),
                Double.parseDouble(parts[index + 1].trim())));
        index += 3;
        cornerPoints.add(new Point4(-Double.parseDouble(parts[index].trim()), Double.parseDouble(parts[index + 2].trim()),
                Double.parseDouble(parts[index + 1].trim())));
        index += 3;
        cornerPoints.add(new Point4(-Double.parseDouble(parts[index].trim()), Double.parseDouble(parts[index + 2].trim()),
                Double.parseDouble(parts[index + 1].trim())));
        index += 3;
        cornerPoints.add(new Point4(-Double.parseDouble(parts[index].trim()), Double.parseDouble(parts[index + 2].trim()),
                Double.parseDouble(parts[index + 1].trim())));
        index += 3;
        // Example: corners (0,0,0), (2,0,0), (2,0,1) give angle1 = 2 and angle2 = 1.
        angle1 = VectorMath.distance((Coordinate) cornerPoints.get(0), (Coordinate) cornerPoints.get(1));
        angle2 = VectorMath.distance((Coordinate) cornerPoints.get(1), (Coordinate) cornerPoints.get(2));
        cornerFrame = new CurveData();
        final Vector3 x = new Vector3(cornerPoints.get(1).x - cornerPoints.get(0).x, cornerPoints.get(1).y - cornerPoints.get(0).y,
                cornerPoints.get(1).z - cornerPoints.get(0).z);
        x.normalize();
        final Vector3 z = new Vector3(cornerPoints.get(2).x - cornerPoints.get(1).x, cornerPoints.get(2).y - cornerPoints.get(1).y,
                cornerPoints.get(2).z - cornerPoints.get(1).z);
        z.normalize();
        // (x × z) × x keeps the part of z at right angles to x; for x = (1,0,0) and z = (0,0,1) it
        // gives (0,0,1), so y equals z when the edges are already square.
        final Vector3 y = VectorMath.cross(VectorMath.cross(x, z), x);
        cornerFrame.setAxes(x, y, false, false);
        // Origin comes from diagonal corners 0 and 2, which for a rectangle is its center.
        cornerFrame.setOrigin((Tuple3d) VectorMath.centerOf(new Point4(cornerPoints.get(0)), new Point4(cornerPoints.get(2))));
    }

    /**
     * Adds the base properties, then the two edge lengths measured in the reference frame, and for
     * strings[50] faces the paired properties of a matching partner.
     */
    @Override
    public PropertyMap getProperties()
    {
        final PropertyMap props = new PropertyMap();
        addBaseProperties(props, -1, getType(), referenceFrame, sizeX, sizeY, shapeFrame, getDocument());
        // shapeFrame is null until updateGeometry has built it from at least four vertices, so the
        // edge lengths are skipped before that.
        if (shapeFrame != null)
        {
            // The local X and Y axes scaled by sizeX and sizeY, turned into world vectors so
            // referenceFrame can measure them.
            final Vector3 v1 = shapeFrame.toWorldVector(sizeX, 0, 0);
            final Vector3 v2 = shapeFrame.toWorldVector(0, sizeY, 0);
            final double e1 = referenceFrame.measure(v1.x, v1.y, v1.z);
            final double e2 = referenceFrame.measure(v2.x, v2.y, v2.z);
            props.put(LabelParser.buildName(QuadFace.strings[12], -1, -1, false, false, false, false, false), e1);
            props.put(LabelParser.buildName(QuadFace.strings[99], -1, -1, false, false, false, false, false), e2);
        }
        if (QuadFace.strings[50].equals(getType()))
        {
            final AbstractShape partner = Settings2.findOtherNode(this);
            // Pairing happens only when the partner is also a QuadFace whose type is strings[50];
            // any other partner adds nothing.
            if (partner != null && partner instanceof QuadFace && QuadFace.strings[50].equals(partner.getType()))
            {
                final QuadFace link = (QuadFace)partner;
                final PropertyMap m2 = Session.pairProperties(referenceFrame, link.getReferenceFrame(), shapeFrame, link.getFrame(1), this.sizeX, this.sizeY, link.getScaleX(), link.getScaleY(), getDocument());
                if (m2 != null)
                    props.putAll(m2);
            }
        }
        return props;
    }

    /**
     * Returns one of three values: without attachment 1 for link mode 0 and -1 otherwise; with
     * attachment 0 when Checker rejects sizeX/sizeY against the parsed edge lengths, else 1.
     */
    @Override
    public int getValidity()
    {
        if (!hasAttachment())
            return getLinkMode() == 0 ? 1 : -1;
        if (!Checker.isWithinTolerance(sizeX, sizeY, angle1, angle2, Settings2.marginB))
            return 0;
        return 1;
    }

    /**
     * Chooses how the corners of xfm map onto the base corners, stores them as shapeVertices and
     * marks the face placed; the sizes come from getScaleX/getScaleY.
     */
    @Override
    public void updateVertices(CurveData xfm, double width, double height)
    {
        // Only a four-corner base is matched; otherwise the vertices stay as they were.
        if (baseCorners.size() != 4)
            return;
        final double w = this.getScaleX();
        final double h = this.getScaleY();
        final List<Point32> pts = xfm.getCorners(0, 0, 0, w, h);
        int start = 0;
        // A square may be rotated by any quarter turn, so all four cyclic shifts are scored by
        // mean squared distance to the base corners.
        if (w == h)
        {
            final double[] dists = new double[4];
            for (int i = 0; i < 4; ++i)
            {
                dists[i] = 0;
                for (int j = 0; j < 4; ++j)
                {
                    // Shift i pairs pts[(j + i) % 4] with base corner j; with i = 1, base corner 3
                    // is paired with pts[0].
                    final double dd = VectorMath.distance(pts.get((j + i) % 4), (Coordinate) baseCorners.get(j));
                    final double[] array = dists;
                    final int n = i;
                    array[n] += dd * dd;
                }
                final double[] array2 = dists;
                final int n2 = i;
                array2[n2] /= 4;
            }
            double d = dists[0];
            // Strict comparison keeps the lowest shift on ties, so equal scores keep start at 0.
            for (int j = 1; j < 4; ++j)
            {
                if (dists[j] < d)
                {
                    d = dists[j];
                    start = j;
                }
            }
        }
        else
        {
            // For a non-square only shifts 0 and 2 are tried, since a one-step shift would swap
            // width and height.
            final double[] dists = new double[2];
            for (int i = 0; i < 2; ++i)
            {
                dists[i] = 0;
                for (int j = 0; j < 4; ++j)
                {
                    final double dd = VectorMath.distance(pts.get((j + 2 * i) % 4), (Coordinate) baseCorners.get(j));
                    final double[] array3 = dists;
                    final int n3 = i;
                    array3[n3] += dd * dd;
                }
                final double[] array4 = dists;
                final int n4 = i;
                array4[n4] /= 4;
            }
            // Example: scores 0.5 and 0.1 choose start 2; equal scores keep 0.
            start = ((dists[1] < dists[0]) ? 2 : 0);
        }
        shapeVertices = new ArrayList<>();
        // start = 2 stores the corners in order 2, 3, 0, 1.
        for (int j = 0; j < 4; ++j)
            shapeVertices.add(pts.get((j + start) % 4));
        // Resetting subdivisions before updateGeometry makes the inner offset exactly one layer
        // thickness.
        subdivisions = 1;
        updateGeometry();
        activeMode = defaultMode;
        // Setting placed switches distanceTo, getBounds, getOutlinePoints and classify to the
        // vertex-based superclass versions.
        placed = true;
        setModified(true);
    }

    @Override
    public List<Point32> getBasePoints()
    {
        return baseCorners;
    }

    @Override
    public List<Point32> getVertices()
    {
        return shapeVertices;
    }

    /**
     * Only the lock state decides; position and view are not consulted.
     */
    @Override
    public boolean canDelete(final ActiveDocument position, final CaptureArea view)
    {
        return !this.isLocked();
    }

    /**
     * Turns a drag into a vertex edit: the ray endpoints from the drag start and current mouse
     * position go to applyDrag, and a change triggers notify, cache invalidation and a geometry
     * rebuild in that order.
     */
    @Override
    public boolean selectAt(final ActiveDocument position, final CaptureArea view, final DragInfo event, final int start, final int end, final Point4 hit, boolean wrap, final HitFlags ec)
    {
        final PickState info = new PickState(view);
        final int mode = info.mode;
        // During an active pick the pick state supplies the frame; otherwise the face's own
        // shapeFrame is used.
        final CurveData xfm = info.isActive() ? info.frameFor(this) : this.shapeFrame;
        final Intersection helper = new Intersection(view, new Point2(start, end), new Point2(event.x, event.y), getDocument());
        final Point4 a = helper.getStart();
        final Point4 b = helper.getEnd();
        final List<Point32> verts = shapeVertices;
        final Object context = (position != null) ? position.getView() : null;
        // Without a view on the active document no edit is tried and false is returned.
        if (context == null)
            return false;
        final Point4 localA = xfm.toLocal(a);
        final Point4 localB = xfm.toLocal(b);
        final double dx = localB.x - localA.x;
        final double dy = localB.y - localA.y;
        xfm.toWorldVector(dx, dy, 0);
        boolean changed;
        switch (mode)
        {
            // Pick mode 2 always drags without vertex snapping; other modes snap only when the
            // snap settings ask for it.
            case 2:
                changed = this.applyDrag(position, xfm, a, b, false);
                break;
            default:
                changed = this.applyDrag(position, xfm, a, b, position.getSnapSettings() != null && position.getSnapSettings().snapToVertices);
                break;
        }
        if (changed)
        {
            this.notifyChanged();
            this.invalidateCache();
            this.updateGeometry();
        }
        return changed;
    }

    private void createFrame()
    {
        shapeFrame = new CurveData();
    }

    /**
     * Rebuilds inner and outer vertex lists, shapeFrame and markerSize from the current vertices,
     * then refreshes the bounds.
     */
    @Override
    public void updateGeometry()
    {
        super.updateGeometry();
        innerVerts.clear();
        outerVerts.clear();
        // shapeFrame is dropped first and only recreated when both edge directions exist, which is
        // why getCorner, getProperties and applyEdit test it for null.
        shapeFrame = null;
        final double d = this.getLayerThickness();
        // At least four vertices are needed; only the first four take part.
        if (shapeVertices != null && shapeVertices.size() > 3)
        {
            final List<Point32> seg = new ArrayList<>();
            seg.add(getVertex(0));
            seg.add(getVertex(1));
            seg.add(getVertex(2));
            // The normal comes from the first three vertices.
            final Vector3 cross = NormalEstimator.estimate(seg);
            final Vector32 normal = (cross != null) ? new Vector32(cross) : null;
            // Flipping the normal to the reference direction's side makes innerVerts always sink
            // on the same side of the reference plane.
            if (VectorMath.dot((VectorBase) normal, (VectorBase) referenceFrame.getDirection()) < 0)
                normal.negate();
            final Vector32 uDirection = VectorMath.direction(getVertex(0), getVertex(1));
            final Vector32 vDirection = VectorMath.direction(getVertex(1), getVertex(2));
            // Example: thickness 0.002 with subdivisions 1 moves each inner vertex 0.002 against
            // the normal.
            final double e = d * this.subdivisions;
            for (int i = 0; i < 4; ++i)
                innerVerts.add(new Point32((float)(getVertex(i).x - e * normal.x), (float)(getVertex(i).y - e * normal.y),
                        (float)(getVertex(i).z - e * normal.z)));
            for (int i = 0; i < 4; ++i)
                outerVerts.add(new Point32(getVertex(i).x, getVertex(i).y, getVertex(i).z));
            if (uDirection != null && vDirection != null)
            {
                final Vector32 uDir = referenceFrame.getAxisU();
                final Vector32 vDir = referenceFrame.getAxisV();
                // If either edge direction opposes its reference axis both are negated; negating
                // both leaves u × v unchanged, so the frame keeps its facing.
                if (VectorMath.dot((VectorBase) uDirection, (VectorBase) uDir) < 0 || VectorMath.dot((VectorBase) vDirection, (VectorBase) vDir) < 0)
                {
                    uDirection.negate();
                    vDirection.negate();
                }
                createFrame();
                this.shapeFrame.setAxes(uDirection, vDirection, false, false);
                // Origin at the midpoint of the diagonal from vertex 0 to vertex 2.
                this.shapeFrame.setOrigin((Tuple3f) VectorMath.midpoint(getVertex(0), getVertex(2)));
                double xMin = Double.POSITIVE_INFINITY;
                double yMin = Double.POSITIVE_INFINITY;
                double zMin = Double.POSITIVE_INFINITY;
                double xMax = Double.NEGATIVE_INFINITY;
                double yMax = Double.NEGATIVE_INFINITY;
                double zMax = Double.NEGATIVE_INFINITY;
                for (final Point32 v : shapeVertices)
                {
                    // The extents are gathered after mapping each vertex through the new frame, so
                    // markerSize follows the frame just built.
                    final Point32 w = shapeFrame.toWorld(v);
                    if (w.x < xMin)
                        xMin = w.x;
                    if (w.y < yMin)
                        yMin = w.y;
                    if (w.z < zMin)
                        zMin = w.z;
                    if (w.x > xMax)
                        xMax = w.x;
                    if (w.y > yMax)
                        yMax = w.y;
                    if (w.z > zMax)
                        zMax = w.z;
                }
                this.markerSize = QuadFace.MARGIN_RATIO * (float)Math.max(xMax - xMin, Math.max(yMax - yMin, zMax - zMin));
            }
        }
        this.updateBounds();
    }

    /**
     * Builds the 3D scene with guide boxes following Settings2.showGuides, faces, edges and axes
     * on, then adds the labels.
     */
    @Override
    public void addToScene(final BranchGroup scene, final CaptureArea view, final RenderOptions options)
    {
        this.buildScene(scene, view, Settings2.showGuides, true, true, true, false, false, true);
        this.addLabels(scene, view);
    }

    private boolean buildScene(final BranchGroup scene, CaptureArea view, final boolean bounds, final boolean faces, final boolean edges, final boolean axes, final boolean paintAxes, final boolean hiliteFaces, final boolean addLabel)
    {
        // Painting axes hides both fill and outline; otherwise they follow the shape's visibility
        // flags.
        final boolean frontVisible = !paintAxes && this.isFillVisible();
        final boolean backVisible = !paintAxes && this.isOutlineVisible();
        // A title is formatted only when faces are not highlighted and a view is given; otherwise
        // the text is empty.
        final String text = (!hiliteFaces && view != null) ? this.formatTitle(view.getTitle()) : "";
        return Session.buildScene(scene, referenceFrame, shapeFrame, sizeX, sizeY, sizeZ, sizeX, sizeY, sizeZ,
                view, bounds, faces, edges, axes, this.getAppearance(), text, addLabel, frontVisible, backVisible,
                this.getStyle(true), this.getRenderFlag(), this.getSelectedVertex(), this.getType(), subdivisions);
    }

    /**
     * Returns the world corners of a sizeX by sizeY rectangle centered on the shapeFrame origin,
     * counterclockwise from (-x, -y); with sizeX 2 and sizeY 1 corner 2 is local (1, 0.5, 0).
     */
    private Point4 getCorner(final int i)
    {
        // Null when no frame exists or the index is outside 0..3.
        if (shapeFrame == null)
            return null;
        if (i == 0)
            return shapeFrame.toWorldPoint(-0.5 * sizeX, -0.5 * sizeY, 0);
        if (i == 1)
            return shapeFrame.toWorldPoint(0.5 * sizeX, -0.5 * sizeY, 0);
        if (i == 2)
            return shapeFrame.toWorldPoint(0.5 * sizeX, 0.5 * sizeY, 0);
        if (i == 3)
            return shapeFrame.toWorldPoint(-0.5 * sizeX, 0.5 * sizeY, 0);
        return null;
    }

    /**
     * Draws the 2D overlay between paintBackground and paintForeground, which every return path
     * calls; what is drawn depends on whether a pick is active and on its mode.
     */
    @Override
    public void paintOverlay(final CaptureArea view, final Graphics2D g)
    {
        this.paintBackground(view, g);
        final ActiveSession context = ActiveSession.get();
        final Color color = CaptureArea.colorFor(DisplayState.SELECTED_VERTEX, "", this.getRenderFlag(), null, view);
        final ActiveDocument position = ActiveDocument.getInstance();
        final List<Point4> points = this.toWorldPoints(shapeVertices);
        // Without vertices or a reference frame only the background and foreground are painted.
        if (CollectionUtil.isEmpty(points) || referenceFrame == null)
        {
            this.paintForeground(view, g);
            return;
        }
        final PickState info = new PickState(view);
        final int mode = info.mode;
        if (info.isActive())
        {
            for (int p = 0; p < points.size(); ++p)
            {
                // The selected vertex is drawn at 12 pixels with composite20, the others at 6 with
                // composite50.
                final int diameter = (p != this.getSelectedVertex()) ? 6 : 12;
                final Composite comp = (p != this.getSelectedVertex()) ? AppearanceStyles.composite50 : AppearanceStyles.composite20;
                Painter.drawVertex(points.get(p), diameter, view, g, this.getRenderFlag(), color, true, true, comp);
            }
            switch (mode)
            {
                case 1:
                {
                    if (!position.hideOverlays)
                    {
                        // strings[50] faces show only the edge from vertex 0 to 1.
                        if (QuadFace.strings[50].equals(getType()))
                        {
                            Painter.drawLine(points.get(0), points.get(1), 0.01, Color.white, view, g);
                        }
                        else
                        {
                            for (int p = 0; p < points.size(); ++p)
                            {
                                // Four points close the loop back to vertex 0; with three points
                                // only edges 0-1 and 1-2 are drawn.
                                if (p < points.size() - 1 || points.size() == 4)
                                    Painter.drawLine(points.get(p), points.get((p + 1) % shapeVertices.size()), 0.01, Color.white, view, g);
                            }
                        }
                        if (getHighlightedEdge() != -1)
                            Painter.drawHighlight(this.getEdgeShape(getHighlightedEdge()), null, context.getScene(), this.getColor(DisplayState.SELECTED), view, g);
                        if (referenceFrame != null && Settings2.showGuides)
                        {
                            for (int p = 0; p < shapeVertices.size(); ++p)
                            {
                                // linked pads only show guides for the first two corners
                                if (!QuadFace.strings[50].equals(getType()) || p == 0 || p == 1)
                                {
                                    final Point4 w = this.getCorner(p);
                                    final Point32 b = baseCorners.get(p);
                                    // Dropping the local z projects the corner onto the reference
                                    // plane before it is joined to its base corner.
                                    final Point4 x = referenceFrame.toLocal(w);
                                    final Point4 y = referenceFrame.toWorldPoint(x.x, x.y, 0);
                                    this.drawConnector(new Point32(y), b, referenceFrame, view, g, Color.cyan);
                                }
                            }
                            // Joins the projected center of the vertices to the center of the base
                            // corners, for placed faces other than strings[50].
                            if (baseCorners != null && placed && shapeVertices.size() > 2 && !QuadFace.strings[50].equals(this.getType()))
                            {
                                final Point32 c = VectorMath.midpoint(shapeVertices.get(0), shapeVertices.get(2));
                                final Point32 d2 = VectorMath.midpoint(baseCorners.get(0), baseCorners.get(2));
                                final Point4 z = referenceFrame.toLocal(new Point4(c));
                                final Point4 u = referenceFrame.toWorldPoint(z.x, z.y, 0);
                                this.drawConnector(new Point32(u), d2, referenceFrame, view, g, Color.cyan);
                            }
                        }
                    }
                    this.paintForeground(view, g);
                    return;
                }
                case 2:
                {
                    // Mode 2 draws vertical guides from the bottom to the top of the box measured
                    // in the reference frame.
                    if (!position.hideOverlays && referenceFrame != null && Settings2.showGuides)
                    {
                        final BoundingBox bb = BoundingBox.of(shapeFrame, referenceFrame, sizeX, sizeY);
                        if (BoundingBox.isValid(bb))
                        {
                            final double x1 = bb.getMin().x;
                            final double y1 = bb.getMin().y;
                            final double z1 = bb.getMin().z;
                            final double x2 = bb.getMax().x;
                            final double y2 = bb.getMax().y;
                            final double z2 = bb.getMax().z;
                            Point4 s = null;
                            Point4 t = null;
                            // Other faces get guides at all four (x, y) corners of the box;
                            // strings[50] faces get only the diagonal pair (x1, y1) and (x2, y2).
                            if (!QuadFace.strings[50].equals(this.getType()))
                            {
                                s = referenceFrame.toWorldPoint(x1, y1, z1);
                                t = referenceFrame.toWorldPoint(x1, y1, z2);
                                this.drawConnector(new Point32(s), new Point32(t), referenceFrame, view, g, Color.cyan);
                                s = referenceFrame.toWorldPoint(x1, y2, z1);
                                t = referenceFrame.toWorldPoint(x1, y2, z2);
                                this.drawConnector(new Point32(s), new Point32(t), referenceFrame, view, g, Color.cyan);
                                s = referenceFrame.toWorldPoint(x2, y2, z1);
                                t = referenceFrame.toWorldPoint(x2, y2, z2);
                                this.drawConnector(new Point32(s), new Point32(t), referenceFrame, view, g, Color.cyan);
                                s = referenceFrame.toWorldPoint(x2, y1, z1);
                                t = referenceFrame.toWorldPoint(x2, y1, z2);
                                this.drawConnector(new Point32(s), new Point32(t), referenceFrame, view, g, Color.cyan);
                                this.paintForeground(view, g);
                                return;
                            }
                            s = referenceFrame.toWorldPoint(x1, y1, z1);
                            t = referenceFrame.toWorldPoint(x1, y1, z2);
                            this.drawConnector(new Point32(s), new Point32(t), referenceFrame, view, g, Color.cyan);
                            s = referenceFrame.toWorldPoint(x2, y2, z1);
                            t = referenceFrame.toWorldPoint(x2, y2, z2);
                            this.drawConnector(new Point32(s), new Point32(t), referenceFrame, view, g, Color.cyan);
                        }
                    }
                    this.paintForeground(view, g);
                    return;
                }
                default:
                {
                    this.paintForeground(view, g);
                    return;
                }
            }
        }
        // Outside a pick, a face that is active while more than one shape is selected shows its
        // vertices and edges.
        if (this.isActive() && this.getSelectionCount() > 1)
        {
            for (int p = 0; p < points.size(); ++p)
            {
                final int diameter = (p != this.getSelectedVertex()) ? 6 : 12;
                final Composite comp = (p != this.getSelectedVertex()) ? AppearanceStyles.composite50 : AppearanceStyles.composite20;
                Painter.drawVertex(points.get(p), diameter, view, g, this.getRenderFlag(), color, true, true, comp);
                if (!position.hideOverlays && (p < points.size() - 1 || points.size() == 4))
                    Painter.drawLine(points.get(p), points.get((p + 1) % shapeVertices.size()), 0.01, Color.white, view, g);
            }
            if (!position.hideOverlays && this.getHighlightedEdge() != -1)
                Painter.drawHighlight(this.getEdgeShape(this.getHighlightedEdge()), null, context.getScene(), this.getColor(DisplayState.SELECTED), view, g);
        }
        this.paintForeground(view, g);
    }

    /**
     * Appends the subdivision count and a flag line to the superclass description.
     */
    @Override
    public List<String> describe()
    {
        final List<String> lines = super.describe();
        final int n = this.subdivisions;
        lines.add(QuadFace.strings[42] + n);
        final String m = this.flagged ? "" : "";
        lines.add(QuadFace.strings[59] + m);
        return lines;
    }

    /**
     * Reads key/value lines split by strings[11] after the superclass has read them, then rebuilds
     * the derived state.
     */
    @Override
    public void readLines(final List<String> lines, final Exporter io)
    {
        super.readLines(lines, io);
        // flagged starts true so a missing flag line leaves it true.
        this.flagged = true;
        for (final String line : lines)
        {
            final String[] pair = line.split(QuadFace.strings[11]);
            String id = pair[0];
            // A line that splits into other than two parts gets an empty value.
            final String value = (pair.length == 2) ? pair[1] : "";
            if (id.equals(QuadFace.strings[25]))
            {
                // A value that is not an integer throws NumberFormatException out of this method.
                this.subdivisions = Integer.parseInt(value.trim());
            }
            else if (id.equals(QuadFace.strings[23]))
            {
                if (value.trim().equals(""))
                    this.flagged = true;
                else
                    this.flagged = false;
            }
        }
        // Same rebuild order as readState: attributes and base corners, then geometry, then parsed
        // corner data.
        this.onAttach(null);
        this.updateGeometry();
        this.resetState();
    }

    @Override
    public int getTypeId()
    {
        return TYPE_ID;
    }

    /**
     * Placed faces use the vertex-based distance; unplaced ones use the plane, and with no valid
     * plane they report infinity so they are never nearest.
     */
    @Override
    public double distanceTo(final double x, final double y, final double z)
    {
        if (placed)
            return super.distanceTo(x, y, z);
        if (surface != null && surface.isValid())
            return surface.distanceTo(x, y, z);
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public BoundingBox getBounds()
    {
        // Unplaced faces, or placed faces without vertices, report the box of the base corners.
        if (placed && !CollectionUtil.isEmpty(shapeVertices))
            return BoundsCalc.of(shapeVertices);
        return BoundsCalc.of(baseCorners);
    }

    @Override
    public List<Point4> getOutlinePoints(final Point4 position)
    {
        if (placed)
            return super.getOutlinePoints(position);
        final List<Point4> corners = new ArrayList<>();
        for (final Point32 q : baseCorners)
            corners.add(new Point4(q));
        return corners;
    }

    @Override
    public boolean intersects(final BoundingBox bounds)
    {
        // Both full and partial containment count as an intersection.
        Containment check = classify(bounds);
        if (check == Containment.INCLUDED || check == Containment.PARTIALLY)
            return true;
        return false;
    }

    @Override
    public Containment classify(final BoundingBox bounds)
    {
        // For an unplaced face any overlap with the plane is reported as PARTIALLY and nothing
        // else as EXCLUDED.
        if (placed)
            return super.classify(bounds);
        if (surface != null && surface.isValid())
        {
            final Containment check = bounds.classify(surface, surfaceCache, null);
            if (check == Containment.INCLUDED || check == Containment.PARTIALLY)
                return Containment.PARTIALLY;
            return Containment.EXCLUDED;
        }
        return Containment.EXCLUDED;
    }

    /**
     * Gives the first label when labels exist, then the label field, then an empty string, so it
     * does not return null.
     */
    @Override
    public String getName()
    {
        if (!CollectionUtil.isEmpty(labels))
            return labels.get(0);
        return (label != null) ? label : "";
    }

    /**
     * Checks ten state keys in a fixed order and returns the first state other than 1, or 1 when
     * all are 1; an earlier key wins over later ones.
     */
    @Override
    public int getHitIndex()
    {
        int m = this.getStateOf(LabelParser.normalizeKey(QuadFace.strings[83]));
        if (m != 1)
            return m;
        m = this.getStateOf(LabelParser.normalizeKey(QuadFace.strings[27]));
        if (m != 1)
            return m;
        m = this.getStateOf(LabelParser.normalizeKey(QuadFace.strings[47]));
        if (m != 1)
            return m;
        m = this.getStateOf(LabelParser.normalizeKey(QuadFace.strings[73]));
        if (m != 1)
            return m;
        m = this.getStateOf(LabelParser.normalizeKey(QuadFace.strings[37]));
        if (m != 1)
            return m;
        m = this.getStateOf(LabelParser.normalizeKey(QuadFace.strings[55]));
        if (m != 1)
            return m;
        m = this.getStateOf(LabelParser.normalizeKey(QuadFace.strings[24]));
        if (m != 1)
            return m;
        m = this.getStateOf(LabelParser.normalizeKey(QuadFace.strings[108]));
        if (m != 1)
            return m;
        m = this.getStateOf(LabelParser.normalizeKey(QuadFace.strings[105]));
        if (m != 1)
            return m;
        m = this.getStateOf(LabelParser.normalizeKey(QuadFace.strings[2]));
        if (m != 1)
            return m;
        return 1;
    }

    /**
     * strings[50] and strings[32] types get their own title keys; others use the superclass key.
     */
    @Override
    @ApiMarker
    public String getTitleKey()
    {
        final String typeKey = this.getType();
        if (typeKey.equals(QuadFace.strings[50]))
            return QuadFace.strings[57];
        if (typeKey.equals(QuadFace.strings[32]))
            return QuadFace.strings[84];
        return super.getTitleKey();
    }

    /**
     * Picks a localized description by type, with strings[31] for every other type.
     */
    @Override
    @ApiMarker
    public String getDescription()
    {
        final String typeKey = this.getType();
        if (typeKey.equals(QuadFace.strings[50]))
            return Messages.get(QuadFace.strings[6], new Object[0]);
        if (typeKey.equals(QuadFace.strings[32]))
            return Messages.get(QuadFace.strings[93], new Object[0]);
        return Messages.get(QuadFace.strings[31], new Object[0]);
    }

    /**
     * Fills the export settings stored under strings[63] with fixed values for strings[50] faces,
     * or with scale limits that may grow to cover linked faces for the rest.
     */
    @Override
    public PropertyMap fillProperties(final String skip, final PropertyMap result)
    {
        final PropertyMap map = super.fillProperties(skip, result);
        // The map is expected to hold an ExportInfo under this key; the first write to prop needs
        // it present.
        final ExportInfo prop = (ExportInfo) map.get(QuadFace.strings[63]);
        if (this.getType().equals(QuadFace.strings[50]))
        {
            prop.setScaleX(Settings6.ratioE);
            prop.setScaleY(Settings6.ratioF);
            prop.setMarginX(Settings6.ratioG);
            prop.setMarginY(Settings6.ratioH);
            prop.showArrow = true;
            prop.showFrame = false;
            prop.setLayout(2);
            prop.renderMode = RenderMode.STANDARD;
            prop.showTip = true;
            prop.showLabels = (this.showsLabels() ? Settings6.showLabels : false);
            prop.lineWidth = Settings6.stepC;
            prop.opacity = Settings6.scaleC;
            prop.sampleCount = Settings2.sampleCountC;
            return map;
        }
        prop.setMarginX(Settings6.ratioK);
        prop.setMarginY(Settings6.ratioL);
        prop.setScaleX(Settings6.ratioI);
        prop.setScaleY(Settings6.ratioJ);
        // Faces sharing this group key are looked up to enlarge the scale limits.
        final String groupKey = (String)this.getProperty(QuadFace.strings[88]);
        if (groupKey != null)
        {
            final List<AbstractShape> links = Settings2.nodesWithKey(groupKey);
            if (links != null)
            {
                boolean quads = true;
                final BoundingBox rel = new BoundingBox();
                for (final AbstractShape link : links)
                {
                    // Enlargement stops if any linked node is not a QuadFace or, apart from this
                    // face, has a reference frame that does not match within tolerance.
                    if (!(link instanceof QuadFace) || (link != this && !((QuadFace)link).getReferenceFrame().matches(this.referenceFrame, Settings2.matchTolerance, 0.05)))
                    {
                        quads = false;
                        break;
                    }
                    for (final Point32 p : ((QuadFace)link).getBasePoints())
                        rel.include(this.referenceFrame.toLocalPoint(p));
                }
                // scale limits grow to cover every linked face on the same plane
                if (quads && rel.isDefined())
                {
                    // Example: a gathered width of 1.5 with sizeX 1 gives scaleX max(3.0, ratioI).
                    final double w = 2.0 * rel.getWidth();
                    final double h = 2.0 * rel.getHeight();
                    prop.setScaleX(Math.max(w / sizeX, Settings6.ratioI));
                    prop.setScaleY(Math.max(h / sizeY, Settings6.ratioJ));
                }
            }
        }
        prop.margin = 0.0;
        prop.showArrow = false;
        prop.showFrame = true;
        prop.setLayout(2);
        prop.renderMode = RenderMode.STANDARD;
        prop.showLabels = (this.showsLabels() ? Settings6.showAxes : false);
        prop.lineWidth = Settings6.stepB;
        prop.opacity = Settings6.scaleB;
        prop.sampleCount = Settings2.sampleCountB;
        return map;
    }

    /**
     * Re-fits the vertices to the default frame and always reports true.
     */
    @Override
    public boolean refreshLayout()
    {
        this.updateVertices(this.getDefaultFrame(), this.getScaleX(), this.getScaleY());
        return true;
    }

    /**
     * Returns -1 when there are no vertices; otherwise Picker tests the world-space vertices.
     */
    @Override
    public int findVertexHit(final int x, final int y, final CaptureArea view, final Point4 position, final double tolerance)
    {
        if (CollectionUtil.isEmpty(shapeVertices))
            return -1;
        return Picker.findVertex(x, y, toWorldPoints(shapeVertices), null, true, view, tolerance);
    }

    @Override
    public int findEdgeHit(final int x, final int y, final CaptureArea view, final Point4 position, final double tolerance)
    {
        if (CollectionUtil.isEmpty(shapeVertices))
            return -1;
        return Picker.findEdge(x, y, toWorldPoints(shapeVertices), null, view, tolerance);
    }

    /**
     * Adds a copy of each vertex under strings[76]; when vertices are null the superclass map is
     * returned unchanged.
     */
    @Override
    public PropertyMap getGeometryInfo()
    {
        final PropertyMap map = super.getGeometryInfo();
        if (shapeVertices == null)
            return map;
        final List<Point32> colors = new ArrayList<>();
        for (int n = 0; n < shapeVertices.size(); ++n)
            colors.add(new Point32(getVertex(n)));
        map.put(QuadFace.strings[76], colors);
        return map;
    }

    /**
     * Takes the vertex list stored under strings[28], applies xfm, and on success replaces the
     * vertices and then invalidates, rebuilds and notifies.
     */
    @Override
    public void loadVertices(final ReadContext map, final geom.Transform xfm)
    {
        final List<Point32> verts = Session.transformPoints((List)map.get(QuadFace.strings[28]), xfm);
        // A null transformed list leaves the face unchanged.
        if (verts == null)
            return;
        shapeVertices = verts;
        this.invalidateCache();
        this.updateGeometry();
        this.notifyChanged();
    }

    /**
     * Writes subdivisions as an int then flagged as a boolean after the superclass data; readState
     * must read them in this order.
     */
    @Override
    public void writeState(@NonNull final Writer2 layout)
    {
        super.writeState(layout);
        try
        {
            layout.getStream().writeInt(subdivisions);
            layout.getStream().writeBoolean(flagged);
        }
        catch (Exception ex)
        {
            // Write errors are logged and not rethrown, so the caller cannot tell the record is
            // short.
            Log.log.error(Log.asThrowable(ex));
        }
    }

    /**
     * Reads the values written by writeState and rebuilds the derived state; the result of the
     * superclass read does not affect the return value.
     */
    @Override
    public boolean readState(final DataInputStream stream, final String path, final String tag)
    {
        super.readState(stream, path, tag);
        final String key = (path != null) ? path : QuadFace.strings[103];
        key.trim().toLowerCase();
        try
        {
            subdivisions = stream.readInt();
            flagged = stream.readBoolean();
            this.onAttach(null);
            this.updateGeometry();
            this.resetState();
            return true;
        }
        catch (Exception ex)
        {
            // Any read or rebuild failure is logged at debug level and reported as false.
            Log.log.debug(Log.asThrowable(ex));
            return false;
        }
    }

    /**
     * Adds display names for the center, the three axis columns and the three size columns that
     * getTransformValues fills.
     */
    @Override
    public Map<Column, String> getPropertyKeys()
    {
        final Map<Column, String> map = super.getPropertyKeys();
        map.put(CenterKey.CENTER_X, QuadFace.strings[51]);
        map.put(CenterKey.CENTER_Y, QuadFace.strings[78]);
        map.put(CenterKey.CENTER_Z, QuadFace.strings[38]);
        map.put(Extras.DIR_X_X, QuadFace.strings[102]);
        map.put(Extras.DIR_X_Y, QuadFace.strings[33]);
        map.put(Extras.DIR_X_Z, QuadFace.strings[44]);
        map.put(Extras.DIR_Y_X, QuadFace.strings[29]);
        map.put(Extras.DIR_Y_Y, QuadFace.strings[60]);
        map.put(Extras.DIR_Y_Z, QuadFace.strings[30]);
        map.put(Extras.DIR_Z_X, QuadFace.strings[86]);
        map.put(Extras.DIR_Z_Y, QuadFace.strings[81]);
        map.put(Extras.DIR_Z_Z, QuadFace.strings[90]);
        map.put(Extras.WIDTH, QuadFace.strings[79]);
        map.put(Extras.DEPTH, QuadFace.strings[91]);
        map.put(Extras.HEIGHT, QuadFace.strings[74]);
        return map;
    }

    /**
     * Reports the origin and axes of frame 1 in world terms via CameraSolver using the document
     * and the active scene, plus sizeX, sizeY and depth; without that frame only the superclass
     * values are returned.
     */
    @Override
    public Map<Column, String> getTransformValues()
    {
        final Map<Column, String> map = super.getTransformValues();
        final CurveData xfm = getFrame(1);
        if (xfm != null)
        {
            final Point32 c = xfm.getOriginPoint();
            final Document2 doc = getDocument();
            final Scene2 proj = ActiveSession.get().getScene();
            final Point4 center = CameraSolver.toWorld(c.toPoint4(), doc, proj);
            final Vector32 vx = xfm.getXAxis();
            final Vector32 vy = xfm.getYAxis();
            final Vector32 vz = xfm.getZAxis();
            final Vector3 ax = CameraSolver.toWorldDirection(vx.toVector3(), doc, proj);
            final Vector3 ay = CameraSolver.toWorldDirection(vy.toVector3(), doc, proj);
            final Vector3 az = CameraSolver.toWorldDirection(vz.toVector3(), doc, proj);
            ReportWriter.put(CenterKey.CENTER_X, center.x, map);
            ReportWriter.put(CenterKey.CENTER_Y, center.y, map);
            ReportWriter.put(CenterKey.CENTER_Z, center.z, map);
            ReportWriter.put(Extras.DIR_X_X, ax.x, map);
            ReportWriter.put(Extras.DIR_X_Y, ax.y, map);
            ReportWriter.put(Extras.DIR_X_Z, ax.z, map);
            ReportWriter.put(Extras.DIR_Y_X, ay.x, map);
            ReportWriter.put(Extras.DIR_Y_Y, ay.y, map);
            ReportWriter.put(Extras.DIR_Y_Z, ay.z, map);
            ReportWriter.put(Extras.DIR_Z_X, az.x, map);
            ReportWriter.put(Extras.DIR_Z_Y, az.y, map);
            ReportWriter.put(Extras.DIR_Z_Z, az.z, map);
            ReportWriter.put(Extras.WIDTH, sizeX, map);
            ReportWriter.put(Extras.HEIGHT, sizeY, map);
            ReportWriter.put(Extras.DEPTH, depth, map);
        }
        return map;
    }

    /**
     * Fits the face to its image and, for linked faces, rewrites the stored corner coordinates;
     * every step that returns false leaves the face unchanged.
     */
    @Override
    public boolean applyEdit()
    {
        final String typeKey = this.getType();
        if (!QuadFace.strings[32].equals(typeKey) && !QuadFace.strings[50].equals(typeKey))
            return false;
        if (!this.hasImage())
            return false;
        if (this.shapeFrame == null)
            return false;
        final ImageInfo routeData = getImageInfo();
        if (routeData == null)
            return false;
        final CurveData viewXfm = getDefaultFrame();
        final BufferedImage image = this.getImageLayer(0).getImage();
        if (image == null)
            return false;
        final int size = image.getWidth();
        // World width per pixel: a physical width of 0.5 across 1000 pixels gives 0.0005.
        final double margin = routeData.physicalWidth / size;
        if (!QuadFace.renderTexture(image, margin, viewXfm, this.shapeFrame, shapeVertices, sizeX, sizeY, typeKey))
            return false;
        // Without parsed corners, extra attributes or link mode 1, only the geometry is rebuilt.
        if (cornerPoints == null || extraAttributes == null || getLinkMode() != 1)
        {
            this.invalidateCache();
            this.updateGeometry();
            return true;
        }
        final Point4 origin = shapeFrame.getOrigin();
        final Vector3 norm = shapeFrame.getNormal().toVector3();
        final Vector3 viewNormal = viewXfm.getNormal().toVector3();
        final List<Point32> dup = new ArrayList<>();
        for (final Point4 q : cornerPoints)
            dup.add(new Point32(q));
        // dup is refitted in place against the new frame's normal and origin, the view normal and
        // the two parsed edge lengths.
        Session.fitRectangle(norm, origin, viewNormal, dup, angle1, angle2, 0);
        cornerPoints.clear();
        for (final Point32 p : dup)
            cornerPoints.add(new Point4(p));
        final double scale = 1000.0;
        String spec = "";
        for (final Point4 p2 : cornerPoints)
        {
            // Rounded to three decimals: 1.23456 becomes 1.235.
            final double x = Math.round(p2.x * scale) / scale;
            final double y = Math.round(p2.y * scale) / scale;
            final double z = Math.round(p2.z * scale) / scale;
            // Written with x negated and y/z swapped, the same layout resetState reads; the point
            // (1.23456, 2, 3) gives "-1.235 3.0 2.0".
            final String dets = -x + " " + z + " " + y;
            if (spec.equals(""))
                spec = dets;
            else
                spec = spec + " " + dets;
        }
        extraAttributes.put(QuadFace.strings[54], spec);
        // resetState rebuilds cornerPoints, angle1, angle2 and cornerFrame from extraAttributes
        // before the geometry is rebuilt.
        this.resetState();
        this.invalidateCache();
        this.updateGeometry();
        return true;
    }

    /**
     * Builds the search window for Session.matchImage from the face size and returns its result,
     * or false when an input is null or the face is too small.
     */
    private static boolean renderTexture(final BufferedImage img, final double loss, final CurveData src, final CurveData dest,
            final List<Point32> vertices, final double width, final double height, final String typeKey)
    {
        if (dest == null || src == null || vertices == null || img == null)
            return false;
        final double safezone = Settings2.fineStep;
        Point2 launchpadSize = null;
        Point2 launchpadPos = null;
        if (QuadFace.strings[50].equals(typeKey))
        {
            // strings[50] faces search past the half-extent: size adds coarseStep plus mediumStep,
            // position adds coarseStep.
            launchpadSize = new Point2(0.5 * width + Settings2.coarseStep + Settings2.mediumStep, 0.5 * height + Settings2.coarseStep + Settings2.mediumStep);
            launchpadPos = new Point2(0.5 * width + Settings2.coarseStep, 0.5 * height + Settings2.coarseStep);
        }
        else
        {
            // Other faces need each side at least two fineStep wide; width 1 with fineStep 0.1
            // gives a window half-extent of 0.4, and no position is passed.
            if (width < 2.0 * safezone)
                return false;
            if (height < 2.0 * safezone)
                return false;
            launchpadSize = new Point2(0.5 * width - safezone, 0.5 * height - safezone);
        }
        return Session.matchImage(img, loss, src, Settings2.globalScale, dest, vertices, width, height, 0, launchpadSize, launchpadPos);
    }

    /**
     * A strings[50] face reports strings[66] when another node is found for it.
     */
    @Override
    @Deprecated
    public String getKind()
    {
        String key = this.getType();
        if (QuadFace.strings[50].equals(key) && Settings2.findOtherNode(this) != null)
            key = QuadFace.strings[66];
        return key;
    }

    /**
     * Builds a size label from the kind; for strings[16] a square shows its side times 1000 and
     * any other shape shows strings[9] before its smaller side times 1000.
     */
    @Override
    public String getSizeLabel()
    {
        final String key = this.getKind();
        if (key.equals(QuadFace.strings[72]))
            return QuadFace.strings[18];
        if (key.equals(QuadFace.strings[16]))
        {
            String result = "";
            // The int cast truncates: side 0.05 gives 50, but 0.0499 gives 49.
            if (sizeX == sizeY)
                result = result + String.valueOf((int)Math.max(sizeX * 1000.0, sizeY * 1000.0));
            else
                result = QuadFace.strings[9] + String.valueOf((int)Math.min(sizeX * 1000.0, sizeY * 1000.0));
            return result;
        }
        if (key.equals(QuadFace.strings[34]))
            return QuadFace.strings[15];
        return "";
    }

    /**
     * The superclass columns come first, followed by every Extras value.
     */
    @Override
    public Stream<Column> streamAttributes()
    {
        return Stream.concat(super.streamAttributes(), Stream.of(Extras.values()));
    }

    /**
     * Extras columns are not served here: they log an error and yield null; other columns go to
     * the superclass.
     */
    @Override
    public Object getProperty(final Column key)
    {
        final Extras p = key.unwrap(Extras.class);
        if (p == null)
            return super.getProperty(key);
        switch (p)
        {
            default:
                Log.log.error(QuadFace.strings[22] + this.getClass().getSimpleName() + QuadFace.strings[92] + key + "");
                return null;
        }
    }

    /**
     * Same split as getProperty: Extras columns log an error and return false.
     */
    @Override
    public boolean setAttribute(final Column key, final Object value, final boolean quiet)
    {
        final Extras p = key.unwrap(Extras.class);
        if (p == null)
            return super.setAttribute(key, value, quiet);
        switch (p)
        {
            default:
                Log.log.error(QuadFace.strings[67] + this.getClass().getSimpleName() + QuadFace.strings[65] + key + "");
                return false;
        }
    }

    /**
     * Returns ordered label/value pairs: name, two formatted values, coordinates, units, a size
     * text built from sizes times 1000 truncated to int, one more formatted value, then
     * type-specific rows.
     */
    @Override
    public List<Pair<String, String>> collectProperties(final String tab)
    {
        final List<Pair<String, String>> result = new ArrayList<>();
        result.add(new Pair<String, String>(QuadFace.strings[26], this.getDisplayName()));
        final List<String> skipped = new ArrayList<>();
        skipped.add(QuadFace.strings[19]);
        skipped.add(QuadFace.strings[52]);
        for (final String key : skipped)
        {
            final String value = this.formatValue(key);
            // A null formatted value is shown as an empty string for these two keys.
            result.add(new Pair<String, String>(key, (value != null) ? value : ""));
        }
        result.add(new Pair<String, String>(QuadFace.strings[98], this.getCoordinateText()));
        result.add(new Pair<String, String>(QuadFace.strings[3], this.getUnitText()));
        String result2 = "";
        final String sizeKey = this.getType();
        if (sizeKey.equals(QuadFace.strings[32]))
        {
            result2 = (int)(1000.0 * sizeX) + "" + (int)(1000.0 * sizeY);
        }
        else if (sizeKey.equals(QuadFace.strings[50]))
        {
            result2 = (int)(1000.0 * sizeX) + "" + (int)(1000.0 * sizeY) + "" + (int)(1000.0 * sizeZ);
        }
        result.add(new Pair<String, String>(QuadFace.strings[75], result2));
        result.add(new Pair<String, String>(QuadFace.strings[64], this.formatValue(QuadFace.strings[87])));
        final String typeKey = this.getType();
        if (typeKey.equals(QuadFace.strings[32]))
        {
            result.add(new Pair<String, String>(QuadFace.strings[96], this.formatValue(QuadFace.strings[7])));
            result.add(new Pair<String, String>(QuadFace.strings[109], this.formatValue(QuadFace.strings[39])));
            result.add(new Pair<String, String>(QuadFace.strings[8], this.formatValue(QuadFace.strings[0])));
            result.add(new Pair<String, String>(QuadFace.strings[10], this.formatValue(QuadFace.strings[85])));
            result.add(new Pair<String, String>(QuadFace.strings[70], this.formatValue(QuadFace.strings[56])));
            result.add(new Pair<String, String>(QuadFace.strings[35], this.formatValue(QuadFace.strings[48])));
            result.add(new Pair<String, String>(QuadFace.strings[41], this.formatValue(QuadFace.strings[61])));
            result.add(new Pair<String, String>(QuadFace.strings[43], this.formatValue(QuadFace.strings[45])));
            result.add(new Pair<String, String>(QuadFace.strings[58], this.formatValue(QuadFace.strings[97])));
        }
        else if (typeKey.equals(QuadFace.strings[50]))
        {
            result.add(new Pair<String, String>(QuadFace.strings[14], this.formatValue(QuadFace.strings[13])));
            result.add(new Pair<String, String>(QuadFace.strings[36], this.formatValue(QuadFace.strings[21])));
            result.add(new Pair<String, String>(QuadFace.strings[104], this.formatValue(QuadFace.strings[94])));
            result.add(new Pair<String, String>(QuadFace.strings[17], this.formatValue(QuadFace.strings[100])));
            result.add(new Pair<String, String>(QuadFace.strings[101], this.formatValue(QuadFace.strings[53])));
            result.add(new Pair<String, String>(QuadFace.strings[95], this.formatValue(QuadFace.strings[1])));
            result.add(new Pair<String, String>(QuadFace.strings[46], this.formatValue(QuadFace.strings[49])));
            result.add(new Pair<String, String>(QuadFace.strings[77], this.formatValue(QuadFace.strings[80])));
            result.add(new Pair<String, String>(QuadFace.strings[71], this.formatValue(QuadFace.strings[69])));
            result.add(new Pair<String, String>(QuadFace.strings[20], this.formatValue(QuadFace.strings[106])));
            result.add(new Pair<String, String>(QuadFace.strings[40], this.formatValue(QuadFace.strings[5])));
            result.add(new Pair<String, String>(QuadFace.strings[68], this.formatValue(QuadFace.strings[62])));
            result.add(new Pair<String, String>(QuadFace.strings[82], this.formatValue(QuadFace.strings[107])));
        }
        return result;
    }

    /**
     * 110-entry table that every strings[n] lookup in this class indexes; filled once by the
     * static block below.
     */
    private static final String[] strings;

    // decodes the string table: length-prefixed chunks, each XOR-ed with a per-block seed and a position mask
    static {
        final String[] decoded = new String[110];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // First chunk length; each later length is read from the character just after the previous
        // chunk.
        char chunkLength = '\r';
        int pos = -1;
        // Each block uses its own seed: 91 for the first, 108 for the second.
        int seed = 91;
        boolean lastBlock = false;
        while (true) {
            ++pos;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                final int mask;
                // The mask follows the character's position in its chunk, repeating every seven
                // characters.
                switch (k % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
                ++k;
            } while (k < chars.length);
            // Entries are interned and stored in the order they are produced.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // Chunks are read until the block ends; the loop then switches once to the second
            // block and stops after it.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\b';
            pos = -1;
            seed = 108;
            lastBlock = true;
        }
        strings = decoded;
    }
}
