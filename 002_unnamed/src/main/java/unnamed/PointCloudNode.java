/*
 * Builds a Java 3D group holding one Shape3D for a point cloud, and steers how it draws by setting
 * shader uniforms on a ShaderAppearance that each node owns. The static block fills a 38-entry
 * string table, registers a point-settings callback and loads the shared AppearanceFactory. Each
 * instance then uses that factory to create typed properties and write uniforms named by table
 * entries. Geometry comes either from a ready Attachment or from a Sample list converted into one,
 * and the bounding box is filled from the same input. Point size and antialiasing sit in one
 * static PointAttributes that every appearance from createAppearance shares, so changing them
 * affects all nodes together.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import geom.IntPoint;
import geom.Point3;
import geom.Vector4;
import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointCloudNode extends BranchGroup {
    private static final float defaultPointSize = 1.0f;
    private static final boolean defaultFlag = false;
    protected static final PointAttributes store = new PointAttributes(defaultPointSize, defaultFlag);
    protected static final PointAttributes sharedAttributes = new PointAttributes(defaultPointSize, defaultFlag);
    protected static final PointAttributes defaultPointAttributes = new PointAttributes(defaultPointSize, defaultFlag);
    /**
     * Attached to each appearance that createAppearance builds, so the static setters below change
     * point size and antialiasing for every node at once.
     */
    protected static final PointAttributes pointAttributes = new PointAttributes(defaultPointSize, defaultFlag);
    protected static final double INV_PI = 0.31830987334251404d;
    private static final String userDataKey;
    private static final String shapeKey;
    public static final String radiusKey;
    @NotImplemented
    @Deprecated
    public static final String legacyKey;
    @NotImplemented
    @Deprecated
    public static final String obsoleteKey;
    public static final String weightKey;
    public static final String colorKey;
    public static final String alphaKey;
    /**
     * Built per instance by calling createAppearance. This works because the static block assigns
     * shaderFactory before any constructor runs.
     */
    private ShaderAppearance appearance = createAppearance();
    /**
     * Set by applyGeometry from the attachment's vertexCount, and set to 0 when the attachment is
     * null.
     */
    private int pointCount2 = 0;
    public int getPointCount() {
        return this.pointCount2;
    }
    /**
     * Stays null after the no-argument constructor; the other two constructors replace it with a
     * BoundingBox.
     */
    private BoundingBox store2 = null;
    private Shape3D shape;
    /**
     * When non-null, detach cancels it.
     */
    private ScheduledFuture<?> pendingTask;
    private boolean visible;
    private FloatProperty sizeProp;
    private Vector4 lastPoint2;
    private FloatProperty positionProp;
    private FloatProperty opacityProp;
    private FloatProperty scaleProp;
    private FloatProperty softnessProp;
    private FloatProperty edgeProp;
    private FloatProperty countProp;
    private FloatProperty spreadProp;
    private static AppearanceFactory shaderFactory;
    /**
     * Holds the 38 strings made by the static block; uniform names, property names and the public
     * keys are all taken from fixed indices into it.
     */
    private static final String[] decodedStrings;

    /**
     * Keeps the flag in a field and also writes it to the shader as 1.0f or 0.0f.
     */
    public void setVisible(final boolean visible) {
        this.visible = visible;
        PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[0], this.visible ? 1.0f : 0.0f);
    }

    public boolean getVisible() {
        return this.visible;
    }

    public BoundingBox getStore() {
        return this.store2;
    }

    /**
     * Cancels with mayInterruptIfRunning set to false, so a task that has already started runs to
     * completion after the node leaves the scene graph.
     */
    @Override
    public void detach() {
        super.detach();
        if (this.pendingTask != null) {
            this.pendingTask.cancel(false);
        }
    }

    private static ShaderAppearance createAppearance() {
        // The factory receives a null Canvas3D, so the appearance is not tied to any canvas.
        final ShaderAppearance rv = PointCloudNode.shaderFactory.createAppearance((Canvas3D) null);
        rv.setPointAttributes(PointCloudNode.pointAttributes);
        return rv;
    }

    /**
     * Binds eight typed properties to named uniforms on this node's appearance and sets three more
     * uniforms to 1.0. It then creates the shape, grants it capabilities and adds it as the
     * group's only child.
     */
    public PointCloudNode() {
        this.setPickable(false);
        this.setCapability(17);
        this.setUserData(PointCloudNode.decodedStrings[17]);
        this.sizeProp = PointCloudNode.shaderFactory.createProperty(this.appearance, PointCloudNode.decodedStrings[13], Float.class);
        this.positionProp = PointCloudNode.shaderFactory.createProperty(this.appearance, PointCloudNode.decodedStrings[35], IntPoint.class);
        this.opacityProp = PointCloudNode.shaderFactory.createProperty(this.appearance, PointCloudNode.decodedStrings[25], Float.class);
        this.scaleProp = PointCloudNode.shaderFactory.createProperty(this.appearance, PointCloudNode.decodedStrings[30], Float.class);
        this.softnessProp = PointCloudNode.shaderFactory.createProperty(this.appearance, PointCloudNode.decodedStrings[36], Float.class);
        this.edgeProp = PointCloudNode.shaderFactory.createProperty(this.appearance, PointCloudNode.decodedStrings[37], Float.class);
        this.countProp = PointCloudNode.shaderFactory.createProperty(this.appearance, PointCloudNode.decodedStrings[18], Integer.class);
        this.spreadProp = PointCloudNode.shaderFactory.createProperty(this.appearance, PointCloudNode.decodedStrings[9], Float.class);
        PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[6], Float.valueOf(1.0f));
        PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[7], Float.valueOf(1.0f));
        PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[24], Float.valueOf(1.0f));
        // Reads the Runner flag before the shape is built; if a Diagnostics instance is current
        // afterwards, Runner is set to the inverse of this saved value.
        final boolean diag = Runner.isEnabled();
        this.shape = new Shape3D();
        this.shape.setCapability(13);
        this.shape.setCapability(15);
        this.shape.setAppearance(this.appearance);
        this.addChild(this.shape);
        if (Diagnostics.getCurrent() != null) {
            Runner.setEnabled(!diag);
        }
    }

    /**
     * Writes the uniforms when the point is null or isHigher accepts it. A null point writes 0 and
     * a default Vector4; any other point writes 1 and (x, y, z, 0). The return value is the
     * isHigher result, so a null point returns false even though it wrote the uniforms.
     */
    public boolean updatePoint(final Point3 point) {
        final boolean changed = isHigher(point, this.lastPoint2);
        if (point == null || changed) {
            final Vector4 v = (point == null) ? new Vector4() : new Vector4(point.x, point.y, point.z, 0.0f);
            final boolean nullPoint = point == null;
            PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[12], nullPoint ? 0.0f : 1.0f);
            PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[3], v);
        }
        return changed;
    }

    /**
     * Returns true only for a non-null point when there is no stored vector or its y is strictly
     * greater. With a stored y of 2, a point with y 3 gives true and a point with y 2 gives false.
     */
    private static boolean isHigher(final Point3 point, final Vector4 store) {
        return point != null && (store == null || point.getY() > store.getY());
    }

    /**
     * Adds data.bounds to the box only when data is non-null, and applyGeometry also accepts null.
     * The visible field is assigned without calling setVisible, so its uniform is not written
     * here. The final setEnabled(false) writes the enabled uniform as false.
     */
    public PointCloudNode(final Attachment data, final boolean visible) {
        this();
        this.visible = visible;
        this.store2 = new BoundingBox();
        if (data != null) {
            this.store2.include(data.bounds);
        }
        this.applyGeometry(data);
        this.setEnabled(false);
    }

    /**
     * The vertex count becomes 0 for a null attachment, but the shape keeps its previous geometry
     * and user data because those are set only when a geometry exists.
     */
    public void applyGeometry(final Attachment point) {
        final String key = (point != null) ? point.getName() : null;
        this.pointCount2 = ((point != null) ? point.vertexCount : 0);
        // Puts the node's own appearance back, undoing any earlier setAppearance call.
        this.shape.setAppearance(this.appearance);
        final Geometry rv = (point != null) ? point.geometry : null;
        if (rv != null) {
            // Compares references, so passing the geometry that is already set does not call
            // setGeometry again.
            if (this.shape.getGeometry() != rv) {
                this.shape.setGeometry(rv);
            }
            this.shape.setUserData(key);
        }
    }

    /**
     * Always creates the bounding box, so getStore is non-null even for a null or empty list, in
     * which case no geometry is loaded.
     */
    public PointCloudNode(final List<Sample> points, final CameraSolver solver) {
        this();
        this.store2 = new BoundingBox();
        if (points != null && !points.isEmpty()) {
            this.store2.includeAll(points);
            this.loadPoints(points, solver);
        }
    }

    private void loadPoints(final List<Sample> points, final CameraSolver solver) {
        if (CollectionUtil.isEmpty(points)) {
            return;
        }
        // Turns each Sample into a Point3D from its x, y and z, and passes along the list size as
        // the count.
        final Attachment point = new Attachment(points.stream().<Candidate>map(s -> new Point3D(s.getX(), s.getY(), s.getZ())), points.size(), new float[0], false, false, 10);
        // Geometry is applied only when the built attachment reports itself valid; otherwise the
        // shape stays as it was.
        if (point.isValid()) {
            this.applyGeometry(point);
        }
    }

    /**
     * Replaces only the shape's appearance; uniform setters on this node still write to the node's
     * own appearance, and applyGeometry restores that one.
     */
    public void setAppearance(final Appearance appearance) {
        if (this.shape != null) {
            this.shape.setAppearance(appearance);
        }
    }

    /**
     * Reads the current antialiasing flag first, so this callback changes only the size and leaves
     * antialiasing as it was.
     */
    public static void applyPointSettings(final Application2 point) {
        final boolean on = PointCloudNode.pointAttributes.getPointAntialiasingEnable();
        setPointStyle(point.getPointSize(), on);
    }

    public static void setPointStyle(final float size, final boolean on) {
        setPointSize(size);
        setPointAntialiasing(on);
    }

    public static void setPointSize(final float point) {
        PointCloudNode.pointAttributes.setPointSize(point);
    }

    public static void setPointAntialiasing(final boolean on) {
        PointCloudNode.pointAttributes.setPointAntialiasingEnable(on);
    }

    public void applyFrame(final float size, final boolean style, final double color, final Point3 position, final PropertyMap scale) {
    }

    public static boolean isPointAntialiasing() {
        return PointCloudNode.pointAttributes.getPointAntialiasingEnable();
    }

    public static PointAttributes getPointAttributes() {
        return PointCloudNode.pointAttributes;
    }

    /**
     * Arguments go to properties in order: style to position, color to scale, alpha to opacity,
     * weight to softness, blend to edge and refresh to count.
     */
    public void setProperties(final IntPoint style, final float color, final float alpha, final float weight, final float blend, final int refresh) {
        this.positionProp.set(style);
        this.scaleProp.set(color);
        this.opacityProp.set(alpha);
        this.softnessProp.set(weight);
        this.edgeProp.set(blend);
        this.countProp.set(refresh);
    }

    /**
     * Narrows the double to a float before setting it.
     */
    public void setSpread(final double spread) {
        this.spreadProp.set((float)spread);
    }

    /**
     * Creates the property on demand only when it is null, using table entry 14 rather than the
     * entry 13 used by the constructor.
     */
    public void setSize(final float size) {
        if (this.sizeProp == null) {
            this.sizeProp = PointCloudNode.shaderFactory.createProperty(this.appearance, PointCloudNode.decodedStrings[14], Float.class);
        }
        this.sizeProp.set(size);
    }

    /**
     * Reads the reset flag before branching. When activating, it writes flag 1 and the four style
     * values, then returns unless reset is requested. When not activating, or after an activation
     * that requests reset, it writes flag 0 and the defaults to a separate set of uniform names.
     */
    public void applyStyle(final boolean activate, final ShaderSettings style) {
        final boolean showStyle = Runner.shouldResetStyle();
        if (activate) {
            final AppearanceFactory factory = PointCloudNode.shaderFactory;
            final ShaderAppearance appearance = this.appearance;
            factory.setUniform(appearance, PointCloudNode.decodedStrings[29], 1.0f);
            PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[26], style.getPrimary());
            PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[2], style.getSecondary());
            PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[1], AppearanceFactory.toUniform(style.getTransform()));
            PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[33], style.getType());
            if (!showStyle) {
                return;
            }
        }
        final AppearanceFactory shaderFactory2 = PointCloudNode.shaderFactory;
        final ShaderAppearance appearance2 = this.appearance;
        shaderFactory2.setUniform(appearance2, PointCloudNode.decodedStrings[8], 0.0f);
        PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[27], ShaderSettings.DEFAULT_PRIMARY);
        PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[11], ShaderSettings.DEFAULT_SECONDARY);
        PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[34], AppearanceFactory.EMPTY_UNIFORM);
        PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[32], 0);
    }

    public void refresh() {
        PointCloudNode.shaderFactory.refresh(this.appearance);
    }

    public void setFading(final boolean fade) {
        PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[16], fade ? 1.0f : 0.0f);
    }

    /**
     * Passes a Boolean, whereas the other flag setters pass 1.0f or 0.0f.
     */
    public void setEnabled(final boolean enabled) {
        PointCloudNode.shaderFactory.setUniform(this.appearance, PointCloudNode.decodedStrings[22], Boolean.valueOf(enabled));
    }

    // XORs every character of a chunk with the key and a position-dependent mask
    private static String decode(final String chunk, final int key) {
        // The mask cycles with period 7 over the character index. With key 123, index 8 uses mask
        // 113, so that character is XORed with 123 ^ 113 = 10.
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning lets equal names share one String instance.
        return new String(chars).intern();
    }

    static {
        // Each blob is a run of chunks, each preceded by one character giving its length; only the
        // first chunk's length is given outside the blob.
        final String[] strings = new String[38];
        int count = 0;
        // Two encoded blobs of length-prefixed chunks, each blob with its own key
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = 16;
        int position = -1;
        int key = 123;
        boolean lastBlob = false;
        while (true) {
            position++;
            // Incrementing position first skips the length character, so a chunk of length 16
            // starting at offset 0 covers offsets 0 to 15, and the character at 16 gives the next
            // length.
            strings[count++] = decode(blob.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            // After the first blob, the loop is reset for the second blob with a first length of
            // 19 and key 69; the lastBlob flag makes the end of this blob stop the loop.
            blob = "";
            blobLength = blob.length();
            chunkLength = 19;
            position = -1;
            key = 69;
            lastBlob = true;
        }
        // The public and private keys can be assigned only now, because they read fixed indices of
        // the finished table.
        decodedStrings = strings;
        userDataKey = (PointCloudNode.decodedStrings[4]);
        shapeKey = (PointCloudNode.decodedStrings[23]);
        radiusKey = (PointCloudNode.decodedStrings[21]);
        legacyKey = (PointCloudNode.decodedStrings[10]);
        obsoleteKey = (PointCloudNode.decodedStrings[31]);
        weightKey = (PointCloudNode.decodedStrings[15]);
        colorKey = (PointCloudNode.decodedStrings[5]);
        alphaKey = (PointCloudNode.decodedStrings[19]);
        PointCloudNode.pointAttributes.setCapability(1);
        PointCloudNode.pointAttributes.setCapability(3);
        // Registers applyPointSettings with Application2, using a Constants built from a table
        // entry.
        Application2.register(PointCloudNode::applyPointSettings, new Constants(PointCloudNode.decodedStrings[20]));
        // Must run before any constructor, because the appearance field initializer and every
        // uniform call go through this factory.
        PointCloudNode.shaderFactory = AppearanceFactory.load(PointCloudNode.decodedStrings[28]);
    }

}
