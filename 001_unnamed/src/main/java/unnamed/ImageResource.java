package unnamed;

import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Point2;
import geometry.Point3;
import geometry.Vec3;
import geometry.Vector2;
import geometry.Vector34;
import geometry.Vector4;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An image placed in the world through two pairs of anchor points, with
 * reading and writing of its XML form.
 */
public class ImageResource {

    private static final String SOURCE_KEY;
    private static final String OFFSET_KEY;
    private static final String SIZE_B_KEY;
    private static final String POS_B_KEY;
    private static final String SIZE_A_KEY;
    private static final String POS_A_KEY;
    private static final String SPARE_KEY;
    private static final String RESERVED_KEY;
    private static final String HEIGHT_KEY;
    private static final String WIDTH_KEY;
    private static final String SCALE_KEY;
    private static final String TYPE_KEY;
    private static final String NAME_KEY;
    private static final String INDEX_KEY;
    public static final String PATH_KEY;
    public static final String STATE_KEY;
    public static final String EXPORTED_KEY;
    public static final String EXPORTED_ALT_KEY;
    public static final String TYPE_VALUE;
    public static final int DEFAULT_PIXEL_SIZE = 512;
    public static final float DEFAULT_WORLD_SIZE = DEFAULT_PIXEL_SIZE / 10f;
    private static final double DEFAULT_BOUNDS_WIDTH = 0;
    private static final double DEFAULT_BOUNDS_HEIGHT = 5;
    /**
     * Image display switch.
     */
    private boolean active = true;
    /**
     * Whether the anchor points were read successfully.
     */
    private boolean valid = true;
    /**
     * Derived from {@link #path} when empty.
     * Represents the extension-less name of the image file.
     */
    private String baseName = null;

    private String label = null;
    /**
     * This is used so the title can be set separately from the label.
     */
    private String title = "";
    /**
     * Image-to-world transform.
     */
    @Nullable
    private Matrix3 imageToWorld = null;

    /**
     * World-to-image transform, the inverse of {@link #imageToWorld}.
     */
    @Nullable
    private Matrix3 worldToImage = null;

    /**
     * Path of the image file.
     */
    @Nullable
    private Path path = null;

    @Nullable
    private String source = null;

    /**
     * Direction vector, defaults to (1, 0).
     */
    @Deprecated
    @Nullable
    private Vector2 direction = null;
    /**
     * Defaults to a 1:1 ratio.
     */
    @Deprecated
    private double ratio = 1;

    @Deprecated
    private Point3 offset = new Point3(0, 0);
    /**
     * Current anchor points for placing the image.
     */
    @NonNull
    private Anchors anchors = new Anchors();
    /**
     * Used for temporarily storing new anchor positions, before
     * they are committed.
     */
    @NonNull
    private Anchors pendingAnchors = new Anchors();

    /**
     * The ratio between image coordinates and real world distances.
     */
    private double pixelScale;

    private Size2D bounds;

    /**
     * Whether {@link #bounds} was read from the XML.
     */
    private boolean sizeKnown = false;

    private int resourceIndex = 0;

    @NonNull
    private ImageState state = ImageState.UNCONVERTED;

    private static int[] cache;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[51];
        int[] initialCache = new int[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0002';
        int position = -1;
        setCache(initialCache);
        int salt = 16;
        boolean lastPart = false;
        // each part is a run of length-prefixed segments
        while (true) {
            position++;
            String segment = data.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (salt ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\b';
            position = -1;
            salt = 91;
            lastPart = true;
        }
        STRINGS = decoded;
        SOURCE_KEY = STRINGS[45];
        RESERVED_KEY = STRINGS[31];
        EXPORTED_KEY = STRINGS[17];
        WIDTH_KEY = STRINGS[14];
        INDEX_KEY = STRINGS[20];
        PATH_KEY = STRINGS[40];
        STATE_KEY = STRINGS[35];
        SIZE_A_KEY = STRINGS[18];
        TYPE_VALUE = STRINGS[12];
        POS_A_KEY = STRINGS[38];
        SCALE_KEY = STRINGS[4];
        HEIGHT_KEY = STRINGS[7];
        EXPORTED_ALT_KEY = STRINGS[25];
        OFFSET_KEY = STRINGS[1];
        NAME_KEY = STRINGS[13];
        POS_B_KEY = STRINGS[37];
        SIZE_B_KEY = STRINGS[24];
        SPARE_KEY = STRINGS[29];
        TYPE_KEY = STRINGS[48];
    }

    /**
     * Initializes all fields to their defaults.
     */
    public ImageResource() {
        baseName = "";
        label = STRINGS[8];
        direction = new Vector2(1, 0);
        resourceIndex = 0;
        sizeKnown = false;
        bounds = new Size2D(DEFAULT_BOUNDS_WIDTH, DEFAULT_BOUNDS_HEIGHT);
        pixelScale = bounds.getWidth();

        setDefaultSize();

        if (Settings5.getCurrent() != null) {
            setCache(new int[3]);
        }
    }

    private boolean setDefaultSize() {
        return setSize(DEFAULT_PIXEL_SIZE, DEFAULT_PIXEL_SIZE);
    }

    /**
     * Loads the image that this object refers to and updates the values
     * based upon that image.
     *
     * @param context context to load the image with.
     * @return False if there is no context or no image.
     * @see #setSize(int, int)
     */
    public boolean loadDimensions(@Nullable Command2 context) {
        // we don't have a "context" to load the image with
        if (context == null) return false;
        Path file = this.getPathFor(context);

        // no file, no image.
        if (CommonUtils.isNull(file)) return false;

        Dimension dimensions = ImageUtil.readDimensions(file.toFile());
        // fall back to default size
        if (dimensions == null) return setDefaultSize();
        return setSize(dimensions.width, dimensions.height);
    }

    /**
     * Returns true for success and vice versa.
     */
    private boolean setSize(int width, int height) {
        if (width > 0 && height > 0) {
            float scaleX = width / 10f;
            float scaleY = height / 10f;

            anchors.sizeA = new Point3(0, 0);
            anchors.posA = new Vec3(0, (float) pixelScale, 0);

            anchors.sizeB = new Point3(width - 1f, height - 1f);
            anchors.posB = new Vec3(-scaleX, (float) pixelScale, -scaleY);

            updateTransform(true);
            return true;
        } else {
            Log.log.error(String.format(STRINGS[30], width, height));
            return false;
        }
    }

    /**
     * Performs a deep copy of from.
     */
    public ImageResource(ImageResource from) {
        copyFrom(from);
    }

    public static ImageResource copyOf(ImageResource ir) {
        ImageResource newIr = new ImageResource();
        newIr.copyFrom(ir);
        return newIr;
    }

    /**
     * Copies the state of another instance into this one.
     *
     * @param other The instance to perform the copy from.
     */
    public void copyFrom(ImageResource other) {
        baseName = other.baseName;
        label = other.label;
        path = other.path;
        source = other.source;
        direction = new Vector2(other.direction);
        offset = new Point3(other.offset);
        anchors = new Anchors(other.anchors);
        pendingAnchors = new Anchors(other.pendingAnchors);
        bounds = new Size2D(other.bounds);
        active = other.active;
        valid = other.valid;
        ratio = other.ratio;
        pixelScale = other.pixelScale;
        resourceIndex = other.resourceIndex;
        sizeKnown = other.sizeKnown;
        state = other.state;
    }

    public boolean isSizeKnown() {
        return sizeKnown;
    }

    public Size2D getBounds() {
        return bounds;
    }

    public int getIndex() {
        return resourceIndex;
    }

    /**
     * Splits a stored coordinate string into its values, normalising
     * separators first.
     */
    private String[] splitValues(String str) {
        String data = str.trim().replaceAll("", "");
        while (data.contains(STRINGS[0])) {
            data = data.replaceAll(STRINGS[15], " ");
        }
        if (data.contains("\t")) {
            return data.split("\t");
        }
        return data.split(" ");
    }

    /**
     * Loads the information required (file, and anchor points) from an
     * XML element.
     */
    public void readXml(Element image) {
        baseName = XmlUtils.getChildText(image, STRINGS[41]);
        label = XmlUtils.getChildText(image, STRINGS[19]);
        resourceIndex = XmlUtils.getChildInt(image, STRINGS[32]);

        String pathText = XmlUtils.getChildText(image, STRINGS[23]);
        String stateText = XmlUtils.getChildText(image, STRINGS[28]);
        state = CommonUtils.parseEnum(ImageState.class, stateText, ImageState.PUBLISHED);

        if (!CommonUtils.isEmpty(pathText)) setPath(Paths.get(pathText));

        Element text = (Element) image.getElementsByTagName(STRINGS[40]).item(0);
        if (text != null) {
            // ensure valid label text
            if (text.hasAttribute(STRINGS[22]) && text.getAttribute(STRINGS[39]).equals(STRINGS[49])) {
                if (text.hasAttribute(STRINGS[3])) {
                    setTitle(text.getAttribute(STRINGS[33]));
                }
            }
        }

        // assume to start with this is not valid, require data
        valid = false;

        valid = readPoints(image);

        if (valid) refreshTransform();

        // the size, with a fallback key for each value
        double width = XmlUtils.getChildDouble(image, STRINGS[44], Double.NaN);
        if (Double.isNaN(width)) width = XmlUtils.getChildDouble(image, STRINGS[5], Double.NaN);

        double height = XmlUtils.getChildDouble(image, STRINGS[50], Double.NaN);
        if (Double.isNaN(height)) height = XmlUtils.getChildDouble(image, STRINGS[16], Double.NaN);

        // test that width/height are proper
        sizeKnown = false;
        if (Double.isFinite(width) && Double.isFinite(height)) {
            bounds = new Size2D(width, height);
            sizeKnown = true;
        }

        pixelScale = XmlUtils.getChildDouble(image, STRINGS[2], Double.NaN);

        if (Double.isNaN(pixelScale) && bounds != null) {
            pixelScale = bounds.getWidth();
        }

        String fromPath = XmlUtils.getChildText(image, STRINGS[43]);
        if (fromPath != null) {
            setSource(fromPath);
        }
    }

    public double getPixelScale() {
        return pixelScale;
    }

    public void setPixelScale(double scale) {
        pixelScale = scale;
    }

    /**
     * Used to refresh the transform information after load.
     */
    public void refreshTransform() {
        updateTransform(true);
    }

    /**
     * Reads both anchor points and their image positions.
     *
     * @return False if any of them is missing or cannot be parsed.
     */
    private boolean readPoints(Element image) {
        Vec3 posA = parsePoint(XmlUtils.getChildText(image, STRINGS[10]));

        if (posA != null) {
            anchors.posA = posA;
            Point3 sizeA = parseSize(XmlUtils.getChildText(image, STRINGS[9]));
            if (sizeA != null) {
                anchors.sizeA = sizeA;
                Vec3 posB = parsePoint(XmlUtils.getChildText(image, STRINGS[47]));
                if (posB != null) {
                    anchors.posB = posB;
                    Point3 sizeB = parseSize(XmlUtils.getChildText(image, STRINGS[36]));
                    if (sizeB != null) {
                        anchors.sizeB = sizeB;
                        return true;
                    }
                    Log.log.error(STRINGS[11] + getFileBaseName() + STRINGS[21]);
                    return false;
                }
                Log.log.error(STRINGS[11] + getFileBaseName() + STRINGS[42]);
                return false;
            }
            Log.log.error(STRINGS[11] + getFileBaseName() + STRINGS[27]);
            return false;
        }
        Log.log.error(STRINGS[6] + getFileBaseName() + STRINGS[46]);
        return false;
    }

    /**
     * Parses a point of two or three values.
     * Returns null if the string was null or empty.
     */
    private Vec3 parsePoint(@Nullable String str) {
        String[] value = str == null ? null : splitValues(str);
        if (!CommonUtils.isEmpty(value)) {
            Vec3 vec = new Vec3();
            vec.x = Float.parseFloat(value[0].trim());
            vec.y = Float.parseFloat(value[1].trim());

            // we have more than two values?
            if (value.length > 2) {
                vec.z = Float.parseFloat(value[2].trim());
            }

            return VectorUtil.toWorld(vec);
        }
        return null;
    }

    /**
     * Parses a pair of two values into a {@link Point3}.
     * Returns null if the string was null or has fewer than two values.
     */
    private Point3 parseSize(@Nullable String str) {
        String[] value = str == null ? null : splitValues(str);

        if (value == null || value.length <= 1) return null;
        Point3 p3 = new Point3();
        p3.x = Float.parseFloat(value[0].trim());
        p3.y = Float.parseFloat(value[1].trim());
        return p3;
    }

    /**
     * Writes this instance into the given element.
     *
     * @param doc   Document object.
     * @param root  Element to write into.
     * @param index index written with the image.
     */
    public void writeXml(Document doc, Element root, int index) {

        // write path data if we have it
        if (path != null || needsConversion()) {
            XmlWriter.add(doc, root, STRINGS[20], String.valueOf(index));

            String name = getFileBaseName();
            if (!CommonUtils.isEmpty(name))
                XmlWriter.add(doc, root, STRINGS[13], name);
            XmlWriter.add(doc, root, STRINGS[48], STRINGS[12]);
            XmlWriter.addPath(doc, root, STRINGS[40], getPath());

            if (state != ImageState.PUBLISHED)
                XmlWriter.add(doc, root, STRINGS[35], state.name());

            if (Double.isFinite(pixelScale))
                XmlWriter.add(doc, root, STRINGS[4], String.valueOf(pixelScale));

            if (bounds != null && Double.isFinite(getBounds().getWidth()))
                XmlWriter.add(doc, root, STRINGS[14], String.valueOf(getBounds().getWidth()));

            if (bounds != null && Double.isFinite(getBounds().getHeight()))
                XmlWriter.add(doc, root, STRINGS[7], String.valueOf(getBounds().getHeight()));

            if (source == null) {
                double thousandths = Math.pow(10, 3);

                int posaDecimals = 3;
                String point = Filter2.format(getPosA());
                XmlWriter.add(doc, root, STRINGS[38], point);

                float darb = (float) (Math.round(getSizeA().x * thousandths) / thousandths);
                float narb = (float) (Math.round(getSizeA().y * thousandths) / thousandths);

                String res = ((int) darb) + " " + ((int) narb);
                XmlWriter.add(doc, root, STRINGS[18], res);

                point = Filter2.format(getPosB());
                XmlWriter.add(doc, root, STRINGS[37], point);

                darb = (float) (Math.round(getSizeB().x * thousandths) / thousandths);
                narb = (float) (Math.round(getSizeB().y * thousandths) / thousandths);

                res = ((int) darb) + " " + ((int) narb);
                XmlWriter.add(doc, root, STRINGS[24], res);

                doc.createElement(STRINGS[34]);

                String point2s = (int) offset.x + " " + (int) offset.y;
                XmlWriter.add(doc, root, STRINGS[1], point2s);
            }
        }

        if (source != null)
            XmlWriter.add(doc, root, STRINGS[45], source);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return the angle of the direction vector in radians, taken with a
     * non-negative y component.
     */
    public double getRotation() {
        return direction.y > 0 ? Math.atan2(direction.y, direction.x) : Math.atan2(-direction.y, direction.x);
    }

    /**
     * Resets the pending anchors without using them.
     */
    public void resetAltAnchors() {
        pendingAnchors.reset();
    }

    /**
     * Takes the pending anchors as the current ones, clears the pending
     * anchors and recomputes the transform.
     */
    public void commitAnchors() {
        anchors.set(pendingAnchors);
        resetAltAnchors();
        updateTransform(true);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass()) return false;
        return sameAs((ImageResource) obj);
    }

    public boolean sameAs(ImageResource other) {
        if (other == null) return false;

        if (CommonUtils.areEqual(active, other.active) &&
                CommonUtils.areEqual(valid, other.valid) &&
                CommonUtils.areEqual(offset, other.offset) &&
                CommonUtils.areEqual(baseName, other.baseName) &&
                CommonUtils.areEqual(label, other.label) &&
                CommonUtils.areEqual(path, other.path) &&
                CommonUtils.areEqual(source, other.source) &&
                CommonUtils.areEqual(direction, other.direction) &&
                CommonUtils.areEqual(ratio, other.ratio) &&
                CommonUtils.areEqual(anchors, other.anchors) &&
                CommonUtils.areEqual(pendingAnchors, other.pendingAnchors) &&
                CommonUtils.areEqual(pixelScale, other.pixelScale) &&
                CommonUtils.areEqual(bounds, other.bounds) &&
                CommonUtils.areEqual(resourceIndex, other.resourceIndex)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(active, valid, offset, baseName, label, path, source, direction, ratio, anchors,
                pendingAnchors, pixelScale, bounds, resourceIndex);
    }

    public Path getPath() {
        return path;
    }

    /**
     * Sets this object to have the specific file associated with it.
     *
     * @param file this file
     */
    public void setPath(Path file) {
        setPath(file, null);
    }

    /**
     * Sets the value of {@link #path}.
     *
     * @param file        the file to set
     * @param commandSafe context for {@link #loadDimensions(Command2)}
     */
    public void setPath(Path file, Command2 commandSafe) {
        setPath(file, commandSafe, false);
    }

    public void setPath(Path file, Command2 commandSafe, boolean loadDimensions) {
        path = file;
        if (loadDimensions) loadDimensions(commandSafe);
    }

    public ImageState getState() {
        return state;
    }

    public void setState(ImageState state) {
        this.state = state;
    }

    @Nullable
    public Path getPathFor(@Nullable Command2 context) {
        switch (state) {
            case UNCONVERTED:
                return getPath();
            case LOC_RAW:
            case PUBLISHED:
                // the context decides where files of this state live
                return context == null ? null : context.resolvePath(getPath(), state);
            default:
                return null;
        }
    }

    /**
     * Returns an absolute path to the file this object points at.
     *
     * @param context context to load with
     * @return a path, or null if there is none.
     */
    public Path getAbsolutePath(Command2 context) {
        Path path = getPathFor(context);
        if (CommonUtils.isNull(path)) return null;
        return path.isAbsolute() ? path : context.getBaseDirectory().resolve(path);
    }

    public String getSource() {
        return source;
    }

    /**
     * Sets the source string record.
     *
     * @param source source value
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @return True if the image is not valid or has not been converted yet.
     */
    public boolean needsConversion() {
        return !(isValid() && getState() != ImageState.UNCONVERTED);
    }

    public boolean isLocRaw() {
        return getState() == ImageState.LOC_RAW;
    }

    public boolean isPublished() {
        return getState() == ImageState.PUBLISHED;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Deletes the file that represents this image.
     *
     * @param context context to delete with
     * @return false if there is no file or deleting it fails.
     */
    public boolean deleteFile(Command2 context) {
        if (getState() == ImageState.UNCONVERTED) return true;
        Path file = getPathFor(context);

        if (CommonUtils.isNull(file)) return false;
        try {
            Files.delete(file);
            return true;
        } catch (IOException e) {
            Log.log.error(Log.describe(e));
            return false;
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean hasFile() {
        return path != null;
    }

    @Nullable
    public String getFileName() {
        return hasFile() ? path.getFileName().toString() : null;
    }

    @Nullable
    public String getFileNameNoExt() {
        return hasFile() ? FileUtil.stripExtension(path.getFileName().toString(), STRINGS[26]) : null;
    }

    /**
     * @return The extension-less name of the file path, or empty if there is no file.
     * @see #getFileName()
     */
    public String getFileBaseName() {
        if (CommonUtils.isEmpty(baseName))
            baseName = FileUtil.getBaseName(CommonUtils.defaultIfNull(path, "").toString());

        return (String) CommonUtils.defaultIfNull(baseName, "");
    }

    /**
     * @return The label value, or null if there is none.
     */
    public String getLabel() {
        return label;
    }

    public double getDefaultWorldWidth() {
        return DEFAULT_WORLD_SIZE;
    }

    public double getDefaultWorldHeight() {
        return DEFAULT_WORLD_SIZE;
    }

    /**
     * Recomputes the transforms when forced or when none exists yet.
     */
    @NonNull
    public void updateTransform(boolean force) {
        if (force || imageToWorld == null) {
            imageToWorld = computeTransform(getSizeA(), getSizeB(), getPosA(), getPosB());
            worldToImage = MatrixUtil.invert(imageToWorld);
        }
    }

    /**
     * Solves the rotation, scale and translation that maps the two image
     * points onto the two world points.
     */
    @NonNull
    protected static Matrix3 computeTransform(Point3 sizeA, Point3 sizeB, Vec3 posA, Vec3 posB) {
        Matrix4 system = new Matrix4();
        system.m00 = posA.getX();
        system.m01 = -posA.getZ();
        system.m02 = 1.0;
        system.m10 = posA.getZ();
        system.m11 = posA.getX();
        system.m13 = 1.0;
        system.m20 = posB.getX();
        system.m21 = -posB.getZ();
        system.m22 = 1.0;
        system.m30 = posB.getZ();
        system.m31 = posB.getX();
        system.m33 = 1.0;
        Matrix4 inverse = MatrixUtil.invertMatrix4(system);
        Vector4 imagePoints = new Vector4(sizeA.getX(), sizeA.getY(), sizeB.getX(), sizeB.getY());
        Vector4 coefficients = new Vector4(imagePoints);
        inverse.transform(coefficients);
        Matrix3 result = new Matrix3();
        result.m00 = coefficients.x;
        result.m01 = -coefficients.y;
        result.m02 = coefficients.z;
        result.m10 = coefficients.y;
        result.m11 = coefficients.x;
        result.m12 = coefficients.w;
        result.m22 = 1.0;
        return result;
    }

    public double getScale() {
        return matrixScale(imageToWorld);
    }

    /**
     * Gets image-to-world scale.
     *
     * @return the scale factor.
     */
    public double getScaleFactor() {
        return matrixScale(imageToWorld);
    }

    /**
     * @param transformation transform to measure.
     * @return Image scale represented by given transformation.
     */
    private static double matrixScale(Matrix3 transformation) {
        double m00 = transformation.m00;
        double m10 = transformation.m10;
        return Math.sqrt(m00 * m00 + m10 * m10);
    }

    /**
     * Maps a given world point on the ground plane to image coordinates.
     *
     * @param x the x value of the point
     * @param z the z value of the point
     * @return the mapped coordinate, with the image y value in the z component.
     */
    @NonNull
    public Vector34 mapToPoint(double x, double z) {
        if (worldToImage == null) return new Vector34();

        Vector34 point = new Vector34(x, z, 1);
        updateTransform(false);
        worldToImage.transform(point);
        return new Vector34(point.x, 0, point.y);
    }

    /**
     * Converts a given 3D point to a 2D image point.
     *
     * @param point 3d point.
     * @return the 2d point, untransformed if {@link #imageToWorld} is null.
     */
    public Point2 toScreen(Vector34 point) {
        point = VectorUtil.toPlanar(point);

        if (imageToWorld != null) {
            imageToWorld.transform(point);
        }

        return new Point2(point.x, point.y);
    }

    /**
     * Transformation from a 2D point to a 3D point.
     *
     * @param canvasPoint the point to map.
     * @return the mapped 3D point.
     */
    public Vector34 toImage(Point2 canvasPoint) {
        Vector34 point = new Vector34(canvasPoint.x, canvasPoint.y, 1);
        if (worldToImage != null) {
            worldToImage.transform(point);
        }
        return VectorUtil.fromPlanar(point);
    }

    public Vec3 getPosA() {
        return anchors.posA;
    }

    public Point3 getSizeA() {
        return anchors.sizeA;
    }

    public Vec3 getPosB() {
        return anchors.posB;
    }

    public Point3 getSizeB()
    {
        return anchors.sizeB;
    }

    public Vec3 getAltPosA() {
        return pendingAnchors.posA;
    }

    public Vec3 getAltPosB() {
        return pendingAnchors.posB;
    }

    public Point3 getAltSizeA() {
        return pendingAnchors.sizeA;
    }

    public Point3 getAltSizeB() {
        return pendingAnchors.sizeB;
    }

    public void setAltPosA(Vec3 pos) {
        pendingAnchors.setPosA(pos);
    }

    public void setAltPosB(Vec3 pos) {
        pendingAnchors.setPosB(pos);
    }

    public void setAltSizeA(Point3 size) {
        pendingAnchors.setSizeA(size);
    }

    public void setAltSizeB(Point3 size) {
        pendingAnchors.setSizeB(size);
    }

    public void setBoundsWidth(double width) {
        bounds.setWidth(width);
    }

    public void setBoundsHeight(double height) {
        bounds.setHeight(height);
    }

    public void setBounds(Size2D newBounds) {
        bounds.set(newBounds);
    }

    public static BufferedImage loadThumbnail(Path file) {
        return ImageUtil.scaleDown(ImageUtil.load(file.toString()), 1024);
    }

    public static void setCache(int[] values) {
        ImageResource.cache = values;
    }

    public static int[] getCache() {
        return cache;
    }

}
