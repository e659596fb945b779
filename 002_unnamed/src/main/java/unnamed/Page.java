package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geom.Canvas;
import geom.Matrix4;
import geom.Point2;
import geom.Point32;
import geom.Point4;
import geom.Transform;
import geom.Vector4;
import geom.Viewport;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Page extends HitFlags {
	private static final String ATTR_NOTE;
	private static final String ATTR_OFFSET;
	private static final String ATTR_VECTOR_D;
	private static final String ATTR_CORNER_C;
	private static final String ATTR_VECTOR_B;
	private static final String ATTR_CORNER_A;
	private static final String RESERVED_KEY_44;
	private static final String RESERVED_KEY_27;
	private static final String ATTR_HEIGHT;
	private static final String ATTR_WIDTH;
	private static final String ATTR_PIXEL_SCALE;
	private static final String ATTR_TYPE;
	private static final String ATTR_NAME;
	private static final String ATTR_INDEX;
	public static final String ATTR_PATH;
	public static final String ATTR_STATE;
	public static final String RESERVED_KEY_21;
	public static final String RESERVED_KEY_10;
	public static final String TYPE_VALUE;

	// Decodes the string table in two passes over the encoded data.
	static {
		String[] strings = new String[51];
		int count = 0;
		String data = "";
		int length = "".length();
		setDefaultFlag(81);
		char chunkLength = '\u0007';
		int position = -1;

		decode:
		while (true) {
			int key = 116;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int mode = -1;

			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int currentKey = key;
				boolean checkDone = charCount > 1;

				while (true) {
					if (checkDone) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentMode) {
								case 0:
									strings[count++] = value;
									if ((position += chunkLength) < length) {
										chunkLength = data.charAt(position);
										break;
									}

									STRINGS = strings;
									ATTR_NAME = strings[29];
									ATTR_PIXEL_SCALE = strings[7];
									ATTR_INDEX = strings[38];
									ATTR_PATH = strings[25];
									ATTR_WIDTH = strings[16];
									RESERVED_KEY_44 = strings[44];
									RESERVED_KEY_10 = strings[10];
									ATTR_NOTE = strings[45];
									ATTR_VECTOR_B = strings[6];
									ATTR_HEIGHT = strings[17];
									ATTR_VECTOR_D = strings[42];
									ATTR_CORNER_C = strings[31];
									ATTR_TYPE = strings[3];
									TYPE_VALUE = strings[22];
									ATTR_STATE = strings[40];
									ATTR_CORNER_A = strings[23];
									RESERVED_KEY_27 = strings[27];
									ATTR_OFFSET = strings[30];
									RESERVED_KEY_21 = strings[21];
									break decode;
								default:
									strings[count++] = value;
									if ((position += chunkLength) < length) {
										chunkLength = data.charAt(position);
										continue decode;
									}

									data = "";
									length = "".length();
									chunkLength = '\u0002';
									position = -1;
									break;
							}

							key = 45;
							position++;
							chunk = data.substring(position, position + chunkLength);
							mode = 0;
							break;
						}

						checkDone = false;
						continue;
					}

					int mask;
					switch (index % 7) {
						case 0:
							mask = 69;
							break;
						case 1:
							mask = 65;
							break;
						case 2:
							mask = 50;
							break;
						case 3:
							mask = 47;
							break;
						case 4:
							mask = 113;
							break;
						case 5:
							mask = 91;
							break;
						default:
							mask = 8;
							break;
					}

					chars[index] = (char) (chars[index] ^ (currentKey ^ mask));
					index++;
					checkDone = true;
				}
			}
		}
	}

	public static final int DEFAULT_SIZE = 512;
	public static final float DEFAULT_TILE = 51.2F;
	private static final double ZERO = 0.0;
	private static final double DEFAULT_SCALE = 5.0;
	
	private static final String[] STRINGS;
	private boolean enabled = true;
	private boolean loaded = true;
	private String name = null;
	private String title = null;
	private String alias = "";
	
	@Nullable
	private Matrix4 matrix = null;
	
	@Nullable
	private Matrix4 inverseMatrix = null;
	
	@Nullable
	private Path path = null;
	
	@Nullable
	private String note;
	
	@Deprecated
	@Nullable
	private Viewport rotation;
	
	@Deprecated
	private double zoom;
	
	@Deprecated
	private Canvas offset;
	
	@NonNull
	private Corners corners;
	
	@NonNull
	private Corners altCorners;
	
	private double pixelScale;

	private Size2D size;
	private boolean hasSize;
	private int orientation;
	
	@NonNull
	private PageState state;
	
	public void setState(PageState state) {
		this.state = state;
	}

	public PageState getState() {
		return this.state;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	public boolean isUnconverted() {
		return !this.isLoaded() || this.getState() == PageState.UNCONVERTED;
	}

	public boolean isLocRaw() {
		return this.getState() == PageState.LOC_RAW;
	}

	public boolean isPublished() {
		return this.getState() == PageState.PUBLISHED;
	}

	public double getScale() {
		return computeScale(this.matrix);
	}

	public double getDefaultWidth() {
		return 51.200000762939453;
	}

	public double getDefaultHeight() {
		return 51.200000762939453;
	}

	public Point32 getCornerA() {
		return this.corners.cornerA;
	}

	public Canvas getVectorB() {
		return this.corners.vectorB;
	}

	public Point32 getCornerC() {
		return this.corners.cornerC;
	}

	public Canvas getVectorD() {
		return this.corners.vectorD;
	}

	public Point32 getAltCornerA() {
		return this.altCorners.cornerA;
	}

	public Point32 getAltCornerC() {
		return this.altCorners.cornerC;
	}

	public Canvas getAltVectorB() {
		return this.altCorners.vectorB;
	}

	public Canvas getAltVectorD() {
		return this.altCorners.vectorD;
	}

	public void setCornerA(Point32 corner) {
		this.altCorners.setCornerA(corner);
	}

	public void setCornerC(Point32 corner) {
		this.altCorners.setCornerC(corner);
	}

	public void setVectorB(Canvas vector) {
		this.altCorners.setVectorB(vector);
	}

	public void setVectorD(Canvas vector) {
		this.altCorners.setVectorD(vector);
	}

	public boolean hasPath() {
		return this.path != null;
	}

	public String getDisplayName() {
		if (CollectionUtil.isEmpty(this.name)) {
			this.name = FileUtil.getBaseName(CollectionUtil.firstNonNull(this.path, "").toString());
		}

		return (String) CollectionUtil.firstNonNull(this.name, "");
	}

	public String getTitle() {
		return this.title;
	}

	public String getNote() {
		return this.note;
	}

	public void setPath(Path path) {
		this.setPath(path, (PageItem2) null);
	}

	public void setPath(Path path, PageItem2 item) {
		this.setPath(path, item, false);
	}

	public void setPath(Path path, PageItem2 item, boolean loadDimensions) {
		this.path = path;
		if (loadDimensions) {
			this.loadDimensions(item);
		}
	}

	public Path getPath() {
		return this.path;
	}

	@Nullable
	public Path resolvePath(@Nullable PageItem2 item) {
		switch (getConversionOrdinals()[this.state.ordinal()]) {
			case 2:
				return this.getPath();
			case 3:
			default:
				break;
			case 4:
			case 7:
				return item == null ? null : item.resolve(this.getPath(), this.state);
		}

		return null;
	}

	@Nullable
	public String getFileName() {
		return this.hasPath() ? this.path.getFileName().toString() : null;
	}

	@Nullable
	public String getFileBaseName() {
		return this.hasPath() ? FileUtil.stripExtension(this.path.getFileName().toString(), STRINGS[19]) : null;
	}

	public Page() {
		int flag = computeDefaultFlag();
		this.note = null;
		this.rotation = null;
		this.zoom = 1.0;
		this.offset = new Canvas((float) ZERO, (float) ZERO);
		this.corners = new Corners();
		this.altCorners = new Corners();
		this.hasSize = false;
		this.orientation = 0;
		this.state = PageState.UNCONVERTED;
		this.name = "";
		this.title = STRINGS[46];
		this.rotation = new Viewport(1.0F, (float) ZERO);
		this.orientation = 0;
		this.hasSize = false;
		this.size = new Size2D(ZERO, DEFAULT_SCALE);
		this.pixelScale = this.size.getWidth();
		this.useDefaultSize();
		if (Diagnostics.getInstance() != null) {
			int nextFlag = flag + 1;
			setDefaultFlag(nextFlag);
		}

	}

	private boolean useDefaultSize() {
		return this.setSize(512, 512);
	}

	public boolean loadDimensions(@Nullable PageItem2 item) {
		if (item == null) {
			return false;
		} else {
			Path pathToLoad = this.resolvePath(item);
			if (CollectionUtil.isMissing(pathToLoad)) {
				return false;
			} else {
				Dimension pathToDimension = ImageUtil.readDimensions(pathToLoad.toFile());
				if (pathToDimension == null) {
					return this.useDefaultSize();
				} else {
					return this.setSize(pathToDimension.width, pathToDimension.height);
				}
			}
		}
	}

	private boolean setSize(int width, int height) {
		if (width > 0 && height > 0) {
			float scaledWidth = width / 10.0F;
			float scaledHeight = height / 10.0F;
			this.corners.vectorB = new Canvas(0.0F, 0.0F);
			this.corners.cornerA = new Point32(0.0F, (float) this.pixelScale, 0.0F);
			this.corners.vectorD = new Canvas(width - 1.0F, height - 1.0F);
			this.corners.cornerC = new Point32(-scaledWidth, (float) this.pixelScale, -scaledHeight);
			this.updateMatrices(true);
			return true;
		} else {
			Log2.LOGGER.error(String.format(STRINGS[43], width, height));
			return false;
		}
	}

	public Page(Page other) {
		this.note = null;
		this.rotation = null;
		this.zoom = 1.0;
		this.offset = new Canvas((float) ZERO, (float) ZERO);
		this.corners = new Corners();
		this.altCorners = new Corners();
		this.hasSize = false;
		this.orientation = 0;
		this.copyFrom(other);
	}

	public static Page copyOf(Page source) {
		Page copy = new Page();
		copy.copyFrom(source);
		return copy;
	}

	public void copyFrom(Page other) {
		this.name = other.name;
		this.title = other.title;
		this.path = other.path;
		this.note = other.note;
		this.rotation = new Viewport(other.rotation);
		this.offset = new Canvas(other.offset);
		this.corners = new Corners(other.corners);
		this.altCorners = new Corners(other.altCorners);
		this.size = new Size2D(other.size);
		this.enabled = other.enabled;
		this.loaded = other.loaded;
		this.zoom = other.zoom;
		this.pixelScale = other.pixelScale;
		this.orientation = other.orientation;
		this.hasSize = other.hasSize;
		this.state = other.state;
	}

	public boolean hasCustomSize() {
		return this.hasSize;
	}

	public Size2D getSize() {
		return this.size;
	}

	public int getOrientation() {
		return this.orientation;
	}

	private String[] splitValues(String text) {
		int flag = getDefaultFlag();
		String values = text.trim().replaceAll("", "");
		boolean replaced = flag != 0;

		while (true) {
			if (replaced) {
				if (!values.contains(STRINGS[49])) {
					String[] parts;
					if (values.contains("\t")) {
						parts = values.split("\t");
						if (flag != 0) {
							return parts;
						}
					}

					parts = values.split(" ");
					return parts;
				}

				replaced = false;
				continue;
			}

			values = values.replaceAll(STRINGS[14], " ");
			replaced = true;
		}
	}

	public void readXml(Element element) {
		String[] keys = STRINGS;
		this.name = XmlUtils.getChildText(element, keys[13]);
		this.title = XmlUtils.getChildText(element, keys[0]);
		this.orientation = XmlUtils.getChildInt(element, keys[37]);
		String pathText = XmlUtils.getChildText(element, keys[11]);
		String stateText = XmlUtils.getChildText(element, keys[24]);
		this.state = CollectionUtil.parseEnum(PageState.class, stateText, PageState.PUBLISHED);
		if (!CollectionUtil.isEmpty(pathText)) {
			this.setPath(Paths.get(pathText));
		}

		NodeList pathNodes = element.getElementsByTagName(keys[25]);
		Element pathElement = (Element) pathNodes.item(0);
		if (pathElement != null && pathElement.hasAttribute(keys[18]) && pathElement.getAttribute(keys[5]).equals(keys[4]) && pathElement.hasAttribute(keys[34])) {
			this.setAlias(pathElement.getAttribute(keys[48]));
		}

		this.loaded = false;
		this.loaded = this.readBounds(element);
		if (this.loaded) {
			this.refreshTransform();
		}

		double width = XmlUtils.getChildDouble(element, keys[35], Double.NaN);
		if (Double.isNaN(width)) {
			width = XmlUtils.getChildDouble(element, keys[20], Double.NaN);
		}

		double height = XmlUtils.getChildDouble(element, keys[33], Double.NaN);
		if (Double.isNaN(height)) {
			height = XmlUtils.getChildDouble(element, keys[9], Double.NaN);
		}

		this.hasSize = false;
		if (Double.isFinite(width) && Double.isFinite(height)) {
			this.size = new Size2D(width, height);
			this.hasSize = true;
		}

		this.pixelScale = XmlUtils.getChildDouble(element, STRINGS[28], Double.NaN);
		if (Double.isNaN(this.pixelScale) && this.size != null) {
			this.pixelScale = this.size.getWidth();
		}

		String noteText = XmlUtils.getChildText(element, STRINGS[1]);
		if (noteText != null) {
			this.setNote(noteText);
		}

	}

	public double getPixelScale() {
		return this.pixelScale;
	}

	public void setPixelScale(double pixelScale) {
		this.pixelScale = pixelScale;
	}

	public void refreshTransform() {
		this.updateMatrices(true);
	}

	private boolean readBounds(Element element) {
		int flag = computeDefaultFlag();
		Point32 corner = this.parseCorner(XmlUtils.getChildText(element, STRINGS[23]));
		if (corner != null) {
			this.corners.cornerA = corner;
			if (flag == 0) {
				Canvas vector = this.parseVector(XmlUtils.getChildText(element, STRINGS[6]));
				if (vector != null) {
					this.corners.vectorB = vector;
					if (flag == 0) {
						corner = this.parseCorner(XmlUtils.getChildText(element, STRINGS[31]));
						if (corner != null) {
							this.corners.cornerC = corner;
							if (flag == 0) {
								vector = this.parseVector(XmlUtils.getChildText(element, STRINGS[42]));
								if (vector != null) {
									this.corners.vectorD = vector;
									if (flag == 0) {
										return true;
									}
								}

								Logger logger = Log2.LOGGER;
								String displayName = this.getDisplayName();
								logger.error(STRINGS[12] + displayName + STRINGS[32]);
								return false;
							}
						}

						Logger logger = Log2.LOGGER;
						String displayName = this.getDisplayName();
						logger.error(STRINGS[12] + displayName + STRINGS[47]);
						return false;
					}
				}

				Logger logger = Log2.LOGGER;
				String displayName = this.getDisplayName();
				logger.error(STRINGS[12] + displayName + STRINGS[26]);
				return false;
			}
		}

		Logger logger = Log2.LOGGER;
		String displayName = this.getDisplayName();
		logger.error(STRINGS[39] + displayName + STRINGS[15]);
		return false;
	}

	private Point32 parseCorner(String text) {
		String[] values = text != null ? this.splitValues(text) : null;
		if (!CollectionUtil.isEmpty(values)) {
			Point32 corner = new Point32();
			corner.x = Float.parseFloat(values[0].trim());
			corner.y = Float.parseFloat(values[1].trim());
			if (values.length > 2) {
				corner.z = Float.parseFloat(values[2].trim());
			}

			return VectorUtil.toWorld(corner);
		} else {
			return null;
		}
	}

	private Canvas parseVector(String text) {
		String[] values = text != null ? this.splitValues(text) : null;
		if (values != null && values.length > 1) {
			Canvas vector = new Canvas();
			vector.x = Float.parseFloat(values[0].trim());
			vector.y = Float.parseFloat(values[1].trim());
			return vector;
		} else {
			return null;
		}
	}

	public void writeXml(Document document, Element element, int index) {
		if (this.path != null || this.isUnconverted()) {
			String indexKey = STRINGS[38];
			String indexValue = String.valueOf(index);
			XmlWriter.add(document, element, indexKey, indexValue);
			String displayName = this.getDisplayName();
			if (!CollectionUtil.isEmpty(displayName)) {
				XmlWriter.add(document, element, STRINGS[29], displayName);
			}

			XmlWriter.add(document, element, STRINGS[3], STRINGS[22]);
			XmlWriter.addPath(document, element, STRINGS[25], this.getPath());
			if (this.state != PageState.PUBLISHED) {
				XmlWriter.add(document, element, STRINGS[40], this.state.name());
			}

			if (Double.isFinite(this.pixelScale)) {
				XmlWriter.add(document, element, STRINGS[7], String.valueOf(this.pixelScale));
			}

			Size2D currentSize = this.size;
			if (currentSize != null) {
				currentSize = this.getSize();
				if (Double.isFinite(currentSize.getWidth())) {
					XmlWriter.add(document, element, STRINGS[16], String.valueOf(this.getSize().getWidth()));
				}
			}

			currentSize = this.size;
			if (currentSize != null) {
				currentSize = this.getSize();
				if (Double.isFinite(currentSize.getHeight())) {
					XmlWriter.add(document, element, STRINGS[17], String.valueOf(this.getSize().getHeight()));
				}
			}

			if (this.note == null) {
				String cornerAText = Filter2.format(this.getCornerA());
				XmlWriter.add(document, element, STRINGS[2], cornerAText);
				float vectorBX = (float) ((double) Math.round(this.getVectorB().x * Math.pow(10.0, 3.0)) / Math.pow(10.0, 3.0));
				float vectorBY = (float) ((double) Math.round(this.getVectorB().y * Math.pow(10.0, 3.0)) / Math.pow(10.0, 3.0));
				String vectorBText = String.valueOf((int) vectorBX) + " " + String.valueOf((int) vectorBY);
				XmlWriter.add(document, element, STRINGS[8], vectorBText);
				String cornerCText = Filter2.format(this.getCornerC());
				XmlWriter.add(document, element, STRINGS[36], cornerCText);
				float vectorDX = (float) ((double) Math.round(this.getVectorD().x * Math.pow(10.0, 3.0)) / Math.pow(10.0, 3.0));
				float vectorDY = (float) ((double) Math.round(this.getVectorD().y * Math.pow(10.0, 3.0)) / Math.pow(10.0, 3.0));
				String vectorDText = String.valueOf((int) vectorDX) + " " + String.valueOf((int) vectorDY);
				XmlWriter.add(document, element, STRINGS[41], vectorDText);
				document.createElement(STRINGS[50]);
				XmlWriter.add(document, element, STRINGS[30], (int) this.offset.x + " " + (int) this.offset.y);
			}
		}

		if (this.note != null) {
			XmlWriter.add(document, element, STRINGS[45], this.note);
		}
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return this.alias;
	}

	public double getRotationAngle() {
		return this.rotation.y > 0.0F ? Math.atan2(this.rotation.y, this.rotation.x) : Math.atan2(-this.rotation.y, this.rotation.x);
	}

	public void resetAlt() {
		this.altCorners.reset();
	}

	public void applyAlt() {
		this.corners.set(this.altCorners);
		this.resetAlt();
		this.updateMatrices(true);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (other != null && this.getClass() == other.getClass()) {
			Page page = (Page) other;
			return this.sameAs(page);
		} else {
			return false;
		}
	}

	public boolean sameAs(Page other) {
		if (other == null) {
			return false;
		} else if (CollectionUtil.isEqual(this.enabled, other.enabled) && CollectionUtil.isEqual(this.loaded, other.loaded) && CollectionUtil.isEqual(this.offset, other.offset) && CollectionUtil.isEqual(this.name, other.name) && CollectionUtil.isEqual(this.title, other.title) && CollectionUtil.isEqual(this.path, other.path) && CollectionUtil.isEqual(this.note, other.note) && CollectionUtil.isEqual(this.rotation, other.rotation) && CollectionUtil.isEqual(this.zoom, other.zoom) && CollectionUtil.isEqual(this.corners, other.corners) && CollectionUtil.isEqual(this.altCorners, other.altCorners) && CollectionUtil.isEqual(this.pixelScale, other.pixelScale) && CollectionUtil.isEqual(this.size, other.size) && CollectionUtil.isEqual(this.orientation, other.orientation)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.enabled, this.loaded, this.offset, this.name, this.title, this.path, this.note, this.rotation, this.zoom, this.corners, this.altCorners, this.pixelScale, this.size, this.orientation);
	}

	public Path resolveAbsolutePath(PageItem2 item) {
		Path resolved = this.resolvePath(item);
		if (CollectionUtil.isMissing(resolved)) {
			return null;
		} else {
			return resolved.isAbsolute() ? resolved : item.getRootDirectory().resolve(resolved);
		}
	}

	public boolean deleteFile(PageItem2 item) {
		if (this.getState() == PageState.UNCONVERTED) {
			return true;
		}

		Path file = this.resolvePath(item);

		try {
			if (CollectionUtil.isMissing(file)) {
				return false;
			} else {
				Files.delete(file);
				return true;
			}
		} catch (IOException e) {
			Log2.LOGGER.error(Log2.describe(e));
			return false;
		}
	}

	@NonNull
	public void updateMatrices(boolean force) {
		if (force || this.matrix == null) {
			this.matrix = computeMatrix(this.getVectorB(), this.getVectorD(), this.getCornerA(), this.getCornerC());
			this.inverseMatrix = AngleUtil.invert(this.matrix);
		}

	}

	@NonNull
	protected static Matrix4 computeMatrix(Canvas vectorB, Canvas vectorD, Point32 cornerA, Point32 cornerC) {
		int flag = computeDefaultFlag();
		Transform system = new Transform();
		system.m00 = (double) cornerA.getX();
		system.m01 = (double) (-cornerA.getZ());
		system.m02 = 1.0;
		system.m10 = (double) cornerA.getZ();
		system.m11 = (double) cornerA.getX();
		system.m13 = 1.0;
		system.m20 = (double) cornerC.getX();
		system.m21 = (double) (-cornerC.getZ());
		system.m22 = 1.0;
		system.m30 = (double) cornerC.getZ();
		system.m31 = (double) cornerC.getX();
		system.m33 = 1.0;
		Transform inverse = AngleUtil.invert(system);
		Vector4 pixels = new Vector4((double) vectorB.getX(), (double) vectorB.getY(), (double) vectorD.getX(), (double) vectorD.getY());
		Vector4 solution = new Vector4(pixels);
		inverse.transform(solution);
		Matrix4 result = new Matrix4();
		result.m00 = solution.x;
		result.m01 = -solution.y;
		result.m02 = solution.z;
		result.m10 = solution.y;
		result.m11 = solution.x;
		result.m12 = solution.w;
		result.m22 = 1.0;
		if (flag != 0) {
			Diagnostics.record(new int[5]);
		}

		return result;
	}

	public double getScaleFactor() {
		return computeScale(this.matrix);
	}

	private static double computeScale(Matrix4 matrix) {
		double m00 = matrix.m00;
		double m10 = matrix.m10;
		return Math.sqrt(m00 * m00 + m10 * m10);
	}

	@NonNull
	public Point4 transformPoint(double x, double y) {
		if (this.inverseMatrix == null) {
			return new Point4();
		} else {
			Point4 point = new Point4(x, y, 1.0);
			this.updateMatrices(false);
			this.inverseMatrix.transform(point);
			return new Point4(point.x, 0.0, point.y);
		}
	}

	public Point2 mapToDisplay(Point4 point) {
		Point4 planar = VectorUtil.toPlanar(point);
		if (this.matrix != null) {
			this.matrix.transform(planar);
		}

		return new Point2(planar.x, planar.y);
	}

	public Point4 mapFromDisplay(Point2 point) {
		Point4 result = new Point4((double) point.x, (double) point.y, 1.0);
		if (this.inverseMatrix != null) {
			this.inverseMatrix.transform(result);
		}

		result = VectorUtil.fromPlanar(result);
		return result;
	}

	public void setWidth(double width) {
		this.size.setWidth(width);
	}

	public void setHeight(double height) {
		this.size.setHeight(height);
	}

	public void setDimensions(Size2D dimensions) {
		this.size.set(dimensions);
	}

	public static BufferedImage loadThumbnail(Path file) {
		BufferedImage image = ImageUtil.load(file.toString());
		image = ImageUtil.scaleDown(image, 1024);
		return image;
	}

	// Lazily builds the table that maps each state to its case label in resolvePath.
	static int[] getConversionOrdinals() {
		try {
			int[] cached = conversionOrdinals;
			if (cached != null) {
				return cached;
			}
		} catch (NoSuchFieldError error) {
			throw (NoSuchFieldError) toThrowable(error);
		}

		int[] table = new int[PageState.values().length];

		try {
			table[PageState.DE.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			table[PageState.LOC_EXTERNAL.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			table[PageState.LOC_RAW.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			table[PageState.PATCH.ordinal()] = 6;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			table[PageState.PUBLISHED.ordinal()] = 7;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			table[PageState.PUBLISHING.ordinal()] = 8;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			table[PageState.UNCONVERTED.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			table[PageState.UNKNOWN.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}

		conversionOrdinals = table;
		return table;
	}

	public static void setDefaultFlag(int flag) {
		defaultFlag = flag;
	}

	public static int getDefaultFlag() {
		return defaultFlag;
	}

	public static int computeDefaultFlag() {
		return getDefaultFlag() == 0 ? 15 : 0;
	}

	private static volatile int[] conversionOrdinals;
	private static int defaultFlag;

	private static Throwable toThrowable(Throwable throwable) {
		return throwable;
	}

	// ---- A page is the image its tiles are made from (CacheFactory hands it to TileExporter
	// as its HitFlags): its name and files are the page's; its quality is set for a conversion and put back after one fails

	private ImageQuality quality = ImageQuality.UNDEFINED;

	@Nullable
	private TileExporter exporter;

	@Override
	public String getName() {
		return getDisplayName();
	}

	/** The page's image file. */
	@Override
	public Path getSourcePath() {
		return getPath();
	}

	/** The page's file: its tiles are made beside it. */
	@Override
	public Path getProjectPath() {
		return getPath();
	}

	public void setPath(Path path, boolean loadDimensions) {
		setPath(path, null, loadDimensions);
	}

	/** Why the page cannot be converted: it has no file, or its file cannot be read; empty when it can. */
	public String getError() {
		if (!hasPath()) {
			return "no file: " + getDisplayName();
		}
		if (!Files.isReadable(getPath())) {
			return "not readable: " + getPath();
		}
		return "";
	}

	public ImageQuality getQuality() {
		return quality;
	}

	public void setQuality(ImageQuality quality) {
		this.quality = quality;
	}

	/** The quality a page is converted in: by the kind of its image (HitFlags.getSettings): a scan for an E57 scan, else UHD. */
	public ImageQuality getDefaultQuality() {
		return getSettings() == ExportSettings.E57RGBBW ? ImageQuality.SCAN : ImageQuality.UHD;
	}

	/** Puts back the quality the page had before a conversion. */
	public void restoreQuality(ImageQuality quality) {
		setQuality(quality);
	}

	/** The export that made the page's tiles. */
	public void setExporter(TileExporter exporter) {
		this.exporter = exporter;
	}

	/** A copy of the page as it is now. */
	public Page getSnapshot() {
		return copyOf(this);
	}

	/** Whether the page is in one of the states. */
	public boolean hasAnyState(PageState... states) {
		for (PageState s : states) {
			if (getState() == s) {
				return true;
			}
		}
		return false;
	}
}
