/*
 * Models a shape defined by two curve frames: referenceFrame is the base and shapeFrame is the
 * placement. Each frame is sampled into a ring of 32 points, and a TubeSegment cap sits at each
 * end. onAttach builds startCap at the base direction, and updateGeometry resamples both point
 * lists and rebuilds endCap at the placement origin. Rendering, picking, bounds and distance
 * queries all read those caps and lists. Edits such as dragging, snapping, restoring and relayout
 * change shapeFrame and then call updateGeometry so the derived geometry follows. writeState and
 * readState store the placement as a presence flag followed by its matrix, and both must use that
 * same order.
 */
package unnamed;

import annotations.NonNull;
import annotations.ApiMarker;

import geom.Coordinate;
import geom.Tuple;
import geom.Matrix42;
import geom.Point2;
import geom.Point32;
import geom.Vector3;
import geom.Vector32;
import geom.Point4;

import render.RenderMode;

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

public class CylinderShape extends AbstractShape {

    /**
     * Lookup table filled once by the static initializer; members read labels and property keys
     * from it by fixed index.
     */
    private static final String[] strings;
    public static final int TYPE_CODE = 3503;
    /**
     * Number of sample points per ring passed to Sampler.sample for both basePoints and
     * sidePoints.
     */
    public static final int SEGMENTS = 32;
    /**
     * Used both as the sampling radius and as the radius given to each cap.
     */
    public static final double RADIUS_STEP = 0.05;
    /**
     * Built in onAttach only when a reference frame exists, so it stays null until then; distance,
     * bounds, picking and the no-placement render path all check for null.
     */
    private TubeSegment startCap;
    /**
     * Created lazily by updateGeometry once shapeFrame is set and reconfigured on every later
     * call; clear drops it.
     */
    private TubeSegment endCap;
    /**
     * Ring sampled from shapeFrame and drawn as the outline when selected; clear sets it to null,
     * so getVertices returns null until geometry is rebuilt with a placement.
     */
    private List<Point32> sidePoints = new ArrayList<>();
    private List<Point32> basePoints = new ArrayList<>();

    static {
        // Decodes the string table from two packed blobs of length-prefixed chunks.
        String[] decoded = new String[60];
        // Next free slot in decoded; each pass of the loop fills exactly one entry.
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // Length of the first chunk only; every later length is read from the character that
        // follows the previous chunk.
        int chunkLength = 15;
        int key = 112;
        boolean lastBlob = false;
        // Starts at -1 because the loop increments first. The first chunk then covers 0..14, pos
        // lands on 15, which holds the next length, and the next chunk starts at 16.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats with period 7 over the position within a chunk, so index 7 uses
                // the same mask as index 0.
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
                // XOR with key^mask; applying the same XOR twice gives back the original
                // character.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // More data remains in this blob, so the next chunk length is taken from the character
            // at pos.
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            // Both blobs have been consumed, so the table is complete.
            if (lastBlob) {
                break;
            }
            // Switches to the second blob with its own key and a first chunk length of 4,
            // restarting pos at -1 so the same stepping applies.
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
        // refreshLayout later copies this default into activeMode.
        defaultMode = 1;
    }

    public CylinderShape(EventBus app, Document2 doc) {
        super(app, doc);
        defaultMode = 1;
    }

    @Override
    public int getTypeId() {
        return TYPE_CODE;
    }

    @Override
    @ApiMarker
    public String getTypeName() {
        return strings[6];
    }

    @Override
    @ApiMarker
    public String getDescription() {
        return Messages.format(strings[40]);
    }

    @Override
    public List<Point32> getBasePoints() {
        // Returns the field itself, which after updateGeometry is a fixed-size Arrays.asList view;
        // callers cannot add or remove entries.
        return basePoints;
    }

    @Override
    public List<Point32> getVertices() {
        return sidePoints;
    }

    @Override
    public PropertyMap fillProperties(String kind, PropertyMap base) {
        // The superclass map must hold an ExportInfo under this key. A missing entry makes the
        // first setter throw NullPointerException, and another type makes the cast fail.
        PropertyMap props = super.fillProperties(kind, base);
        ExportInfo descriptor = (ExportInfo) props.get(strings[53]);
        descriptor.setMarginX(Settings6.ratioK);
        descriptor.setMarginY(Settings6.ratioL);
        descriptor.setScaleX(Settings6.ratioI);
        descriptor.setScaleY(Settings6.ratioJ);
        descriptor.margin = 0.0;
        descriptor.showArrow = false;
        descriptor.showFrame = true;
        descriptor.setLayout(3);
        descriptor.renderMode = RenderMode.STANDARD;
        // Labels are exported only when this shape shows labels and Settings6.showAxes is also
        // set.
        descriptor.showLabels = showsLabels() ? Settings6.showAxes : false;
        descriptor.lineWidth = Settings2.lineWidthC;
        descriptor.opacity = Settings6.scaleC;
        descriptor.sampleCount = Settings6.stepC;
        return props;
    }

    @Override
    public void onAttach(Context source) {
        super.onAttach(source);
        if (attributes == null) return;
        String label = (String) attributes.get(strings[22]);
        if (getLabel() == null || getLabel().isEmpty()) setLabel(label, false);
        if (getReferenceFrame() == null) return;
        startCap = new TubeSegment(null, getDocument());
        startCap.setRadius(RADIUS_STEP, false);
        startCap.setPosition(getBaseDirection(), false);
        startCap.setScale(0.5f, false);
        startCap.updateGeometry();
    }

    @Override
    public PropertyMap getProperties() {
        PropertyMap props = new PropertyMap();
        addBaseProperties(props, -1, getType(), referenceFrame, sizeX, sizeY, shapeFrame, getDocument());
        return props;
    }

    @Override
    public boolean selectAt(ActiveDocument overlay, CaptureArea host, DragInfo event, int mouseX, int mouseY, Point4 viewHint, boolean preserve, HitFlags closer) {
        boolean success = false;
        if (shapeFrame == null) return success;
        CurveData axisTransform = null;
        PropertyMap cache = overlay != null ? overlay.getProperties() : null;
        if (cache == null) return success;
        PickState info = new PickState(host);
        if (info.isActive()) axisTransform = info.frameFor(this);
        else axisTransform = (CurveData) cache.get(strings[37]);
        if (axisTransform == null) {
            axisTransform = new CurveData(shapeFrame);
            // Cached under the same key that loadVertices reads its stored frame from.
            cache.put(strings[37], axisTransform);
        }
        // Pairs the current mouse position with the drag start; each solve below returns null when
        // it finds no solution, and either null aborts with the frame unmoved.
        Intersection dragInfo = new Intersection(host, new Point2(mouseX, mouseY), new Point2(event.startX, event.startY), getDocument());
        Point4 startPoint = dragInfo.getStart();
        Point4 endPoint = dragInfo.getEnd();
        Point4 newStart = VectorMath.solve(axisTransform.getMatrix(), axisTransform.getOffset(), endPoint, dragInfo.startOffset);
        if (newStart == null) return success;
        Point4 newEnd = VectorMath.solve(axisTransform.getMatrix(), axisTransform.getOffset(), startPoint, dragInfo.endOffset);
        if (newEnd == null) return success;
        // The translation comes from the two solved points, so the frame is moved relative to the
        // drag rather than set to an absolute position.
        Tuple enddelta = (Tuple) VectorMath.subtract(newEnd, newStart);
        shapeFrame.translate((Tuple3d) VectorMath.offset(newEnd, enddelta));
        if (success = true) {
            invalidateCache();
            invalidateCache();
            updateGeometry();
        }
        return success;
    }

    @Override
    public void updateGeometry() {
        super.updateGeometry();
        if (referenceFrame == null) return;
        basePoints = Arrays.asList(Sampler.sample(referenceFrame, RADIUS_STEP, SEGMENTS));
        if (shapeFrame == null) return;
        // Replaced by a single entry, the placement origin.
        shapeVertices = new ArrayList<>();
        shapeVertices.add(shapeFrame.getOriginPoint());
        placed = true;
        sidePoints = Arrays.asList(Sampler.sample(shapeFrame, RADIUS_STEP, SEGMENTS));
        // The cap is created once and then only reconfigured, so its object identity persists
        // across updates until clear.
        if (endCap == null) {
            endCap = new TubeSegment(null, getDocument());
        }
        endCap.setRadius(RADIUS_STEP, false);
        endCap.setPosition(shapeFrame.getOriginPoint(), false);
        endCap.setScale(0.5f, false);
        endCap.updateGeometry();
        // Marker size is 1.1 times the larger extent; for example sizeX 2 and sizeY 3 give 3.3.
        markerSize = 1.1f * (float) Math.max(sizeX, sizeY);
        // Runs last so the bounds see the freshly positioned caps.
        updateBounds();
    }

    @Override
    public void addToScene(BranchGroup group, CaptureArea host, RenderOptions cache) {
        // Shape drawing follows Settings2.showGuides; force and bound are false, so selection and
        // hover styling and the tooltip stay active.
        renderShape(group, host, Settings2.showGuides, true, true, true, false, false, true);
        addLabels(group, host);
    }

    private boolean renderShape(BranchGroup output, CaptureArea host, boolean showShape,
            boolean allowFill, boolean includeFaces, boolean skipDepth,
            boolean force, boolean bound, boolean preview) {
        // Returns true when any primitive was added and false when there is no reference frame.
        // force suppresses both the selected and the hovered looks. bound or a null host leaves
        // the tooltip empty.
        boolean showFaces = Session.getName() != null;
        boolean highlighted = force ? false : isSelected();
        boolean showHandles = force ? false : isHovered();
        String tooltip = (bound || host == null) ? "" : formatTitle(host.getTitle());

        if (referenceFrame == null) return false;
        boolean segmentMode = false;
        DisplayState role = DisplayState.UNSELECTED;
        if (highlighted) role = DisplayState.SELECTED;
        // Hovering only overrides the selected look when faces are shown.
        if (showHandles && (!highlighted || showFaces)) role = DisplayState.HOVERED;
        String prim = strings[7];
        // Render mode 1 picks a different primitive key for every appearance below.
        if (this.getRenderMode(true) == 1) prim = strings[8];
        // The outline colour always uses the unselected state, whatever the current role.
        Color outlineColor = AppearanceStyles.toColor(AppearanceStyles.resolveHoverVector(DisplayState.UNSELECTED, false, prim, null, host));
        if (shapeFrame != null) {
            // When selected, the side ring is drawn as a closed line, plus the end cap only when
            // faces are shown. When unselected, the end cap is always drawn.
            if (highlighted) {
                Appearance lineLook = CaptureArea.getAppearance(role, prim, tooltip, false, null, getRenderFlag(), host, false);
                LineAttributes attrs = lineLook.getLineAttributes();
                // Falls back to width 3.0 when the appearance carries no line attributes.
                float width = attrs != null ? attrs.getLineWidth() : 3.0f;
                Shape3D line = EdgeRenderer.createLines(this.sidePoints, true, this.getEdgeFlags(), 0.0f, AppearanceStyles.toVectorRaw(outlineColor), width, 0);
                if (line != null) {
                    line.setCapability(12);
                    output.addChild(line);
                    segmentMode = true;
                    if (showFaces) {
                        Appearance theme = CaptureArea.getAppearance(role, prim, tooltip, false, null, getRenderFlag(), host, preview);
                        output.addChild(ShapeFactory.create(endCap.getCenter(), endCap.getMesh(false), theme, getEdgeFlags(), null));
                        segmentMode = true;
                    }
                }
            } else {
                Appearance capLook = CaptureArea.getAppearance(role, prim, tooltip, false, null, getRenderFlag(), host, preview);
                output.addChild(ShapeFactory.create(endCap.getCenter(), endCap.getMesh(false), capLook, this.getEdgeFlags(), null));
                segmentMode = true;
            }
        }
        if (showShape) {
            if (allowFill) Session.drawCurve(output, host, referenceFrame, 0.03, 1, strings[0], getRenderFlag(), highlighted, showHandles, tooltip);
            // The start cap stands in for the shape only while nothing has been placed yet.
            if (shapeFrame == null) {
                Appearance lid = CaptureArea.getAppearance(role, strings[45], tooltip, false, null, getRenderFlag(), host, preview);
                output.addChild(ShapeFactory.create(startCap.getCenter(), startCap.getMesh(false), lid, this.getEdgeFlags(), null));
            }
            String usage = strings[29];
            boolean deferOnTop = false;
            // Selected or hovered base edges switch to a second usage key and are deferred so they
            // draw on top.
            if (highlighted || showHandles) {
                usage = strings[57];
                deferOnTop = true;
            }
            EdgeRenderer.render(output, basePoints, getRenderFlag(), usage, true, true, 0.0f, deferOnTop, host, highlighted, showHandles, false, tooltip);
            segmentMode = true;
        }
        return segmentMode;
    }

    @Override
    public void paintOverlay(CaptureArea host, Graphics2D canvas) {
        paintBackground(host, canvas);
        ActiveDocument overlay = ActiveDocument.getInstance();
        Color primaryHandle = CaptureArea.colorFor(DisplayState.SELECTED_VERTEX, "", getRenderFlag(), null, host);
        Color secondaryHandle = Color.DARK_GRAY;
        Color startMarker = CaptureArea.colorFor(DisplayState.UNSELECTED, "", getRenderFlag(), null, host);
        PickState info = new PickState(host);
        boolean active = this.hitTest(host.getTitle(), false, true);
        boolean linked = info.isActive();
        Color handleColor = secondaryHandle;
        Color startColor = Color.WHITE;
        if (active) {
            startColor = getRenderFlag();
            handleColor = primaryHandle;
        }
        if (!overlay.hideOverlays) {
            Painter.paint(this.getGeometry(), this.getSelectedVertex() == 0 ? 12 : 6, host, canvas, startColor, handleColor, true, true, AppearanceStyles.composite20);
        }
        paintForeground(host, canvas);
    }

    @Override
    public List<String> describe() {
        List<String> list = super.describe();
        String pivotFlag = null;
        if (this.shapeFrame != null) {
            pivotFlag = this.shapeFrame.getName();
            list.add(strings[48] + pivotFlag);
        }
        return list;
    }

    @Override
    public void readLines(List<String> list, Exporter filter) {
        boolean keepValues = Session.getName() != null;
        super.readLines(list, filter);
        Iterator<String> iter = list.iterator();
        if (keepValues) {
            while (iter.hasNext()) {
                parseExtraField(iter.next(), true);
            }
        } else {
            // without the flag the values are not kept
            while (iter.hasNext()) {
                parseExtraField(iter.next(), false);
            }
        }
        onAttach(null);
        updateGeometry();
        resetState();
    }

    private void parseExtraField(String token, boolean keepValue) {
        // String.split treats the separator as a regular expression. Only a token with exactly two
        // parts carries a value; three parts, for example, give an empty value. Only one field
        // name is recognised, and each matching line replaces shapeFrame with a new frame.
        String[] tokens = token.split(strings[32]);
        String field = tokens[0];
        final String value;
        if (tokens.length == 2) {
            value = keepValue ? tokens[1] : "";
        } else {
            value = "";
        }
        if (field.equals(strings[33])) {
            shapeFrame = new CurveData();
            shapeFrame.trimWith(value.trim());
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
    public BoundingBox getBounds() {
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
    public List<Point4> getOutlinePoints(Point4 origin) {
        if (endCap != null) return endCap.getSnapPoints(origin);
        else if (startCap != null) return startCap.getSnapPoints(origin);
        else return null;
    }

    @Override
    public int getHitIndex() {
        int value = getStateOf(ParsedName.qualify(strings[23]));
        if (value != 1) return value;
        value = getStateOf(ParsedName.qualify(strings[52]));
        if (value != 1) return value;
        value = getStateOf(ParsedName.qualify(strings[42]));
        if (value != 1) return value;
        value = getStateOf(ParsedName.qualify(strings[30]));
        if (value != 1) return value;
        value = getStateOf(ParsedName.qualify(strings[44]));
        if (value != 1) return value;
        value = getStateOf(ParsedName.qualify(strings[50]));
        if (value != 1) return value;
        value = getStateOf(ParsedName.qualify(strings[19]));
        if (value != 1) return value;
        return 1;
    }

    @Override
    public boolean refreshLayout() {
        CurveData base = attributes != null ? getDefaultFrame() : this.referenceFrame;
        if (base == null) return false;
        shapeFrame = new CurveData(base);
        placed = true;
        updateGeometry();
        activeMode = defaultMode;
        setModified(true);
        return true;
    }

    @Override
    public int findVertexHit(int mx, int my, CaptureArea host, Point4 handleCenter, double radius) {
        int result = -1;
        if (shapeFrame == null) return result;
        if (getDocument() == null) return result;
        Point4 pickCenter = new Point4(shapeFrame.getMatrix());
        // Moved into document space before the screen-space distance test.
        getDocument().transformPoint(pickCenter, false);
        double distance = Picker.distance(mx, my, pickCenter.x, pickCenter.y, pickCenter.z, host, radius);
        if (distance != Double.POSITIVE_INFINITY) {
            result = 0;
        }
        return result;
    }

    @Override
    public PropertyMap getGeometryInfo() {
        PropertyMap state = super.getGeometryInfo();
        state.put(strings[11], new CurveData(shapeFrame));
        return state;
    }

    @Override
    public void loadVertices(ReadContext snapshot, geom.Transform matrix) {
        // Validate that the matrix, snapshot, and transform state are usable before applying the restore.
        if (matrix == null || snapshot == null || shapeFrame == null) return;
        CurveData stored = (CurveData) snapshot.get(strings[37]);
        if (stored == null) return;
        boolean moved = false;
        if (snapshot.getDocument() == null) return;
        moved = true;
        // The stored frame's matrix is combined with the supplied transform, and shapeFrame is
        // translated by the result.
        shapeFrame.translate((Tuple3d) ColorTransform.apply(stored.getMatrix(), matrix));
        if (moved) {
            invalidateCache();
            updateGeometry();
            invalidateCache();
        }
    }

    @Override
    public void writeState(@NonNull Writer2 output) {
        super.writeState(output);
        try {
            DataOutputStream file = output.getStream();
            boolean hasPlacement = shapeFrame != null;
            file.writeBoolean(hasPlacement);
            if (hasPlacement) AngleUtil.writeCurve(shapeFrame.getMatrix(), file);
        } catch (Exception fault) {
            Log.log.error(Log.formatError(fault));
        }
    }

    @Override
    public boolean readState(DataInputStream stream, String name, String path) {
        super.readState(stream, name, path);
        String object = name != null ? name : strings[58];
        object = object.trim().toLowerCase();
        try {
            boolean present = stream.readBoolean();
            if (present) {
                Matrix42 matrix = AngleUtil.readCurve(stream, false);
                shapeFrame = new CurveData(matrix);
            }
            onAttach(null);
            updateGeometry();
            resetState();
            return true;
        } catch (Exception fault) {
            Log.log.debug(Log.formatError(fault));
            return false;
        }
    }

    @Override
    public Point32 getEndPoint() {
        if (shapeFrame == null) return null;
        Point32 point = shapeFrame.getOriginPoint();
        return point;
    }

    @Override
    public Map<Column, String> getPropertyKeys() {
        Map<Column, String> map = super.getPropertyKeys();
        map.put(CenterKey.CENTER_X, strings[4]);
        map.put(CenterKey.CENTER_Y, strings[27]);
        map.put(CenterKey.CENTER_Z, strings[5]);
        map.put(Extras.DIR_X_X, strings[46]);
        map.put(Extras.DIR_X_Y, strings[26]);
        map.put(Extras.DIR_X_Z, strings[59]);
        map.put(Extras.DIR_Y_X, strings[39]);
        map.put(Extras.DIR_Y_Y, strings[51]);
        map.put(Extras.DIR_Y_Z, strings[18]);
        map.put(Extras.DIR_Z_X, strings[21]);
        map.put(Extras.DIR_Z_Y, strings[34]);
        map.put(Extras.DIR_Z_Z, strings[25]);
        return map;
    }

    @Override
    public Map<Column, String> getTransformValues() {
        Map<Column, String> map = super.getTransformValues();
        if (shapeFrame == null) return map;
        Point32 center = shapeFrame.getOriginPoint();
        Document2 d = this.getDocument();
        Scene2 o = ActiveSession.get().getScene();
        Point4 projectedCenter = CameraSolver.toWorld(center.toPoint4(), d, o);
        Vector32 xAxis = shapeFrame.getXAxis();
        Vector32 yAxis = shapeFrame.getYAxis();
        Vector32 zAxis = shapeFrame.getZAxis();
        Vector3 projXAxis = CameraSolver.toWorldDirection(xAxis.toVector3(), d, o);
        Vector3 projYAxis = CameraSolver.toWorldDirection(yAxis.toVector3(), d, o);
        Vector3 projZAxis = CameraSolver.toWorldDirection(zAxis.toVector3(), d, o);
        ReportWriter.put(CenterKey.CENTER_X, projectedCenter.x, map);
        ReportWriter.put(CenterKey.CENTER_Y, projectedCenter.y, map);
        ReportWriter.put(CenterKey.CENTER_Z, projectedCenter.z, map);
        ReportWriter.put(Extras.DIR_X_X, projXAxis.x, map);
        ReportWriter.put(Extras.DIR_X_Y, projXAxis.y, map);
        ReportWriter.put(Extras.DIR_X_Z, projXAxis.z, map);
        ReportWriter.put(Extras.DIR_Y_X, projYAxis.x, map);
        ReportWriter.put(Extras.DIR_Y_Y, projYAxis.y, map);
        ReportWriter.put(Extras.DIR_Y_Z, projYAxis.z, map);
        ReportWriter.put(Extras.DIR_Z_X, projZAxis.x, map);
        ReportWriter.put(Extras.DIR_Z_Y, projZAxis.y, map);
        ReportWriter.put(Extras.DIR_Z_Z, projZAxis.z, map);
        return map;
    }

    @Override
    public boolean applyEdit() {
        if (!isComplete()) return false;
        if (shapeFrame == null) return false;
        boolean changed = false;
        Hit hit = Hit.find(shapeFrame.getMatrix(), getDocument(), 0.1, AppContext3.getSettings(), 2, null, false, 0, true, true);
        if (hit != null && hit.hitPoint != null && hit.hitDistance < 0.01) {
            shapeFrame = shapeFrame.moveEnd(shapeFrame.getMatrix(), hit.hitPoint);
            double distance = shapeFrame.lengthAt(hit.hitParam);
            shapeFrame.translate((Tuple3d) shapeFrame.makeVector(0.0, 0.0, distance));
            changed = true;
        }
        if (!changed) return false;
        invalidateCache();
        updateGeometry();
        return true;
    }

    @Override
    public Stream<Column> streamAttributes() {
        // Every Extras column is exposed after the superclass columns.
        return Stream.concat(super.streamAttributes(), Stream.of(Extras.values()));
    }

    @Override
    public Object getProperty(Column key) {
        Extras aKey = key.unwrap(Extras.class);
        if (aKey == null) return super.getProperty(key);
        Log.log.error(strings[13] + this.getClass().getSimpleName() + strings[49] + key + "");
        return null;
    }

    @Override
    public boolean setAttribute(Column key, Object o, boolean preserve) {
        Extras aKey = key.unwrap(Extras.class);
        if (aKey == null) return super.setAttribute(key, o, preserve);
        Log.log.error(strings[35] + this.getClass().getSimpleName() + strings[24] + key + "");
        return false;
    }

    @Override
    public List<Pair<String, String>> collectProperties(String locale) {
        List<Pair<String, String>> lines = new ArrayList<>();
        boolean debug = Session.getName() != null;
        lines.add(new Pair<>(strings[41], this.getDisplayName()));
        List<String> keys = new ArrayList<>();
        keys.add(strings[15]);
        keys.add(strings[12]);
        for (String key : keys) {
            String value = formatValue(key);
            lines.add(new Pair<>(key, value != null ? value : ""));
        }
        lines.add(new Pair<>(strings[36], this.getCoordinateText()));
        lines.add(new Pair<>(strings[47], this.getUnitText()));
        lines.add(new Pair<>(strings[9], this.formatValue(strings[3])));
        lines.add(new Pair<>(strings[14], this.formatValue(strings[10])));
        lines.add(new Pair<>(strings[31], this.formatValue(strings[20])));
        lines.add(new Pair<>(strings[1], this.formatValue(strings[17])));
        lines.add(new Pair<>(strings[2], this.formatValue(strings[55])));
        lines.add(new Pair<>(strings[16], this.formatValue(strings[54])));
        lines.add(new Pair<>(strings[28], this.formatValue(strings[56])));
        lines.add(new Pair<>(strings[38], this.formatValue(strings[43])));
        return lines;
    }

    @Override
    public ColorPoint getHit(Point4 origin, Vector3 direction) {
        if (!this.isPickable()) return null;
        ColorPoint best = null;
        if (startCap != null) {
            ColorPoint hit = startCap.hitTest(origin, direction);
            if (hit != null) {
                if (best == null || VectorMath.distance(origin, hit.getPoint()) < VectorMath.distance(origin, best.getPoint())) best = hit;
            }
        }
        if (endCap != null) {
            ColorPoint hit = endCap.hitTest(origin, direction);
            if (hit != null) {
                if (best == null) best = hit;
                else if (VectorMath.distance(origin, hit.getPoint()) < VectorMath.distance(origin, best.getPoint())) best = hit;
            }
        }
        return best;
    }

    @Override
    public void clear(boolean fullClear) {
        endCap = null;
        sidePoints = null;
        shapeFrame = null;
        super.clear(fullClear);
    }
}
