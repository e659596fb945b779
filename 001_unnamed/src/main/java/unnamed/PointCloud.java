/*
 * Builds a scene-graph group holding one point shape whose shader appearance is made and
 * configured through a static factory. Each constructor first runs the no-argument one, which
 * creates the appearance, typed property handles and default uniforms, then attaches geometry
 * taken from an Attachment or built from a candidate list. Instance setters afterwards only push
 * uniform values into that appearance. Static point size and antialiasing settings live in one
 * PointAttributes object given to every appearance, so changing them affects all clouds together.
 * The static initializer fills the string table first, because the uniform names, the listener
 * registration key and the factory name are all read from it.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import geometry.Point4;
import geometry.Vector33;
import geometry.Vector4;
import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointCloud extends BranchGroup {

    protected static final PointAttributes pointAttrsOne;
    protected static final PointAttributes pointAttrsTwo;
    protected static final PointAttributes pointAttrsThree;
    /**
     * The one attributes object placed on every appearance by createAppearance; the static setters
     * below mutate it in place.
     */
    protected static final PointAttributes sharedPointAttributes;
    protected static final double inversePi = 0.31830987334251404;

    private static final String stringConstA;
    private static final String stringConstB;
    public static final String stringConstC;
    @NotImplemented
    @Deprecated
    public static final String stringConstD;
    @NotImplemented
    @Deprecated
    public static final String stringConstE;
    public static final String stringConstF;
    public static final String stringConstG;
    public static final String stringConstH;

    /**
     * Count from the most recent applyGeometry, 0 after the no-argument constructor or null data.
     */
    public int getVertexCount() {
        return vertexCount;
    }

    private int vertexCount;
    private BoundingBox dataHolder;
    private boolean selected;
    private Vector4 origin;
    private ShaderAppearance appearance;
    private FloatProperty sizeProperty;
    private FloatProperty styleProperty;
    private FloatProperty radiusProperty;
    private FloatProperty alphaProperty;
    private FloatProperty softnessProperty;
    private FloatProperty ambientProperty;
    private FloatProperty modeProperty;
    private FloatProperty scaleProperty;
    private ScheduledFuture<?> pendingTask;
    private static final float unitScale = 1.0F;
    private static final boolean defaultAntialiasing = false;
    private Shape3D shape;
    /**
     * Assigned at the end of the static initializer; every constructor and uniform setter calls
     * through it.
     */
    private static AppearanceFactory appearanceFactory;
    private static final String[] stringTable;

    /**
     * Stores the flag and pushes it as 1.0 or 0.0 into the appearance.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        appearanceFactory.setUniform(this.appearance, stringTable[37], this.selected ? 1.0F : 0.0F);
    }

    public boolean isSelected() {
        return this.selected;
    }

    public BoundingBox getDataHolder() {
        return this.dataHolder;
    }

    @Override
    public void detach() {
        super.detach();
        if (this.pendingTask != null) {
            // cancel(false) stops a task that has not started but lets one already running finish.
            this.pendingTask.cancel(false);
        }
    }

    private static ShaderAppearance createAppearance() {
        // The canvas argument is null; point size and antialiasing come from the shared
        // attributes, not per instance.
        ShaderAppearance shaderAppearance = appearanceFactory.createAppearance((Canvas3D) null);
        shaderAppearance.setPointAttributes(sharedPointAttributes);
        return shaderAppearance;
    }

    public PointCloud() {
        Diagnostics.getMarker();
        // The appearance must exist before the property handles and uniforms below, which are all
        // bound to it.
        this.appearance = createAppearance();
        this.vertexCount = 0;
        this.dataHolder = null;
        this.setPickable(false);
        this.setCapability(17);
        this.setUserData(stringTable[15]);
        this.sizeProperty = appearanceFactory.createProperty(this.appearance, stringTable[18], Float.class);
        this.styleProperty = appearanceFactory.createProperty(this.appearance, stringTable[23], Point4.class);
        this.radiusProperty = appearanceFactory.createProperty(this.appearance, stringTable[14], Float.class);
        this.alphaProperty = appearanceFactory.createProperty(this.appearance, stringTable[20], Float.class);
        this.softnessProperty = appearanceFactory.createProperty(this.appearance, stringTable[33], Float.class);
        this.ambientProperty = appearanceFactory.createProperty(this.appearance, stringTable[3], Float.class);
        this.modeProperty = appearanceFactory.createProperty(this.appearance, stringTable[30], Integer.class);
        this.scaleProperty = appearanceFactory.createProperty(this.appearance, stringTable[24], Float.class);
        appearanceFactory.setUniform(this.appearance, stringTable[1], 1.0F);
        appearanceFactory.setUniform(this.appearance, stringTable[22], 1.0F);
        appearanceFactory.setUniform(this.appearance, stringTable[8], 1.0F);
        // The shape is the group's only child; later geometry and appearance changes go to it.
        this.shape = new Shape3D();
        this.shape.setCapability(13);
        this.shape.setCapability(15);
        this.shape.setAppearance(this.appearance);
        this.addChild(this.shape);
        if (Settings5.current() != null) {
            Diagnostics.setMarker("");
        }
    }

    /**
     * Returns whether the point lies above the origin. With y=5 against an origin y=3 it sets the
     * flag uniform to 1.0, sets the position to (x, y, z, 0) and returns true. A null point still
     * enters the branch: the flag becomes 0.0, the position a default Vector4, and the result is
     * false.
     */
    public boolean updatePosition(Vector33 point) {
        boolean above = isAbove(point, this.origin);
        if (point == null || above) {
            Vector4 position = point == null ? new Vector4() : new Vector4(point.x, point.y, point.z, 0.0F);
            boolean cleared = point == null;
            appearanceFactory.setUniform(this.appearance, stringTable[9], cleared ? 0.0F : 1.0F);
            appearanceFactory.setUniform(this.appearance, stringTable[35], position);
        }
        return above;
    }

    private static boolean isAbove(Vector33 point, Vector4 origin) {
        if (point == null) {
            return false;
        } else {
            // A null origin makes any non-null point count as above; equal y values do not, as the
            // test is strict.
            return origin == null || point.getY() > origin.getY();
        }
    }

    /**
     * Bounds include the attachment's bounds only when it is non-null; applyGeometry itself
     * tolerates null, and the cloud ends disabled through its uniform.
     */
    public PointCloud(Attachment data, boolean isSelected) {
        this();
        this.selected = isSelected;
        this.dataHolder = new BoundingBox();
        if (data != null) {
            this.dataHolder.include(data.bounds);
        }
        applyGeometry(data);
        this.setEnabled(false);
    }

    /**
     * Reinstalls this cloud's own appearance, undoing any setShapeAppearance call. The geometry is
     * swapped only when it is a different object. With null data or null geometry the shape keeps
     * its previous geometry and user data, though the vertex count still changes to the data's
     * count or 0.
     */
    public void applyGeometry(Attachment data) {
        String name = data != null ? data.getName() : null;
        this.vertexCount = data != null ? data.vertexCount : 0;
        this.shape.setAppearance(this.appearance);
        Geometry geometry = data != null ? data.geometry : null;
        if (geometry != null) {
            if (this.shape.getGeometry() != geometry) {
                this.shape.setGeometry(geometry);
            }
            this.shape.setUserData(name);
        }
    }

    // create a point cloud from a list of candidates
    public PointCloud(List<Candidate> candidates, Camera camera) {
        this();
        // With a null or empty list the bounds stay empty and the shape gets no geometry.
        this.dataHolder = new BoundingBox();
        if (candidates != null && !candidates.isEmpty()) {
            this.dataHolder.addAll(candidates);
            this.buildFromPoints(candidates, camera);
        }
    }

    private void buildFromPoints(List<Candidate> candidates, Camera camera) {
        if (CollectionUtil.isEmpty((Collection) candidates)) {
            return;
        }
        // Builds the mesh from the candidate stream with an empty float array, both flags false
        // and 10 as the last argument; an invalid mesh is dropped and the shape keeps its current
        // geometry.
        Attachment mesh = new Attachment(candidates.stream(), candidates.size(), new float[0], false, false, 10);
        if (mesh.isValid()) {
            applyGeometry(mesh);
        }
    }

    /**
     * The replacement lasts until the next applyGeometry; uniform setters keep writing to this
     * cloud's own appearance, not the one passed here.
     */
    public void setShapeAppearance(Appearance appearance) {
        if (this.shape != null) {
            this.shape.setAppearance(appearance);
        }
    }

    /**
     * Registered as a settings listener in the static initializer; it takes the size from the
     * application and keeps the current antialiasing value.
     */
    public static void applyPointSettings(Application2 app) {
        boolean antialiasing = sharedPointAttributes.getPointAntialiasingEnable();
        setPointStyle(app.getPointSize(), antialiasing);
    }

    public static void setPointStyle(float size, boolean antialiasing) {
        setPointSize(size);
        setPointAntialiasing(antialiasing);
    }

    public static void setPointSize(float size) {
        sharedPointAttributes.setPointSize(size);
    }

    public static void setPointAntialiasing(boolean enabled) {
        sharedPointAttributes.setPointAntialiasingEnable(enabled);
    }

    public void updateView(float size, boolean enabled, double distance, Vector33 point, ViewInfo view) {
    }

    public static boolean isPointAntialiasing() {
        return sharedPointAttributes.getPointAntialiasingEnable();
    }

    public static PointAttributes getPointAttributes() {
        return sharedPointAttributes;
    }

    /**
     * Each handle writes into the appearance it was created for in the constructor.
     */
    public void setStyle(Point4 style, float alpha, float radius, float softness, float ambient, int mode) {
        this.styleProperty.set(style);
        this.alphaProperty.set(alpha);
        this.radiusProperty.set(radius);
        this.softnessProperty.set(softness);
        this.ambientProperty.set(ambient);
        this.modeProperty.set(mode);
    }

    public void setScale(double scale) {
        this.scaleProperty.set((float) scale);
    }

    public void setSize(float size) {
        // Only reached if the handle is missing; it is then created under a different table name
        // than the constructor's.
        if (this.sizeProperty == null) {
            this.sizeProperty = appearanceFactory.createProperty(this.appearance, stringTable[29], Float.class);
        }
        this.sizeProperty.set(size);
    }

    /**
     * Enabled with a marker sets the five primary uniforms and returns. Enabled without a marker
     * sets them and then also writes the five reset uniforms. Disabled writes only the reset
     * uniforms.
     */
    public void applyShaderSettings(boolean enabled, ShaderSettings settings) {
        String marker = Diagnostics.getMarker();
        if (enabled) {
            appearanceFactory.setUniform(this.appearance, stringTable[19], 1.0F);
            appearanceFactory.setUniform(this.appearance, stringTable[27], settings.getPrimary());
            appearanceFactory.setUniform(this.appearance, stringTable[21], settings.getSecondary());
            appearanceFactory.setUniform(this.appearance, stringTable[13], AppearanceFactory.toUniform(settings.getTransform()));
            appearanceFactory.setUniform(this.appearance, stringTable[4], settings.getType());
            if (marker != null) {
                return;
            }
        }
        // without a marker the uniforms are reset as well
        appearanceFactory.setUniform(this.appearance, stringTable[34], 0.0F);
        appearanceFactory.setUniform(this.appearance, stringTable[0], ShaderSettings.DEFAULT_PRIMARY);
        appearanceFactory.setUniform(this.appearance, stringTable[31], ShaderSettings.DEFAULT_SECONDARY);
        appearanceFactory.setUniform(this.appearance, stringTable[32], AppearanceFactory.EMPTY_UNIFORM);
        appearanceFactory.setUniform(this.appearance, stringTable[7], 0);
    }

    public void refreshShader() {
        appearanceFactory.refresh(this.appearance);
    }

    public void setHighlight(boolean highlight) {
        appearanceFactory.setUniform(this.appearance, stringTable[5], highlight ? 1.0F : 0.0F);
    }

    public void setEnabled(boolean enabled) {
        // The boolean is passed as is, unlike the 1.0 or 0.0 floats used by the other flag
        // setters.
        appearanceFactory.setUniform(this.appearance, stringTable[12], enabled);
    }

    static {
        // Holds 38 entries, and indices 0 to 37 are all read elsewhere in the class.
        String[] table = new String[38];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 19;
        int key = 53;
        boolean lastPart = false;
        int index = -1;
        // each chunk is prefixed by its length and XOR-encoded with a rotating mask
        while (true) {
            ++index;
            // Chunk length and key start at 19 and 53 for the first pass.
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 24;
                }
                // The mask cycles every seven positions; at position 8, 8 % 7 = 1 picks 22, and
                // with key 53 the character is XORed with 53 ^ 22 = 35.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                ++pos;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                // The character just after a chunk gives the length of the next one.
                chunkLength = packed.charAt(index);
                continue;
            }
            // The lastPart flag limits the loop to two passes; the second restarts at index -1
            // with length 17 and key 14.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 17;
            key = 14;
            lastPart = true;
            index = -1;
        }

        // The public and private constants can only be set once the table is complete.
        stringTable = table;
        stringConstH = stringTable[26];
        stringConstA = stringTable[10];
        stringConstF = stringTable[11];
        stringConstE = stringTable[16];
        stringConstB = stringTable[2];
        stringConstD = stringTable[6];
        stringConstG = stringTable[17];
        stringConstC = stringTable[25];
        pointAttrsOne = new PointAttributes(1.0F, false);
        pointAttrsTwo = new PointAttributes(1.0F, false);
        pointAttrsThree = new PointAttributes(1.0F, false);
        sharedPointAttributes = new PointAttributes(1.0F, false);
        sharedPointAttributes.setCapability(1);
        sharedPointAttributes.setCapability(3);
        // Registering the listener hooks applyPointSettings to the application, keyed by a table
        // entry.
        Consumer<Application2> settingsListener = PointCloud::applyPointSettings;
        Application2.register(settingsListener, new Constants(stringTable[36]));
        // Loaded last because its name comes from the table; no instance can be built until this
        // assignment has run.
        appearanceFactory = AppearanceFactory.load(stringTable[28]);
    }
}
