/*
 * Builds, caches and hands out Java 3D Appearance objects and their attribute parts, and converts
 * colors between AWT Color and Vector33 form. Static settings (sizes, scales, alpha test,
 * shininess, axis colors) are filled by applySettings and read by the constructor, so
 * applySettings has to run before a factory is built for the constructor to use them. The
 * constructor fills per-kind attribute caches and the static color maps, keyed by stringTable
 * entries. getAppearance turns a request into a key through AppearanceBuilder and keeps the built
 * Appearance per key. appearanceFor and buildTransparentAppearance clone that shared result before
 * adding per-call transparency or wireframe mode, so cached instances stay unchanged.
 */
package unnamed;

import annotations.NonNull;
import geometry.Vector33;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

public class AppearanceFactory2 {
   public static final Color whiteColor;
   public static final Vector33 whiteVector;
   public static final Color redColor;
   public static final Vector33 redVector;
   public static final Color greenColor;
   public static final Vector33 greenVector;
   public static final Color darkGreenColor;
   public static final Vector33 darkGreenVector;
   public static final Color blueColor;
   public static final Vector33 blueVector;
   public static final Color yellowColor;
   public static final Vector33 yellowVector;
   public static final Color lightGrayColor;
   public static final Vector33 lightGrayVector;
   public static final Color darkGrayColor;
   public static final Vector33 darkGrayVector;
   public static final Color blackColor;
   public static final Vector33 blackVector;
   /**
    * Built at the end of the constructor straight through buildAppearance, so it never enters
    * appearanceCache and each instance has its own.
    */
   public Appearance defaultAppearance;
   /**
    * Filled in the static block with a family name from stringTable, a white foreground and size
    * 15, so it does not use defaultFontSize.
    */
   public static final Hashtable<TextAttribute, Object> fontAttributes;
   public static final int defaultTextureMode = 5;
   public static final int defaultTransparencyMode = 0;
   /**
    * Set in the static block with AlphaComposite rule 3 (SRC_OVER) and alphas 0.5, 0.2 and 0.1 for
    * the three fields.
    */
   public static final Composite halfAlphaComposite;
   public static final Composite lowAlphaComposite;
   public static final Composite faintAlphaComposite;
   public static final int defaultFontSize = 12;
   public static final int defaultBorderWidth = 6;
   public static final int defaultPointSize = 4;
   public static final int defaultLineWidth = 12;
   private static final boolean verbose = false;
   /**
    * Kept in step with selectedVertexColor: applySettings sets both together, and both default to
    * white.
    */
   public static Color selectedColor;
   public static Vector33 selectedVertexColor;
   /**
    * Last resort in resolveColor when there is no highlight, no edge override and no explicit
    * color; blue by default.
    */
   public static Vector33 fallbackVector;
   /**
    * The size and scale fields are set by the cascade in applySettings; the three sizes are passed
    * to AppearanceBuilder on every build, so later changes affect only appearances built after
    * them.
    */
   private static float baseScale;
   private static float scaleX;
   private static float scaleY;
   private static float scaleZ;
   private static float baseSize;
   private static float mediumSize;
   private static float largeSize;
   /**
    * Copied into renderingAttributes in the constructor, so a change made later by applySettings
    * reaches only factories constructed afterwards.
    */
   private static int alphaTestFunction;
   private static float alphaTestValue;
   /**
    * Defaults to 64; used by the constructor's base material and by createDefaultMaterial and
    * createVectorMaterial, and passed to AppearanceBuilder on each build.
    */
   private static float shininess;
   public static float thinScale;
   public static float thickScale;
   public static float thickestScale;
   /**
    * The three override maps are static, so all instances share them; each constructor puts the
    * same keys again. overrideColors feeds resolveOverrideColor and resolveOverrideAwtColor,
    * vertexColorOverrides feeds resolveVertexColor and edgeColorOverrides feeds resolveColor.
    */
   public static Map<String, Vector33> overrideColors;
   public static Map<String, Vector33> vertexColorOverrides;
   public static Map<String, Vector33> edgeColorOverrides;
   /**
    * Per-instance base components set up in the constructor; of these, baseLineAttributes and
    * renderingAttributes are passed to AppearanceBuilder.
    */
   private LineAttributes baseLineAttributes = null;
   private Material baseMaterial = null;
   private ColoringAttributes coloringAttributes = null;
   private RenderingAttributes renderingAttributes = null;
   private TextureAttributes textureAttributes = null;
   /**
    * Set only by applySettings, which puts red, green or blue in place of a missing setting;
    * before it has run they are null.
    */
   private static Vector33 axisXColor;
   private static Vector33 axisYColor;
   private static Vector33 axisZColor;
   private PropertyMap settings = new PropertyMap();
   /**
    * The five attribute caches hold deep clones keyed by stringTable entries and are handed to
    * AppearanceBuilder. appearanceCache holds finished results per key, and nothing here removes
    * entries from it.
    */
   private Map<String, TransparencyAttributes> transparencyCache = new HashMap<>();
   private Map<String, PolygonAttributes> polygonCache = new HashMap<>();
   private Map<String, LineAttributes> lineCache = new HashMap<>();
   private Map<String, PointAttributes> pointCache = new HashMap<>();
   private Map<String, Material> materialCache = new HashMap<>();
   private Map<String, Appearance> appearanceCache = new HashMap<>();
   /**
    * Holds the 106 keys built in the static block; every cache, setting and override lookup in
    * this class uses an index into it.
    */
   private static final String[] stringTable;

   /**
    * Each cache method stores a deep clone, so a key gets its own copy even when the constructor
    * registers one source object under several keys, and a later change to one entry does not
    * reach the others.
    */
   private void cacheMaterial(Material material, String key) {
      materialCache.put(key, (Material)material.cloneNodeComponent(true));
   }

   private void cachePointAttributes(PointAttributes attributes, String key) {
      pointCache.put(key, (PointAttributes)attributes.cloneNodeComponent(true));
   }

   private void cacheLineAttributes(LineAttributes attributes, String key) {
      lineCache.put(key, (LineAttributes)attributes.cloneNodeComponent(true));
   }

   private void cacheTransparencyAttributes(TransparencyAttributes attributes, String key) {
      transparencyCache.put(key, (TransparencyAttributes)attributes.cloneNodeComponent(true));
   }

   private void cachePolygonAttributes(PolygonAttributes attributes, String key) {
      polygonCache.put(key, (PolygonAttributes)attributes.cloneNodeComponent(true));
   }

   /**
    * Writes one value into every cached TransparencyAttributes, whatever level each key had
    * before; null entries are skipped.
    */
   private void setAllTransparency(float transparency) {
      Iterator<Map.Entry<String, TransparencyAttributes>> iterator = transparencyCache.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, TransparencyAttributes> entry = iterator.next();
         TransparencyAttributes attributes = (TransparencyAttributes)entry.getValue();
         if (attributes != null) {
            attributes.setTransparency(transparency);
         }
      }

   }

   /**
    * Stores the Vector33 reference itself, so any later change to that object shows through the
    * map.
    */
   private static void putOverrideColor(Vector33 color, String key) {
      overrideColors.put(key, color);
   }

   public static void putVertexColor(Vector33 color, String key) {
      vertexColorOverrides.put(key, color);
   }

   /**
    * Takes the first source that gives a color: the appearance material's diffuse color, then
    * vertexColorOverrides under fallback, then color scaled by 1/255 per channel. The role
    * argument is not read. A key mapped to null falls through to color, which must then be
    * non-null. Example: Color(255, 128, 0) gives (1.0, about 0.502, 0.0).
    */
   public static Vector33 resolveVertexColor(ColorRole role, String fallback, Color color, Appearance appearance) {
      if (appearance != null) {
         Material material = appearance.getMaterial();
         if (material != null) {
            Vector33 v = new Vector33();
            material.getDiffuseColor(v);
            return v;
         }
      }

      Vector33 override = null;
      if (vertexColorOverrides.containsKey(fallback)) {
         override = (Vector33)vertexColorOverrides.get(fallback);
      }

      if (override != null) {
         return override;
      } else {
         return new Vector33((float)color.getRed() / 255.0F, (float)color.getGreen() / 255.0F, (float)color.getBlue() / 255.0F);
      }
   }

   /**
    * Same order as resolveVertexColor but reads overrideColors. SELECTED_VERTEX is checked first
    * and returns selectedVertexColor even when the appearance has a material.
    */
   public static Vector33 resolveOverrideColor(ColorRole role, String fallback, Color color, Appearance appearance) {
      if (role == ColorRole.SELECTED_VERTEX) {
         return selectedVertexColor;
      } else {
         if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
               Vector33 v = new Vector33();
               material.getDiffuseColor(v);
               return v;
            }
         }

         Vector33 override = null;
         if (overrideColors.containsKey(fallback)) {
            override = (Vector33)overrideColors.get(fallback);
         }

         if (override != null) {
            return override;
         } else {
            return new Vector33((float)color.getRed() / 255.0F, (float)color.getGreen() / 255.0F, (float)color.getBlue() / 255.0F);
         }
      }
   }

   /**
    * Color-typed twin of resolveOverrideColor. A material color or an override goes through
    * toColor, so a named color comes back as its exact Color. Without either, the given color is
    * returned as is, null included.
    */
   public static Color resolveOverrideAwtColor(ColorRole role, String fallback, Color color, Appearance appearance) {
      if (role == ColorRole.SELECTED_VERTEX) {
         return selectedColor;
      } else {
         if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
               Vector33 v = new Vector33();
               material.getDiffuseColor(v);
               return toColor(v);
            }
         }

         Vector33 override = null;
         if (overrideColors.containsKey(fallback)) {
            override = (Vector33)overrideColors.get(fallback);
         }

         if (override != null) {
            return toColor(override);
         } else {
            return color;
         }
      }
   }

   private static void putEdgeColor(Vector33 color, String key) {
      edgeColorOverrides.put(key, color);
   }

   /**
    * Truncates rather than rounds: 0.5 becomes 127 (from 127.5). Components must stay within 0 to
    * 1, since java.awt.Color rejects channel values outside 0 to 255.
    */
   public static Color toColorDirect(Vector33 x) {
      return new Color((int)(255.0F * x.x), (int)(255.0F * x.y), (int)(255.0F * x.z));
   }

   public static Vector33 toVectorDirect(Color x) {
      return new Vector33((float)x.getRed() / 255.0F, (float)x.getGreen() / 255.0F, (float)x.getBlue() / 255.0F);
   }

   /**
    * A null model gives an empty map, so only the axis color defaults are applied. Values must be
    * stored as Double, or Integer for the alpha test function, or the casts throw. Static fields
    * change at once, but values the constructor copies take effect only for factories constructed
    * afterwards.
    */
   public static void applySettings(Application2 model) {
      PropertyMap map = model == null ? new PropertyMap() : model.getProperties();
      if (map.containsKey(stringTable[19])) {
         shininess = ((Double)map.get(stringTable[31])).floatValue();
      }

      if (map.containsKey(stringTable[105])) {
         selectedVertexColor = (Vector33)map.get(stringTable[32]);
         selectedColor = toColor(selectedVertexColor);
      }

      // The three size keys cascade, general to specific. Example: only the base size 3 gives
      // medium 3 and large 6. Base 3 with medium 1.5 gives large 3, because an absent large key
      // makes large twice medium. An explicit large key keeps its own value.
      if (map.containsKey(stringTable[29])) {
         baseSize = ((Double)map.get(stringTable[20])).floatValue();
         largeSize = baseSize;
         mediumSize = baseSize;
      }

      if (map.containsKey(stringTable[59])) {
         largeSize = ((Double)map.get(stringTable[94])).floatValue();
         mediumSize = largeSize;
      }

      if (map.containsKey(stringTable[6])) {
         mediumSize = ((Double)map.get(stringTable[53])).floatValue();
      }

      if (!map.containsKey(stringTable[59])) {
         largeSize = 2.0F * mediumSize;
      }

      // Scales cascade the same way: the base scale sets all three, the next key resets all three
      // again, and then X and Z can each be set on their own, so the more specific key wins
      // whatever the order of entries in the map.
      if (map.containsKey(stringTable[8])) {
         baseScale = ((Double)map.get(stringTable[36])).floatValue();
         scaleY = baseScale;
         scaleX = baseScale;
         scaleZ = baseScale;
      }

      if (map.containsKey(stringTable[63])) {
         scaleY = ((Double)map.get(stringTable[14])).floatValue();
         scaleX = scaleY;
         scaleZ = scaleY;
      }

      if (map.containsKey(stringTable[39])) {
         scaleX = ((Double)map.get(stringTable[40])).floatValue();
      }

      if (map.containsKey(stringTable[104])) {
         scaleZ = ((Double)map.get(stringTable[100])).floatValue();
      }

      if (map.containsKey(stringTable[83])) {
         alphaTestFunction = (Integer)map.get(stringTable[77]);
      }

      if (map.containsKey(stringTable[93])) {
         alphaTestValue = ((Double)map.get(stringTable[69])).floatValue();
      }

      // Read on every call with no key check, so a map without these entries puts back the red,
      // green and blue defaults even if earlier calls set other colors.
      axisXColor = (Vector33)map.get(stringTable[87]);
      axisYColor = (Vector33)map.get(stringTable[78]);
      axisZColor = (Vector33)map.get(stringTable[25]);
      if (axisXColor == null) {
         axisXColor = new Vector33(Color.red);
      }

      if (axisYColor == null) {
         axisYColor = new Vector33(Color.green);
      }

      if (axisZColor == null) {
         axisZColor = new Vector33(Color.blue);
      }

   }

   /**
    * Reads the static state that applySettings and the static block leave behind. The attribute
    * objects are reused and changed between cacheX calls, which is only correct because each call
    * stores a clone.
    */
   public AppearanceFactory2() {
      // Width 1, line pattern 0 (solid), antialiased.
      baseLineAttributes = new LineAttributes(1.0F, 0, true);
      baseLineAttributes.setLineAntialiasingEnable(true);
      baseLineAttributes.setCapability(1);
      baseMaterial = new Material();
      baseMaterial.setCapability(0);
      baseMaterial.setCapability(1);
      baseMaterial.setLightingEnable(true);
      baseMaterial.setShininess(shininess);
      coloringAttributes = new ColoringAttributes();
      coloringAttributes.setShadeModel(1);
      renderingAttributes = new RenderingAttributes();
      renderingAttributes.setCapability(3);
      renderingAttributes.setCapability(11);
      renderingAttributes.setCapability(1);
      renderingAttributes.setCapability(13);
      renderingAttributes.setCapability(10);
      renderingAttributes.setAlphaTestFunction(alphaTestFunction);
      renderingAttributes.setAlphaTestValue(alphaTestValue);
      textureAttributes = new TextureAttributes();
      textureAttributes.setTextureMode(5);
      PointAttributes pointAttributes = new PointAttributes();
      pointAttributes.setPointSize(20.0F);
      pointAttributes.setPointAntialiasingEnable(false);
      // The point and line caches are keyed by stringTable entries. Some line settings are stored
      // under several keys; those keys then start out equal but stay independent copies.
      cachePointAttributes(pointAttributes, stringTable[27]);
      putOverrideColor(redVector, stringTable[16]);
      LineAttributes lineAttributes = new LineAttributes();
      lineAttributes.setLineAntialiasingEnable(true);
      lineAttributes.setLineWidth(2.0F);
      lineAttributes.setLinePattern(2);
      // Read before the caches are filled; only whether it is null matters, deciding at the end
      // whether Settings5.initialize runs.
      String selection = Drawing.current();
      cacheLineAttributes(lineAttributes, stringTable[68]);
      lineAttributes = new LineAttributes();
      lineAttributes.setLineAntialiasingEnable(true);
      lineAttributes.setLineWidth(1.5F);
      cacheLineAttributes(lineAttributes, stringTable[48]);
      cacheLineAttributes(lineAttributes, stringTable[30]);
      cacheLineAttributes(lineAttributes, stringTable[0]);
      lineAttributes = new LineAttributes();
      lineAttributes.setLineAntialiasingEnable(true);
      lineAttributes.setLineWidth(1.0F);
      lineAttributes.setLinePattern(0);
      cacheLineAttributes(lineAttributes, stringTable[97]);
      cacheLineAttributes(lineAttributes, stringTable[24]);
      cacheLineAttributes(lineAttributes, stringTable[17]);
      cacheLineAttributes(lineAttributes, stringTable[3]);
      lineAttributes = new LineAttributes();
      lineAttributes.setLineAntialiasingEnable(true);
      lineAttributes.setLineWidth(2.0F);
      lineAttributes.setLinePattern(0);
      cacheLineAttributes(lineAttributes, stringTable[41]);
      lineAttributes = new LineAttributes();
      lineAttributes.setLineAntialiasingEnable(true);
      lineAttributes.setLineWidth(2.0F);
      lineAttributes.setLinePattern(2);
      cacheLineAttributes(lineAttributes, stringTable[21]);
      cacheLineAttributes(lineAttributes, stringTable[96]);
      lineAttributes = new LineAttributes();
      lineAttributes.setLineAntialiasingEnable(true);
      lineAttributes.setLineWidth(1.0F);
      lineAttributes.setLinePattern(2);
      cacheLineAttributes(lineAttributes, stringTable[102]);
      cacheLineAttributes(lineAttributes, stringTable[91]);
      lineAttributes = new LineAttributes();
      lineAttributes.setLineAntialiasingEnable(true);
      lineAttributes.setLineWidth(3.0F);
      cacheLineAttributes(lineAttributes, stringTable[70]);
      cacheLineAttributes(lineAttributes, stringTable[1]);
      cacheLineAttributes(lineAttributes, stringTable[9]);
      cacheLineAttributes(lineAttributes, stringTable[67]);
      lineAttributes = new LineAttributes();
      lineAttributes.setLineAntialiasingEnable(true);
      lineAttributes.setLineWidth(3.0F);
      cacheLineAttributes(lineAttributes, stringTable[43]);
      cacheLineAttributes(lineAttributes, stringTable[42]);
      cacheLineAttributes(lineAttributes, stringTable[54]);
      cacheLineAttributes(lineAttributes, stringTable[82]);
      lineAttributes = new LineAttributes();
      lineAttributes.setLineAntialiasingEnable(true);
      lineAttributes.setLineWidth(2.0F);
      cacheLineAttributes(lineAttributes, stringTable[60]);
      lineAttributes = new LineAttributes();
      lineAttributes.setLineAntialiasingEnable(true);
      lineAttributes.setLineWidth(6.0F);
      cacheLineAttributes(lineAttributes, stringTable[37]);
      lineAttributes = new LineAttributes();
      lineAttributes.setLineAntialiasingEnable(true);
      lineAttributes.setLineWidth(2.0F);
      cacheLineAttributes(lineAttributes, stringTable[81]);
      cacheLineAttributes(lineAttributes, stringTable[95]);
      // Polygon mode 2 is fill and cull face 0 is none, with back-face normals flipped so unculled
      // back faces light like front faces; the next group culls back faces and the last one draws
      // lines.
      PolygonAttributes polygonAttributes = new PolygonAttributes();
      polygonAttributes.setPolygonMode(2);
      polygonAttributes.setCullFace(0);
      polygonAttributes.setBackFaceNormalFlip(true);
      cachePolygonAttributes(polygonAttributes, stringTable[2]);
      cachePolygonAttributes(polygonAttributes, stringTable[72]);
      cachePolygonAttributes(polygonAttributes, stringTable[23]);
      cachePolygonAttributes(polygonAttributes, stringTable[85]);
      cachePolygonAttributes(polygonAttributes, stringTable[52]);
      cachePolygonAttributes(polygonAttributes, stringTable[18]);
      cachePolygonAttributes(polygonAttributes, stringTable[89]);
      cachePolygonAttributes(polygonAttributes, stringTable[62]);
      polygonAttributes = new PolygonAttributes();
      polygonAttributes.setPolygonMode(2);
      polygonAttributes.setCullFace(1);
      cachePolygonAttributes(polygonAttributes, stringTable[7]);
      cachePolygonAttributes(polygonAttributes, stringTable[98]);
      cachePolygonAttributes(polygonAttributes, stringTable[4]);
      polygonAttributes = new PolygonAttributes();
      polygonAttributes.setPolygonMode(1);
      polygonAttributes.setCullFace(0);
      cachePolygonAttributes(polygonAttributes, stringTable[80]);
      // Java 3D treats transparency 1.0 as fully invisible and 0 as opaque, so these groups run
      // from nearly opaque (0.1) to hidden (1.0).
      TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
      transparencyAttributes.setTransparencyMode(0);
      transparencyAttributes.setTransparency(0.1F);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[75]);
      transparencyAttributes = new TransparencyAttributes();
      transparencyAttributes.setTransparencyMode(0);
      transparencyAttributes.setTransparency(0.3F);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[58]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[28]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[15]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[38]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[76]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[51]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[11]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[64]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[85]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[52]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[18]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[45]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[44]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[35]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[57]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[34]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[13]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[22]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[55]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[56]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[84]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[61]);
      transparencyAttributes = new TransparencyAttributes();
      transparencyAttributes.setTransparencyMode(0);
      transparencyAttributes.setTransparency(0.7F);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[10]);
      transparencyAttributes = new TransparencyAttributes();
      transparencyAttributes.setTransparencyMode(0);
      transparencyAttributes.setTransparency(1.0F);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[103]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[72]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[50]);
      cacheTransparencyAttributes(transparencyAttributes, stringTable[49]);
      // The axis entries store whatever applySettings left in the axis fields. If it has not run,
      // they map to null, and resolveColor then falls through to the explicit color or
      // fallbackVector.
      putEdgeColor(whiteVector, stringTable[75]);
      putEdgeColor(whiteVector, stringTable[92]);
      putEdgeColor(whiteVector, stringTable[101]);
      putEdgeColor(axisXColor, stringTable[73]);
      putEdgeColor(axisYColor, stringTable[12]);
      putEdgeColor(axisZColor, stringTable[47]);
      putEdgeColor(redVector, stringTable[65]);
      putEdgeColor(blueVector, stringTable[5]);
      putEdgeColor(greenVector, stringTable[71]);
      putEdgeColor(redVector, stringTable[99]);
      putEdgeColor(yellowVector, stringTable[33]);
      putEdgeColor(yellowVector, stringTable[90]);
      putEdgeColor(yellowVector, stringTable[72]);
      putEdgeColor(darkGreenVector, stringTable[85]);
      putEdgeColor(greenVector, stringTable[52]);
      putEdgeColor(redVector, stringTable[18]);
      putEdgeColor(whiteVector, stringTable[26]);
      putEdgeColor(redVector, stringTable[88]);
      // Built after all caches are filled, since AppearanceBuilder is given those caches.
      defaultAppearance = buildAppearance(buildKey(ColorRole.UNSELECTED, stringTable[86], "", false, "", yellowColor, (Capturable)null, false));
      if (selection == null) {
         // Called with an array of five nulls.
         Settings5.initialize(new String[5]);
      }

   }

   /**
    * Searches NamedColor2 first, so a vector equal to a named color returns that exact Color; any
    * other vector is truncated channel by channel as in toColorDirect. Each call scans all the
    * constants.
    */
   public static Color toColor(Vector33 vector) {
      for (NamedColor2 namedColor : NamedColor2.values()) {
         if (namedColor.getVector().equals(vector)) {
            return namedColor.getColor();
         }
      }

      int r = (int)(255.0F * vector.x);
      int g = (int)(255.0F * vector.y);
      int b = (int)(255.0F * vector.z);
      return new Color(r, g, b);
   }

   public static Vector33 toVector(Color x) {
      return new Vector33((float)x.getRed() / 255.0F, (float)x.getGreen() / 255.0F, (float)x.getBlue() / 255.0F);
   }

   /**
    * Order: SELECTED_VERTEX returns selectedVertexColor; then, unless cap is present and inactive,
    * a SELECTED role with UserSettings.hideCursor set returns the highlight color; then the edge
    * override under fallback, the explicit color and last fallbackVector. Example: role SELECTED,
    * cap null and hideCursor true gives the highlight. A null cap counts as active, and the test
    * flag is not read.
    */
   public static Vector33 resolveColor(ColorRole role, boolean test, String fallback, Color explicitColorOrNull, Capturable cap) {
      if (role == ColorRole.SELECTED_VERTEX) {
         return selectedVertexColor;
      } else {
         boolean controllable;
         if (cap != null && !cap.isActive()) {
            controllable = false;
         } else {
            if (UserSettings.hideCursor && role == ColorRole.SELECTED) {
               controllable = true;
            } else {
               controllable = false;
            }
         }

         if (controllable) {
            Color highlight = UserSettings.highlightColor;
            return toVector(highlight);
         } else {
            Vector33 override = null;
            if (edgeColorOverrides.containsKey(fallback)) {
               override = (Vector33)edgeColorOverrides.get(fallback);
            }

            if (override != null) {
               return override;
            } else {
               return explicitColorOrNull != null ? toVector(explicitColorOrNull) : fallbackVector;
            }
         }
      }
   }

   /**
    * Delegates with this instance's caches so the key is worked out against its own attribute
    * sets.
    */
   private String buildKey(ColorRole role, String fallback, String materialName, boolean dashed, String texture, Color explicitColorOrNull, Capturable cap, boolean antialias) {
      return AppearanceBuilder.buildKey(role, fallback, materialName, dashed, texture, explicitColorOrNull, cap, antialias, transparencyCache, polygonCache, lineCache, pointCache, materialCache);
   }

   /**
    * Passes the static sizes and shininess as they are at call time, so appearances built after an
    * applySettings call use the new values while cached ones keep the old.
    */
   private Appearance buildAppearance(String cacheKey) {
      return AppearanceBuilder.buildAppearance(cacheKey, transparencyCache, polygonCache, lineCache, pointCache, materialCache, baseLineAttributes, renderingAttributes, baseSize, mediumSize, largeSize, shininess);
   }

   /**
    * Scales 0 to 255 inputs into 0 to 1 before building; example (255, 0, 128) gives about (1.0,
    * 0.0, 0.502).
    */
   public static Material createMaterial(int r, int g, int b, float shininess) {
      return createMaterialFromVector(new Vector33((float)r / 255.0F, (float)g / 255.0F, (float)b / 255.0F), shininess);
   }

   /**
    * Uses the static shininess as it is when called, 64 unless applySettings changed it.
    */
   public static Material createDefaultMaterial(int r, int g, int b) {
      return createMaterialFromVector(new Vector33((float)r / 255.0F, (float)g / 255.0F, (float)b / 255.0F), shininess);
   }

   /**
    * Every material built through these factory methods ends here, with lighting on and the same
    * capability bits as the constructor's base material.
    */
   public static Material createMaterialFromVector(@NonNull Vector33 color, float s) {
      Material material = new Material();
      material.setCapability(0);
      material.setCapability(1);
      material.setLightingEnable(true);
      material.setShininess(s);
      setMaterialColors(material, color);
      return material;
   }

   public static Material createVectorMaterial(@NonNull Vector33 v) {
      return createMaterialFromVector(v, shininess);
   }

   /**
    * Only diffuse comes from the color: ambient is black and specular a middle grey 0.5, so
    * highlights look the same whatever the base color.
    */
   public static void setMaterialColors(@NonNull Material material, Vector33 color) {
      material.setDiffuseColor(color);
      material.setAmbientColor(0.0F, 0.0F, 0.0F);
      material.setSpecularColor(0.5F, 0.5F, 0.5F);
   }

   /**
    * A null cap returns a new empty Appearance that is neither built nor cached, with a debug
    * line. Otherwise the result is shared by every caller asking with an equal key, so callers
    * must clone before changing it. The size log fires when a new entry brings the count to a
    * multiple of 10.
    */
   public Appearance getAppearance(ColorRole role, String fallback, String materialName, boolean dashed, String texture, Color explicitColorOrNull, Capturable cap, boolean antialias) {
      if (cap == null) {
         Log.log.debug(stringTable[66]);
         return createDefaultAppearance();
      } else {
         String cacheKey = buildKey(role, fallback, materialName, dashed, texture, explicitColorOrNull, cap, antialias);
         Appearance a = (Appearance)appearanceCache.get(cacheKey);
         if (a == null) {
            a = buildAppearance(cacheKey);
            appearanceCache.put(cacheKey, a);
            if (appearanceCache.size() % 10 == 0) {
               Log.log.debug(stringTable[74] + appearanceCache.size());
            }
         }

         return a;
      }
   }

   public static Appearance createDefaultAppearance() {
      return createAppearance();
   }

   /**
    * A new empty Appearance on each call; nothing is cached.
    */
   public static Appearance createAppearance() {
      return new Appearance();
   }

   /**
    * Selected wins over hovered. Alpha -1 means keep the cached transparency; otherwise a
    * non-selected, non-hovered spec gets a deep clone with its own TransparencyAttributes, unless
    * materialName equals stringTable[34]. Example: alpha 0.4 on an unselected spec gives a clone
    * with transparency 0.4; in wireframe mode a second clone switches polygons to lines.
    */
   public Appearance appearanceFor(@NonNull AppearanceSpec spec) {
      ColorRole role = ColorRole.UNSELECTED;
      if (spec.selected) {
         role = ColorRole.SELECTED;
      } else if (spec.hovered) {
         role = ColorRole.HOVERED;
      }

      Appearance a = getAppearance(role, spec.key, spec.materialName, spec.flag, (String)null, spec.color, spec.filter, spec.secondFlag);
      if (!stringTable[34].equals(spec.materialName) && !spec.selected && !spec.hovered && spec.alpha != -1.0F) {
         a = (Appearance)a.cloneNodeComponent(true);
         TransparencyAttributes attributes = new TransparencyAttributes();
         attributes.setTransparencyMode(0);
         attributes.setTransparency(spec.alpha);
         a.setTransparencyAttributes(attributes);
      }

      if (Application2.current() != null && Application2.current().isWireframe()) {
         a = (Appearance)a.cloneNodeComponent(true);
         PolygonAttributes attributes = new PolygonAttributes();
         attributes.setPolygonMode(1);
         a.setPolygonAttributes(attributes);
      }

      return a;
   }

   /**
    * Same steps as appearanceFor with the role passed in directly, but the exclusion compares
    * materialName with stringTable[46], and null is passed for the texture.
    */
   public Appearance buildTransparentAppearance(String fallback, ColorRole role, boolean dashed, float alpha, String materialName, String texture, Color explicitColorOrNull, Capturable cap, boolean antialias) {
      Appearance a = getAppearance(role, fallback, materialName, dashed, (String)null, explicitColorOrNull, cap, antialias);
      if (!stringTable[46].equals(materialName) && role != ColorRole.SELECTED && role != ColorRole.HOVERED && alpha != -1.0F) {
         a = (Appearance)a.cloneNodeComponent(true);
         TransparencyAttributes attributes = new TransparencyAttributes();
         attributes.setTransparencyMode(0);
         attributes.setTransparency(alpha);
         a.setTransparencyAttributes(attributes);
      }

      if (Application2.current() != null && Application2.current().isWireframe()) {
         a = (Appearance)a.cloneNodeComponent(true);
         PolygonAttributes attributes = new PolygonAttributes();
         attributes.setPolygonMode(1);
         a.setPolygonAttributes(attributes);
      }

      return a;
   }

   static {
      // Decodes the string table: length-prefixed chunks, each XORed with a per-part key and a 7-entry mask.
      String[] table = new String[106];
      // Index of the next free slot; entries are stored in decoding order, which is the order the
      // indices used elsewhere refer to.
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 5;
      int key = 54;
      boolean lastPart = false;
      // Starts at -1 because each pass increments pos before reading, which also steps over the
      // length character that comes before each later chunk.
      int pos = -1;

      while(true) {
         ++pos;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int i = 0;

         do {
            int mask;
            switch(i % 7) {
            case 0:
               mask = 19;
               break;
            case 1:
               mask = 57;
               break;
            case 2:
               mask = 6;
               break;
            case 3:
               mask = 26;
               break;
            case 4:
               mask = 48;
               break;
            case 5:
               mask = 97;
               break;
            default:
               mask = 34;
               break;
            }

            // The two XORs combine into one per-character value, key ^ mask, with the mask
            // repeating every seven characters within a chunk.
            chars[i] = (char)(chars[i] ^ (key ^ mask));
            ++i;
         } while(i < chars.length);

         // Interned, so equal strings share a single instance.
         table[count++] = new String(chars).intern();
         pos += chunkLength;
         // A further character in the current part gives the next chunk's length. When a part is
         // used up, the second part starts with a new key and a first chunk length of 31; running
         // out of it ends the loop.
         if (pos < dataLength) {
            chunkLength = data.charAt(pos);
         } else if (lastPart) {
            break;
         } else {
            data = "";
            dataLength = data.length();
            chunkLength = 31;
            key = 84;
            lastPart = true;
            pos = -1;
         }
      }

      // Assigned before the rest of the block because fontAttributes reads stringTable, and
      // fallbackVector and the selection defaults read the color constants set just below.
      stringTable = table;
      whiteColor = NamedColor2.COLOR_WHITE.getColor();
      whiteVector = NamedColor2.COLOR_WHITE.getVector();
      redColor = NamedColor2.COLOR_RED.getColor();
      redVector = NamedColor2.COLOR_RED.getVector();
      greenColor = NamedColor2.COLOR_GREEN.getColor();
      greenVector = NamedColor2.COLOR_GREEN.getVector();
      darkGreenColor = NamedColor2.COLOR_DARK_GREEN.getColor();
      darkGreenVector = NamedColor2.COLOR_DARK_GREEN.getVector();
      blueColor = NamedColor2.COLOR_BLUE.getColor();
      blueVector = NamedColor2.COLOR_BLUE.getVector();
      yellowColor = NamedColor2.COLOR_YELLOW.getColor();
      yellowVector = NamedColor2.COLOR_YELLOW.getVector();
      lightGrayColor = NamedColor2.COLOR_LIGHT_GRAY.getColor();
      lightGrayVector = NamedColor2.COLOR_LIGHT_GRAY.getVector();
      darkGrayColor = NamedColor2.COLOR_DARK_GRAY.getColor();
      darkGrayVector = NamedColor2.COLOR_DARK_GRAY.getVector();
      blackColor = NamedColor2.COLOR_BLACK.getColor();
      blackVector = NamedColor2.COLOR_BLACK.getVector();
      fontAttributes = new Hashtable();
      fontAttributes.put(TextAttribute.FAMILY, stringTable[79]);
      fontAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
      fontAttributes.put(TextAttribute.SIZE, new Float(15.0F));
      // Rule 3 is AlphaComposite.SRC_OVER; only the alpha differs between the three.
      halfAlphaComposite = AlphaComposite.getInstance(3, 0.5F);
      lowAlphaComposite = AlphaComposite.getInstance(3, 0.2F);
      faintAlphaComposite = AlphaComposite.getInstance(3, 0.1F);
      selectedColor = whiteColor;
      selectedVertexColor = whiteVector;
      fallbackVector = blueVector;
      // Defaults used until applySettings overrides them; with every size at 1.0, a factory built
      // first uses these values.
      baseScale = 1.0F;
      scaleX = 1.0F;
      scaleY = 1.0F;
      scaleZ = 1.0F;
      baseSize = 1.0F;
      mediumSize = 1.0F;
      largeSize = 1.0F;
      alphaTestFunction = 2;
      alphaTestValue = 1.0F;
      shininess = 64.0F;
      thinScale = 1.0F;
      thickScale = 2.0F;
      thickestScale = 5.0F;
      // Created last in static init, which finishes before any constructor or put method can run.
      overrideColors = new HashMap();
      vertexColorOverrides = new HashMap();
      edgeColorOverrides = new HashMap();
   }
}
