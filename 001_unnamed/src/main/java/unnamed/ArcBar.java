package unnamed;

import geometry.Matrix4;
import geometry.Transform;
import geometry.Vec3;
import geometry.Vector32;

import opencl.benchmark.ClContext;

import scene.PropertyKey;

import annotations.NonNull;
import annotations.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.utils.geometry.GeometryInfo;

/**
 * ArcBar element: an arc-shaped bar between a start and an end angle,
 * with a configurable thickness.
 */
public class ArcBar extends ArcBase {

    public static final int TYPE_ID = 3412;

    private static final int SIDES = 4;

    // Thickness (exposed as the HEIGHT property)
    private float thickness = 0.0f;

    // Computed from ArcBuilder geometry
    private float radius;

    public ArcBar() {}

    public ArcBar(AppContext3 ctx, Kind2 type) {
        super(ctx, type);
        reset(0L, false);
        initDefaults();
    }

    // --- Accessors ---

    public void setThickness(double thickness) {
        this.thickness = (float) thickness;
    }

    public void setThicknessScaled(double thickness, boolean isScaled) {
        this.thickness = (float) (isScaled ? thickness : (thickness / unitScale()));
    }

    public float getThickness(boolean isScaled) {
        return thickness * (isScaled ? 1.0f : unitScale());
    }

    // --- Geometry ---

    @Override
    public void updateGeometry() {
        final Matrix4 matrix = getTransform();
        if (matrix == null) return;

        if (thickness == 0.0f) {
            thickness = (float)(0.0001 / unitScale());
        }
        if (endAngle == startAngle) {
            endAngle += 0.0001 / unitScale();
        }

        double myRotation = rotation % (2.0 * Math.PI);
        if (myRotation < 0.0) myRotation += (2.0 * Math.PI);

        ArcResult g = ArcBuilder.build(
            (float)myRotation, startAngle, endAngle,
            0.1308997f, thickness);
        this.originA     = g.originA;
        this.directionA  = g.directionA;
        this.originB     = g.originB;
        this.directionB  = g.directionB;
        this.arcRadius   = g.arcRadius;
        this.cornerA     = g.cornerA;
        this.cornerB     = g.cornerB;
        this.radius      = g.radius;

        // Recompute bounding batches
        bounds          = new ActionBatch();
        transformedBounds = new ActionBatch();
        for (Vec3 v3 : g.vertices) {
            bounds.add(v3);
            final Vec3 v3b = new Vec3(v3);
            matrix.transform(v3b);
            transformedBounds.add(v3b);
        }
        if (transformedBounds.isValid()) {
            boundsSize    = 1.1f * unitScale() * (float)Math.max(bounds.extentX(), Math.max(bounds.extentY(), bounds.extentZ()));
        }

        refresh();
    }

    @Override
    public Object createGeometry() {
        final ArrayList<GeometryArray> result = new ArrayList<>();

        double myRotation = rotation % (2.0 * Math.PI);
        if (myRotation < 0.0) myRotation += (2.0 * Math.PI);

        final float deltaAngle = 0.0f * (0.5f * (endAngle - startAngle));
        float myStartAngle = startAngle - deltaAngle;
        if (myStartAngle < 0f) myStartAngle = 0f;

        final ArcResult g = ArcBuilder.build(
            (float)myRotation, myStartAngle, endAngle + deltaAngle,
            0.1308997f, thickness);
        final int vertCount = g.segments * SIDES;
        final int indCount  = vertCount * 4;

        if (closed) {
            Vec3[] cap = new Vec3[SIDES];
            for (int i = 0; i < SIDES; i++) {
                cap[i] = new Vec3(g.vertices[i]);
            }
            GeometryArray free = GeometryUtil.build(cap);
            if (free != null) result.add(free);

            cap = new Vec3[SIDES];
            for (int i = 0; i < SIDES; i++) {
                cap[i] = new Vec3(g.vertices[(vertCount + 4) - 1 - i]);
            }
            free = GeometryUtil.build(cap);
            if (free != null) result.add(free);
        }

        final int[] faceCounts = new int[vertCount];
        for (int i = 0; i < faceCounts.length; i++) {
            faceCounts[i] = 4;
        }
        final int[] coordIndices = new int[indCount];
        final int[] normIndices  = new int[indCount];
        final Vector32[] normalVectors = new Vector32[g.normals.length + 2];
        for (int i = 0; i < g.normals.length; i++) {
            normalVectors[i] = g.normals[i];
        }
        final int va0 = g.normals.length - 1 + 1;
        final int va1 = g.normals.length - 1 + 2;
        normalVectors[va0] = MathUtil.newNormal();
        normalVectors[va1] = MathUtil.newNormal();
        normalVectors[va1].negate();

        for (int i = 0; i < g.segments; i++) {
            coordIndices[16 * i + 0]  = (i + 0) * 4 + 0;
            coordIndices[16 * i + 1]  = (i + 1) * 4 + 0;
            coordIndices[16 * i + 2]  = (i + 1) * 4 + 1;
            coordIndices[16 * i + 3]  = (i + 0) * 4 + 1;
            normIndices[16 * i + 0]   = va1; normIndices[16 * i + 1] = va1;
            normIndices[16 * i + 2]   = va1; normIndices[16 * i + 3] = va1;

            coordIndices[16 * i + 4]  = (i + 0) * 4 + 3;
            coordIndices[16 * i + 5]  = (i + 0) * 4 + 2;
            coordIndices[16 * i + 6]  = (i + 1) * 4 + 2;
            coordIndices[16 * i + 7]  = (i + 1) * 4 + 3;
            normIndices[16 * i + 4]   = va0; normIndices[16 * i + 5] = va0;
            normIndices[16 * i + 6]   = va0; normIndices[16 * i + 7] = va0;

            coordIndices[16 * i + 8]  = (i + 0) * 4 + 0;
            coordIndices[16 * i + 9]  = (i + 0) * 4 + 3;
            coordIndices[16 * i + 10] = (i + 1) * 4 + 3;
            coordIndices[16 * i + 11] = (i + 1) * 4 + 0;
            normIndices[16 * i + 8]   = (i + 0) * 4 + 0;
            normIndices[16 * i + 9]   = (i + 0) * 4 + 3;
            normIndices[16 * i + 10]  = (i + 1) * 4 + 3;
            normIndices[16 * i + 11]  = (i + 1) * 4 + 0;

            coordIndices[16 * i + 12] = (i + 1) * 4 + 1;
            coordIndices[16 * i + 13] = (i + 1) * 4 + 2;
            coordIndices[16 * i + 14] = (i + 0) * 4 + 2;
            coordIndices[16 * i + 15] = (i + 0) * 4 + 1;
            normIndices[16 * i + 12]  = (i + 1) * 4 + 1;
            normIndices[16 * i + 13]  = (i + 1) * 4 + 2;
            normIndices[16 * i + 14]  = (i + 0) * 4 + 2;
            normIndices[16 * i + 15]  = (i + 0) * 4 + 1;
        }

        final GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
        try {
            info.setCoordinates(g.vertices);
            info.setNormals(normalVectors);
            info.setStripCounts(faceCounts);
            info.setCoordinateIndices(coordIndices);
            info.setNormalIndices(normIndices);
        } catch (final Exception e) {
            Log.logger.error(labels[4] + getElementName());
        }

        GeometryArray geom = (info == null ? null : info.getGeometryArray(true, true, false));
        if (geom != null) result.add(geom);
        return result;
    }

    // --- Import / Export ---

    @Override
    public void load(List<String> data, Filter2 compatibility) {
        startAngle       = 0.0f;
        endAngle         = (float)0.0f;
        rotation         = 0.0f;
        final Matrix4 m  = new Matrix4();
        m.setIdentity();
        for (final String line : data) {
            final String[] cmd  = line.split(labels[24]);
            final String key    = cmd[0];
            final String value  = (cmd.length == 2 ? cmd[1] : "");
            if (key.equals(labels[25]) ||
                key.equals(labels[6])  ||
                key.equals(labels[17]) ||
                key.equals(labels[14])) {
                Matrices.applyTransform(cmd, m);
            } else if (key.equals(labels[5])) {
                startAngle = (float)Double.parseDouble(value.trim());
            } else if (key.equals(labels[9])) {
                endAngle = (float)Double.parseDouble(value.trim());
            } else if (key.equals(labels[32])) {
                rotation = (float)Double.parseDouble(value.trim());
            } else if (key.equals(labels[29])) {
                thickness = (float)Double.parseDouble(value.trim());
            } else if (key.equals(labels[10])) {
                if (Integer.parseInt(value.trim()) == 0) {
                    applyFlags(false, false, false);
                }
            }
        }
        setTransform(m);  updateGeometry();   markDirty(true);
    }

    @Override
    public List<String> describe() {
        final List<String> result = Matrices.toStrings(getWorldMatrix());
        result.add(labels[1] + startAngle);
        result.add(labels[12] + endAngle);
        result.add(labels[19] + rotation);
        result.add(labels[15] + thickness);
        if (!closed) result.add(labels[26]);
        return result;
    }

    // --- Interaction ---

    @Override
    public double distanceTo(double x1, double y1, double z1) {
        final Vec3 point = new Vec3((float)x1, (float)y1, (float)z1);
        getInverseMatrix().transform(point);

        final float l = (float)Math.sqrt(point.x * point.x + point.y * point.y);
        final float s = point.x / l;
        final float c = point.y / l;

        float angle = (float)Math.acos(s);
        if (c < 0.0f) angle = -angle;
        if (angle < 0.0f)              angle += (2.0 * Math.PI);
        if (angle > (2.0 * Math.PI))   angle -= (2.0 * Math.PI);

        float myrotation = rotation % (2.0f * (float)Math.PI);
        if (myrotation < 0.0f) myrotation += (2.0 * Math.PI);

        float distance = 0.0f;
        final float t = thickness / 2.0f;
        if (angle >= 0.0f && angle <= myrotation) {
            final Vec3 c7 = new Vec3(arcRadius * s, arcRadius * c, 0.0f);
            final Vector32   cp = new Vector32(point.x - c7.x, point.y - c7.y, point.z - c7.z);
            final float dist1   = Math.abs(cp.z) - t;
            final float dist2   = (float)Math.sqrt(cp.x * cp.x + cp.y * cp.y) - radius;
            if (dist2 <= 0.0f) {
                if (dist1 <= 0.0f) return 0.0;
                distance = dist1;
            } else {
                distance = (dist1 > 0.0f) ? (float)Math.sqrt(dist1 * dist1 + dist2 * dist2)
                                          : dist2;
            }
        } else {
            Vector32 b   = null;
            Vec3 a   = null;
            if (angle >= Math.PI + (myrotation / 2.0f))
            {   b = directionA; a = originA;
            }
            else
            {   b = directionB; a = originB;
            }

            final Vector32 cp = new Vector32(point.x - a.x, point.y - a.y, point.z - a.z);
            final float  x2 = cp.dot(b);
            final Vector32 p2 = new Vector32(0.0f, 0.0f, cp.z);
            final Vector32 p3 = new Vector32(cp);
            final Vector32 d  = new Vector32(b);
            d.scale(x2);
            p3.sub(p2); p3.sub(d);
            final float i4 = p3.length() - radius;
            final float i5 = Math.abs(cp.z) - t;
            if (i4 <= 0.0f)
                          {
                              distance = i5 <= 0.0f ? (float)Math.abs(x2) : (float)Math.sqrt(i5 * i5 + x2 * x2);
                          } else if (i5 <= 0.0f)
            {
                distance = (float)Math.sqrt(i4 * i4 + x2 * x2);
            } else
            {
                distance = (float)Math.sqrt(i4 * i4 + i5 * i5 + x2 * x2);
            }
        }

        final Vector32 finalPoint = new Vector32(distance, 0f, 0f);
        getWorldMatrix().transform(finalPoint);
        return finalPoint.length();
    }

    // --- Properties ---

    @Override
    public String getName() { return labels[23]; }

    @Override
    public int getTypeId() { return TYPE_ID; }

    @Override
    public Stream<PropertyKey> getPropertyKeys() {
        return Stream.concat(
                super.getPropertyKeys(),
                Stream.of(ArcProperty.values()));
    }

    @Override
    public Object getProperty(PropertyKey bu) {
        final ArcProperty meas = bu.find(ArcProperty.class);
        if (meas == null) return super.getProperty(bu);
        switch (meas) {
            case HEIGHT : return Quantity.of(getThickness(false));
            default     : Log.logger.error(labels[31] + this.getClass().getSimpleName()
                                           + labels[22] + bu + "");
                          return null;
        }
    }

    @Override
    public boolean setProperty(PropertyKey bu, Object value, boolean refresh) {
        final ArcProperty key = bu.find(ArcProperty.class);
        if (key == null) return super.setProperty(bu, value, refresh);

        final Object oldval = getProperty(bu);
        switch (key) {
            case HEIGHT : if (!(value instanceof Quantity)) return false;
                Quantity<?> meas = (Quantity<?>)value;
                if (!meas.hasDimension(DimensionKind.LENGTH)) return false;
                setThicknessScaled(meas.valueIn(Units.METRE).doubleValue(), false);
                firePropertyChange(bu, oldval, true, refresh, refresh);
                return true;
            default     : Log.logger.error(labels[28] + this.getClass().getSimpleName()
                                           + labels[8] + bu + "");
                          return false;
        }
    }

    @Override
    public Map<PropertyKey, String> getPropertyDescriptions() {
        final Map<PropertyKey, String> result =  super.getPropertyDescriptions();
        result.put(ArcProperty.HEIGHT, Messages.format(labels[30]));
        return result;
    }

    @Override
    public Map<PropertyKey, String> getEditableDescriptions() {
        final Map<PropertyKey, String> result = super.getEditableDescriptions();
        addEditables(result);
        addDescription(ArcProperty.HEIGHT  , result);
        return result;
    }

    @Override
    protected Matrix4 createDefaultTransform() {
        return Codec.identity();
    }

    @Override @Nullable
    public List<String> describeWith(@Nullable Transform coTransform,
                                     String referenceRoleId, String rootDir) {
        final List<String> result = new ArrayList<>();
        final String rootDirPath = (rootDir == null ? "" : " " + rootDir);
        result.add(labels[21] + rootDirPath);
        if (!CollectionUtil.isEmpty(getUnit()))
            result.add(labels[34] + PathChecks.formatValue(getUnit()) + "");
        final String label = describeEntry(getLabel(), coTransform, null);
        result.add(labels[0] + label);
        final String describeTransform = describeTransform(coTransform);
        result.add(labels[33] + describeTransform);
        result.add(labels[18] + PathChecks.formatValueWith(getWidth(false), coTransform));
        result.add(labels[20] + PathChecks.formatValueWith(getHeight(false), coTransform));
        result.add(labels[13] + PathChecks.formatValueWith(getThickness(false), coTransform));
        result.add(labels[2] + PathChecks.formatValue(getDirection()));
        return result;
    }

    // --- BinaryCodec ---

    @Override
    public void writeState(@NonNull Writer2 desc) {
        try {
            final DataOutputStream stream = desc.getStream();
            Matrices.writeMatrix(getTransform(), stream, desc.getVersion(), desc.getOptions());
            stream.writeFloat(startAngle);
            stream.writeFloat(endAngle);
            stream.writeFloat(rotation);
            stream.writeFloat(thickness);
            stream.writeBoolean(closed);
        } catch (final Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    @Override
    public boolean readState(DataInputStream in, String context,
                             String relativeTo) {
        boolean result  = true;
        try
        {
            final Matrix4 matrix = Matrices.readMatrix(in, false);
            setTransform(matrix);
            startAngle = in.readFloat();
            endAngle   = in.readFloat();
            rotation   = in.readFloat();
            thickness  = in.readFloat();
            closed     = in.readBoolean();
            updateGeometry();  markDirty(true);
        } catch (final Exception e) {
            Log.logger.debug(Log.stackTrace(e));
            result = false;
        }
        return result;
    }

    @Override
    public CurveKey createCurveKey(boolean requiresMiddle, boolean includeConfig, double allowJumps, int index, double inThickness, boolean align, boolean closed) {
        double myRotation = rotation % (2.0 * Math.PI);
        if (myRotation < 0.0) myRotation += (2.0 * Math.PI);

        final ArcResult g = ArcBuilder.build(
            (float)myRotation, startAngle, endAngle,
            0.1308997f, thickness);
        final CurveKey result = g.toCurveKey(this.closed);
        result.setTransform(new Transform(getTransform()));
        return result;
    }

    @Override
    public int getSubdivisions() { return 16; }

    @Override
    public boolean writeBuffer(ByteBuffer buffer) {
        buffer.putFloat(rotation).putFloat((startAngle + endAngle) / 2.0f);
        buffer.putFloat((endAngle - startAngle) / 2.0f).putFloat(thickness / 2.0f);
        ClContext.write(buffer, directionA); ClContext.write(buffer, originA);
        ClContext.write(buffer, directionB); ClContext.write(buffer, originB);
        return true;
    }

    @Override
    public int getDimension() { return 3; }

    @Override
    public List<String> describeValues() {
        final double currentWidth  = getWidth (false) * 1000.0f;
        final double currentHeight = getHeight(false) * 1000.0f;
        final double currentThick  = getThickness(false) * 1000.0f;
        final List<String> result = new ArrayList<>();
        final String widthText    = String.format(Locale.US, labels[7], currentWidth);
        final String heightText   = String.format(Locale.US, labels[16], currentHeight);
        final String thickText    = String.format(Locale.US, labels[16], currentThick);
        final String rotationText = String.format(Locale.US, labels[16], rotation);
        result.add(labels[11] + widthText + labels[3] + heightText
                   + labels[27] + thickText + labels[27] + rotationText);
        return result;
    }

    private static final String[] labels;
    private static String[] getLabels() {
        String[] labels_1 = new String[35];
        int index_1       = 0;

        String encoded = "";
        int i          = "".length();
        char c         = '\u0006';
        int j          = -1;
        int k          = 46;
        boolean second = false;
        while (true) {
            j++;
            char[] runes = encoded.substring(j, j + c).toCharArray();
            int d = 0;
            do {
                int key;
                switch (d % 7) {
                    case 0: key = 56; break;
                    case 1: key = 18; break;
                    case 2: key = 94; break;
                    case 3: key = 28; break;
                    case 4: key = 67; break;
                    case 5: key = 86; break;
                    default: key = 96;
                }
                runes[d] = (char)(runes[d] ^ (k ^ key));
                d++;
            } while (d < runes.length);
            final String result = new String(runes).intern();
            labels_1[index_1++] = result;
            if ((j += c) < i) {
                c = encoded.charAt(j);
                continue;
            }
            if (second) break;
            // The second block is decoded with a different mask
            encoded = "";
            i       = "".length();
            c       = '\u0006';
            j       = -1;
            k       = 112;
            second  = true;
        }
        return labels_1;
    }

    static { labels = getLabels(); }
}
