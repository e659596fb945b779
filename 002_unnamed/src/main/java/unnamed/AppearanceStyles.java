/*
 * Holds the shared rendering styles for a Java 3D scene: palette colors, 2D text and composite
 * settings, and tunable line widths, scales and alpha-test values, which loadSettings overwrites
 * from a property map. Each instance fills private caches of line, point, polygon and transparency
 * attributes keyed by entries of a decoded string table. It then hands those caches to
 * AppearanceBuilder, which turns them into Appearance objects that getAppearance memoizes per key.
 * The static resolve methods choose a color per display state: a fixed selected-vertex color
 * first, then a material's diffuse color, then a keyed map entry, and finally the caller's
 * fallback.
 */
package unnamed;

import annotations.NonNull;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import color.Point3;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

public class AppearanceStyles {

  public static final Color whiteColor;

  public static final Point3 whiteVector;

  public static final Color redColor;

  public static final Point3 redVector;

  public static final Color greenColor;

  public static final Point3 greenVector;

  public static final Color darkGreenColor;

  public static final Point3 darkGreenVector;

  public static final Color blueColor;

  public static final Point3 blueVector;

  public static final Color yellowColor;

  public static final Point3 yellowVector;

  public static final Color lightGrayColor;

  public static final Point3 lightGrayVector;

  public static final Color darkGrayColor;

  public static final Point3 darkGrayVector;

  public static final Color blackColor;

  public static final Point3 blackVector;

  /**
   * Built once in the constructor from the UNSELECTED state with a null capture area, by calling
   * buildAppearance directly, so it skips both the null-area check and the cache in getAppearance.
   */
  public Appearance unselectedAppearance;

  /**
   * Font settings for 2D text: the family comes from the decoded string table, with white
   * foreground and size 15.
   */
  public static final Hashtable<TextAttribute, Object> textAttributes;

  public static final int textureModeReplace = 5;

  public static final int zeroValue = 0;

  /**
   * Source-over composites with 0.5, 0.2 and 0.1 alpha, built once in the static block.
   */
  public static final Composite composite50;

  public static final Composite composite20;

  public static final Composite composite10;

  public static final int maxLineCount = 12;

  public static final int maxPointCount = 6;

  public static final int maxPolygonCount = 4;

  public static final int maxMaterialCount = 12;

  private static final boolean debugFlag = false;

  /**
   * Starts as white; loadSettings may replace both the vector and the matching Color, keeping them
   * in step through toColor.
   */
  public static Color selectedVertexColor;

  public static Point3 selectedVertexVector;

  /**
   * Last fallback in resolveHoverVector when no hover entry and no fallback color exist;
   * initialised to blue.
   */
  public static Point3 defaultVector;

  /**
   * These private settings start at the static-block defaults and may be overwritten by
   * loadSettings, and the constructor reads them, so settings must be loaded before an instance is
   * built for them to apply.
   */
  private static float defaultRadius;

  private static float defaultScaleX;

  private static float defaultScaleY;

  private static float defaultScaleZ;

  private static float edgeWidth;

  private static float lineWidthBase;

  private static float lineWidthSelected;

  private static int alphaTestFunction;

  private static float alphaTestValue;

  private static float shininess;

  public static float baseScale;

  public static float highlightScale;

  public static float selectionScale;

  /**
   * Keyed color overrides checked by the resolve methods before falling back to the caller's
   * color; a key mapped to null behaves as if absent.
   */
  public static Map<String, Point3> selectionColors;

  public static Map<String, Point3> namedColors;

  public static Map<String, Point3> hoverColors;

  public static Appearance newAppearance() {
    return new Appearance();
  }

  /**
   * Prefers an exact palette match so palette vectors map back to their canonical Color; otherwise
   * each channel is scaled by 255 and truncated, e.g. (0.5, 1.0, 0.0) becomes (127, 255, 0). A
   * channel outside 0..1 gives a value Color rejects with IllegalArgumentException.
   */
  public static Color toColor(Point3 vector) {
    boolean flag = Painter.flowFlag();
    for (var paletteColor : PaletteColor.values()) {
      if (paletteColor.vector().equals(vector)) {
        return paletteColor.color();
      }
    }
    int red = (int) (255 * vector.x);
    int green = (int) (255 * vector.y);
    int blue = (int) (255 * vector.z);
    return new Color(red, green, blue);
  }

  /**
   * Divides each channel by 255f, so (255, 128, 0) gives about (1.0, 0.502, 0.0); the round trip
   * through toColor truncates 0.502*255 back to 128 only because of float rounding, so small drift
   * is possible.
   */
  public static Point3 toVector(Color color) {
    return new Point3(
            color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
  }

  public static Point3 toVectorRaw(Color color) {
    return new Point3(
            color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
  }

  /**
   * Lookup keys used for every cache entry, color map entry, property name and log message in this
   * class; indexes must match the decoded order.
   */
  private static final String[] strings;

  /**
   * Per-instance components, built by the constructor; lineAttributes and renderingAttributes are
   * passed into every buildAppearance call.
   */
  private LineAttributes lineAttributes = null;
  private Material material = null;
  private ColoringAttributes coloringAttributes = null;
  private RenderingAttributes renderingAttributes = null;
  private TextureAttributes textureAttributes = null;

  /**
   * Filled only by loadSettings, either from properties or from the AWT primaries. If an instance
   * is built before loadSettings runs, the constructor stores null hover entries under these keys,
   * and resolveHoverVector then treats them as missing.
   */
  private static Point3 defaultRedVector;

  private static Point3 defaultGreenVector;

  private static Point3 defaultBlueVector;

  private PropertyMap properties = new PropertyMap();

  /**
   * Per-instance caches filled only by the constructor and shared by reference with
   * AppearanceBuilder; appearanceCache alone is kept here and grows by one entry for each new key
   * seen in getAppearance.
   */
  private Map<String, TransparencyAttributes> transparencyCache = new HashMap<>();

  private Map<String, PolygonAttributes> polygonCache = new HashMap<>();

  private Map<String, LineAttributes> lineCache = new HashMap<>();

  private Map<String, PointAttributes> pointCache = new HashMap<>();

  private Map<String, Material> materialCache = new HashMap<>();

  private Map<String, Appearance> appearanceCache = new HashMap<>();

  static {
    // Lookup keys are stored XOR-encoded as length-prefixed segments in two blocks.
    String[] generatedStrings = new String[106];
    int stringIndex = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    // The first block starts with a fixed segment length of 17 and XOR key 44; the second restarts
    // with 21 and 118.
    int segmentLength = 17;
    int currentOffset = -1;
    int xorKey = 44;
    boolean lastBlock = false;
    while (true) {
      // The offset starts at -1 so the first increment lands on 0; on later passes the increment
      // steps over the length character just read.
      ++currentOffset;
      char[] characters = encoded.substring(currentOffset, currentOffset + segmentLength).toCharArray();
      int i = 0;
      do {
        // The mask cycles through seven values by position within the segment, and it is combined
        // with the block's key, so equal plain characters in different positions encode
        // differently.
        int mask = switch (i % 7) {
          case 0 -> 34;
          case 1 -> 117;
          case 2 -> 82;
          case 3 -> 17;
          case 4 -> 120;
          case 5 -> 55;
          default -> 53;
        };
        characters[i] = (char) (characters[i] ^ (xorKey ^ mask));
        ++i;
      } while (i < characters.length);
      // Interning lets later equals checks against these keys, such as the kind test in
      // appearanceFor, compare against shared instances.
      generatedStrings[stringIndex++] = new String(characters).intern();
      // After a segment the character at the new offset holds the length of the next segment; once
      // the offset reaches the end, the loop either stops or switches to the second block.
      if ((currentOffset += segmentLength) < encodedLength) {
        segmentLength = encoded.charAt(currentOffset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // Resets the offset, length and key for the second block and marks it last, so the next time
      // the end is reached the loop breaks; stringIndex continues, so the second block's entries
      // follow the first in the table.
      encoded = "";
      encodedLength = encoded.length();
      segmentLength = 21;
      currentOffset = -1;
      xorKey = 118;
      lastBlock = true;
    }
    strings = generatedStrings;

    // Each palette constant is copied once at class init, so the Color and Point3 fields always
    // name the same palette entry.
    whiteColor = PaletteColor.COLOR_WHITE.color();

    whiteVector = PaletteColor.COLOR_WHITE.vector();

    redColor = PaletteColor.COLOR_RED.color();

    redVector = PaletteColor.COLOR_RED.vector();

    greenColor = PaletteColor.COLOR_GREEN.color();

    greenVector = PaletteColor.COLOR_GREEN.vector();

    darkGreenColor = PaletteColor.COLOR_DARK_GREEN.color();

    darkGreenVector = PaletteColor.COLOR_DARK_GREEN.vector();

    blueColor = PaletteColor.COLOR_BLUE.color();

    blueVector = PaletteColor.COLOR_BLUE.vector();

    yellowColor = PaletteColor.COLOR_YELLOW.color();

    yellowVector = PaletteColor.COLOR_YELLOW.vector();

    lightGrayColor = PaletteColor.COLOR_LIGHT_GRAY.color();

    lightGrayVector = PaletteColor.COLOR_LIGHT_GRAY.vector();

    darkGrayColor = PaletteColor.COLOR_DARK_GRAY.color();

    darkGrayVector = PaletteColor.COLOR_DARK_GRAY.vector();

    blackColor = PaletteColor.COLOR_BLACK.color();

    blackVector = PaletteColor.COLOR_BLACK.vector();

    textAttributes = new Hashtable<>();

    textAttributes.put(TextAttribute.FAMILY, strings[28]);

    textAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);

    textAttributes.put(TextAttribute.SIZE, 15.0f);

    composite50 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

    composite20 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);

    composite10 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);

    // Must run after the palette fields above, since it reads whiteColor and whiteVector, which
    // are already set at this point.
    selectedVertexColor = whiteColor;

    selectedVertexVector = whiteVector;

    defaultVector = blueVector;

    defaultRadius = 1.0f;

    defaultScaleX = 1.0f;

    defaultScaleY = 1.0f;

    defaultScaleZ = 1.0f;

    edgeWidth = 1.0f;

    lineWidthBase = 1.0f;

    lineWidthSelected = 1.0f;

    // Defaults for the alpha test applied by the constructor to renderingAttributes; loadSettings
    // may override both.
    alphaTestFunction = 2;

    alphaTestValue = 1.0f;

    shininess = 64.0f;

    baseScale = 1.0f;

    // Highlight and selection scales are fixed multiples (2 and 5) of the base scale of 1.
    highlightScale = 2.0f;

    selectionScale = 5.0f;

    selectionColors = new HashMap<>();

    namedColors = new HashMap<>();

    hoverColors = new HashMap<>();

  }

  /**
   * Stores a copy made by cloneNodeComponent(true), so one local attribute object can be cached
   * under several keys, and each key still gets its own component that can change on its own.
   */
  private void cacheMaterial(Material material, String key) {
    materialCache.put(
            key, (Material) material.cloneNodeComponent(true));
  }

  private void cachePoint(PointAttributes pointAttributes, String key) {
    pointCache.put(
            key, (PointAttributes) pointAttributes.cloneNodeComponent(true));
  }

  private void cacheLine(LineAttributes lineAttributes, String key) {
    lineCache.put(
            key, (LineAttributes) lineAttributes.cloneNodeComponent(true));
  }

  private void cacheTransparency(
          TransparencyAttributes transparencyAttributes, String key) {
    transparencyCache.put(
            key,
            (TransparencyAttributes) transparencyAttributes.cloneNodeComponent(true));
  }

  private void cachePolygon(PolygonAttributes polygonAttributes, String key) {
    polygonCache.put(
            key, (PolygonAttributes) polygonAttributes.cloneNodeComponent(true));
  }

  /**
   * Applies one transparency to every cached TransparencyAttributes, skipping null entries; it
   * changes the cached copies, not any appearance already built from them.
   */
  private void setTransparencies(float f) {
    boolean flag = Painter.flowFlag();
    for (Map.Entry<String, TransparencyAttributes> entry : transparencyCache.entrySet()) {
      if (entry.getValue() != null) {
        entry.getValue().setTransparency(f);
      }
    }
  }

  private static void putSelectionColor(Point3 vector, String key) {
    selectionColors.put(key, vector);
  }

  public static void putNamedColor(Point3 vector, String key) {
    namedColors.put(key, vector);
  }

  /**
   * Priority order: a material's diffuse color, then namedColors[key], then the given color scaled
   * to 0..1; displayState does not affect the result.
   */
  public static Point3 resolveNamedVector(DisplayState displayState, String key, Color color,
                                   Appearance appearance) {
    Point3 point3;
    if (appearance != null) {
      Material material = appearance.getMaterial();
      if (material != null) {
        var pointX = new Point3();
        material.getDiffuseColor(pointX);
        return pointX;
      }
    }
    point3 = null;
    if (namedColors.containsKey(key)) {
      point3 = namedColors.get(key);
    }
    if (point3 != null) {
      return point3;
    }
    return new Point3(
            color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
  }

  /**
   * Same order as resolveNamedVector but consults selectionColors, and the SELECTED_VERTEX state
   * short-circuits to the shared selected-vertex vector before any material is read.
   */
  public static Point3 resolveSelectionVector(
      DisplayState displayState, String key, Color color, Appearance appearance) {
    Point3 point3;
    if (displayState == DisplayState.SELECTED_VERTEX) {
      return selectedVertexVector;
    }
    if (appearance != null) {
      Material material = appearance.getMaterial();
      if (material != null) {
        var pointX = new Point3();
        material.getDiffuseColor(pointX);
        return pointX;
      }
    }
    point3 = null;
    if (selectionColors.containsKey(key)) {
      point3 = selectionColors.get(key);
    }
    if (point3 != null) {
      return point3;
    }
    return new Point3(
        color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
  }

  /**
   * Color-returning twin of resolveSelectionVector: vectors are turned back through toColor, and
   * with no match the caller's color is returned as is rather than rebuilt.
   */
  public static Color resolveSelectionColor(
      DisplayState displayState, String key, Color color, Appearance appearance) {
    Point3 point3;
    if (displayState == DisplayState.SELECTED_VERTEX) {
      return selectedVertexColor;
    }
    if (appearance != null) {
      Material material = appearance.getMaterial();
      if (material != null) {
        var pointX = new Point3();
        material.getDiffuseColor(pointX);
        return toColor(pointX);
      }
    }
    point3 = null;
    if (selectionColors.containsKey(key)) {
      point3 = selectionColors.get(key);
    }
    if (point3 != null) {
      return toColor(point3);
    }
    return color;
  }

  private static void putHoverColor(Point3 vector, String key) {
    hoverColors.put(key, vector);
  }

  /**
   * Skips the palette lookup in toColor and always truncates, e.g. 0.999 becomes 254.
   */
  public static Color toColorRaw(Point3 vector) {
    return new Color((int) (255 * vector.x), (int) (255 * vector.y), (int) (255 * vector.z));
  }

  /**
   * A null bus reads from an empty PropertyMap, so only the red, green and blue fallbacks change.
   * Each setting is applied only when its check key is present, and the values are cast straight
   * to Double, Integer or Point3, so a stored value of another type throws ClassCastException.
   */
  public static void loadSettings(EventBus eventBus) {
    PropertyMap properties;
    properties = eventBus == null ? new PropertyMap() : eventBus.getProperties();
    if (properties.containsKey(strings[69])) {
      shininess = (float) ((Double) properties.get(strings[6])).doubleValue();
    }
    if (properties.containsKey(strings[81])) {
      selectedVertexVector = (Point3) properties.get(strings[49]);
      selectedVertexColor = toColor(selectedVertexVector);
    }
    // Line widths cascade: the edge width sets all three, a later key overrides the selected and
    // base widths, and a third key overrides only the base.
    if (properties.containsKey(strings[71])) {
      edgeWidth = (float) ((Double) properties.get(strings[1])).doubleValue();
      lineWidthSelected = edgeWidth;
      lineWidthBase = edgeWidth;
    }
    if (properties.containsKey(strings[24])) {
      lineWidthSelected = (float) ((Double) properties.get(strings[65])).doubleValue();
      lineWidthBase = lineWidthSelected;
    }
    if (properties.containsKey(strings[47])) {
      lineWidthBase = (float) ((Double) properties.get(strings[2])).doubleValue();
    }
    // Always recomputed after the three keys, so the selected width ends up as twice the base
    // whatever was read; e.g. a base of 1.5 gives 3.0.
    lineWidthSelected = 2 * lineWidthBase;
    // Scales cascade too: the first key sets the radius and all three axes, the second sets the
    // three axes, then X and Z may be set alone; Y is only changed by the first two.
    if (properties.containsKey(strings[61])) {
      defaultScaleZ =
          defaultScaleY =
              defaultScaleX =
                  defaultRadius =
                      (float) ((Double) properties.get(strings[31])).doubleValue();
    }
    if (properties.containsKey(strings[18])) {
      defaultScaleZ =
          defaultScaleX = defaultScaleY = (float) ((Double) properties.get(strings[8])).doubleValue();
    }
    if (properties.containsKey(strings[103])) {
      defaultScaleX = (float) ((Double) properties.get(strings[30])).doubleValue();
    }
    if (properties.containsKey(strings[22])) {
      defaultScaleZ = (float) ((Double) properties.get(strings[4])).doubleValue();
    }
    if (properties.containsKey(strings[73])) {
      alphaTestFunction = (Integer) properties.get(strings[5]);
    }
    if (properties.containsKey(strings[93])) {
      alphaTestValue = (float) ((Double) properties.get(strings[11])).doubleValue();
    }
    // Missing entries come back null and are replaced with vectors built from the AWT primaries,
    // so after this call all three are non-null.
    defaultRedVector = (Point3) properties.get(strings[67]);
    defaultGreenVector = (Point3) properties.get(strings[52]);
    defaultBlueVector = (Point3) properties.get(strings[41]);
    if (defaultRedVector == null) {
      defaultRedVector = new Point3(Color.red);
    }
    if (defaultGreenVector == null) {
      defaultGreenVector = new Point3(Color.green);
    }
    if (defaultBlueVector == null) {
      defaultBlueVector = new Point3(Color.blue);
    }
  }

  /**
   * The material uses the shininess current at construction time; later loadSettings calls do not
   * change instances already built.
   */
  public AppearanceStyles() {
    lineAttributes = new LineAttributes(1.0f, LineAttributes.PATTERN_SOLID, true);

    lineAttributes.setLineAntialiasingEnable(true);
    lineAttributes.setCapability(
            LineAttributes.ALLOW_WIDTH_WRITE);

    material = new Material();
    material.setCapability(Material.ALLOW_COMPONENT_READ);
    material.setCapability(Material.ALLOW_COMPONENT_WRITE);
    material.setLightingEnable(true);
    material.setShininess(shininess);
    coloringAttributes = new ColoringAttributes();

    boolean painterFlag = Painter.diagnosticsFlag();
    coloringAttributes.setShadeModel(ColoringAttributes.NICEST);
    renderingAttributes = new RenderingAttributes();

    // Capability bits are set before the alpha test fields are written, so these
    // RenderingAttributes can still be changed after the scene graph goes live.
    renderingAttributes.setCapability(3);

    renderingAttributes.setCapability(11);

    renderingAttributes.setCapability(1);

    renderingAttributes.setCapability(13);

    renderingAttributes.setCapability(10);

    renderingAttributes.setAlphaTestFunction(alphaTestFunction);
    renderingAttributes.setAlphaTestValue(alphaTestValue);
    textureAttributes = new TextureAttributes();

    textureAttributes.setTextureMode(textureModeReplace);
    var pointAttributes = new PointAttributes();

    pointAttributes.setPointSize(20.0f);

    pointAttributes.setPointAntialiasingEnable(false);
    // Each cache call below copies the attribute object, so one object can serve several keys; a
    // duplicate key in the same cache would keep only the last copy.
    cachePoint(pointAttributes, strings[72]);
    putSelectionColor(redVector, strings[99]);
    var lineAttributes1 = new LineAttributes();

    lineAttributes1.setLineAntialiasingEnable(true);
    lineAttributes1.setLineWidth(2.0f);
    lineAttributes1.setLinePattern(LineAttributes.PATTERN_DOT);
    cacheLine(lineAttributes1, strings[27]);
    var lineAttributes2 = new LineAttributes();

    lineAttributes2.setLineAntialiasingEnable(true);
    lineAttributes2.setLineWidth(1.5f);
    cacheLine(lineAttributes2, strings[66]);
    cacheLine(lineAttributes2, strings[29]);
    cacheLine(lineAttributes2, strings[33]);
    var lineAttributes3 = new LineAttributes();

    lineAttributes3.setLineAntialiasingEnable(true);
    lineAttributes3.setLineWidth(1.0f);
    // Line groups differ only in width and pattern; these solid 1.0-wide lines serve four keys.
    lineAttributes3.setLinePattern(zeroValue);
    cacheLine(lineAttributes3, strings[100]);
    cacheLine(lineAttributes3, strings[59]);
    cacheLine(lineAttributes3, strings[21]);
    cacheLine(lineAttributes3, strings[37]);
    var lineAttributes4 = new LineAttributes();

    lineAttributes4.setLineAntialiasingEnable(true);
    lineAttributes4.setLineWidth(2.0f);
    lineAttributes4.setLinePattern(zeroValue);
    cacheLine(lineAttributes4, strings[80]);
    var lineAttributes5 = new LineAttributes();

    lineAttributes5.setLineAntialiasingEnable(true);
    lineAttributes5.setLineWidth(2.0f);
    lineAttributes5.setLinePattern(LineAttributes.PATTERN_DOT);
    cacheLine(lineAttributes5, strings[17]);
    cacheLine(lineAttributes5, strings[15]);
    var lineAttributes6 = new LineAttributes();

    lineAttributes6.setLineAntialiasingEnable(true);
    lineAttributes6.setLineWidth(1.0f);
    lineAttributes6.setLinePattern(LineAttributes.PATTERN_DOT);
    cacheLine(lineAttributes6, strings[23]);
    cacheLine(lineAttributes6, strings[19]);
    var lineAttributes7 = new LineAttributes();

    lineAttributes7.setLineAntialiasingEnable(true);
    lineAttributes7.setLineWidth(3.0f);
    cacheLine(lineAttributes7, strings[105]);
    cacheLine(lineAttributes7, strings[77]);
    cacheLine(lineAttributes7, strings[76]);
    cacheLine(lineAttributes7, strings[13]);
    var lineAttributes8 = new LineAttributes();

    lineAttributes8.setLineAntialiasingEnable(true);
    lineAttributes8.setLineWidth(3.0f);
    cacheLine(lineAttributes8, strings[7]);
    cacheLine(lineAttributes8, strings[101]);
    cacheLine(lineAttributes8, strings[70]);
    cacheLine(lineAttributes8, strings[91]);
    var lineAttributes9 = new LineAttributes();

    lineAttributes9.setLineAntialiasingEnable(true);
    lineAttributes9.setLineWidth(2.0f);
    cacheLine(lineAttributes9, strings[90]);
    var lineAttributes10 = new LineAttributes();

    lineAttributes10.setLineAntialiasingEnable(true);
    lineAttributes10.setLineWidth(6.0f);
    cacheLine(lineAttributes10, strings[92]);
    var lineAttributes11 = new LineAttributes();

    lineAttributes11.setLineAntialiasingEnable(true);
    lineAttributes11.setLineWidth(2.0f);
    cacheLine(lineAttributes11, strings[94]);
    cacheLine(lineAttributes11, strings[82]);
    // Fill with no culling and flipped back-face normals, so both sides of a surface are lit;
    // eight keys share it.
    var attributes = new PolygonAttributes();

    attributes.setPolygonMode(PolygonAttributes.POLYGON_FILL);
    attributes.setCullFace(PolygonAttributes.CULL_NONE);
    attributes.setBackFaceNormalFlip(true);
    cachePolygon(attributes, strings[40]);
    cachePolygon(attributes, strings[57]);
    cachePolygon(attributes, strings[83]);
    cachePolygon(attributes, strings[86]);
    cachePolygon(attributes, strings[74]);
    cachePolygon(attributes, strings[96]);
    cachePolygon(attributes, strings[78]);
    cachePolygon(attributes, strings[12]);
    // Back-face culling variant for three keys; the next group draws polygon outlines for one key.
    var polygonAttributes1 = new PolygonAttributes();

    polygonAttributes1.setPolygonMode(PolygonAttributes.POLYGON_FILL);
    polygonAttributes1.setCullFace(PolygonAttributes.CULL_BACK);
    cachePolygon(polygonAttributes1, strings[95]);
    cachePolygon(polygonAttributes1, strings[45]);
    cachePolygon(polygonAttributes1, strings[14]);
    var polygonAttributes2 = new PolygonAttributes();

    polygonAttributes2.setPolygonMode(PolygonAttributes.POLYGON_LINE);
    polygonAttributes2.setCullFace(PolygonAttributes.CULL_NONE);
    cachePolygon(polygonAttributes2, strings[42]);
    var transparencyAttributes1 = new TransparencyAttributes();

    // Transparency groups: 0.1 for one key, 0.3 for most keys, 0.7 for one key and fully
    // transparent (1.0) for four; several keys here also appear in the polygon cache, which is a
    // separate map.
    transparencyAttributes1.setTransparencyMode(zeroValue);
    transparencyAttributes1.setTransparency(0.1f);
    cacheTransparency(transparencyAttributes1, strings[44]);
    var transparencyAttributes2 = new TransparencyAttributes();

    transparencyAttributes2.setTransparencyMode(zeroValue);
    transparencyAttributes2.setTransparency(0.3f);
    cacheTransparency(transparencyAttributes2, strings[75]);
    cacheTransparency(transparencyAttributes2, strings[60]);
    cacheTransparency(transparencyAttributes2, strings[58]);
    cacheTransparency(transparencyAttributes2, strings[97]);
    cacheTransparency(transparencyAttributes2, strings[43]);
    cacheTransparency(transparencyAttributes2, strings[46]);
    cacheTransparency(transparencyAttributes2, strings[88]);
    cacheTransparency(transparencyAttributes2, strings[3]);
    cacheTransparency(transparencyAttributes2, strings[86]);
    cacheTransparency(transparencyAttributes2, strings[74]);
    cacheTransparency(transparencyAttributes2, strings[96]);
    cacheTransparency(transparencyAttributes2, strings[35]);
    cacheTransparency(transparencyAttributes2, strings[53]);
    cacheTransparency(transparencyAttributes2, strings[62]);
    cacheTransparency(transparencyAttributes2, strings[9]);
    cacheTransparency(transparencyAttributes2, strings[79]);
    cacheTransparency(transparencyAttributes2, strings[104]);
    cacheTransparency(transparencyAttributes2, strings[68]);
    cacheTransparency(transparencyAttributes2, strings[64]);
    cacheTransparency(transparencyAttributes2, strings[55]);
    cacheTransparency(transparencyAttributes2, strings[56]);
    cacheTransparency(transparencyAttributes2, strings[34]);
    var transparencyAttributes3 = new TransparencyAttributes();

    transparencyAttributes3.setTransparencyMode(zeroValue);
    transparencyAttributes3.setTransparency(0.7f);
    cacheTransparency(transparencyAttributes3, strings[89]);
    var opaqueTransparency = new TransparencyAttributes();

    opaqueTransparency.setTransparencyMode(zeroValue);
    opaqueTransparency.setTransparency(1.0f);
    cacheTransparency(opaqueTransparency, strings[87]);
    cacheTransparency(opaqueTransparency, strings[57]);
    cacheTransparency(opaqueTransparency, strings[39]);
    cacheTransparency(opaqueTransparency, strings[102]);
    // Hover entries that use the default red, green and blue vectors rely on loadSettings having
    // run first; otherwise they are stored as null.
    putHoverColor(whiteVector, strings[44]);
    putHoverColor(whiteVector, strings[32]);
    putHoverColor(whiteVector, strings[16]);
    putHoverColor(defaultRedVector, strings[25]);
    putHoverColor(defaultGreenVector, strings[63]);
    putHoverColor(defaultBlueVector, strings[26]);
    putHoverColor(redVector, strings[36]);
    putHoverColor(blueVector, strings[84]);
    putHoverColor(greenVector, strings[50]);
    putHoverColor(redVector, strings[38]);
    putHoverColor(yellowVector, strings[51]);
    putHoverColor(yellowVector, strings[54]);
    putHoverColor(yellowVector, strings[57]);
    putHoverColor(darkGreenVector, strings[86]);
    putHoverColor(greenVector, strings[74]);
    putHoverColor(redVector, strings[96]);
    putHoverColor(whiteVector, strings[48]);
    putHoverColor(redVector, strings[98]);
    // Built with an empty kind and path and a yellow color; the key lookup runs over the caches
    // filled just above, so this must stay after them.
    unselectedAppearance =
        buildAppearance(appearanceKey(DisplayState.UNSELECTED, strings[10], "", false, "", yellowColor, null, false));
    if (painterFlag) {
      Diagnostics.record(new int[4]);
    }
  }

  /**
   * A SELECTED_VERTEX state wins first. When the capture area is absent or active, reverse scroll
   * is on and the state is SELECTED, the accent color is used; otherwise hoverColors[key], then
   * the fallback color, then defaultVector.
   */
  public static Point3 resolveHoverVector(DisplayState displayState, boolean highlightOnHover,
                                   String key, Color fallbackColor, CaptureArea captureArea) {
    Point3 point3;
    if (displayState == DisplayState.SELECTED_VERTEX) {
      return selectedVertexVector;
    }
    boolean flag = captureArea == null || captureArea.isActive();
    if (flag) {
      flag = GraphicsSettings.reverseScroll && displayState == DisplayState.SELECTED;
    }
    if (flag) {
      return toVector(GraphicsSettings.accentColor);
    }
    point3 = null;
    if (hoverColors.containsKey(key)) {
      point3 = hoverColors.get(key);
    }
    if (point3 != null) {
      return point3;
    }
    return fallbackColor != null ? toVector(fallbackColor) : defaultVector;
  }

  /**
   * Passes the caches so AppearanceBuilder can fold what they hold into the key; equal arguments
   * on the same instance yield the same key and thus the same cached appearance.
   */
  private String appearanceKey(
          DisplayState displayState,
          String name,
          String kind,
          boolean visible,
          String path,
          Color color,
          CaptureArea captureArea,
          boolean flag) {
    return AppearanceBuilder.buildKey(
            displayState,
            name,
            kind,
            visible,
            path,
            color,
            captureArea,
            flag,
            transparencyCache,
            polygonCache,
            lineCache,
            pointCache,
            materialCache);
  }

  /**
   * All styling comes from the key and the caches plus the widths and shininess current at call
   * time, so a cached Appearance keeps the values it was built with.
   */
  private Appearance buildAppearance(String key) {
    return AppearanceBuilder.buildAppearance(
            key,
            transparencyCache,
            polygonCache,
            lineCache,
            pointCache,
            materialCache,
            lineAttributes,
            renderingAttributes,
            edgeWidth,
            lineWidthBase,
            lineWidthSelected,
            shininess);
  }

  /**
   * Scales 0..255 ints into a 0..1 vector, e.g. (255, 128, 0) gives about (1.0, 0.502, 0.0).
   */
  public static Material materialFromRgb(
      int red, int green, int blue, float shininess) {
    return materialFromVector(
        new Point3(red / 255f, green / 255f, blue / 255f), shininess);
  }

  public static Material materialFromRgbDefault(int red, int green, int blue) {
    return materialFromVector(
        new Point3(red / 255f, green / 255f, blue / 255f),
        AppearanceStyles.shininess);
  }

  /**
   * The read and write capabilities are set so the diffuse color can be read back later, as the
   * resolve methods do through getDiffuseColor.
   */
  public static Material materialFromVector(
      @NonNull Point3 vector, float shininess) {
    var material = new Material();

    material.setCapability(Material.ALLOW_COMPONENT_READ);

    material.setCapability(Material.ALLOW_COMPONENT_WRITE);
    material.setLightingEnable(true);
    material.setShininess(shininess);
    applyMaterialColors(material, vector);
    return material;
  }

  public static Material materialFromVectorDefault(@NonNull Point3 vector) {
    return materialFromVector(vector, AppearanceStyles.shininess);
  }

  /**
   * The vector becomes the diffuse color, ambient is black and specular a fixed mid grey of 0.5 on
   * each channel.
   */
  public static void applyMaterialColors(@NonNull Material material, Point3 vector) {
    material.setDiffuseColor(vector);
    material.setAmbientColor(0.0f, 0.0f, 0.0f);
    material.setSpecularColor(0.5f, 0.5f, 0.5f);
  }

  /**
   * A null capture area skips the key and cache and returns a new empty Appearance on each call.
   * Otherwise a miss builds and stores the appearance, and a debug line is logged each time the
   * cache size reaches a multiple of ten, e.g. at 10, 20 and 30 entries.
   */
  public Appearance getAppearance(
      DisplayState displayState,
      String name,
      String kind,
      boolean visible,
      String path,
      Color color,
      CaptureArea captureArea,
      boolean flag) {
    Appearance appearance;
    if (captureArea == null) {
      Log2.logger.debug(strings[20]);
      return defaultAppearance();
    }
    String key =
        appearanceKey(displayState, name, kind, visible, path, color, captureArea, flag);
    appearance = appearanceCache.get(key);
    if (appearance == null) {
      appearance = buildAppearance(key);
      appearanceCache.put(key, appearance);
      if (appearanceCache.size() % 10 == zeroValue) {
        Log2.logger.debug(strings[0] + appearanceCache.size());
      }
    }
    return appearance;
  }

  public static Appearance defaultAppearance() {
    return newAppearance();
  }

  /**
   * A selected request ends as SELECTED only when the flow flag is set; otherwise a request that
   * is both selected and hovered ends as HOVERED. Overrides clone the cached appearance first, so
   * the shared cached instance is never changed.
   */
  public Appearance appearanceFor(@NonNull final AppearanceRequest request) {
    boolean flag = Painter.flowFlag();
    DisplayState displayState = DisplayState.UNSELECTED;
    resolveState:
    {
      if (request.selected) {
        displayState = DisplayState.SELECTED;
        if (flag) {
          break resolveState;
        }
      }
      if (request.hovered) {
        displayState = DisplayState.HOVERED;
      }
    }
    Appearance appearance;
    appearance =
        getAppearance(
            displayState,
            request.name,
            request.kind,
            request.visible,
            null,
            request.color,
            request.captureArea,
            request.flag);
    // A transparency of -1 means no override; the override also applies only to unselected,
    // unhovered requests whose kind differs from the key at index 85.
    if (!strings[85].equals(request.kind)
        && !request.selected
        && !request.hovered
        && request.transparency != -1.0f) {
      Appearance newAppearance = (Appearance) appearance.cloneNodeComponent(true);
      TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
      transparencyAttributes.setTransparencyMode(zeroValue);
      transparencyAttributes.setTransparency(request.transparency);
      newAppearance.setTransparencyAttributes(transparencyAttributes);
      appearance = newAppearance;
    }
    // Wireframe mode replaces the polygon attributes with line mode after any transparency
    // override, on a second clone, so both changes can apply together.
    if (EventBus.current() != null
        && EventBus.current().isWireframe()) {
      Appearance newAppearance = (Appearance) appearance.cloneNodeComponent(true);
      PolygonAttributes polygonAttributes = new PolygonAttributes();
      polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
      newAppearance.setPolygonAttributes(polygonAttributes);
      appearance = newAppearance;
    }
    return appearance;
  }

  /**
   * Same flow as appearanceFor, but it takes the display state directly, so selected and hovered
   * are tested against that state instead of request flags.
   */
  public Appearance styledAppearance(
      String name,
      DisplayState displayState,
      boolean visible,
      float transparency,
      String kind,
      String path,
      Color color,
      CaptureArea captureArea,
      boolean flag) {
    Appearance appearance;
    appearance = getAppearance(displayState, name, kind, visible, null, color, captureArea, flag);
    if (!strings[85].equals(kind)
        && displayState != DisplayState.SELECTED
        && displayState != DisplayState.HOVERED
        && transparency != -1.0f) {
      Appearance newAppearance = (Appearance) appearance.cloneNodeComponent(true);
      TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
      transparencyAttributes.setTransparencyMode(zeroValue);
      transparencyAttributes.setTransparency(transparency);
      newAppearance.setTransparencyAttributes(transparencyAttributes);
      appearance = newAppearance;
    }
    if (EventBus.current() != null
        && EventBus.current().isWireframe()) {
      Appearance newAppearance = (Appearance) appearance.cloneNodeComponent(true);
      PolygonAttributes polygonAttributes = new PolygonAttributes();
      polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
      newAppearance.setPolygonAttributes(polygonAttributes);
      appearance = newAppearance;
    }
    return appearance;
  }
}
