/*
 * Holds graphics, input and view options as static fields, moves them into and out of a property
 * map, and converts some of them between stored integer forms and runtime floats. The constructor
 * fills an instance's map from the current static values through saveSettings. loadSettings then
 * reads several files, or an optional stream, into that same map and parses the entries back into
 * these fields and into other settings holders. Every map key comes from a string table built in
 * the static initializer, so any key lookup depends on that block having run first.
 * restoreSavedValues puts back the range and scale values that were snapshotted at class
 * initialization and refreshed on each load, while stepLevel and stepGain move the scale values in
 * bounded steps.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

public class GraphicsSettings {
  /**
   * Chooses the range that getActiveMax and getActiveMin report: the alt pair when true, the
   * primary pair when false.
   */
  public static boolean useAltRange;
  public static boolean autoSave;
  public static boolean showHud;
  public static boolean vsync;
  public static boolean fullscreen;
  public static boolean smoothLighting;
  public static boolean antialias;
  public static boolean bloom;
  public static boolean motionBlur;
  public static boolean shadows;
  public static boolean reflections;
  public static boolean particles;
  public static boolean fog;
  public static boolean ambientOcclusion;
  public static boolean depthOfField;
  public static boolean wireframe;
  public static boolean showFps;
  public static boolean softShadows;
  public static boolean cullBackfaces;
  public static boolean hideUi;
  public static boolean pauseOnBlur;
  public static boolean colorBlindMode;
  public static boolean lightShafts;
  public static boolean invertX;
  public static boolean animations;
  public static boolean showMinimap;
  public static boolean autoFocus;
  public static boolean tooltips;
  public static boolean cameraShake;
  /**
   * Never null: setQuality rejects null, and the static initializer sets this to HIGH.
   */
  @NonNull
  private static QualityLevel quality;
  public static boolean debugOverlay;
  public static boolean hardwareCursor;
  public static boolean bobbing;
  public static boolean vignette;
  public static boolean fastLoad;
  public static boolean keyRepeat;
  public static boolean mouseSmoothing;
  public static boolean audioEnabled;
  public static boolean clampAngles;
  public static boolean hideNames;
  public static boolean hideChat;
  public static boolean centerCursor;
  /**
   * The defaults are 50/12 for the primary range and 100/20 for the alt range, so with useAltRange
   * false getActiveMax returns 50.
   */
  public static int primaryMax;
  public static int primaryMin;
  public static int altMax;
  public static int altMin;
  public static boolean soundOn;
  public static boolean smoothZoom;
  public static boolean fixedAspect;
  public static boolean lowLatency;
  public static boolean rememberWindow;
  public static float sensitivity;
  public static java.awt.Color accentColor;
  public static boolean reverseScroll;
  /**
   * Range bounds default to 0..255, are persisted as plain integers, and are copied into
   * savedRanges for restoreSavedValues.
   */
  public static int rangeAMin;
  public static int rangeAMax;
  public static int rangeBMin;
  public static int rangeBMax;
  /**
   * The A scale values are persisted as integer indices through floatToIndex, and the B values as
   * percentages through multiplierToPercent.
   */
  public static float scaleAMin;
  public static float scaleABase;
  public static float scaleBMin;
  public static float scaleBBase;
  public static final float MAX_SCALE = 2.0f;
  public static float scaleC;
  /**
   * Equals the highest value levelToGain returns, which it gives for any level of 100 or more.
   */
  public static final float MAX_GAIN = 5.0f;
  public static CameraMode cameraMode;
  /**
   * Snapshot arrays with fixed length but changing contents. The order is rangeAMin, rangeAMax,
   * rangeBMin, rangeBMax; savedScaleMins holds scaleAMin, scaleBMin and scaleC; savedScaleBases
   * holds scaleABase and scaleBBase. loadSettings and restoreSavedValues use the same order.
   */
  private static final int[] savedRanges;
  private static final float[] savedScaleMins;
  private static final float[] savedScaleBases;
  /**
   * Index step used by stepLevel. MAX_STEP is the level step used by stepGain.
   */
  private static final int MIN_STEP = 1;
  private static final int MAX_STEP = 3;
  public static final boolean LOG_ENABLED = false;
  public static boolean lockCamera;
  public static int frameLimit;
  public static float scaleFactor;
  public static float fovValue;
  public static boolean invertScroll;

  /**
   * With the defaults this returns 50, or 100 once useAltRange is set.
   */
  public static int getActiveMax() {
    if (useAltRange) {
      return altMax;
    } else {
      return primaryMax;
    }
  }

  public static int getActiveMin() {
    if (useAltRange) {
      return altMin;
    } else {
      return primaryMin;
    }
  }

  /**
   * Divides by 100 in effect, so index 50 gives 0.5 and index -100 gives -1.0.
   */
  public static float indexToFloat(int index) {
    return (float) index * 2f / 200f;
  }

  /**
   * Inverse of indexToFloat, rounded to the nearest index. For example 0.257 becomes 25.7, which
   * rounds to 26.
   */
  public static int floatToIndex(float value) {
    return Math.round(value * 200f / 2f);
  }

  /**
   * Maps a percent offset onto a multiplier around 1: 50 gives 1.5 and -50 gives 0.5. A result of
   * exactly 0, reached at -100, is replaced by 0.001 so the multiplier is never zero.
   */
  public static float percentToMultiplier(int percent) {
    float v = 1f * (percent / 100f) + 1f;
    return v == 0f ? 0.001f : v;
  }

  /**
   * Inverse of percentToMultiplier: 1.5 gives 50. The 0.001 floor gives round(-99.9), which is
   * -100, so that value round-trips.
   */
  public static int multiplierToPercent(float multiplier) {
    return Math.round(100f * (multiplier - 1f) / 1f);
  }

  /**
   * Piecewise mapping. Negative levels fall linearly onto 0..1, so -50 gives 0.5. Positive levels
   * rise linearly onto 1..5, so 25 gives 1 + 4 * 0.25, which is 2.0. Levels at or beyond ±100 are
   * clamped to 0 or 5.
   */
  public static float levelToGain(int level) {
    if (level >= 100) {
      return 5f;
    } else if (level <= -100) {
      return 0.0f;
    } else if (level == 0) {
      return 1.0f;
    } else if (level < 0) {
      return 1f + (float) level / 100f;
    } else {
      return 1f + 4f * ((float) level / 100f);
    }
  }

  /**
   * Inverse of levelToGain. 2.0 gives round(100 * 1 / 4), which is 25, and 0.5 gives -50. A gain
   * of exactly 1.0 takes the last branch and gives 0.
   */
  public static int gainToLevel(float gain) {
    if (gain >= 5f) {
      return 100;
    } else if (gain <= 0.0f) {
      return -100;
    } else if (gain < 1.0f) {
      return Math.round(100f * (gain - 1f));
    } else {
      return Math.round(100f * (gain - 1f) / 4f);
    }
  }

  public static boolean isQualityNone() {
    return getQuality().matches(QualityLevel.NONE);
  }

  @Deprecated
  public static void setLegacyHighQuality(boolean v) {
    setQuality(v ? QualityLevel.HIGH : QualityLevel.NONE);
  }

  @Deprecated
  public static void setLegacyMediumQuality(boolean v) {
    setQuality(v ? QualityLevel.MEDIUM : QualityLevel.HIGH);
  }

  @NonNull
  public static QualityLevel getQuality() {
    return quality;
  }

  /**
   * Throws NullPointerException for a null level, with a message taken from the string table.
   * Otherwise it stores the level and always returns true.
   */
  public static boolean setQuality(@NonNull QualityLevel q) {
    quality = Objects.requireNonNull(q, stringTable[121]);
    return true;
  }

  public static boolean isOriginalMode() {
    // True only when the current quality level's view mode is ORIG.
    if (getQuality().getViewMode() == ProjectionMode.ORIG) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isModeZ() {
    // True only when the current quality level's projection is Z.
    if (getQuality().getProjection() == ProjectionMode.Z) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * The per-instance map filled by saveSettings and by each source read in loadSettings. Every
   * parse in loadSettings reads from it.
   */
  private PropertyMap settings = new PropertyMap();
  /**
   * Set by readFileContent to whether the most recent path it checked existed.
   */
  private boolean fileRead = false;
  private boolean pendingSave = false;
  /**
   * Table entry 13, the same name loadSettings and saveSettingsToFile resolve against their
   * directories.
   */
  public static final String filename;
  private static final String[] stringTable;
  static {
    // Decodes the string table: length-prefixed segments, each XORed with a key and a 7-entry mask
    String[] decodedStrings = new String[209];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char segmentLength = '$';
    int position = -1;
    int key = 21;
    boolean secondPart = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 105;
          break;
        case 1:
          mask = 2;
          break;
        case 2:
          mask = 56;
          break;
        case 3:
          mask = 35;
          break;
        case 4:
          mask = 123;
          break;
        case 5:
          mask = 58;
          break;
        default:
          mask = 23;
          break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decodedStrings[count++] = new String(chars).intern();
      // The character after each segment gives the length of the next one. When the first data
      // runs out, the loop switches once to the second data with a different starting length and
      // key, and it ends after that part is used up. Each decoded string is interned.
      position += segmentLength;
      if (position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      secondPart = true;
      data = "";
      dataLength = "".length();
      segmentLength = '\u001b';
      position = -1;
      key = 125;
    }
    stringTable = decodedStrings;
    // Assigned only after stringTable is set, since it reads an entry from it.
    filename = stringTable[13];
    useAltRange = false;
    autoSave = false;
    showHud = false;
    vsync = false;
    fullscreen = true;
    // These flags start as copies of the matching EventBus statics. loadSettings later writes both
    // copies in one chained assignment so they stay equal.
    smoothLighting = EventBus.smoothLighting;
    antialias = EventBus.antialias;
    bloom = EventBus.bloom;
    motionBlur = EventBus.motionBlur;
    shadows = EventBus.shadows;
    reflections = EventBus.reflections;
    particles = EventBus.particles;
    fog = EventBus.fog;
    ambientOcclusion = EventBus.ambientOcclusion;
    depthOfField = EventBus.depthOfField;
    wireframe = EventBus.wireframe;
    showFps = EventBus.showFps;
    softShadows = EventBus.softShadows;
    cullBackfaces = EventBus.cullBackfaces;
    hideUi = EventBus.hideUi;
    pauseOnBlur = EventBus.pauseOnBlur;
    colorBlindMode = EventBus.colorBlindMode;
    lightShafts = EventBus.lightShafts;
    invertX = EventBus.invertX;
    animations = EventBus.animations;
    showMinimap = EventBus.showMinimap;
    autoFocus = true;
    tooltips = true;
    cameraShake = true;
    quality = QualityLevel.HIGH;
    debugOverlay = true;
    hardwareCursor = true;
    bobbing = ViewSettings.enabled;
    vignette = true;
    fastLoad = false;
    keyRepeat = true;
    mouseSmoothing = true;
    audioEnabled = true;
    clampAngles = true;
    hideNames = false;
    hideChat = false;
    centerCursor = true;
    primaryMax = 50;
    primaryMin = 12;
    altMax = 100;
    altMin = 20;
    soundOn = false;
    smoothZoom = false;
    fixedAspect = true;
    lowLatency = true;
    rememberWindow = false;
    sensitivity = 0.0f;
    accentColor = Color.GREEN;
    reverseScroll = false;
    rangeAMin = 0;
    rangeAMax = 255;
    rangeBMin = 0;
    rangeBMax = 255;
    scaleAMin = 0.0f;
    scaleABase = 0.0f;
    scaleBMin = 1.0f;
    scaleBBase = 1.0f;
    scaleC = 1.0f;
    cameraMode = CameraMode.LOOKAT;
    // Taken after the defaults are set, so restoreSavedValues called before any load brings back
    // these defaults.
    savedRanges = new int[] {
      rangeAMin, rangeAMax, rangeBMin, rangeBMax
    };
    savedScaleMins = new float[] {
      scaleAMin, scaleBMin, scaleC
    };
    savedScaleBases = new float[] {
      scaleABase, scaleBBase
    };
    lockCamera = false;
    frameLimit = 500;
    scaleFactor = 1.6f;
    fovValue = 25.0f;
    invertScroll = false;
  }

  /**
   * Filling the map from the current statics gives it an entry for each saved setting before
   * loadSettings reads any source into it.
   */
  public GraphicsSettings(EventBus eventBus) {
    saveSettings(eventBus);
  }

  /**
   * Writes each static value under its table key. Most values are stored as strings, but soundOn,
   * smoothZoom, the key bindings and the registry doubles are stored as the raw objects.
   */
  public void saveSettings(EventBus eventBus) {
    settings.put(stringTable[198], "");
    settings.put(stringTable[61], String.valueOf(autoSave));
    settings.put(stringTable[155], String.valueOf(autoFocus));
    settings.put(stringTable[9], String.valueOf(debugOverlay));
    settings.put(stringTable[45], String.valueOf(cameraShake));
    settings.put(stringTable[136], String.valueOf(smoothLighting));
    settings.put(stringTable[51], String.valueOf(antialias));
    settings.put(stringTable[157], String.valueOf(bloom));
    settings.put(stringTable[188], String.valueOf(motionBlur));
    settings.put(stringTable[177], String.valueOf(shadows));
    settings.put(stringTable[138], String.valueOf(reflections));
    settings.put(stringTable[25], String.valueOf(particles));
    settings.put(stringTable[38], String.valueOf(fog));
    settings.put(stringTable[27], String.valueOf(hardwareCursor));
    settings.put(stringTable[148], String.valueOf(ambientOcclusion));
    settings.put(stringTable[75], String.valueOf(depthOfField));
    settings.put(stringTable[89], String.valueOf(wireframe));
    settings.put(stringTable[6], String.valueOf(showFps));
    settings.put(stringTable[114], String.valueOf(softShadows));
    settings.put(stringTable[104], String.valueOf(cullBackfaces));
    // Read once here and used only at the end, where a true result triggers the Diagnostics call.
    boolean fu = FeatureFlags.isLocked();
    settings.put(stringTable[12], String.valueOf(hideUi));
    settings.put(stringTable[34], String.valueOf(pauseOnBlur));
    boolean fv = fu;
    settings.put(stringTable[78], String.valueOf(colorBlindMode));
    settings.put(stringTable[93], String.valueOf(animations));
    settings.put(stringTable[80], String.valueOf(showMinimap));
    settings.put(stringTable[65], String.valueOf(lightShafts));
    settings.put(stringTable[60], String.valueOf(invertX));
    settings.put(stringTable[175], String.valueOf(bobbing));
    settings.put(stringTable[31], String.valueOf(fastLoad));
    settings.put(stringTable[43], String.valueOf(hideNames));
    settings.put(stringTable[115], String.valueOf(hideChat));
    settings.put(stringTable[125], String.valueOf(centerCursor));
    settings.put(stringTable[24], String.valueOf(tooltips));
    // Stores the enum name, which loadSettings turns back into a QualityLevel with parseEnum.
    settings.put(stringTable[35], String.valueOf(getQuality().name()));
    settings.put(stringTable[59], String.valueOf(keyRepeat));
    settings.put(stringTable[162], String.valueOf(mouseSmoothing));
    settings.put(stringTable[160], String.valueOf(audioEnabled));
    settings.put(stringTable[165], String.valueOf(clampAngles));
    // The two FovConfig calls save the field of view for the false and the true argument under
    // separate keys. loadSettings restores both with setFov.
    settings.put(stringTable[152], String.valueOf(ViewSettings.renderDistance));
    settings.put(stringTable[156], String.valueOf(FovConfig.getFov(false)));
    settings.put(stringTable[129], String.valueOf(FovConfig.getFov(true)));
    settings.put(stringTable[32], String.valueOf(primaryMax));
    settings.put(stringTable[84], String.valueOf(primaryMin));
    settings.put(stringTable[100], String.valueOf(altMax));
    settings.put(stringTable[76], String.valueOf(altMin));
    settings.put(stringTable[85], String.valueOf(rangeAMin));
    settings.put(stringTable[77], String.valueOf(rangeAMax));
    // The scale floats are saved in integer form: the A values as indices, the B values as
    // percents, and scaleC as a gain level. For example, scaleBBase 1.0 is saved as 0 and scaleC
    // 2.0 as 25.
    settings.put(stringTable[16], String.valueOf(floatToIndex(scaleABase)));
    settings.put(stringTable[142], String.valueOf(multiplierToPercent(scaleBBase)));
    settings.put(stringTable[186], String.valueOf(rangeBMin));
    settings.put(stringTable[72], String.valueOf(rangeBMax));
    settings.put(stringTable[18], String.valueOf(floatToIndex(scaleAMin)));
    settings.put(stringTable[105], String.valueOf(multiplierToPercent(scaleBMin)));
    settings.put(stringTable[153], String.valueOf(gainToLevel(scaleC)));
    settings.put(stringTable[14], soundOn);
    settings.put(stringTable[69], smoothZoom);
    settings.put(stringTable[54], KeyBindings.keys);
    settings.put(stringTable[172], String.valueOf(lowLatency));
    // Registry doubles are read with defaults of 0.1 or 10.0 when the registry has no value.
    settings.put(stringTable[133], eventBus.getRegistry().getDouble(stringTable[30], 0.1));
    settings.put(stringTable[48], eventBus.getRegistry().getDouble(stringTable[106], 0.1));
    settings.put(stringTable[199], eventBus.getRegistry().getDouble(stringTable[143], 10.0));
    settings.put(stringTable[111], eventBus.getRegistry().getDouble(stringTable[68], 10.0));
    settings.put(stringTable[107], TextureSettings.anisotropy);
    settings.put(stringTable[117], LightSettings.intensity);
    settings.put(stringTable[122], LightSettings.rays);
    settings.put(stringTable[178], LightSettings.samples);
    settings.put(stringTable[137], ShadowSettings.mapSize);
    settings.put(stringTable[207], ShadowSettings.cascades);
    settings.put(stringTable[124], ShadowSettings.bias);
    settings.put(stringTable[158], Graphic.highContrast);
    settings.put(stringTable[193], String.valueOf(fixedAspect));
    settings.put(stringTable[22], String.valueOf(rememberWindow));
    settings.put(stringTable[144], String.valueOf(sensitivity));
    // Saved as "red green blue" with single spaces, for example "0 255 0" for the default green.
    // loadSettings splits it back on spaces.
    settings.put(stringTable[3],
            String.valueOf(accentColor.getRed() + " "
                    + accentColor.getGreen() + " "
                    + accentColor.getBlue()));
    settings.put(stringTable[195], String.valueOf(reverseScroll));
    if (fv) {
      Diagnostics.dump(new int[5]);
    }
  }

  /**
   * Reads settings from several sources into the map, then parses them into the statics. Any
   * exception stops the parsing at that point and shows an error dialog. Fields assigned before
   * the failure keep their new values, and the ones after keep their old values.
   */
  public void loadSettings(EventBus eventBus, @Nullable InputStream inputStream) {
    boolean developer = FeatureFlags.isDeveloper();
    String line = null;
    int lineNumber = 0;
    // The path variable is reassigned before each read, so the error message names the last
    // location tried.
    Path path = AppPaths.current().getRootDir().resolve(stringTable[2]);
    try {
      // Reads the root-directory file, then the file in the profile's save directory, each into
      // the same map in this order.
      this.readFileContent(path, stringTable[102], stringTable[170]);
      path = AppContext3.current().getProfile().getSaveDir().resolve(stringTable[13]);
      Log2.info(stringTable[196] + path);
      this.readFileContent(path, stringTable[174], stringTable[173]);
      // When no stream is given, the data-directory file is read. When a stream is given, it is
      // loaded into the map instead of that file.
      if (inputStream == null) {
        path = AppPaths.current().getDataDir().resolve(stringTable[13]);
        Log2.logger.info(stringTable[10] + path);
        this.readFileContent(path, stringTable[201], stringTable[110]);
        if (!developer) {
          Log2.info(stringTable[26]);
          FileUtils3.loadStreamInto(inputStream, this.settings, stringTable[44]);
        }
      } else {
        Log2.info(stringTable[26]);
        FileUtils3.loadStreamInto(inputStream, this.settings, stringTable[44]);
      }

      // A stored quality name takes priority. An unknown name falls back to MEDIUM through
      // parseEnum.
      String qualityName = CollectionUtil.castTo(this.settings.get(stringTable[56]), String.class, false);
      if (qualityName != null) {
        setQuality(CollectionUtil.parseEnum(QualityLevel.class, qualityName, QualityLevel.MEDIUM));
      }
      // Applies the old boolean quality flags when there is no stored name or the user is not a
      // developer. The high-quality call runs second and always sets a level, so its entry decides
      // the result.
      if (qualityName == null || !developer) {
        Log2.debug(stringTable[47]);
        setLegacyMediumQuality(Boolean.parseBoolean((String) this.settings.get(stringTable[120])));
        setLegacyHighQuality(Boolean.parseBoolean((String) this.settings.get(stringTable[123])));
        Object qualityValue;
        if ((qualityValue = this.settings.get(stringTable[99])) instanceof String) {
          String legacyValue = (String) qualityValue;
          Log2.warn(stringTable[7] + legacyValue);
        }
      }

      // Boolean.parseBoolean returns false for a null or non-"true" value, so a missing key
      // switches these flags off rather than keeping their defaults. A non-String value fails the
      // cast and goes to the catch block.
      autoSave = Boolean.parseBoolean((String) this.settings.get(stringTable[203]));
      autoFocus = Boolean.parseBoolean((String) this.settings.get(stringTable[11]));
      debugOverlay = Boolean.parseBoolean((String) this.settings.get(stringTable[73]));
      cameraShake = Boolean.parseBoolean((String) this.settings.get(stringTable[50]));
      hardwareCursor = Boolean.parseBoolean((String) this.settings.get(stringTable[204]));
      autoSave = Boolean.parseBoolean((String) this.settings.get(stringTable[61]));
      smoothLighting = EventBus.smoothLighting = Boolean.parseBoolean((String) this.settings.get(stringTable[171]));
      antialias = EventBus.antialias = Boolean.parseBoolean((String) this.settings.get(stringTable[88]));
      bloom = EventBus.bloom = Boolean.parseBoolean((String) this.settings.get(stringTable[109]));
      motionBlur = EventBus.motionBlur = Boolean.parseBoolean((String) this.settings.get(stringTable[126]));
      shadows = EventBus.shadows = Boolean.parseBoolean((String) this.settings.get(stringTable[169]));
      reflections = EventBus.reflections = Boolean.parseBoolean((String) this.settings.get(stringTable[164]));
      particles = EventBus.particles = Boolean.parseBoolean((String) this.settings.get(stringTable[176]));
      // Fog is forced on here whatever the map holds.
      EventBus.fog = true;
      fog = true;
      ambientOcclusion = EventBus.ambientOcclusion = Boolean.parseBoolean((String) this.settings.get(stringTable[79]));
      depthOfField = EventBus.depthOfField = Boolean.parseBoolean((String) this.settings.get(stringTable[74]));
      wireframe = EventBus.wireframe = Boolean.parseBoolean((String) this.settings.get(stringTable[134]));
      showFps = EventBus.showFps = Boolean.parseBoolean((String) this.settings.get(stringTable[94]));
      softShadows = EventBus.softShadows = Boolean.parseBoolean((String) this.settings.get(stringTable[130]));
      cullBackfaces = EventBus.cullBackfaces = Boolean.parseBoolean((String) this.settings.get(stringTable[37]));
      hideUi = EventBus.hideUi = Boolean.parseBoolean((String) this.settings.get(stringTable[184]));
      pauseOnBlur = EventBus.pauseOnBlur = Boolean.parseBoolean((String) this.settings.get(stringTable[150]));
      colorBlindMode = EventBus.colorBlindMode = Boolean.parseBoolean((String) this.settings.get(stringTable[66]));
      animations = EventBus.animations = Boolean.parseBoolean((String) this.settings.get(stringTable[135]));
      showMinimap = EventBus.showMinimap = Boolean.parseBoolean((String) this.settings.get(stringTable[8]));
      lightShafts = EventBus.lightShafts = Boolean.parseBoolean((String) this.settings.get(stringTable[95]));
      invertX = EventBus.invertX = Boolean.parseBoolean((String) this.settings.get(stringTable[86]));
      bobbing = ViewSettings.enabled = Boolean.parseBoolean((String) this.settings.get(stringTable[183]));
      fastLoad = Boolean.parseBoolean((String) this.settings.get(stringTable[108]));
      hideNames = Boolean.parseBoolean((String) this.settings.get(stringTable[81]));
      hideChat = Boolean.parseBoolean((String) this.settings.get(stringTable[167]));
      centerCursor = Boolean.parseBoolean((String) this.settings.get(stringTable[1]));
      soundOn = Boolean.parseBoolean((String) this.settings.get(stringTable[192]));
      // smoothZoom changes only when the checked key is present. Otherwise it keeps its current
      // value.
      if (this.settings.containsKey(stringTable[151])) {
        smoothZoom = Boolean.parseBoolean((String) this.settings.get(stringTable[69]));
      }

      tooltips = Boolean.parseBoolean((String) this.settings.get(stringTable[139]));
      // These getString calls supply a table default when the key is absent, so missing keys do
      // not reset these flags to false.
      keyRepeat = Boolean.parseBoolean(this.settings.getString(stringTable[97], stringTable[70]));
      mouseSmoothing = Boolean.parseBoolean(this.settings.getString(stringTable[41], stringTable[200]));
      audioEnabled = Boolean.parseBoolean(this.settings.getString(stringTable[58], stringTable[200]));
      clampAngles = Boolean.parseBoolean(this.settings.getString(stringTable[206], stringTable[90]));
      // The current value, in string form, is the fallback. A non-numeric entry throws
      // NumberFormatException and skips every later assignment.
      primaryMax = Integer.parseInt(this.settings.getString(stringTable[0], String.valueOf(primaryMax)));
      primaryMin = Integer.parseInt(this.settings.getString(stringTable[145], String.valueOf(primaryMin)));
      altMax = Integer.parseInt(this.settings.getString(stringTable[87], String.valueOf(altMax)));
      altMin = Integer.parseInt(this.settings.getString(stringTable[64], String.valueOf(altMin)));
      // These entries have no fallback. Integer.parseInt of a missing (null) entry throws
      // NumberFormatException, which goes to the catch block.
      ViewSettings.renderDistance = Integer.parseInt((String) this.settings.get(stringTable[163]));
      FovConfig.setFov(false, Integer.parseInt((String) this.settings.get(stringTable[127])));
      FovConfig.setFov(true, Integer.parseInt((String) this.settings.get(stringTable[147])));

      String modeName = this.settings.getString(stringTable[182], null);
      if (modeName != null) {
        // CameraMode.valueOf throws IllegalArgumentException for an unknown name, which is handled
        // by the catch block.
        CameraMode mode = CameraMode.valueOf(modeName);
        Log2.debug(stringTable[28], modeName);
        boolean applied = false;
        // A mode other than NOP is kept only when Debug is enabled and the user is a developer. In
        // every other case cameraMode ends up as LOOKAT.
        if (Debug.isEnabled() && mode != CameraMode.NOP) {
          Log2.info(stringTable[33]);
          cameraMode = mode;
          applied = developer;
        }
        if (!applied) {
          Log2.info(stringTable[103]);
          cameraMode = CameraMode.LOOKAT;
        }
      }

      KeyBindings.keys = this.settings.getString(stringTable[146], KeyBindings.keys);
      lowLatency = Boolean.parseBoolean((String) this.settings.get(stringTable[4]));
      rangeAMin = Integer.parseInt((String) this.settings.get(stringTable[23]));
      rangeAMax = Integer.parseInt((String) this.settings.get(stringTable[191]));
      // Converts the stored integers back to floats. For example, index 50 gives scaleABase 0.5,
      // percent 0 gives scaleBBase 1.0, and gain level 25 gives scaleC 2.0.
      int baseIndex = Integer.parseInt((String) this.settings.get(stringTable[98]));
      int basePercent = Integer.parseInt((String) this.settings.get(stringTable[154]));
      scaleABase = indexToFloat(baseIndex);
      scaleBBase = percentToMultiplier(basePercent);
      rangeBMin = Integer.parseInt((String) this.settings.get(stringTable[19]));
      rangeBMax = Integer.parseInt((String) this.settings.get(stringTable[62]));
      int minIndex = Integer.parseInt((String) this.settings.get(stringTable[46]));
      int minPercent = Integer.parseInt((String) this.settings.get(stringTable[112]));
      int gainLevel = Integer.parseInt((String) this.settings.get(stringTable[179]));
      scaleAMin = indexToFloat(minIndex);
      scaleBMin = percentToMultiplier(minPercent);
      scaleC = levelToGain(gainLevel);
      // Refreshes the snapshots so that restoreSavedValues returns to the values just loaded
      // rather than the class defaults.
      savedRanges[0] = rangeAMin;
      savedRanges[1] = rangeAMax;
      savedRanges[2] = rangeBMin;
      savedRanges[3] = rangeBMax;
      savedScaleMins[0] = scaleAMin;
      savedScaleMins[1] = scaleBMin;
      savedScaleMins[2] = scaleC;
      savedScaleBases[0] = scaleABase;
      savedScaleBases[1] = scaleBBase;

      // The speed defaults here match the defaults saveSettings uses when reading the registry.
      eventBus.setMouseSpeed(this.settings.getDouble(stringTable[140], 10.0), false);
      eventBus.setScrollSpeed(this.settings.getDouble(stringTable[53], 10.0), false);
      eventBus.setRotationSpeed(this.settings.getDouble(stringTable[57], 0.1), false);
      eventBus.setMoveSpeed(this.settings.getDouble(stringTable[202], 0.1), false);
      // Each of these lookups passes the holder's current value as the default, so a missing key
      // leaves that setting unchanged.
      TextureSettings.anisotropy = this.settings.getInt(stringTable[42], TextureSettings.anisotropy);
      LightSettings.intensity = this.settings.getFloat(stringTable[67], LightSettings.intensity);
      LightSettings.rays = this.settings.getInt(stringTable[132], LightSettings.rays);
      LightSettings.samples = this.settings.getInt(stringTable[63], LightSettings.samples);
      ShadowSettings.mapSize = this.settings.getInt(stringTable[166], ShadowSettings.mapSize);
      ShadowSettings.cascades = this.settings.getInt(stringTable[52], ShadowSettings.cascades);
      ShadowSettings.bias = this.settings.getDouble(stringTable[5], ShadowSettings.bias);
      // Each detail preset gets its distance, density and count, with the preset's current getter
      // as the fallback.
      DetailPreset.POWERFUL.setDistance(this.settings.getInt(stringTable[128], DetailPreset.POWERFUL.getDistance()));
      DetailPreset.POWERFUL.setDensity(this.settings.getFloat(stringTable[161], DetailPreset.POWERFUL.getDensity()));
      DetailPreset.POWERFUL.setCount(this.settings.getInt(stringTable[49], DetailPreset.POWERFUL.getCount()));
      DetailPreset.MEDIUM.setDistance(this.settings.getInt(stringTable[92], DetailPreset.MEDIUM.getDistance()));
      DetailPreset.MEDIUM.setDensity(this.settings.getFloat(stringTable[190], DetailPreset.MEDIUM.getDensity()));
      DetailPreset.MEDIUM.setCount(this.settings.getInt(stringTable[71], DetailPreset.MEDIUM.getCount()));
      DetailPreset.SMALL.setDistance(this.settings.getInt(stringTable[113], DetailPreset.SMALL.getDistance()));
      DetailPreset.SMALL.setDensity(this.settings.getFloat(stringTable[185], DetailPreset.SMALL.getDensity()));
      DetailPreset.SMALL.setCount(this.settings.getInt(stringTable[149], DetailPreset.SMALL.getCount()));
      Graphic.highContrast = this.settings.getBoolean(stringTable[187], Graphic.highContrast);
      fixedAspect = this.settings.getBoolean(stringTable[82], fixedAspect);
      rememberWindow = Boolean.parseBoolean((String) this.settings.get(stringTable[96]));
      // The empty default string is passed to parseFloatValue whenever the key is absent.
      sensitivity = FileUtils3.parseFloatValue(this.settings.getString(stringTable[116], "")).floatValue();
      String accentStr = this.settings.getString(stringTable[168]);
      if (!CollectionUtil.isNullOrEmpty(accentStr)) {
        // Expects three space-separated components: red green blue
        String[] parts = accentStr.trim().split(" ");
        // Only a value with exactly three parts is used. "0  255 0" with a double space splits
        // into four parts and is ignored. Parts that are not integers become 0, and a component
        // outside 0..255 makes the Color constructor throw, which goes to the catch block.
        if (parts.length == 3) {
          int red = FileUtils3.parseIntOr(parts[0].trim(), Integer.valueOf(0)).intValue();
          int green = FileUtils3.parseIntOr(parts[1].trim(), Integer.valueOf(0)).intValue();
          int blue = FileUtils3.parseIntOr(parts[2].trim(), Integer.valueOf(0)).intValue();
          accentColor = new java.awt.Color(red, green, blue);
        }
      }
      frameLimit = this.settings.getInt(stringTable[118], frameLimit);
      scaleFactor = this.settings.getFloat(stringTable[141], scaleFactor);
      fovValue = this.settings.getFloat(stringTable[39], fovValue);
      invertScroll = this.settings.getBoolean(stringTable[55], false);
      reverseScroll = Boolean.parseBoolean((String) this.settings.get(stringTable[205]));
      // The frame limiter falls back to 250 when the key is absent.
      FpsLimiter.setLimit(this.settings.getInt(stringTable[180], 250));
    } catch (Exception exception) {
      // Shows a modal error dialog, parented to the EventBus frame when an EventBus instance
      // exists and to no frame otherwise. It then logs the location and the stack trace. Nothing
      // is rethrown.
      String message = Messages.get(stringTable[15]) + path + stringTable[208] + lineNumber
              + stringTable[119] + line + "";
      String title = Messages.get(stringTable[29]);
      JFrame frame = null;
      if (EventBus.getInstance() != null) {
        frame = EventBus.getInstance().getFrame();
      }
      JOptionPane.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);
      Log2.warn(stringTable[20] + path + stringTable[21] + lineNumber + stringTable[181] + line + "");
      Log2.warn(Log2.stackTraceOf(exception));
    }
    // After loading, logs each key with its value. It logs an extra message when the entry under
    // one particular key equals a particular table string.
    Log2.info(stringTable[91]);
    Log2.info(stringTable[40]);
    Object[] keys = this.settings.keys();
    int index = 0;
    boolean checkBounds = developer;
    while (!checkBounds || index < keys.length) {
      Object key = keys[index];
      Log2.info(String.format(stringTable[197], key, this.settings.get(key)));
      if (key.equals(stringTable[194])) {
        if (this.settings.get(key).equals(stringTable[200])) {
          Log2.info(stringTable[101]);
        }
      }
      index++;
      checkBounds = true;
    }
    // When a Diagnostics instance exists, the developer flag is set to the opposite of the value
    // read at the start of this method.
    if (Diagnostics.getInstance() != null) {
      FeatureFlags.setDeveloper(!developer);
    }
  }

  /**
   * Writes to the data-directory file, the same location loadSettings reads when given no stream.
   * An IOException is logged, not thrown.
   */
  public static void saveSettingsToFile(EventBus eventBus) {
    boolean ft = FeatureFlags.isDeveloper();
    Path target = AppPaths.current().getDataDir().resolve(stringTable[13]);
    try (
      FileWriter fw = new FileWriter(target.toFile());
      PrintWriter w = new PrintWriter(fw)) {
      writeSettingValues(eventBus, w);
    } catch (IOException e) {
      String msg = Log2.stackTraceOf(e);
      Log2.warn(stringTable[189] + msg);
    }
  }

  /**
   * The PrintWriter is closed on exit, and closing it also closes the caller's stream.
   */
  public static void writeSettings(EventBus eventBus, OutputStream o) {
    boolean fv = FeatureFlags.isDeveloper();
    try (
      PrintWriter w = new PrintWriter(o)) {
      writeSettingValues(eventBus, w);
    }
  }

  /**
   * Writes five "key delimiter value" lines, from registry lookups with fallbacks of 10.0, 0.1 and
   * true. The keys written match keys used by saveSettings.
   */
  public static void writeSettingValues(EventBus eventBus, PrintWriter w) {
    String delim = stringTable[36];
    double mouseSpeed = eventBus.getRegistry().getDouble(
      stringTable[83], 10.0);
    w.println(stringTable[199] + delim + mouseSpeed);
    double scrollSpeed = eventBus.getRegistry().getDouble(
      stringTable[17], 10.0);
    w.println(stringTable[111] + delim + scrollSpeed);
    double rotationSpeed = eventBus.getRegistry().getDouble(
      stringTable[159], 0.1);
    w.println(stringTable[48] + delim + rotationSpeed);
    double moveSpeed = eventBus.getRegistry().getDouble(
      stringTable[131], 0.1);
    w.println(stringTable[133] + delim + moveSpeed);
    boolean vignette = eventBus.getRegistry().getBoolean(
      stringTable[193], true);
    w.println(stringTable[193] + delim + vignette);
    // Closes the writer here. When a caller's try-with-resources closes it again, that has no
    // further effect.
    w.close();
  }

  /**
   * Returns the result of reading the file into the map, or null when the file does not exist. In
   * that case it only logs the missing message.
   */
  private String readFileContent(Path path, String foundMessage, String missingMessage) {
    String content = null;
    fileRead = false;
    File file = path.toFile();
    if (file.exists()) {
      fileRead = true;
      Log2.info(foundMessage + path);
      content = FileUtils3.readFileInto(file, this.settings);
    } else {
      Log2.warn(missingMessage + path);
    }
    return content;
  }

  /**
   * Copies the snapshot arrays back in the same order that loadSettings filled them.
   */
  public static void restoreSavedValues() {
    rangeAMin = savedRanges[0];
    rangeAMax = savedRanges[1];
    rangeBMin = savedRanges[2];
    rangeBMax = savedRanges[3];
    scaleAMin = savedScaleMins[0];
    scaleBMin = savedScaleMins[1];
    scaleC = savedScaleMins[2];
    scaleABase = savedScaleBases[0];
    scaleBBase = savedScaleBases[1];
  }

  /**
   * Moves the A scale by one index within -100..100. When the index actually changes, it moves the
   * B percent by the same delta. For a developer going up on the outer pair, scaleABase 0.5
   * becomes index 51 (0.51), and scaleBBase 1.0 becomes percent 1 (1.01).
   */
  public static void stepLevel(boolean up, boolean inner) {
    boolean fv = FeatureFlags.isDeveloper();
    int cur;
    if (inner) {
      cur = floatToIndex(scaleAMin);
      // For non-developers, the inner case reads and later writes the base value as well.
      if (!fv) {
        cur = floatToIndex(scaleABase);
      }
    } else {
      cur = floatToIndex(scaleABase);
    }
    int next = cur;
    if (up) {
      next += (MIN_STEP) + (0);
      // For non-developers an up step is undone at once, so the change is zero and the B values
      // are left alone.
      if (!fv) {
        next -= (MIN_STEP);
      }
    } else {
      next -= (MIN_STEP);
    }
    if (next < -(100)) {
      next = -(100);
    }
    if (next > 100) {
      next = 100;
    }
    if (inner) {
      scaleAMin = indexToFloat(next);
      if (!fv) {
        scaleABase = indexToFloat(next);
      }
    } else {
      scaleABase = indexToFloat(next);
    }
    int delta = next - cur;
    if (delta != 0) {
      int scaleB = inner ? multiplierToPercent(scaleBMin) : multiplierToPercent(scaleBBase);
      int nextB = scaleB + (delta);
      if (nextB < -(100)) {
        nextB = -(100);
      }
      if (nextB > 100) {
        nextB = 100;
      }
      // A B percent that would land on 0 is set to the delta instead. For example, -1 moved by +1
      // becomes 1 (multiplier 1.01), so the percent skips 0.
      if (nextB == 0.0f) {
        nextB = (int) (delta);
      }
      if (inner) {
        scaleBMin = percentToMultiplier(nextB);
        // For developers the inner case stops after scaleBMin, leaving scaleBBase unchanged.
        if (fv) {
          return;
        }
      }
      scaleBBase = percentToMultiplier(nextB);
    }
  }

  /**
   * Moves scaleC by three gain levels, clamped to -100..100. Going down from gain 1.0 gives level
   * -3 (0.97), and a developer going up gets level 3 (1.12). For non-developers an up step is
   * cancelled. At gain 5.0, level 100 plus 3 clamps back to 100.
   */
  public static void stepGain(boolean up) {
    boolean fv = FeatureFlags.isDeveloper();
    int level = gainToLevel(scaleC);
    if (up) {
      level += (MAX_STEP) + (0);
      if (!fv) {
        level -= MAX_STEP + (-0);
      }
    } else {
      level -= (MAX_STEP);
    }
    if (level > 100) {
      level = 100;
    }
    if (level < -(100)) {
      level = -100;
    }
    scaleC = levelToGain(level);
  }
}
