package unnamed;

import annotations.NonNull;
import annotations.ApiMarker;

import geometry.Coordinate;
import geometry.Placement;
import geometry.Point2;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;
import geometry.VectorBase;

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

public class QuadFace extends BaseShape
{
    public static final int TYPE_ID = 3501;
    private boolean flagged = true;
    private int subdivisions = 1;
    private List<Vec3> innerVerts = new ArrayList<>();
    private List<Vec3> outerVerts = new ArrayList<>();
    private List<Vec3> baseCorners = null;
    private SurfaceModel surface;
    protected List<Integer> surfaceCache = null;
    private String label = null;

    private double angle1 = 0.0;
    private double angle2 = 0.0;
    private List<Vector34> cornerPoints = null;
    private Transform cornerFrame = null;
    private static final float MARGIN_RATIO = 0.15f;

    public QuadFace()
    {
        super();
    }

    public QuadFace(final Application2 app, final Document3 doc)
    {
        super(app, doc);
    }

    @Override
    public void setup(final Application2 app, final Document3 doc)
    {
        super.setup(app, doc);
    }

    @Override
    public void applySettings(final Config update)
    {
        super.applySettings(update);
        if (properties == null)
            return;
        final String curveText = (String) properties.get(QuadFace.strings[4]);
        if (getLabel() == null || getLabel().isEmpty())
            setLabelText(curveText, false);
        label = curveText;
        if (plane != null)
        {
            baseCorners = plane.sampleCorners(0, 0, 0, width, height);
            surface = new SurfaceImpl(baseCorners.get(0), baseCorners.get(1), baseCorners.get(2));
            surfaceCache = surface.buildSampleIndices(true);
        }
    }

    public SurfaceModel getSurface()
    {
        return surface;
    }

    @Override
    public void rebuildPlane()
    {
        super.rebuildPlane();
        angle1 = 0;
        angle2 = 0;
        cornerPoints = null;
        cornerFrame = null;
        if (!hasCornerData())
            return;
        // four corner points as space-separated triples, stored with x negated and y/z swapped
        final String details = (String) stateProperties.get(QuadFace.strings[89]);
        cornerPoints = new ArrayList<>();
        final String[] parts = details.trim().split(" ");
        int index = 0;
        cornerPoints.add(new Vector34(-Double.parseDouble(parts[index].trim()), Double.parseDouble(parts[index + 2].trim()),
                Double.parseDouble(parts[index + 1].trim())));
        index += 3;
        cornerPoints.add(new Vector34(-Double.parseDouble(parts[index].trim()), Double.parseDouble(parts[index + 2].trim()),
                Double.parseDouble(parts[index + 1].trim())));
        index += 3;
        cornerPoints.add(new Vector34(-Double.parseDouble(parts[index].trim()), Double.parseDouble(parts[index + 2].trim()),
                Double.parseDouble(parts[index + 1].trim())));
        index += 3;
        cornerPoints.add(new Vector34(-Double.parseDouble(parts[index].trim()), Double.parseDouble(parts[index + 2].trim()),
                Double.parseDouble(parts[index + 1].trim())));
        index += 3;
        angle1 = Geometry2.distance((Coordinate) cornerPoints.get(0), (Coordinate) cornerPoints.get(1));
        angle2 = Geometry2.distance((Coordinate) cornerPoints.get(1), (Coordinate) cornerPoints.get(2));
        cornerFrame = new Transform();
        final Vector3 x = new Vector3(cornerPoints.get(1).x - cornerPoints.get(0).x, cornerPoints.get(1).y - cornerPoints.get(0).y,
                cornerPoints.get(1).z - cornerPoints.get(0).z);
        x.normalize();
        final Vector3 z = new Vector3(cornerPoints.get(2).x - cornerPoints.get(1).x, cornerPoints.get(2).y - cornerPoints.get(1).y,
                cornerPoints.get(2).z - cornerPoints.get(1).z);
        z.normalize();
        final Vector3 y = Geometry2.cross(Geometry2.cross(x, z), x);
        cornerFrame.setAxes(x, y, false, false);
        cornerFrame.setOrigin((Tuple3d) Geometry2.midpoint(new Vector34(cornerPoints.get(0)), new Vector34(cornerPoints.get(2))));
    }

    @Override
    public PropertyMap buildDisplayInfo()
    {
        final PropertyMap props = new PropertyMap();
        appendShapeProperties(props, -1, getTypeKey(), plane, width, height, frame, getDocument());
        if (frame != null)
        {
            final Vector3 v1 = frame.offsetVector(width, 0, 0);
            final Vector3 v2 = frame.offsetVector(0, height, 0);
            final double e1 = plane.signedDistance(v1.x, v1.y, v1.z);
            final double e2 = plane.signedDistance(v2.x, v2.y, v2.z);
            props.put(LabelParser.buildName(QuadFace.strings[12], -1, -1, false, false, false, false, false), e1);
            props.put(LabelParser.buildName(QuadFace.strings[99], -1, -1, false, false, false, false, false), e2);
        }
        if (QuadFace.strings[50].equals(getTypeKey()))
        {
            final BaseShape partner = Settings6.findLinkedPartner(this);
            if (partner != null && partner instanceof QuadFace && QuadFace.strings[50].equals(partner.getTypeKey()))
            {
                final QuadFace link = (QuadFace)partner;
                final PropertyMap m2 = ShapeUtils.buildProperties(plane, link.getOrientation(), frame, link.frameAt(1), this.width, this.height, link.getSpanX(), link.getSpanY(), getDocument());
                if (m2 != null)
                    props.putAll(m2);
            }
        }
        return props;
    }

    @Override
    public int getValidity()
    {
        if (!hasCornerData())
            return getStage() == 0 ? 1 : -1;
        if (!Geometry3.inRange(width, height, angle1, angle2, Settings6.weightB))
            return 0;
        return 1;
    }

    @Override
    public void fitToPlane(Transform xfm, double width, double height)
    {
        if (baseCorners.size() != 4)
            return;
        final double w = this.getSpanX();
        final double h = this.getSpanY();
        final List<Vec3> pts = xfm.projectCorners(0, 0, 0, w, h);
        int start = 0;
        if (w == h)
        {
            final double[] dists = new double[4];
            for (int i = 0; i < 4; ++i)
            {
                dists[i] = 0;
                for (int j = 0; j < 4; ++j)
                {
                    final double dd = Geometry2.distance(pts.get((j + i) % 4), (Coordinate) baseCorners.get(j));
                    final double[] array = dists;
                    final int n = i;
                    array[n] += dd * dd;
                }
                final double[] array2 = dists;
                final int n2 = i;
                array2[n2] /= 4;
            }
            double d = dists[0];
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
            final double[] dists = new double[2];
            for (int i = 0; i < 2; ++i)
            {
                dists[i] = 0;
                for (int j = 0; j < 4; ++j)
                {
                    final double dd = Geometry2.distance(pts.get((j + 2 * i) % 4), (Coordinate) baseCorners.get(j));
                    final double[] array3 = dists;
                    final int n3 = i;
                    array3[n3] += dd * dd;
                }
                final double[] array4 = dists;
                final int n4 = i;
                array4[n4] /= 4;
            }
            start = ((dists[1] < dists[0]) ? 2 : 0);
        }
        vertices = new ArrayList<>();
        for (int j = 0; j < 4; ++j)
            vertices.add(pts.get((j + start) % 4));
        subdivisions = 1;
        updateVertices();
        layout = cachedLayout;
        closed = true;
        notifyChange(true);
    }

    @Override
    public List<Vec3> getBaseVertices()
    {
        return baseCorners;
    }

    @Override
    public List<Vec3> getVertices()
    {
        return vertices;
    }

    @Override
    public boolean canEdit(final AxisHandles position, final Capturable view)
    {
        return !this.isFrozen();
    }

    @Override
    public boolean onPointerPress(final AxisHandles position, final Capturable view, final PointerEvent event, final int start, final int end, final Vector34 hit, boolean wrap, final EntryCloser ec)
    {
        final PlatformInfo info = new PlatformInfo(view);
        final int mode = info.mode;
        final Transform xfm = info.isActive() ? info.resolve(this) : this.frame;
        final DragHelper helper = new DragHelper(view, new Point2(start, end), new Point2(event.x, event.y), getDocument());
        final Vector34 a = helper.getStartPoint();
        final Vector34 b = helper.getEndPoint();
        final List<Vec3> verts = vertices;
        final Object context = (position != null) ? position.getCache() : null;
        if (context == null)
            return false;
        final Vector34 localA = xfm.toLocal(a);
        final Vector34 localB = xfm.toLocal(b);
        final double dx = localB.x - localA.x;
        final double dy = localB.y - localA.y;
        xfm.offsetVector(dx, dy, 0);
        boolean changed;
        switch (mode)
        {
            case 2:
                changed = this.pressAt(position, xfm, a, b, false);
                break;
            default:
                changed = this.pressAt(position, xfm, a, b, position.getBounds() != null && position.getBounds().snapped);
                break;
        }
        if (changed)
        {
            this.refreshFrame();
            this.refreshVertices();
            this.updateVertices();
        }
        return changed;
    }

    private void createFrame()
    {
        frame = new Transform();
    }

    @Override
    public void updateVertices()
    {
        super.updateVertices();
        innerVerts.clear();
        outerVerts.clear();
        frame = null;
        final double d = this.getBaseLength();
        if (vertices != null && vertices.size() > 3)
        {
            final List<Vec3> seg = new ArrayList<>();
            seg.add(getVertex(0));
            seg.add(getVertex(1));
            seg.add(getVertex(2));
            final Vector3 cross = PlaneFitter.normal(seg);
            final Vector32 normal = (cross != null) ? new Vector32(cross) : null;
            if (Geometry2.dot((VectorBase) normal, (VectorBase) plane.getDirection()) < 0)
                normal.negate();
            final Vector32 uDirection = Geometry2.normalOf(getVertex(0), getVertex(1));
            final Vector32 vDirection = Geometry2.normalOf(getVertex(1), getVertex(2));
            final double e = d * this.subdivisions;
            for (int i = 0; i < 4; ++i)
                innerVerts.add(new Vec3((float)(getVertex(i).x - e * normal.x), (float)(getVertex(i).y - e * normal.y),
                        (float)(getVertex(i).z - e * normal.z)));
            for (int i = 0; i < 4; ++i)
                outerVerts.add(new Vec3(getVertex(i).x, getVertex(i).y, getVertex(i).z));
            if (uDirection != null && vDirection != null)
            {
                final Vector32 uDir = plane.getAxisU();
                final Vector32 vDir = plane.getAxisV();
                if (Geometry2.dot((VectorBase) uDirection, (VectorBase) uDir) < 0 || Geometry2.dot((VectorBase) vDirection, (VectorBase) vDir) < 0)
                {
                    uDirection.negate();
                    vDirection.negate();
                }
                createFrame();
                this.frame.setAxes(uDirection, vDirection, false, false);
                this.frame.setOrigin((Tuple3f) Geometry2.midpoint(getVertex(0), getVertex(2)));
                double xMin = Double.POSITIVE_INFINITY;
                double yMin = Double.POSITIVE_INFINITY;
                double zMin = Double.POSITIVE_INFINITY;
                double xMax = Double.NEGATIVE_INFINITY;
                double yMax = Double.NEGATIVE_INFINITY;
                double zMax = Double.NEGATIVE_INFINITY;
                for (final Vec3 v : vertices)
                {
                    final Vec3 w = frame.toWorld(v);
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
                this.extent = QuadFace.MARGIN_RATIO * (float)Math.max(xMax - xMin, Math.max(yMax - yMin, zMax - zMin));
            }
        }
        this.finishUpdate();
    }

    @Override
    public void addToScene(final BranchGroup scene, final Capturable view, final RenderOptions options)
    {
        this.buildScene(scene, view, Settings6.showGuides, true, true, true, false, false, true);
        this.addSceneExtras(scene, view);
    }

    private boolean buildScene(final BranchGroup scene, Capturable view, final boolean bounds, final boolean faces, final boolean edges, final boolean axes, final boolean paintAxes, final boolean hiliteFaces, final boolean addLabel)
    {
        final boolean frontVisible = !paintAxes && this.isFrontVisible();
        final boolean backVisible = !paintAxes && this.isBackVisible();
        final String text = (!hiliteFaces && view != null) ? this.formatTag(view.getKey()) : "";
        return ShapeUtils.addGeometry(scene, plane, frame, width, height, thickness, width, height, thickness,
                view, bounds, faces, edges, axes, this.getOutlineColor(), text, addLabel, frontVisible, backVisible,
                this.axisOptions(true), this.getBaseColor(), this.getSelectedIndex(), this.getTypeKey(), subdivisions);
    }

    private Vector34 getCorner(final int i)
    {
        if (frame == null)
            return null;
        if (i == 0)
            return frame.localPoint(-0.5 * width, -0.5 * height, 0);
        if (i == 1)
            return frame.localPoint(0.5 * width, -0.5 * height, 0);
        if (i == 2)
            return frame.localPoint(0.5 * width, 0.5 * height, 0);
        if (i == 3)
            return frame.localPoint(-0.5 * width, 0.5 * height, 0);
        return null;
    }

    @Override
    public void drawOverlay(final Capturable view, final Graphics2D g)
    {
        this.drawBase(view, g);
        final ViewContext context = ViewContext.getInstance();
        final Color color = Capturable.colorFor(ColorRole.SELECTED_VERTEX, "", this.getBaseColor(), null, view);
        final AxisHandles position = AxisHandles.getInstance();
        final List<Vector34> points = this.toPoints(vertices);
        if (CollectionUtil.isEmpty(points) || plane == null)
        {
            this.drawSelection(view, g);
            return;
        }
        final PlatformInfo info = new PlatformInfo(view);
        final int mode = info.mode;
        if (info.isActive())
        {
            for (int p = 0; p < points.size(); ++p)
            {
                final int diameter = (p != this.getSelectedIndex()) ? 6 : 12;
                final Composite comp = (p != this.getSelectedIndex()) ? AppearanceFactory2.halfAlphaComposite : AppearanceFactory2.lowAlphaComposite;
                Environment2.drawHandle(points.get(p), diameter, view, g, this.getBaseColor(), color, true, true, comp);
            }
            switch (mode)
            {
                case 1:
                {
                    if (!position.pickable)
                    {
                        if (QuadFace.strings[50].equals(getTypeKey()))
                        {
                            Environment2.drawLine(points.get(0), points.get(1), 0.01, Color.white, view, g);
                        }
                        else
                        {
                            for (int p = 0; p < points.size(); ++p)
                            {
                                if (p < points.size() - 1 || points.size() == 4)
                                    Environment2.drawLine(points.get(p), points.get((p + 1) % vertices.size()), 0.01, Color.white, view, g);
                            }
                        }
                        if (getActiveIndex() != -1)
                            Environment2.drawMarker(this.handleAt(getActiveIndex()), null, context.getProjection(), this.getColor(ColorRole.SELECTED), view, g);
                        if (plane != null && Settings6.showGuides)
                        {
                            for (int p = 0; p < vertices.size(); ++p)
                            {
                                // linked pads only show guides for the first two corners
                                if (!QuadFace.strings[50].equals(getTypeKey()) || p == 0 || p == 1)
                                {
                                    final Vector34 w = this.getCorner(p);
                                    final Vec3 b = baseCorners.get(p);
                                    final Vector34 x = plane.toPlane(w);
                                    final Vector34 y = plane.localPoint(x.x, x.y, 0);
                                    this.drawSegment(new Vec3(y), b, plane, view, g, Color.cyan);
                                }
                            }
                            if (baseCorners != null && closed && vertices.size() > 2 && !QuadFace.strings[50].equals(this.getTypeKey()))
                            {
                                final Vec3 c = Geometry2.midpoint(vertices.get(0), vertices.get(2));
                                final Vec3 d2 = Geometry2.midpoint(baseCorners.get(0), baseCorners.get(2));
                                final Vector34 z = plane.toPlane(new Vector34(c));
                                final Vector34 u = plane.localPoint(z.x, z.y, 0);
                                this.drawSegment(new Vec3(u), d2, plane, view, g, Color.cyan);
                            }
                        }
                    }
                    this.drawSelection(view, g);
                    return;
                }
                case 2:
                {
                    if (!position.pickable && plane != null && Settings6.showGuides)
                    {
                        final BoundingBox bb = BoundingBox.fromFrame(frame, plane, width, height);
                        if (BoundingBox.isValid(bb))
                        {
                            final double x1 = bb.getMin().x;
                            final double y1 = bb.getMin().y;
                            final double z1 = bb.getMin().z;
                            final double x2 = bb.getMax().x;
                            final double y2 = bb.getMax().y;
                            final double z2 = bb.getMax().z;
                            Vector34 s = null;
                            Vector34 t = null;
                            if (!QuadFace.strings[50].equals(this.getTypeKey()))
                            {
                                s = plane.localPoint(x1, y1, z1);
                                t = plane.localPoint(x1, y1, z2);
                                this.drawSegment(new Vec3(s), new Vec3(t), plane, view, g, Color.cyan);
                                s = plane.localPoint(x1, y2, z1);
                                t = plane.localPoint(x1, y2, z2);
                                this.drawSegment(new Vec3(s), new Vec3(t), plane, view, g, Color.cyan);
                                s = plane.localPoint(x2, y2, z1);
                                t = plane.localPoint(x2, y2, z2);
                                this.drawSegment(new Vec3(s), new Vec3(t), plane, view, g, Color.cyan);
                                s = plane.localPoint(x2, y1, z1);
                                t = plane.localPoint(x2, y1, z2);
                                this.drawSegment(new Vec3(s), new Vec3(t), plane, view, g, Color.cyan);
                                this.drawSelection(view, g);
                                return;
                            }
                            s = plane.localPoint(x1, y1, z1);
                            t = plane.localPoint(x1, y1, z2);
                            this.drawSegment(new Vec3(s), new Vec3(t), plane, view, g, Color.cyan);
                            s = plane.localPoint(x2, y2, z1);
                            t = plane.localPoint(x2, y2, z2);
                            this.drawSegment(new Vec3(s), new Vec3(t), plane, view, g, Color.cyan);
                        }
                    }
                    this.drawSelection(view, g);
                    return;
                }
                default:
                {
                    this.drawSelection(view, g);
                    return;
                }
            }
        }
        if (this.hasHandles() && this.getHandleCount() > 1)
        {
            for (int p = 0; p < points.size(); ++p)
            {
                final int diameter = (p != this.getSelectedIndex()) ? 6 : 12;
                final Composite comp = (p != this.getSelectedIndex()) ? AppearanceFactory2.halfAlphaComposite : AppearanceFactory2.lowAlphaComposite;
                Environment2.drawHandle(points.get(p), diameter, view, g, this.getBaseColor(), color, true, true, comp);
                if (!position.pickable && (p < points.size() - 1 || points.size() == 4))
                    Environment2.drawLine(points.get(p), points.get((p + 1) % vertices.size()), 0.01, Color.white, view, g);
            }
            if (!position.pickable && this.getActiveIndex() != -1)
                Environment2.drawMarker(this.handleAt(this.getActiveIndex()), null, context.getProjection(), this.getColor(ColorRole.SELECTED), view, g);
        }
        this.drawSelection(view, g);
    }

    @Override
    public List<String> getInfoLines()
    {
        final List<String> lines = super.getInfoLines();
        final int n = this.subdivisions;
        lines.add(QuadFace.strings[42] + n);
        final String m = this.flagged ? "" : "";
        lines.add(QuadFace.strings[59] + m);
        return lines;
    }

    @Override
    public void readProperties(final List<String> lines, final Filter2 io)
    {
        super.readProperties(lines, io);
        this.flagged = true;
        for (final String line : lines)
        {
            final String[] pair = line.split(QuadFace.strings[11]);
            String id = pair[0];
            final String value = (pair.length == 2) ? pair[1] : "";
            if (id.equals(QuadFace.strings[25]))
            {
                this.subdivisions = Integer.parseInt(value.trim());
            }
            else if (id.equals(QuadFace.strings[23]))
            {
                if (value.trim().equals(""))
                    this.flagged = true;
                else
                    this.flagged = false;
                this.subdivisions = Integer.parseInt(value.trim());
            }
        }
        this.applySettings(null);
        this.updateVertices();
        this.rebuildPlane();
    }

    @Override
    public int getTypeId()
    {
        return TYPE_ID;
    }

    @Override
    public double sampleDistance(final double x, final double y, final double z)
    {
        if (closed)
            return super.sampleDistance(x, y, z);
        if (surface != null && surface.isReady())
            return surface.distanceTo(x, y, z);
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public BoundingBox getBoundingBox()
    {
        if (closed && !CollectionUtil.isEmpty(vertices))
            return BoundsCalculator.calculate(vertices);
        return BoundsCalculator.calculate(baseCorners);
    }

    @Override
    public List<Vector34> getPoints(final Vector34 position)
    {
        if (closed)
            return super.getPoints(position);
        final List<Vector34> corners = new ArrayList<>();
        for (final Vec3 q : baseCorners)
            corners.add(new Vector34(q));
        return corners;
    }

    @Override
    public boolean intersects(final BoundingBox bounds)
    {
        Containment check = classify(bounds);
        if (check == Containment.INCLUDED || check == Containment.PARTIALLY)
            return true;
        return false;
    }

    @Override
    public Containment classify(final BoundingBox bounds)
    {
        if (closed)
            return super.classify(bounds);
        if (surface != null && surface.isReady())
        {
            final Containment check = bounds.classifyAgainst(surface, surfaceCache, null);
            if (check == Containment.INCLUDED || check == Containment.PARTIALLY)
                return Containment.PARTIALLY;
            return Containment.EXCLUDED;
        }
        return Containment.EXCLUDED;
    }

    @Override
    public String getLabel()
    {
        if (!CollectionUtil.isEmpty(labels))
            return labels.get(0);
        return (label != null) ? label : "";
    }

    @Override
    public int getSortOrder()
    {
        int m = this.vertexAt(LabelParser.normalizeKey(QuadFace.strings[83]));
        if (m != 1)
            return m;
        m = this.vertexAt(LabelParser.normalizeKey(QuadFace.strings[27]));
        if (m != 1)
            return m;
        m = this.vertexAt(LabelParser.normalizeKey(QuadFace.strings[47]));
        if (m != 1)
            return m;
        m = this.vertexAt(LabelParser.normalizeKey(QuadFace.strings[73]));
        if (m != 1)
            return m;
        m = this.vertexAt(LabelParser.normalizeKey(QuadFace.strings[37]));
        if (m != 1)
            return m;
        m = this.vertexAt(LabelParser.normalizeKey(QuadFace.strings[55]));
        if (m != 1)
            return m;
        m = this.vertexAt(LabelParser.normalizeKey(QuadFace.strings[24]));
        if (m != 1)
            return m;
        m = this.vertexAt(LabelParser.normalizeKey(QuadFace.strings[108]));
        if (m != 1)
            return m;
        m = this.vertexAt(LabelParser.normalizeKey(QuadFace.strings[105]));
        if (m != 1)
            return m;
        m = this.vertexAt(LabelParser.normalizeKey(QuadFace.strings[2]));
        if (m != 1)
            return m;
        return 1;
    }

    @Override
    @ApiMarker
    public String getTypeLabel()
    {
        final String typeKey = this.getTypeKey();
        if (typeKey.equals(QuadFace.strings[50]))
            return QuadFace.strings[57];
        if (typeKey.equals(QuadFace.strings[32]))
            return QuadFace.strings[84];
        return super.getTypeLabel();
    }

    @Override
    @ApiMarker
    public String getDisplayName()
    {
        final String typeKey = this.getTypeKey();
        if (typeKey.equals(QuadFace.strings[50]))
            return Messages.get(QuadFace.strings[6], new Object[0]);
        if (typeKey.equals(QuadFace.strings[32]))
            return Messages.get(QuadFace.strings[93], new Object[0]);
        return Messages.get(QuadFace.strings[31], new Object[0]);
    }

    @Override
    public PropertyMap addLayoutProperties(final String skip, final PropertyMap result)
    {
        final PropertyMap map = super.addLayoutProperties(skip, result);
        final PropertyDescriptor prop = (PropertyDescriptor) map.get(QuadFace.strings[63]);
        if (this.getTypeKey().equals(QuadFace.strings[50]))
        {
            prop.setMin(Settings6.ratioE);
            prop.setMax(Settings6.ratioF);
            prop.setPrecision(Settings6.ratioG);
            prop.setStep(Settings6.ratioH);
            prop.isFixed = true;
            prop.isEditable = false;
            prop.setPrecision(2);
            prop.classification = Classification.STANDARD;
            prop.enabledFlag = true;
            prop.labelVisible = (this.isShaded() ? Settings6.showLabels : false);
            prop.step = Settings6.stepC;
            prop.scale = Settings6.scaleC;
            prop.increment = Settings6.incrementC;
            return map;
        }
        prop.setPrecision(Settings6.ratioK);
        prop.setStep(Settings6.ratioL);
        prop.setMin(Settings6.ratioI);
        prop.setMax(Settings6.ratioJ);
        final String groupKey = (String)this.get(QuadFace.strings[88]);
        if (groupKey != null)
        {
            final List<BaseShape> links = Settings6.linksWithKey(groupKey);
            if (links != null)
            {
                boolean quads = true;
                final BoundingBox rel = new BoundingBox();
                for (final BaseShape link : links)
                {
                    if (!(link instanceof QuadFace) || (link != this && !((QuadFace)link).getOrientation().matches(this.plane, Settings6.planeTolerance, 0.05)))
                    {
                        quads = false;
                        break;
                    }
                    for (final Vec3 p : ((QuadFace)link).getBaseVertices())
                        rel.include(this.plane.toPlane(p));
                }
                // scale limits grow to cover every linked face on the same plane
                if (quads && rel.isDefined())
                {
                    final double w = 2.0 * rel.getWidth();
                    final double h = 2.0 * rel.getHeight();
                    prop.setMin(Math.max(w / width, Settings6.ratioI));
                    prop.setMax(Math.max(h / height, Settings6.ratioJ));
                }
            }
        }
        prop.minimum = 0.0;
        prop.isFixed = false;
        prop.isEditable = true;
        prop.setPrecision(2);
        prop.classification = Classification.STANDARD;
        prop.labelVisible = (this.isShaded() ? Settings6.showAxes : false);
        prop.step = Settings6.stepB;
        prop.scale = Settings6.scaleB;
        prop.increment = Settings6.incrementB;
        return map;
    }

    @Override
    public boolean resetGeometry()
    {
        this.fitToPlane(this.getViewTransform(), this.getSpanX(), this.getSpanY());
        return true;
    }

    @Override
    public int getTypeIdOnSide(final int x, final int y, final Capturable view, final Vector34 position, final double tolerance)
    {
        if (CollectionUtil.isEmpty(vertices))
            return -1;
        return HitTester.findVertex(x, y, toPoints(vertices), null, true, view, tolerance);
    }

    @Override
    public int findEdgeAt(final int x, final int y, final Capturable view, final Vector34 position, final double tolerance)
    {
        if (CollectionUtil.isEmpty(vertices))
            return -1;
        return HitTester.findEdge(x, y, toPoints(vertices), null, view, tolerance);
    }

    @Override
    public PropertyMap getAttributes()
    {
        final PropertyMap map = super.getAttributes();
        if (vertices == null)
            return map;
        final List<Vec3> colors = new ArrayList<>();
        for (int n = 0; n < vertices.size(); ++n)
            colors.add(new Vec3(getVertex(n)));
        map.put(QuadFace.strings[76], colors);
        return map;
    }

    @Override
    public void restoreFrom(final Snapshot map, final Placement xfm)
    {
        final List<Vec3> verts = ShapeUtils.transformList((List)map.get(QuadFace.strings[28]), xfm);
        if (verts == null)
            return;
        vertices = verts;
        this.refreshVertices();
        this.updateVertices();
        this.refreshFrame();
    }

    @Override
    public void writeState(@NonNull final Layout layout)
    {
        super.writeState(layout);
        try
        {
            layout.getStream().writeInt(subdivisions);
            layout.getStream().writeBoolean(flagged);
        }
        catch (Exception ex)
        {
            Log.log.error(Log.asThrowable(ex));
        }
    }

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
            this.applySettings(null);
            this.updateVertices();
            this.rebuildPlane();
            return true;
        }
        catch (Exception ex)
        {
            Log.log.debug(Log.asThrowable(ex));
            return false;
        }
    }

    @Override
    public Map<Action2, String> getPropertyMap()
    {
        final Map<Action2, String> map = super.getPropertyMap();
        map.put(Anchor.CENTER_X, QuadFace.strings[51]);
        map.put(Anchor.CENTER_Y, QuadFace.strings[78]);
        map.put(Anchor.CENTER_Z, QuadFace.strings[38]);
        map.put(ShapeProperty.DIR_X_X, QuadFace.strings[102]);
        map.put(ShapeProperty.DIR_X_Y, QuadFace.strings[33]);
        map.put(ShapeProperty.DIR_X_Z, QuadFace.strings[44]);
        map.put(ShapeProperty.DIR_Y_X, QuadFace.strings[29]);
        map.put(ShapeProperty.DIR_Y_Y, QuadFace.strings[60]);
        map.put(ShapeProperty.DIR_Y_Z, QuadFace.strings[30]);
        map.put(ShapeProperty.DIR_Z_X, QuadFace.strings[86]);
        map.put(ShapeProperty.DIR_Z_Y, QuadFace.strings[81]);
        map.put(ShapeProperty.DIR_Z_Z, QuadFace.strings[90]);
        map.put(ShapeProperty.WIDTH, QuadFace.strings[79]);
        map.put(ShapeProperty.DEPTH, QuadFace.strings[91]);
        map.put(ShapeProperty.HEIGHT, QuadFace.strings[74]);
        return map;
    }

    @Override
    public Map<Action2, String> getTransformProperties()
    {
        final Map<Action2, String> map = super.getTransformProperties();
        final Transform xfm = frameAt(1);
        if (xfm != null)
        {
            final Vec3 c = xfm.getCenter();
            final Document3 doc = getDocument();
            final Projection proj = ViewContext.getInstance().getProjection();
            final Vector34 center = Camera.project(c.toPoint(), doc, proj);
            final Vector32 vx = xfm.getAxisX();
            final Vector32 vy = xfm.getAxisY();
            final Vector32 vz = xfm.getAxisZ();
            final Vector3 ax = Camera.project(vx.toVector(), doc, proj);
            final Vector3 ay = Camera.project(vy.toVector(), doc, proj);
            final Vector3 az = Camera.project(vz.toVector(), doc, proj);
            ReportWriter.putFormatted(Anchor.CENTER_X, center.x, map);
            ReportWriter.putFormatted(Anchor.CENTER_Y, center.y, map);
            ReportWriter.putFormatted(Anchor.CENTER_Z, center.z, map);
            ReportWriter.putFormatted(ShapeProperty.DIR_X_X, ax.x, map);
            ReportWriter.putFormatted(ShapeProperty.DIR_X_Y, ax.y, map);
            ReportWriter.putFormatted(ShapeProperty.DIR_X_Z, ax.z, map);
            ReportWriter.putFormatted(ShapeProperty.DIR_Y_X, ay.x, map);
            ReportWriter.putFormatted(ShapeProperty.DIR_Y_Y, ay.y, map);
            ReportWriter.putFormatted(ShapeProperty.DIR_Y_Z, ay.z, map);
            ReportWriter.putFormatted(ShapeProperty.DIR_Z_X, az.x, map);
            ReportWriter.putFormatted(ShapeProperty.DIR_Z_Y, az.y, map);
            ReportWriter.putFormatted(ShapeProperty.DIR_Z_Z, az.z, map);
            ReportWriter.putFormatted(ShapeProperty.WIDTH, width, map);
            ReportWriter.putFormatted(ShapeProperty.HEIGHT, height, map);
            ReportWriter.putFormatted(ShapeProperty.DEPTH, depth, map);
        }
        return map;
    }

    @Override
    public boolean commitEdits()
    {
        final String typeKey = this.getTypeKey();
        if (!QuadFace.strings[32].equals(typeKey) && !QuadFace.strings[50].equals(typeKey))
            return false;
        if (!this.hasSurface())
            return false;
        if (this.frame == null)
            return false;
        final RouteData routeData = getRouteData();
        if (routeData == null)
            return false;
        final Transform viewXfm = getViewTransform();
        final BufferedImage image = this.textureAt(0).getImage();
        if (image == null)
            return false;
        final int size = image.getWidth();
        final double margin = routeData.lowerBound / size;
        if (!QuadFace.renderTexture(image, margin, viewXfm, this.frame, vertices, width, height, typeKey))
            return false;
        if (cornerPoints == null || stateProperties == null || getStage() != 1)
        {
            this.refreshVertices();
            this.updateVertices();
            return true;
        }
        final Vector34 origin = frame.getOrigin();
        final Vector3 norm = frame.getNormal();
        final Vector3 viewNormal = viewXfm.getNormal();
        final List<Vec3> dup = new ArrayList<>();
        for (final Vector34 q : cornerPoints)
            dup.add(new Vec3(q));
        ShapeUtils.projectPoints(norm, origin, viewNormal, dup, angle1, angle2, 0.0);
        cornerPoints.clear();
        for (final Vec3 p : dup)
            cornerPoints.add(new Vector34(p));
        final double scale = 1000.0;
        String spec = "";
        for (final Vector34 p2 : cornerPoints)
        {
            final double x = Math.round(p2.x * scale) / scale;
            final double y = Math.round(p2.y * scale) / scale;
            final double z = Math.round(p2.z * scale) / scale;
            final String dets = -x + " " + z + " " + y;
            if (spec.equals(""))
                spec = dets;
            else
                spec = spec + " " + dets;
        }
        stateProperties.put(QuadFace.strings[54], spec);
        this.rebuildPlane();
        this.refreshVertices();
        this.updateVertices();
        return true;
    }

    private static boolean renderTexture(final BufferedImage img, final double loss, final Transform src, final Transform dest,
            final List<Vec3> vertices, final double width, final double height, final String typeKey)
    {
        if (dest == null || src == null || vertices == null || img == null)
            return false;
        final double safezone = Settings6.safeMargin;
        Point2 launchpadSize = null;
        Point2 launchpadPos = null;
        if (QuadFace.strings[50].equals(typeKey))
        {
            launchpadSize = new Point2(0.5 * width + Settings6.padInset + Settings6.padBorder, 0.5 * height + Settings6.padInset + Settings6.padBorder);
            launchpadPos = new Point2(0.5 * width + Settings6.padInset, 0.5 * height + Settings6.padInset);
        }
        else
        {
            if (width < 2.0 * safezone)
                return false;
            if (height < 2.0 * safezone)
                return false;
            launchpadSize = new Point2(0.5 * width - safezone, 0.5 * height - safezone);
        }
        return ShapeUtils.paintTexture(img, loss, src, Settings6.textureMode, dest, vertices, width, height, 0.0, launchpadSize, launchpadPos);
    }

    @Override
    @Deprecated
    public String getTypeName()
    {
        String key = this.getTypeKey();
        if (QuadFace.strings[50].equals(key) && Settings6.findLinkedPartner(this) != null)
            key = QuadFace.strings[66];
        return key;
    }

    @Override
    public String getSizeLabel()
    {
        final String key = this.getTypeName();
        if (key.equals(QuadFace.strings[72]))
            return QuadFace.strings[18];
        if (key.equals(QuadFace.strings[16]))
        {
            String result = "";
            if (width == height)
                result = result + String.valueOf((int)Math.max(width * 1000.0, height * 1000.0));
            else
                result = QuadFace.strings[9] + String.valueOf((int)Math.min(width * 1000.0, height * 1000.0));
            return result;
        }
        if (key.equals(QuadFace.strings[34]))
            return QuadFace.strings[15];
        return "";
    }

    @Override
    public Stream<Action2> getPropertyKeys()
    {
        return Stream.concat(super.getPropertyKeys(), Stream.of(ShapeProperty.values()));
    }

    @Override
    public Object getProperty(final Action2 key)
    {
        final ShapeProperty p = key.unwrap(ShapeProperty.class);
        if (p == null)
            return super.getProperty(key);
        switch (p)
        {
            default:
                Log.log.error(QuadFace.strings[22] + this.getClass().getSimpleName() + QuadFace.strings[92] + key + "");
                return null;
        }
    }

    @Override
    public boolean setProperty(final Action2 key, final Object value, final boolean quiet)
    {
        final ShapeProperty p = key.unwrap(ShapeProperty.class);
        if (p == null)
            return super.setProperty(key, value, quiet);
        switch (p)
        {
            default:
                Log.log.error(QuadFace.strings[67] + this.getClass().getSimpleName() + QuadFace.strings[65] + key + "");
                return false;
        }
    }

    @Override
    public List<Pair<String, String>> getProperties(final String tab)
    {
        final List<Pair<String, String>> result = new ArrayList<>();
        result.add(new Pair<String, String>(QuadFace.strings[26], this.getLabelText()));
        final List<String> skipped = new ArrayList<>();
        skipped.add(QuadFace.strings[19]);
        skipped.add(QuadFace.strings[52]);
        for (final String key : skipped)
        {
            final String value = this.findValue(key);
            result.add(new Pair<String, String>(key, (value != null) ? value : ""));
        }
        result.add(new Pair<String, String>(QuadFace.strings[98], this.getExtraA()));
        result.add(new Pair<String, String>(QuadFace.strings[3], this.getExtraB()));
        String result2 = "";
        final String sizeKey = this.getTypeKey();
        if (sizeKey.equals(QuadFace.strings[32]))
        {
            result2 = (int)(1000.0 * width) + "" + (int)(1000.0 * height);
        }
        else if (sizeKey.equals(QuadFace.strings[50]))
        {
            result2 = (int)(1000.0 * width) + "" + (int)(1000.0 * height) + "" + (int)(1000.0 * thickness);
        }
        result.add(new Pair<String, String>(QuadFace.strings[75], result2));
        result.add(new Pair<String, String>(QuadFace.strings[64], this.lookupLabel(QuadFace.strings[87])));
        final String typeKey = this.getTypeKey();
        if (typeKey.equals(QuadFace.strings[32]))
        {
            result.add(new Pair<String, String>(QuadFace.strings[96], this.lookupLabel(QuadFace.strings[7])));
            result.add(new Pair<String, String>(QuadFace.strings[109], this.lookupLabel(QuadFace.strings[39])));
            result.add(new Pair<String, String>(QuadFace.strings[8], this.lookupLabel(QuadFace.strings[0])));
            result.add(new Pair<String, String>(QuadFace.strings[10], this.lookupLabel(QuadFace.strings[85])));
            result.add(new Pair<String, String>(QuadFace.strings[70], this.lookupLabel(QuadFace.strings[56])));
            result.add(new Pair<String, String>(QuadFace.strings[35], this.lookupLabel(QuadFace.strings[48])));
            result.add(new Pair<String, String>(QuadFace.strings[41], this.lookupLabel(QuadFace.strings[61])));
            result.add(new Pair<String, String>(QuadFace.strings[43], this.lookupLabel(QuadFace.strings[45])));
            result.add(new Pair<String, String>(QuadFace.strings[58], this.lookupLabel(QuadFace.strings[97])));
        }
        else if (typeKey.equals(QuadFace.strings[50]))
        {
            result.add(new Pair<String, String>(QuadFace.strings[14], this.lookupLabel(QuadFace.strings[13])));
            result.add(new Pair<String, String>(QuadFace.strings[36], this.lookupLabel(QuadFace.strings[21])));
            result.add(new Pair<String, String>(QuadFace.strings[104], this.lookupLabel(QuadFace.strings[94])));
            result.add(new Pair<String, String>(QuadFace.strings[17], this.lookupLabel(QuadFace.strings[100])));
            result.add(new Pair<String, String>(QuadFace.strings[101], this.lookupLabel(QuadFace.strings[53])));
            result.add(new Pair<String, String>(QuadFace.strings[95], this.lookupLabel(QuadFace.strings[1])));
            result.add(new Pair<String, String>(QuadFace.strings[46], this.lookupLabel(QuadFace.strings[49])));
            result.add(new Pair<String, String>(QuadFace.strings[77], this.lookupLabel(QuadFace.strings[80])));
            result.add(new Pair<String, String>(QuadFace.strings[71], this.lookupLabel(QuadFace.strings[69])));
            result.add(new Pair<String, String>(QuadFace.strings[20], this.lookupLabel(QuadFace.strings[106])));
            result.add(new Pair<String, String>(QuadFace.strings[40], this.lookupLabel(QuadFace.strings[5])));
            result.add(new Pair<String, String>(QuadFace.strings[68], this.lookupLabel(QuadFace.strings[62])));
            result.add(new Pair<String, String>(QuadFace.strings[82], this.lookupLabel(QuadFace.strings[107])));
        }
        return result;
    }

    private static final String[] strings;

    // decodes the string table: length-prefixed chunks, each XOR-ed with a per-block seed and a position mask
    static {
        final String[] decoded = new String[110];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\r';
        int pos = -1;
        int seed = 91;
        boolean lastBlock = false;
        while (true) {
            ++pos;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                final int mask;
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
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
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
