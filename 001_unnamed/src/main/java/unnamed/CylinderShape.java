package unnamed;

import annotations.NonNull;
import annotations.ApiMarker;

import geometry.Coordinate;
import geometry.Direction;
import geometry.Matrix4;
import geometry.Point2;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;

import options.PropertyKind;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;

public class CylinderShape extends BaseShape {

    private static final String[] strings;
    public static final int TYPE_CODE = 3503;
    public static final int SEGMENTS = 32;
    public static final double RADIUS_STEP = 0.05;
    private EndCap startCap;
    private EndCap endCap;
    private List<Vec3> sidePoints = new ArrayList<>();
    private List<Vec3> basePoints = new ArrayList<>();

    static {
        // Decodes the string table from two packed blobs of length-prefixed chunks.
        String[] decoded = new String[60];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = 15;
        int key = 112;
        boolean lastBlob = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            lastBlob = true;
            blob = "";
            blobLength = "".length();
            chunkLength = 4;
            key = 126;
            pos = -1;
        }
        strings = decoded;
    }

    public CylinderShape() {
        mode = 1;
    }

    public CylinderShape(Application2 app, Document3 doc) {
        super(app, doc);
        mode = 1;
    }

    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

    @Override
    @ApiMarker
    public String getTypeLabel() {
        return strings[6];
    }

    @Override
    @ApiMarker
    public String getDescription() {
        return Messages.format(strings[40]);
    }

    @Override
    public List<Vec3> getBasePoints() {
        return basePoints;
    }

    @Override
    public List<Vec3> getSidePoints() {
        return sidePoints;
    }

    @Override
    public PropertyMap defineProperties(String kind, PropertyMap base) {
        PropertyMap props = super.defineProperties(kind, base);
        PropertyDescriptor descriptor = (PropertyDescriptor) props.get(strings[53]);
        descriptor.setRatioK(Settings6.ratioK);
        descriptor.setRatioL(Settings6.ratioL);
        descriptor.setRatioI(Settings6.ratioI);
        descriptor.setRatioJ(Settings6.ratioJ);
        descriptor.minimum = 0.0;
        descriptor.readOnly = false;
        descriptor.required = true;
        descriptor.setDecimals(3);
        descriptor.kind = PropertyKind.STANDARD;
        descriptor.visible = isAxesShown() ? Settings6.showAxes : false;
        descriptor.linked = Settings6.defaultLinking;
        descriptor.scale = Settings6.scaleC;
        descriptor.step = Settings6.stepC;
        return props;
    }

    @Override
    public void setup(Config source) {
        super.setup(source);
        if (config == null) return;
        String label = (String) config.get(strings[22]);
        if (getLabel() == null || getLabel().isEmpty()) applyLabel(label, false);
        if (getPivot() == null) return;
        startCap = new EndCap(null, getDocument());
        startCap.setRadius(RADIUS_STEP, false);
        startCap.setCenter(getEndPosition(), false);
        startCap.setHeight(0.5f, false);
        startCap.rebuild();
    }

    @Override
    public PropertyMap createPropertyMap() {
        PropertyMap props = new PropertyMap();
        fillProperties(props, -1, getSlot(), baseTransform, sizeA, sizeB, transform, getDocument());
        return props;
    }

    @Override
    public boolean handleMousePress(AxisHandles overlay, Capturable host, PointerEvent event, int mouseX, int mouseY, Vector34 viewHint, boolean preserve, EntryCloser closer) {
        boolean success = false;
        if (transform == null) return success;
        Transform axisTransform = null;
        PropertyMap cache = overlay != null ? overlay.getCache() : null;
        if (cache == null) return success;
        PlatformInfo info = new PlatformInfo(host);
        if (info.isLinked()) axisTransform = info.resolveTransform(this);
        else axisTransform = (Transform) cache.get(strings[37]);
        if (axisTransform == null) {
            axisTransform = new Transform(transform);
            cache.put(strings[37], axisTransform);
        }
        DragHelper dragInfo = new DragHelper(host, new Point2(mouseX, mouseY), new Point2(event.screenX, event.screenY), getDocument());
        Vector34 startPoint = dragInfo.startPoint();
        Vector34 endPoint = dragInfo.endPoint();
        Vector34 newStart = Geometry2.projectOnAxis(axisTransform.getBasis(), axisTransform.getInverse(), endPoint, dragInfo.startOffset);
        if (newStart == null) return success;
        Vector34 newEnd = Geometry2.projectOnAxis(axisTransform.getBasis(), axisTransform.getInverse(), startPoint, dragInfo.endOffset);
        if (newEnd == null) return success;
        Direction enddelta = (Direction) Geometry2.directionBetween(newEnd, newStart);
        transform.setTranslation((Tuple3d) Geometry2.offsetPoint(newEnd, enddelta));
        if (success = true) {
            invalidateCache();
            resetHandles();
            updateGeometry();
        }
        return success;
    }

    @Override
    public void updateGeometry() {
        super.updateGeometry();
        if (baseTransform == null) return;
        basePoints = Arrays.asList(Sampler.sample(baseTransform, RADIUS_STEP, SEGMENTS));
        if (transform == null) return;
        pathPoints = new ArrayList<>();
        pathPoints.add(transform.getTranslation());
        dirty = true;
        sidePoints = Arrays.asList(Sampler.sample(transform, RADIUS_STEP, SEGMENTS));
        if (endCap == null) {
            endCap = new EndCap(null, getDocument());
        }
        endCap.setRadius(RADIUS_STEP, false);
        endCap.setCenter((Coordinate) transform.getTranslation(), false);
        endCap.setHeight(0.5f, false);
        endCap.rebuild();
        extent = 1.1f * (float) Math.max(sizeA, sizeB);
        updateBounds();
    }

    @Override
    public void render(BranchGroup group, Capturable host, RenderOptions cache) {
        renderShape(group, host, Settings6.flagThree, true, true, true, false, false, true);
        renderBase(group, host);
    }

    private boolean renderShape(BranchGroup output, Capturable host, boolean showShape,
            boolean allowFill, boolean includeFaces, boolean skipDepth,
            boolean force, boolean bound, boolean preview) {
        boolean showFaces = ShapeUtils.highlightFlag() != 0;
        boolean highlighted = force ? false : isSelectedFlag();
        boolean showHandles = force ? false : isHoveredFlag();
        String tooltip = (bound || host == null) ? "" : formatLabel(host.getLabelSource());

        if (baseTransform == null) return false;
        boolean segmentMode = false;
        ColorRole role = ColorRole.UNSELECTED;
        if (highlighted) role = ColorRole.SELECTED;
        // Hovering only overrides the selected look when faces are shown.
        if (showHandles && (!highlighted || showFaces)) role = ColorRole.HOVERED;
        String prim = strings[7];
        if (this.getSelectionIndex(true) == 1) prim = strings[8];
        Color outlineColor = Colors.toColor(Capturable.resolveColor(ColorRole.UNSELECTED, false, prim, null, host));
        if (transform != null) {
            if (highlighted) {
                Appearance lineLook = Capturable.buildAppearance(role, prim, tooltip, false, null, getColor(), host, false);
                LineAttributes attrs = lineLook.getLineAttributes();
                float width = attrs != null ? attrs.getLineWidth() : 3.0f;
                Shape3D line = TextWriter.createShape(this.sidePoints, true, this.getDepthMode(), 0.0f, Colors.toVectorDirect(outlineColor), width, 0);
                if (line != null) {
                    line.setCapability(12);
                    output.addChild(line);
                    segmentMode = true;
                    if (showFaces) {
                        Appearance theme = Capturable.buildAppearance(role, prim, tooltip, false, null, getColor(), host, preview);
                        output.addChild(ShapeFactory.createNode(endCap.getGeometry(), endCap.getNodeTransform(false), theme, getDepthMode(), null));
                        segmentMode = true;
                    }
                }
            } else {
                Appearance capLook = Capturable.buildAppearance(role, prim, tooltip, false, null, getColor(), host, preview);
                output.addChild(ShapeFactory.createNode(endCap.getGeometry(), endCap.getNodeTransform(false), capLook, this.getDepthMode(), null));
                segmentMode = true;
            }
        }
        if (showShape) {
            if (allowFill) ShapeUtils.renderOutline(output, host, baseTransform, 0.03, 1, strings[0], getColor(), highlighted, showHandles, tooltip);
            if (transform == null) {
                Appearance lid = Capturable.buildAppearance(role, strings[45], tooltip, false, null, getColor(), host, preview);
                output.addChild(ShapeFactory.createNode(startCap.getGeometry(), startCap.getNodeTransform(false), lid, this.getDepthMode(), null));
            }
            String usage = strings[29];
            boolean deferOnTop = false;
            if (highlighted || showHandles) {
                usage = strings[57];
                deferOnTop = true;
            }
            TextWriter.writeLabel(output, basePoints, getColor(), usage, true, true, 0.0f, deferOnTop, host, highlighted, showHandles, false, tooltip);
            segmentMode = true;
        }
        return segmentMode;
    }

    @Override
    public void paintHandles(Capturable host, Graphics2D canvas) {
        paintBefore(host, canvas);
        AxisHandles overlay = AxisHandles.getInstance();
        Color primaryHandle = Capturable.resolveVertexColor(ColorRole.SELECTED_VERTEX, "", getColor(), null, host);
        Color secondaryHandle = Color.DARK_GRAY;
        Color startMarker = Capturable.resolveVertexColor(ColorRole.UNSELECTED, "", getColor(), null, host);
        PlatformInfo info = new PlatformInfo(host);
        boolean active = this.matchesLabel(host.getLabelSource(), false, true);
        boolean linked = info.isLinked();
        Color handleColor = secondaryHandle;
        Color startColor = Color.WHITE;
        if (active) {
            startColor = getColor();
            handleColor = primaryHandle;
        }
        if (!overlay.pickable) {
            Drawing.drawMarker(this.getLabelText(), this.getSegmentMode() == 0 ? 12 : 6, host, canvas, startColor, handleColor, true, true, Colors.lowAlphaComposite);
        }
        paintAfter(host, canvas);
    }

    @Override
    public List<String> saveProperties() {
        List<String> list = super.saveProperties();
        String pivotFlag = null;
        if (this.transform != null) {
            pivotFlag = this.transform.getPath();
            list.add(strings[48] + pivotFlag);
        }
        return list;
    }

    @Override
    public void loadProperties(List<String> list, Filter2 filter) {
        boolean keepValues = ShapeUtils.selectionFlag() != 0;
        super.loadProperties(list, filter);
        Iterator<String> iter = list.iterator();
        if (keepValues) {
            while (iter.hasNext()) {
                parseExtraField(iter.next(), true);
            }
        } else {
            // Without the flag the first entry is read before checking for more.
            do {
                parseExtraField(iter.next(), false);
            } while (iter.hasNext());
        }
        setup(null);
        updateGeometry();
        finishLoad();
    }

    private void parseExtraField(String token, boolean keepValue) {
        String[] tokens = token.split(strings[32]);
        String field = tokens[0];
        final String value;
        if (tokens.length == 2) {
            value = keepValue ? tokens[1] : "";
        } else {
            value = "";
        }
        if (field.equals(strings[33])) {
            transform = new Transform();
            transform.setPath(value.trim());
        }
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        double minD = Double.POSITIVE_INFINITY;
        if (startCap != null) {
            double dist = startCap.distanceTo(x, y, z);
            if (Math.abs(dist) < Math.abs(minD)) {
                minD = dist;
            }
        }
        if (endCap != null) {
            double dist = endCap.distanceTo(x, y, z);
            if (Math.abs(dist) < Math.abs(minD)) {
                minD = dist;
            }
        }
        return minD;
    }

    @Override
    public BoundingBox getBoundingBox() {
        BoundingBox b = new BoundingBox();
        if (startCap != null) {
            BoundingBox bb = startCap.getBounds();
            if (BoundingBox.isValid(bb)) b.include(bb);
        }
        if (endCap != null) {
            BoundingBox bb = endCap.getBounds();
            if (BoundingBox.isValid(bb)) b.include(bb);
        }
        return b;
    }

    @Override
    public List<Vector34> getHandlePoints(Vector34 origin) {
        if (endCap != null) return endCap.getHandlePoints(origin);
        else if (startCap != null) return startCap.getHandlePoints(origin);
        else return null;
    }

    @Override
    public int getPriority() {
        int value = resolveFlag(Keys.normalizeKey(strings[23]));
        if (value != 1) return value;
        value = resolveFlag(Keys.normalizeKey(strings[52]));
        if (value != 1) return value;
        value = resolveFlag(Keys.normalizeKey(strings[42]));
        if (value != 1) return value;
        value = resolveFlag(Keys.normalizeKey(strings[30]));
        if (value != 1) return value;
        value = resolveFlag(Keys.normalizeKey(strings[44]));
        if (value != 1) return value;
        value = resolveFlag(Keys.normalizeKey(strings[50]));
        if (value != 1) return value;
        value = resolveFlag(Keys.normalizeKey(strings[19]));
        if (value != 1) return value;
        return 1;
    }

    @Override
    public boolean restoreDefault() {
        Transform base = config != null ? getConfigTransform() : this.baseTransform;
        if (base == null) return false;
        transform = new Transform(base);
        dirty = true;
        updateGeometry();
        savedMode = mode;
        changeState(true);
        return true;
    }

    @Override
    public int pickHandle(int mx, int my, Capturable host, Vector34 handleCenter, double radius) {
        int result = -1;
        if (transform == null) return result;
        if (getDocument() == null) return result;
        Vector34 pickCenter = new Vector34(transform.getBasis());
        getDocument().setPosition(pickCenter, false);
        double distance = HitTester.testPoint(mx, my, pickCenter.x, pickCenter.y, pickCenter.z, host, radius);
        if (distance != Double.POSITIVE_INFINITY) {
            result = 0;
        }
        return result;
    }

    @Override
    public PropertyMap captureState() {
        PropertyMap state = super.captureState();
        state.put(strings[11], new Transform(transform));
        return state;
    }

    @Override
    public void restore(SnapshotData snapshot, geometry.Transform matrix) {
        // Validate that the matrix, snapshot, and transform state are usable before applying the restore.
        if (matrix == null || snapshot == null || transform == null) return;
        Transform stored = (Transform) snapshot.get(strings[37]);
        if (stored == null) return;
        boolean moved = false;
        if (snapshot.getPayload() == null) return;
        moved = true;
        transform.setTranslation((Tuple3d) ColorUtil.transformPoint(stored.getBasis(), matrix));
        if (moved) {
            resetHandles();
            updateGeometry();
            invalidateCache();
        }
    }

    @Override
    public void write(@NonNull Layout output) {
        super.write(output);
        try {
            DataOutputStream file = output.getStream();
            boolean hasPlacement = transform != null;
            file.writeBoolean(hasPlacement);
            if (hasPlacement) AngleMath.writeMatrix(transform.getMatrix(), file);
        } catch (Exception fault) {
            Log.log.error(Log.formatError(fault));
        }
    }

    @Override
    public boolean read(DataInputStream stream, String name, String path) {
        super.read(stream, name, path);
        String object = name != null ? name : strings[58];
        object = object.trim().toLowerCase();
        try {
            boolean present = stream.readBoolean();
            if (present) {
                Matrix4 matrix = AngleMath.readMatrix(stream, false);
                transform = new Transform(matrix);
            }
            setup(null);
            updateGeometry();
            finishLoad();
            return true;
        } catch (Exception fault) {
            Log.log.debug(Log.formatError(fault));
            return false;
        }
    }

    @Override
    public Vec3 getCenter() {
        if (transform == null) return null;
        Vec3 point = (Vec3) transform.getTranslation();
        return point;
    }

    @Override
    public Map<Action2, String> getPropertyNames() {
        Map<Action2, String> map = super.getPropertyNames();
        map.put(CenterAxis.CENTER_X, strings[4]);
        map.put(CenterAxis.CENTER_Y, strings[27]);
        map.put(CenterAxis.CENTER_Z, strings[5]);
        map.put(AxisDirection.DIR_X_X, strings[46]);
        map.put(AxisDirection.DIR_X_Y, strings[26]);
        map.put(AxisDirection.DIR_X_Z, strings[59]);
        map.put(AxisDirection.DIR_Y_X, strings[39]);
        map.put(AxisDirection.DIR_Y_Y, strings[51]);
        map.put(AxisDirection.DIR_Y_Z, strings[18]);
        map.put(AxisDirection.DIR_Z_X, strings[21]);
        map.put(AxisDirection.DIR_Z_Y, strings[34]);
        map.put(AxisDirection.DIR_Z_Z, strings[25]);
        return map;
    }

    @Override
    public Map<Action2, String> getHiddenProperties() {
        Map<Action2, String> map = super.getHiddenProperties();
        if (transform == null) return map;
        Vec3 center = transform.getTranslation();
        Document3 d = this.getDocument();
        Projection o = AppContext3.current().projection();
        Vector34 projectedCenter = Camera.projectPoint(center.toVector3(), d, o);
        Vector32 xAxis = transform.getXAxis();
        Vector32 yAxis = transform.getYAxis();
        Vector32 zAxis = transform.getZAxis();
        Vector3 projXAxis = Camera.projectDirection(xAxis.asVector3(), d, o);
        Vector3 projYAxis = Camera.projectDirection(yAxis.asVector3(), d, o);
        Vector3 projZAxis = Camera.projectDirection(zAxis.asVector3(), d, o);
        ReportWriter.putFormatted(CenterAxis.CENTER_X, projectedCenter.x, map);
        ReportWriter.putFormatted(CenterAxis.CENTER_Y, projectedCenter.y, map);
        ReportWriter.putFormatted(CenterAxis.CENTER_Z, projectedCenter.z, map);
        ReportWriter.putFormatted(AxisDirection.DIR_X_X, projXAxis.x, map);
        ReportWriter.putFormatted(AxisDirection.DIR_X_Y, projXAxis.y, map);
        ReportWriter.putFormatted(AxisDirection.DIR_X_Z, projXAxis.z, map);
        ReportWriter.putFormatted(AxisDirection.DIR_Y_X, projYAxis.x, map);
        ReportWriter.putFormatted(AxisDirection.DIR_Y_Y, projYAxis.y, map);
        ReportWriter.putFormatted(AxisDirection.DIR_Y_Z, projYAxis.z, map);
        ReportWriter.putFormatted(AxisDirection.DIR_Z_X, projZAxis.x, map);
        ReportWriter.putFormatted(AxisDirection.DIR_Z_Y, projZAxis.y, map);
        ReportWriter.putFormatted(AxisDirection.DIR_Z_Z, projZAxis.z, map);
        return map;
    }

    @Override
    public boolean snap() {
        if (!isEditable()) return false;
        if (transform == null) return false;
        boolean changed = false;
        RayHit hit = RayHit.cast(transform.getBasis(), getDocument(), 0.1, App.getTolerance(), 2, null, false, 0, true, true);
        if (hit != null && hit.hit != null && hit.distance < 0.01) {
            transform = transform.rebase(transform.getBasis(), hit.hit);
            double distance = transform.scaleAt(hit.depth);
            transform.setTranslation((Tuple3d) transform.offset(0.0, 0.0, distance));
            changed = true;
        }
        if (!changed) return false;
        resetHandles();
        updateGeometry();
        return true;
    }

    @Override
    public Stream<Action2> streamPropertyKeys() {
        return Stream.concat(super.streamPropertyKeys(), Stream.of(ExtraKeys.values()));
    }

    @Override
    public Object getPropertyValue(Action2 key) {
        AxisDirection aKey = key.asType(AxisDirection.class);
        if (aKey == null) return super.getPropertyValue(key);
        Log.log.error(strings[13] + this.getClass().getSimpleName() + strings[49] + key + "");
        return null;
    }

    @Override
    public boolean setPropertyValue(Action2 key, Object o, boolean preserve) {
        AxisDirection aKey = key.asType(AxisDirection.class);
        if (aKey == null) return super.setPropertyValue(key, o, preserve);
        Log.log.error(strings[35] + this.getClass().getSimpleName() + strings[24] + key + "");
        return false;
    }

    @Override
    public List<Pair<String, String>> getInfoLines(String locale) {
        List<Pair<String, String>> lines = new ArrayList<>();
        boolean debug = ShapeUtils.selectionFlag() != 0;
        lines.add(new Pair<>(strings[41], this.getLengthText()));
        List<String> keys = new ArrayList<>();
        keys.add(strings[15]);
        keys.add(strings[12]);
        for (String key : keys) {
            String value = findValue(key);
            lines.add(new Pair<>(key, value != null ? value : ""));
        }
        lines.add(new Pair<>(strings[36], this.getDiameterText()));
        lines.add(new Pair<>(strings[47], this.getRadiusText()));
        lines.add(new Pair<>(strings[9], this.lookupValue(strings[3])));
        lines.add(new Pair<>(strings[14], this.lookupValue(strings[10])));
        lines.add(new Pair<>(strings[31], this.lookupValue(strings[20])));
        lines.add(new Pair<>(strings[1], this.lookupValue(strings[17])));
        lines.add(new Pair<>(strings[2], this.lookupValue(strings[55])));
        lines.add(new Pair<>(strings[16], this.lookupValue(strings[54])));
        lines.add(new Pair<>(strings[28], this.lookupValue(strings[56])));
        lines.add(new Pair<>(strings[38], this.lookupValue(strings[43])));
        return lines;
    }

    @Override
    public MutablePoint intersectRay(Vector34 origin, Vector3 direction) {
        if (!this.hasRadius()) return null;
        MutablePoint best = null;
        if (startCap != null) {
            MutablePoint hit = startCap.intersectRay(origin, direction);
            if (hit != null) {
                if (best == null || Geometry2.distanceBetween(origin, hit.getPoint()) < Geometry2.distanceBetween(origin, best.getPoint())) best = hit;
            }
        }
        if (endCap != null) {
            MutablePoint hit = endCap.intersectRay(origin, direction);
            if (hit != null) {
                if (best == null) best = hit;
                else if (Geometry2.distanceBetween(origin, hit.getPoint()) < Geometry2.distanceBetween(origin, best.getPoint())) best = hit;
            }
        }
        return best;
    }

    @Override
    public void resetState(boolean fullClear) {
        endCap = null;
        sidePoints = null;
        transform = null;
        super.resetState(fullClear);
    }
}
