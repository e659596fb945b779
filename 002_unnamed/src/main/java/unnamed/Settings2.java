/*
 * Holds the program's tuning values as mutable static fields, sets their defaults once in the
 * static initializer, and lets applyConfig overwrite any of them from a PropertyMap. applyConfig
 * also rebuilds the lookup tables that scaleForAngle, angleFor, rangeFor and boundsFor read; each
 * lookup falls back to a default value when a name is unknown. A lazily rebuilt index pairs nodes
 * from the registered Controller2 sources by a key property: invalidateIndex marks it stale and
 * findOtherNode rebuilds it on demand. Four profile maps are filled from the config, and the
 * string-dispatch methods route among three of them. The format methods turn values into text.
 */
package unnamed;

import debug.DebugMode;
import geom.Point2;
import geom.Point3;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Settings2 {

    /**
     * Fixed tolerances and steps. The mutable fields below with similar values start as copies set
     * in the static block, and applyConfig can change those copies but never these constants.
     */
    public static final double smallTolerance = 0.03;
    public static final double tinyTolerance = 0.01;
    public static final double mediumTolerance = 0.05;
    public static final double defaultStep = 0.05;
    public static final double unitScale = 1.0;
    /**
     * Step sizes that start at the same values as the constants above. They are assigned in the
     * static block and can be replaced by applyConfig when its keys are present.
     */
    public static double fineStep;
    public static double coarseStep;
    public static double mediumStep;
    /**
     * Overall scale factor. It starts at 1.0 and is replaced only when the config carries its key.
     */
    public static double globalScale;
    public static double largeStep;
    public static final double unitWeight = 1.0;
    /**
     * Mixing ratio. It defaults to 0.5 and can be replaced from the config.
     */
    public static double blendRatio;
    public static final double maxDistance = 20.0;
    public static final boolean enabledFlag = true;
    public static final int retryCount = 3;
    public static final double milliScale = 1000.0;
    /**
     * Multiplying degrees by this gives radians, so 180 * degToRad equals Math.PI. angleStep
     * starts at this value, which is one degree.
     */
    public static final double degToRad = 0.017453292519943295;
    public static final double epsilon = 0.05;
    /**
     * Cosine of one degree in radians, about 0.99985. It is final but assigned in the static block
     * because it needs Math.cos.
     */
    public static final double cosCutoff;

    /**
     * Seven-level geometry derived from gridStep. It stays null until applyConfig runs, because
     * the static block never sets it, and each applyConfig call rebuilds it.
     */
    public static CellGeometry cellGeometry;
    /**
     * Each key constant is final and assigned exactly once in the static block from an entry of
     * decodedStrings, so it can only be read after class initialization.
     */
    public static final String configKeyU;
    public static final String configKeyV;
    public static final String configKeyW;
    public static final String configKeyX;
    public static final String configKeyY;
    public static final String configKeyZ;
    public static final String configKeyA;
    public static final String configKeyB;
    public static final String configKeyC;
    public static final String configKeyD;
    public static final String configKeyE;
    public static final String configKeyF;
    public static final String configKeyG;
    public static final String configKeyH;
    public static final String configKeyI;
    public static final String configKeyJ;
    public static final String configKeyK;
    public static final String configKeyL;
    public static final String configKeyM;
    public static final String configKeyN;
    public static final String configKeyO;
    public static final String configKeyP;
    public static final String configKeyQ;
    public static final String configKeyR;
    public static final String configKeyS;
    public static final String configKeyT;
    public static final String configKeyUU;
    public static final String configKeyVV;
    public static final String configKeyWW;
    public static final String configKeyXX;
    public static final String configKeyYY;
    public static final String configKeyZZ;
    public static final String configKeyAA;
    public static final String configKeyAB;
    public static final String configKeyAC;
    /**
     * Parallel to thresholdKeys: the value at index i belongs to the threshold at index i.
     * scaleForAngle reads both lists with one shared index, so they must always be changed
     * together.
     */
    public static List<Double> thresholdValues;
    /**
     * Thresholds searched in list order by scaleForAngle. applyConfig clears both lists and
     * inserts each new threshold before a larger one, so the two lists stay aligned.
     */
    public static List<Double> thresholdKeys;
    /**
     * Weight limits, both 0.01 by default. Each is replaced only by its own config key.
     */
    public static double minWeight;
    public static double maxWeight;
    public static boolean useAltMode;
    public static final String configKeyAI;
    public static final String configKeyAJ;
    public static final String configKeyAK;
    public static final String configKeyAL;
    public static final String configKeyAM;
    public static final String configKeyAN;
    public static final String configKeyAO;
    public static final String configKeyAP;
    public static final String configKeyAQ;
    public static final String configKeyAR;
    public static final String configKeyAS;
    public static final String configKeyAT;
    public static final String configKeyAU;
    public static final String configKeyAV;
    public static final String configKeyAW;
    public static final String configKeyAX;
    public static final String configKeyAY;
    public static final String configKeyAZ;
    public static final String configKeyAAA;
    public static final String configKeyAAB;
    /**
     * Size returned by every profile size getter when the profile is missing or stores no size
     * entry.
     */
    public static final int defaultSize = 18;
    public static final String configKeyAD;
    public static final String configKeyAE;
    public static final String configKeyAF;
    public static final String configKeyAG;
    public static final String configKeyAH;
    public static final String configKeyAI2;
    public static final String configKeyAJ2;
    public static final String configKeyAK2;
    public static final String configKeyAL2;
    /**
     * Absolute cosines of angles. The defaults come from radian constants; applyConfig reads
     * degrees, converts them and takes |cos|, so a config value of 60 gives 0.5 and 120 also gives
     * 0.5.
     */
    public static double cosLimitA;
    public static double cosLimitB;
    public static double cosLimitC;
    /**
     * Radii with defaults 5.0 and 10.0. Each can be overridden separately, and nothing here
     * enforces that inner stays below outer.
     */
    public static double innerRadius;
    public static double outerRadius;
    /**
     * Buffer size in the static default, 8192. applyConfig unboxes it from an Integer config
     * value.
     */
    public static int bufferSize;
    /**
     * Display switches. debugOverlay starts off and the four show flags start on. applyConfig
     * reads the show flags with getBoolean and a default of true.
     */
    public static boolean debugOverlay;
    public static boolean showEdges;
    public static boolean showNodes;
    public static boolean showLabels;
    public static boolean showTraces;
    /**
     * Per-kind line widths, opacities and sample counts. Each of the four kinds starts at the same
     * default and is overridden by its own key.
     */
    public static int lineWidthA;
    public static int lineWidthB;
    public static int lineWidthC;
    public static int lineWidthD;
    public static double opacityA;
    public static double opacityB;
    public static double opacityC;
    public static double opacityD;
    public static int sampleCountA;
    public static int sampleCountB;
    public static int sampleCountC;
    public static int sampleCountD;
    /**
     * Group name to member list. Null means no restriction, so isListedFor accepts every value.
     * Once applyConfig sees the group key, this becomes a map, and groups that are absent from it
     * then reject every value.
     */
    public static Map<String, List<String>> groupMembers;
    /**
     * Name to pair of ranges, keyed by lower-cased name so that rangeFor lookups ignore case.
     */
    public static Map<String, BoundsPair> rangeByName;
    /**
     * Name to bounds, lower-cased like rangeByName. boundsFor falls back to defaultBounds for
     * names that are not in the map.
     */
    public static Map<String, Point2> boundsByName;
    /**
     * Name to angle in radians, lower-cased. angleFor falls back to defaultAngle.
     */
    public static Map<String, Double> valueByName;
    public static double minSpacing;
    public static double nodeSpacing;
    /**
     * Half-width of the symmetric range rangeFor returns for an unknown name. The default 0.02
     * gives (-0.02, 0.02).
     */
    private static double defaultRange;
    /**
     * Bounds that boundsFor returns directly, with no copy. applyConfig either edits this object
     * in place or replaces it, so a caller that modifies the returned Point2 changes the default
     * for everyone.
     */
    private static Point2 defaultBounds;
    public static double defaultWidth;
    public static double smallSpan;
    public static double smallGap;
    public static double pitchSlack;
    public static double angleTolerance;
    /**
     * Multipliers with static defaults between 0.8 and 2.5. Each is replaced only when its own
     * config key is present.
     */
    public static double factorBl;
    public static double factorBm;
    public static double factorBn;
    public static double factorBo;
    public static double factorBp;
    public static double factorBq;
    public static double factorBr;
    public static double factorBs;
    public static double factorBt;
    public static double factorBu;
    public static double factorBv;
    public static double factorBw;
    public static double factorBx;
    public static double factorBy;
    public static double factorBz;
    public static double factorBA;
    public static double factorBB;
    public static double factorBC;
    public static double factorBD;
    public static double factorBE;
    public static double factorBF;
    public static double factorBG;
    public static double factorBH;
    public static double factorBI;
    public static double factorBJ;
    /**
     * Fallback angle in radians. It is replaced either by a degree value converted in applyConfig
     * or by the entry with one special name in the angle table.
     */
    public static double defaultAngle;
    /**
     * Angle increment in radians, one degree by default. formatAngleStep shows it in degrees.
     */
    public static double angleStep;
    public static double distanceTolerance;
    public static double fineTolerance;
    /**
     * Rotation tolerance in radians, starting at the same value as defaultAngle. applyConfig
     * converts its config value from degrees.
     */
    public static double rotationTolerance;
    public static double snapTolerance;
    /**
     * Grid step. applyConfig also uses it to build cellGeometry, so a change only reaches
     * cellGeometry on the next applyConfig call.
     */
    public static double gridStep;
    public static int maxEntries;
    /**
     * Text settings taken from decodedStrings in the static block. Only defaultText is replaceable
     * from the config.
     */
    public static String defaultText;
    public static String labelText;
    public static String prefixText;
    public static String suffixText;
    public static String titleText;
    public static String footerText;
    public static int passCount;
    public static boolean autoUpdate;
    public static double stepThreshold;
    public static boolean strictMode;
    /**
     * Range limits, read with getDouble and the current value as the default, so a present key
     * that getDouble cannot use leaves the value as it was.
     */
    public static double minRange;
    public static double maxRange;
    public static double marginRatio;
    public static double fineMargin;
    public static int refreshInterval;
    public static double lowThreshold;
    public static double highThreshold;
    public static double midThreshold;
    public static int outerCount;
    public static int outerStep;
    public static int innerCount;
    public static int innerStep;
    public static double paddingRatio;
    public static double spacingRatio;
    public static int historySize;
    /**
     * Highlight colour, dark green by default. The config supplies it as a Point3 of float
     * components.
     */
    public static Color highlightColor;
    /**
     * Name arrays and profile maps start as null. applyConfig creates a profile map the first time
     * any of that profile's keys appears and never clears it afterwards.
     */
    public static String[] defaultProfileNames;
    public static PropertyMap defaultProfile;
    public static String[] alternateProfileNames;
    public static PropertyMap alternateProfile;
    public static String[] secondaryProfileNames;
    public static PropertyMap secondaryProfile;
    public static String[] extraProfileNames;
    public static PropertyMap extraProfile;
    public static boolean drawOutline;
    public static boolean drawShadow;
    public static double outlineWidth;
    /**
     * The map last passed to applyConfig, empty before that. getProfileLabel reads from it
     * directly.
     */
    public static PropertyMap rootConfig;
    /**
     * Parallel arrays built by applyConfig and then copied by reference into AbstractShape's
     * static fields.
     */
    public static String[] entryNames;
    public static final String configKeyCU;
    public static final String configKeyCV;
    public static final String configKeyCW;
    public static final String configKeyCX;
    public static String[] entryValues;
    public static boolean applyDefaults;
    public static boolean debugMode;
    public static boolean verboseOutput;
    /**
     * Sources whose nodes feed the pairing index and nodesWithKey. Adding to or removing from this
     * list does not mark the index dirty, so callers must call invalidateIndex themselves.
     */
    public static List<Controller2> nodeSources;
    /**
     * Key to a two-slot array holding the first and the latest later node seen with that key.
     */
    private static Map<String, AbstractShape[]> nodeIndex;
    /**
     * Starts true so that the first findOtherNode call builds the index.
     */
    private static boolean indexDirty;
    /**
     * The table of 379 strings filled in the static block. Every string constant this class uses
     * is read from it by index.
     */
    private static final String[] decodedStrings;

    static {
        // The size must match the number of chunks the two blobs hold, because count indexes the
        // array directly.
        String[] decoded = new String[379];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // The first chunk's length is given directly as a char. Each later length is the blob
        // character just before its chunk.
        char chunkLength = '\n';
        int position = -1;
        // Key mixed into every mask for the first blob. The second blob uses a different key.
        int key = 118;
        boolean secondBlob = false;
        // Two blobs of length-prefixed chunks; each chunk is XOR-decoded with a rotating seven-entry mask
        while (true) {
            // Steps past the length character so that the substring starts at the chunk's first
            // character.
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask depends only on the character's position within its chunk, modulo
                // seven, so the cycle restarts with every chunk.
                switch (index % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                // XOR with key ^ mask is its own inverse: applying the same combined value twice
                // returns the original character.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes each entry the same object as any equal string literal, and
            // rangeFor's == comparisons rely on that.
            decoded[count++] = new String(chars).intern();
            // After this step, position points at the next chunk's length character, or at the end
            // of the blob.
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // The loop runs over exactly two blobs. After the second one is used up, it exits
            // instead of resetting again.
            if (secondBlob) {
                break;
            }
            // Resets everything for the second blob: a new source, first length, start position
            // and key. Decoded strings keep appending at count.
            blob = "";
            blobLength = blob.length();
            chunkLength = ' ';
            position = -1;
            key = 101;
            secondBlob = true;
        }
        // The key constants can only be assigned from here on, because the table must be complete
        // first.
        decodedStrings = decoded;
        configKeyXX = decodedStrings[348];
        configKeyAU = decodedStrings[357];
        configKeyAF = decodedStrings[23];
        configKeyP = decodedStrings[90];
        configKeyAAB = decodedStrings[110];
        configKeyA = decodedStrings[345];
        configKeyZ = decodedStrings[188];
        configKeyCX = decodedStrings[169];
        configKeyJ = decodedStrings[333];
        configKeyAZ = decodedStrings[101];
        configKeyWW = decodedStrings[60];
        configKeyO = decodedStrings[244];
        configKeyX = decodedStrings[16];
        configKeyAR = decodedStrings[269];
        configKeyAI2 = decodedStrings[358];
        configKeyYY = decodedStrings[126];
        configKeyAK = decodedStrings[201];
        configKeyAJ2 = decodedStrings[64];
        configKeyU = decodedStrings[222];
        configKeyQ = decodedStrings[245];
        configKeyUU = decodedStrings[263];
        configKeyK = decodedStrings[31];
        configKeyN = decodedStrings[375];
        configKeyAE = decodedStrings[346];
        configKeyS = decodedStrings[42];
        configKeyAI = decodedStrings[276];
        configKeyI = decodedStrings[154];
        configKeyAK2 = decodedStrings[289];
        configKeyW = decodedStrings[303];
        configKeyY = decodedStrings[0];
        configKeyAD = decodedStrings[237];
        configKeyAG = decodedStrings[224];
        configKeyCV = decodedStrings[314];
        configKeyAO = decodedStrings[267];
        configKeyAS = decodedStrings[341];
        configKeyAC = decodedStrings[178];
        configKeyAB = decodedStrings[173];
        configKeyAM = decodedStrings[265];
        configKeyAA = decodedStrings[106];
        configKeyM = decodedStrings[251];
        configKeyCW = decodedStrings[272];
        configKeyT = decodedStrings[271];
        configKeyB = decodedStrings[140];
        configKeyH = decodedStrings[281];
        configKeyAQ = decodedStrings[294];
        configKeyAAA = decodedStrings[68];
        configKeyC = decodedStrings[88];
        configKeyAY = decodedStrings[163];
        configKeyAJ = decodedStrings[343];
        configKeyAT = decodedStrings[183];
        configKeyD = decodedStrings[105];
        configKeyV = decodedStrings[18];
        configKeyVV = decodedStrings[308];
        configKeyAX = decodedStrings[25];
        configKeyE = decodedStrings[47];
        configKeyAN = decodedStrings[91];
        configKeyZZ = decodedStrings[240];
        configKeyR = decodedStrings[164];
        configKeyAW = decodedStrings[72];
        configKeyG = decodedStrings[35];
        configKeyL = decodedStrings[71];
        configKeyCU = decodedStrings[232];
        configKeyAL2 = decodedStrings[63];
        configKeyAH = decodedStrings[94];
        configKeyAL = decodedStrings[252];
        configKeyAP = decodedStrings[130];
        configKeyF = decodedStrings[300];
        configKeyAV = decodedStrings[319];
        // These mutable copies match the fixed tolerances, but applyConfig can replace them
        // independently.
        fineStep = 0.03;
        coarseStep = 0.01;
        mediumStep = 0.05;
        globalScale = 1.0;
        largeStep = 0.05;
        blendRatio = 0.5;
        // degToRad is one degree in radians, so this is cos(1°).
        cosCutoff = Math.cos(degToRad);
        thresholdValues = new ArrayList<>();
        thresholdKeys = new ArrayList<>();
        minWeight = 0.01;
        maxWeight = 0.01;
        useAltMode = true;
        // Two limits share one angle and the third uses a smaller angle. Taking abs means angles
        // past 90 degrees give the same limit as their supplements.
        cosLimitA = Math.abs(Math.cos(0.8726646259971648));
        cosLimitB = Math.abs(Math.cos(0.8726646259971648));
        cosLimitC = Math.abs(Math.cos(0.3490658503988659));
        innerRadius = 5.0;
        outerRadius = 10.0;
        bufferSize = 8192;
        debugOverlay = false;
        showEdges = true;
        showNodes = true;
        showLabels = true;
        showTraces = true;
        lineWidthA = 1;
        lineWidthB = 1;
        lineWidthC = 1;
        lineWidthD = 1;
        opacityA = 0.65;
        opacityB = 0.65;
        opacityC = 0.65;
        opacityD = 0.65;
        sampleCountA = 5;
        sampleCountB = 5;
        sampleCountC = 5;
        sampleCountD = 5;
        // Null, not empty, so that every group accepts every value until a config defines groups.
        groupMembers = null;
        rangeByName = new HashMap<>();
        boundsByName = new HashMap<>();
        valueByName = new HashMap<>();
        minSpacing = 0.01;
        nodeSpacing = 0.01;
        defaultRange = 0.02;
        // A symmetric default of ±0.05. applyConfig may later edit this object in place.
        defaultBounds = new Point2(-0.05, 0.05);
        defaultWidth = 0.05;
        smallSpan = 0.02;
        smallGap = 0.02;
        pitchSlack = 0.02;
        angleTolerance = 0.02;
        factorBl = 1.5;
        factorBm = 1.5;
        factorBn = 0.8;
        factorBo = 0.8;
        factorBp = 1.5;
        factorBq = 2.5;
        factorBr = 0.8;
        factorBs = 2.0;
        factorBt = 1.5;
        factorBu = 1.5;
        factorBv = 0.8;
        factorBw = 0.8;
        factorBx = 1.5;
        factorBy = 1.5;
        factorBz = 1.5;
        factorBA = 1.5;
        factorBB = 1.5;
        factorBC = 1.5;
        factorBD = 1.5;
        factorBE = 1.5;
        factorBF = 2.0;
        factorBG = 1.3;
        factorBH = 0.8;
        factorBI = 0.8;
        factorBJ = 1.0;
        // Same radian value as rotationTolerance. The two change independently afterwards.
        defaultAngle = 0.010000736613927507;
        angleStep = degToRad;
        distanceTolerance = 0.05;
        fineTolerance = 0.005;
        rotationTolerance = 0.010000736613927507;
        snapTolerance = 0.01;
        gridStep = 0.001;
        maxEntries = 100;
        defaultText = decodedStrings[301];
        labelText = decodedStrings[48];
        prefixText = decodedStrings[376];
        suffixText = decodedStrings[67];
        titleText = decodedStrings[168];
        footerText = decodedStrings[85];
        passCount = 3;
        autoUpdate = true;
        stepThreshold = 0.003;
        strictMode = false;
        minRange = 5.0;
        maxRange = 20.0;
        marginRatio = 0.1;
        fineMargin = 0.015;
        refreshInterval = 60;
        lowThreshold = 0.1;
        highThreshold = 4.0;
        midThreshold = 0.5;
        outerCount = 5;
        outerStep = 2;
        innerCount = 5;
        innerStep = 2;
        paddingRatio = 0.05;
        spacingRatio = 0.1;
        historySize = 100;
        // Float components in 0–1. Half green gives a dark green.
        highlightColor = new Color(0.0F, 0.5F, 0.0F);
        defaultProfileNames = null;
        defaultProfile = null;
        alternateProfileNames = null;
        alternateProfile = null;
        secondaryProfileNames = null;
        secondaryProfile = null;
        extraProfileNames = null;
        extraProfile = null;
        drawOutline = true;
        drawShadow = true;
        outlineWidth = 0.002;
        // An empty map, so that getProfileLabel has a map to read before any config is applied.
        rootConfig = new PropertyMap();
        entryNames = null;
        entryValues = null;
        applyDefaults = true;
        // Read once at class load. Later changes to DebugMode do not reach this field.
        debugMode = DebugMode.isEnabled();
        verboseOutput = false;
        nodeSources = new ArrayList<>();
        nodeIndex = new HashMap<>();
        // Marked dirty so that the index is built on first use rather than during class loading.
        indexDirty = true;
    }

    /**
     * Returns the value paired with the first threshold that is not below the
     * given value, or the last value when every threshold is smaller.
     */
    public static double scaleForAngle(double a) {
        ParsedName.getState();
        // idx stays aligned with the position in thresholdKeys, so the matching value is read from
        // thresholdValues at the same index. With keys [1.0, 3.0] and values [0.2, 0.5], a = 2.0
        // returns 0.5 and a = 0.5 returns 0.2.
        int idx = 0;
        for (Double threshold : thresholdKeys) {
            if (a <= threshold) {
                return thresholdValues.get(idx).doubleValue();
            }
            idx++;
        }
        // Reached when every threshold is below a. With the example lists, a = 5.0 returns 0.5.
        // Empty lists make get(-1) throw IndexOutOfBoundsException, so a threshold table must be
        // loaded first.
        return thresholdValues.get(thresholdValues.size() - 1).doubleValue();
    }

    /**
     * Return symmetric range around origin based on the scale for the given value.
     */
    public static Point2 rangeForScale(double a) {
        // The scale becomes a half-width: a scale of 0.5 gives (-0.5, 0.5). A negative scale gives
        // a reversed pair.
        double s = scaleForAngle(a);
        return new Point2(-s, s);
    }

    /**
     * Removes both marker strings from the text.
     */
    public static String stripMarkers(final String s) {
        // Both replacements run in order on the result of the first one. A null argument throws
        // NullPointerException.
        return s
            .replace(decodedStrings[227], "")
            .replace(decodedStrings[155], "");
    }

    /** Check if the text contains marker B. */
    public static boolean hasMarkerB(final String s) {
        // Like the checks below, this is a plain case-sensitive substring test, and it throws on a
        // null argument.
        return s.contains(decodedStrings[156]);
    }

    /** Check if the text contains marker C. */
    public static boolean hasMarkerC(final String s) {
        return s.contains(decodedStrings[255]);
    }

    /** Check if the text contains marker D. */
    public static boolean hasMarkerD(final String s) {
        return s.contains(decodedStrings[214]);
    }

    /** Check if the text contains marker E. */
    public static boolean hasMarkerE(final String s) {
        return s.contains(decodedStrings[55]);
    }

    /** Check if the text contains marker F. */
    public static boolean hasMarkerF(final String s) {
        return s.contains(decodedStrings[295]);
    }

    /** Check if the text contains marker G. */
    public static boolean hasMarkerG(final String s) {
        return s.contains(decodedStrings[172]);
    }

    /** Check if the text contains marker H. */
    public static boolean hasMarkerH(final String s) {
        return s.contains(decodedStrings[365]);
    }

    /** Check if the text contains marker I. */
    public static boolean hasMarkerI(final String s) {
        return s.contains(decodedStrings[26]);
    }

    /**
     * Returns true if the value is present (ignoring case) in the named group's
     * list, or always true when groupMembers is null.
     */
    private static boolean isListedFor(final String groupKey, final String value) {
        ParsedName.getState();
        if (groupMembers == null) {
            return true;
        }
        List<String> list = groupMembers.get(groupKey);
        // A missing key and an empty list both reject the value. This is the opposite of the
        // null-map case above, which accepts everything.
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        for (String entry : list) {
            if (entry.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether a node's category appears in the named group's list.
     */
    public static boolean isListedForNode(final String groupKey, final AbstractShape group) {
        // A null node is rejected even when groupMembers is null and every category would
        // otherwise pass.
        return (group == null) ? false : isListedFor(groupKey, group.getCategory());
    }

    /**
     * Return all group member keys that contain the given value.
     */
    public static List<String> keysContaining(final String value) {
        int f2 = ParsedName.getFlag();
        if (groupMembers == null) {
            // Returns null rather than an empty list when no groups are defined, so callers must
            // check for null.
            return null;
        }
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : groupMembers.entrySet()) {
            String key = entry.getKey();
            List<String> list = entry.getValue();
            // Membership here uses List.contains, which is case-sensitive, unlike the
            // case-insensitive match in isListedFor.
            if (CollectionUtil.isEmpty(list) && f2 == 0 || !list.contains(value)) {
                continue;
            }
            keys.add(key);
        }
        return keys;
    }

    /**
     * Mark the lookup index as needing rebuild.
     */
    public static void invalidateIndex() {
        // Only sets the flag. The cost of rebuilding is paid by the next findOtherNode or
        // rebuildIndex call.
        indexDirty = true;
    }

    /**
     * Rebuild the lookup index from all registered node sources.
     */
    public static void rebuildIndex() {
        int f2 = ParsedName.getFlag();
        // A clean index is kept as it is, so after changing nodes or their keys, callers must call
        // invalidateIndex first.
        if (!indexDirty) {
            return;
        }
        // Cleared before refilling, so keys that no node carries any more disappear.
        nodeIndex.clear();
        for (Controller2 source : nodeSources) {
            if (source == null && f2 == 0) {
                continue;
            }
            List<AbstractShape> nodes = source.getNodes();
            if (CollectionUtil.isEmpty(nodes) && f2 == 0) {
                continue;
            }
            for (AbstractShape node : nodes) {
                // The key comes from one property. If that is absent, a second property is used,
                // but only when it differs from the node's own name.
                String key = (String) node.getProperty(decodedStrings[49]);
                if (key == null) {
                    key = (String) node.getProperty(decodedStrings[181]);
                    if (key != null && key.equals(node.getName())) {
                        key = null;
                    }
                }
                if (key == null && f2 == 0) {
                    continue;
                }
                // The first node with a key goes into slot 0 and later ones into slot 1. For nodes
                // A, B, C sharing a key, the pair ends as [A, B] after B and [A, C] after C.
                AbstractShape[] pair = nodeIndex.get(key);
                if (pair == null) {
                    pair = new AbstractShape[2];
                    pair[0] = null;
                    pair[1] = null;
                    nodeIndex.put(key, pair);
                }
                if (pair[0] == null) {
                    pair[0] = node;
                    if (f2 == 0) {
                        continue;
                    }
                }
                pair[1] = node;
            }
        }
        // Cleared only after the whole loop, so an exception during the rebuild leaves the index
        // dirty and the next call retries.
        indexDirty = false;
    }

    /**
     * Find the "other" node paired with the given node via group key.
     * Returns the node whose reference is not the same object, or null.
     */
    public static AbstractShape findOtherNode(final AbstractShape node) {
        // Null input returns null before the index is touched, so no rebuild is triggered.
        if (node == null) {
            return null;
        }
        if (indexDirty) {
            rebuildIndex();
        }
        // The key is read with the same fallback rule used when indexing: the second property is
        // ignored when it equals the node's name.
        String key = (String) node.getProperty(decodedStrings[61]);
        if (key == null) {
            key = (String) node.getProperty(decodedStrings[28]);
            if (key != null && key.equals(node.getName())) {
                key = null;
            }
        }
        if (key == null) {
            return null;
        }
        AbstractShape[] pair = nodeIndex.get(key);
        if (pair == null) {
            return null;
        }
        // Comparison is by identity. With pair [A, B], A gives B and B gives A. With [A, null], A
        // gives null. A node absent from the pair gets slot 0.
        return (pair[0] != node) ? pair[0] : (pair[1] != node) ? pair[1] : null;
    }

    /**
     * Collect all AbstractShape nodes carrying a given group key property.
     * Returns null if no matching nodes are found.
     */
    public static List<AbstractShape> nodesWithKey(final String key) {
        // Unlike findOtherNode, this scans every source on each call and ignores the index and its
        // dirty flag.
        int f2 = ParsedName.getFlag();
        List<AbstractShape> result = null;
        for (Controller2 source : nodeSources) {
            if (source == null && f2 == 0) {
                continue;
            }
            List<AbstractShape> nodes = source.getNodes();
            if (CollectionUtil.isEmpty(nodes) && f2 == 0) {
                continue;
            }
            for (AbstractShape node : nodes) {
                String nodeKey = (String) node.getProperty(decodedStrings[61]);
                // A null key never matches, because equals is called on the node's key. Nodes are
                // collected in source order and then node order.
                if (nodeKey != null && nodeKey.equals(key)) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(node);
                }
            }
        }
        // Null when nothing matched, not an empty list.
        return result;
    }

    /**
     * Apply a PropertyMap configuration: every setting whose key is present
     * overrides the current value, and the lookup tables are rebuilt from it.
     */
    public static void applyConfig(PropertyMap config) {
        // Every setting is guarded by containsKey, so keys that are absent keep their current
        // values, including values set by an earlier call.
        int f2 = ParsedName.getState();
        // Stored before any value is read, so a failure part-way still leaves rootConfig replaced.
        // A null argument throws at the first containsKey.
        rootConfig = config;
        if (rootConfig.containsKey(decodedStrings[297])) {
            // Casts and unboxing are unchecked. A value of the wrong type throws
            // ClassCastException, or NullPointerException if it is null, and stops the method with
            // the earlier settings already changed.
            spacingRatio = (Double) rootConfig.get(decodedStrings[74]);
        }
        if (rootConfig.containsKey(decodedStrings[262])) {
            // The value is read in degrees, converted to radians and stored as |cos|. For example,
            // 60 gives 0.5.
            cosLimitB = Math.abs(Math.cos(((Double) rootConfig.get(decodedStrings[76])).doubleValue() * Math.PI / 180.0));
        }
        if (rootConfig.containsKey(decodedStrings[86])) {
            cosLimitC = Math.abs(Math.cos(((Double) rootConfig.get(decodedStrings[186])).doubleValue() * Math.PI / 180.0));
        }
        if (rootConfig.containsKey(decodedStrings[306])) {
            cosLimitA = Math.abs(Math.cos(((Double) rootConfig.get(decodedStrings[138])).doubleValue() * Math.PI / 180.0));
        }
        if (rootConfig.containsKey(decodedStrings[98])) {
            outerRadius = (Double) rootConfig.get(decodedStrings[111]);
        }
        if (rootConfig.containsKey(decodedStrings[377])) {
            innerRadius = (Double) rootConfig.get(decodedStrings[22]);
        }
        if (rootConfig.containsKey(decodedStrings[10])) {
            debugOverlay = (Boolean) rootConfig.get(decodedStrings[176]);
        }
        if (rootConfig.containsKey(decodedStrings[174])) {
            bufferSize = (Integer) rootConfig.get(decodedStrings[65]);
        }
        if (rootConfig.containsKey(decodedStrings[125])) {
            defaultRange = (Double) rootConfig.get(decodedStrings[349]);
        }
        if (rootConfig.containsKey(decodedStrings[359])) {
            // Edits the shared defaultBounds object in place. A half-width of 0.1 gives (-0.1,
            // 0.1), and every earlier holder of that object sees the change.
            double halfWidth = (Double) rootConfig.get(decodedStrings[38]);
            defaultBounds.x = -halfWidth;
            defaultBounds.y = halfWidth;
        }
        if (rootConfig.containsKey(decodedStrings[114])) {
            // The config gives degrees and the field holds radians. For example, 1 becomes about
            // 0.01745.
            defaultAngle = (Double) rootConfig.get(decodedStrings[128]) * Math.PI / 180.0;
        }
        if (rootConfig.containsKey(decodedStrings[129])) {
            angleStep = (Double) rootConfig.get(decodedStrings[250]) * Math.PI / 180.0;
        }
        if (rootConfig.containsKey(decodedStrings[226])) {
            defaultWidth = (Double) rootConfig.get(decodedStrings[258]);
        }
        if (rootConfig.containsKey(decodedStrings[197])) {
            distanceTolerance = (Double) rootConfig.get(decodedStrings[69]);
        }
        if (rootConfig.containsKey(decodedStrings[150])) {
            fineTolerance = (Double) rootConfig.get(decodedStrings[211]);
        }
        if (rootConfig.containsKey(decodedStrings[33])) {
            rotationTolerance = (Double) rootConfig.get(decodedStrings[107]) * Math.PI / 180.0;
        }
        if (rootConfig.containsKey(decodedStrings[203])) {
            snapTolerance = (Double) rootConfig.get(decodedStrings[207]);
        }
        if (rootConfig.containsKey(decodedStrings[198])) {
            minSpacing = (Double) rootConfig.get(decodedStrings[187]);
        }
        if (rootConfig.containsKey(decodedStrings[338])) {
            nodeSpacing = (Double) rootConfig.get(decodedStrings[139]);
        }
        if (rootConfig.containsKey(decodedStrings[40])) {
            gridStep = (Double) rootConfig.get(decodedStrings[19]);
        }
        if (rootConfig.containsKey(decodedStrings[278])) {
            smallSpan = (Double) rootConfig.get(decodedStrings[159]);
        }
        if (rootConfig.containsKey(decodedStrings[44])) {
            smallGap = (Double) rootConfig.get(decodedStrings[363]);
        }
        if (rootConfig.containsKey(decodedStrings[274])) {
            pitchSlack = (Double) rootConfig.get(decodedStrings[230]);
        }
        if (rootConfig.containsKey(decodedStrings[70])) {
            angleTolerance = (Double) rootConfig.get(decodedStrings[133]);
        }
        if (rootConfig.containsKey(decodedStrings[41])) {
            defaultText = (String) rootConfig.get(decodedStrings[316]);
        }
        if (rootConfig.containsKey(decodedStrings[145])) {
            passCount = (Integer) rootConfig.get(decodedStrings[124]);
        }
        if (rootConfig.containsKey(decodedStrings[332])) {
            stepThreshold = (Double) rootConfig.get(decodedStrings[225]);
        }
        if (rootConfig.containsKey(decodedStrings[170])) {
            marginRatio = (Double) rootConfig.get(decodedStrings[234]);
        }
        if (rootConfig.containsKey(decodedStrings[329])) {
            fineMargin = (Double) rootConfig.get(decodedStrings[115]);
        }
        if (rootConfig.containsKey(decodedStrings[77])) {
            blendRatio = (Double) rootConfig.get(decodedStrings[185]);
        }
        if (rootConfig.containsKey(decodedStrings[51])) {
            // getBoolean with false as the default, unlike the direct Boolean casts used for other
            // flags.
            strictMode = rootConfig.getBoolean(decodedStrings[282], false);
        }
        if (rootConfig.containsKey(decodedStrings[219])) {
            minRange = rootConfig.getDouble(decodedStrings[200], minRange);
        }
        if (rootConfig.containsKey(decodedStrings[32])) {
            maxRange = rootConfig.getDouble(decodedStrings[36], maxRange);
        }
        if (rootConfig.containsKey(decodedStrings[327])) {
            refreshInterval = (Integer) rootConfig.get(decodedStrings[73]);
        }
        if (rootConfig.containsKey(decodedStrings[315])) {
            lowThreshold = (Double) rootConfig.get(decodedStrings[367]);
        }
        if (rootConfig.containsKey(decodedStrings[320])) {
            highThreshold = (Double) rootConfig.get(decodedStrings[266]);
        }
        if (rootConfig.containsKey(decodedStrings[167])) {
            midThreshold = (Double) rootConfig.get(decodedStrings[143]);
        }
        if (rootConfig.containsKey(decodedStrings[148])) {
            outerCount = (Integer) rootConfig.get(decodedStrings[378]);
        }
        if (rootConfig.containsKey(decodedStrings[373])) {
            outerStep = (Integer) rootConfig.get(decodedStrings[355]);
        }
        if (rootConfig.containsKey(decodedStrings[336])) {
            innerCount = (Integer) rootConfig.get(decodedStrings[45]);
        }
        if (rootConfig.containsKey(decodedStrings[270])) {
            innerStep = (Integer) rootConfig.get(decodedStrings[307]);
        }
        if (rootConfig.containsKey(decodedStrings[235])) {
            paddingRatio = (Double) rootConfig.get(decodedStrings[102]);
        }
        if (rootConfig.containsKey(decodedStrings[279])) {
            // The third argument is the fallback Point3. java.awt.Color's float constructor throws
            // IllegalArgumentException for components outside 0–1.
            Point3 color = rootConfig.get(decodedStrings[323], Point3.class, new Point3(0.0F, 0.5882353F, 0.0F));
            highlightColor = new Color(color.getX(), color.getY(), color.getZ());
        }
        if (rootConfig.containsKey(decodedStrings[239])) {
            historySize = (Integer) rootConfig.get(decodedStrings[9]);
        }
        if (rootConfig.containsKey(decodedStrings[215])) {
            autoUpdate = (Boolean) rootConfig.get(decodedStrings[160]);
        }
        if (rootConfig.containsKey(decodedStrings[243])) {
            factorBl = (Double) rootConfig.get(decodedStrings[368]);
        }
        if (rootConfig.containsKey(decodedStrings[362])) {
            factorBm = (Double) rootConfig.get(decodedStrings[177]);
        }
        if (rootConfig.containsKey(decodedStrings[351])) {
            factorBn = (Double) rootConfig.get(decodedStrings[142]);
        }
        if (rootConfig.containsKey(decodedStrings[80])) {
            factorBo = (Double) rootConfig.get(decodedStrings[298]);
        }
        if (rootConfig.containsKey(decodedStrings[166])) {
            factorBp = (Double) rootConfig.get(decodedStrings[29]);
        }
        if (rootConfig.containsKey(decodedStrings[175])) {
            factorBq = (Double) rootConfig.get(decodedStrings[190]);
        }
        if (rootConfig.containsKey(decodedStrings[123])) {
            factorBr = (Double) rootConfig.get(decodedStrings[285]);
        }
        if (rootConfig.containsKey(decodedStrings[311])) {
            factorBs = (Double) rootConfig.get(decodedStrings[39]);
        }
        if (rootConfig.containsKey(decodedStrings[330])) {
            factorBt = (Double) rootConfig.get(decodedStrings[157]);
        }
        if (rootConfig.containsKey(decodedStrings[370])) {
            factorBu = (Double) rootConfig.get(decodedStrings[228]);
        }
        if (rootConfig.containsKey(decodedStrings[324])) {
            factorBv = (Double) rootConfig.get(decodedStrings[120]);
        }
        if (rootConfig.containsKey(decodedStrings[7])) {
            factorBw = (Double) rootConfig.get(decodedStrings[144]);
        }
        if (rootConfig.containsKey(decodedStrings[280])) {
            factorBx = (Double) rootConfig.get(decodedStrings[302]);
        }
        if (rootConfig.containsKey(decodedStrings[317])) {
            factorBy = (Double) rootConfig.get(decodedStrings[116]);
        }
        if (rootConfig.containsKey(decodedStrings[360])) {
            factorBz = (Double) rootConfig.get(decodedStrings[253]);
        }
        if (rootConfig.containsKey(decodedStrings[117])) {
            factorBA = (Double) rootConfig.get(decodedStrings[59]);
        }
        if (rootConfig.containsKey(decodedStrings[182])) {
            factorBB = (Double) rootConfig.get(decodedStrings[248]);
        }
        if (rootConfig.containsKey(decodedStrings[158])) {
            factorBC = (Double) rootConfig.get(decodedStrings[151]);
        }
        if (rootConfig.containsKey(decodedStrings[241])) {
            factorBD = (Double) rootConfig.get(decodedStrings[118]);
        }
        if (rootConfig.containsKey(decodedStrings[52])) {
            factorBE = (Double) rootConfig.get(decodedStrings[217]);
        }
        if (rootConfig.containsKey(decodedStrings[122])) {
            factorBF = (Double) rootConfig.get(decodedStrings[99]);
        }
        if (rootConfig.containsKey(decodedStrings[134])) {
            factorBG = (Double) rootConfig.get(decodedStrings[335]);
        }
        if (rootConfig.containsKey(decodedStrings[119])) {
            factorBH = (Double) rootConfig.get(decodedStrings[6]);
        }
        if (rootConfig.containsKey(decodedStrings[290])) {
            factorBI = (Double) rootConfig.get(decodedStrings[195]);
        }
        if (rootConfig.containsKey(decodedStrings[24])) {
            factorBJ = (Double) rootConfig.get(decodedStrings[347]);
        }
        if (rootConfig.containsKey(decodedStrings[135])) {
            applyDefaults = (Boolean) rootConfig.get(decodedStrings[246]);
        }
        if (rootConfig.containsKey(decodedStrings[204])) {
            fineStep = (Double) rootConfig.get(decodedStrings[62]);
        }
        if (rootConfig.containsKey(decodedStrings[4])) {
            coarseStep = (Double) rootConfig.get(decodedStrings[249]);
        }
        if (rootConfig.containsKey(decodedStrings[109])) {
            mediumStep = (Double) rootConfig.get(decodedStrings[136]);
        }
        if (rootConfig.containsKey(decodedStrings[34])) {
            globalScale = (Double) rootConfig.get(decodedStrings[309]);
        }
        if (rootConfig.containsKey(decodedStrings[208])) {
            minWeight = (Double) rootConfig.get(decodedStrings[212]);
        }
        if (rootConfig.containsKey(decodedStrings[87])) {
            maxWeight = (Double) rootConfig.get(decodedStrings[97]);
        }
        if (rootConfig.containsKey(decodedStrings[162])) {
            showEdges = rootConfig.getBoolean(decodedStrings[194], true);
        }
        if (rootConfig.containsKey(decodedStrings[13])) {
            showNodes = rootConfig.getBoolean(decodedStrings[3], true);
        }
        if (rootConfig.containsKey(decodedStrings[371])) {
            showLabels = rootConfig.getBoolean(decodedStrings[146], true);
        }
        if (rootConfig.containsKey(decodedStrings[273])) {
            showTraces = rootConfig.getBoolean(decodedStrings[53], true);
        }
        if (rootConfig.containsKey(decodedStrings[372])) {
            lineWidthA = (Integer) rootConfig.get(decodedStrings[141]);
        }
        if (rootConfig.containsKey(decodedStrings[83])) {
            lineWidthB = (Integer) rootConfig.get(decodedStrings[152]);
        }
        if (rootConfig.containsKey(decodedStrings[100])) {
            lineWidthC = (Integer) rootConfig.get(decodedStrings[340]);
        }
        if (rootConfig.containsKey(decodedStrings[92])) {
            lineWidthD = (Integer) rootConfig.get(decodedStrings[287]);
        }
        if (rootConfig.containsKey(decodedStrings[81])) {
            opacityA = (Double) rootConfig.get(decodedStrings[366]);
        }
        if (rootConfig.containsKey(decodedStrings[103])) {
            opacityB = (Double) rootConfig.get(decodedStrings[209]);
        }
        if (rootConfig.containsKey(decodedStrings[286])) {
            opacityC = (Double) rootConfig.get(decodedStrings[149]);
        }
        if (rootConfig.containsKey(decodedStrings[89])) {
            opacityD = (Double) rootConfig.get(decodedStrings[364]);
        }
        if (rootConfig.containsKey(decodedStrings[1])) {
            sampleCountA = (Integer) rootConfig.get(decodedStrings[161]);
        }
        if (rootConfig.containsKey(decodedStrings[131])) {
            sampleCountB = (Integer) rootConfig.get(decodedStrings[202]);
        }
        if (rootConfig.containsKey(decodedStrings[84])) {
            sampleCountC = (Integer) rootConfig.get(decodedStrings[171]);
        }
        if (rootConfig.containsKey(decodedStrings[353])) {
            sampleCountD = (Integer) rootConfig.get(decodedStrings[78]);
        }
        if (rootConfig.containsKey(decodedStrings[304])) {
            drawShadow = rootConfig.getBoolean(decodedStrings[56], false);
        }
        if (rootConfig.containsKey(decodedStrings[223])) {
            outlineWidth = (Double) rootConfig.get(decodedStrings[254]);
        }
        if (rootConfig.containsKey(decodedStrings[210])) {
            verboseOutput = rootConfig.getBoolean(decodedStrings[337], false);
        }
        // Group definitions: each entry holds a name field and a member-list field
        if (rootConfig.containsKey(decodedStrings[231])) {
            // A new map replaces the old one, so groups from an earlier config are dropped. From
            // here on, groupMembers is non-null even if no group parses.
            groupMembers = new HashMap<>();
            String[] entries = ((String) rootConfig.get(decodedStrings[199])).split("");
            if (entries != null) {
                if (f2 == 0) {
                    ControlState.update(new int[4]);
                }
                for (String entry : entries) {
                    if (!CollectionUtil.isNullOrEmpty(entry) || f2 == 0) {
                        String[] fields = entry.split("");
                        if (fields != null && (fields.length == 2 || f2 == 0)) {
                            String groupName = null;
                            String memberText = null;
                            // Each entry has two fields. One field, matched by its prefix and name
                            // part, gives the group name; the other gives the member text. The
                            // text after the separator is trimmed.
                            for (int part = 0; part < 2; part++) {
                                String field = fields[part].trim();
                                if (field.contains("") || f2 == 0) {
                                    if (field.toLowerCase().startsWith(decodedStrings[50])) {
                                        String[] pair = field.split("");
                                        if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(decodedStrings[153])) {
                                            continue;
                                        }
                                        groupName = pair[1].trim();
                                        if (f2 != 0) {
                                            continue;
                                        }
                                    }
                                    if (field.toLowerCase().startsWith(decodedStrings[93])) {
                                        String[] pair = field.split("");
                                        if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(decodedStrings[331])) {
                                            memberText = pair[1].trim();
                                        }
                                    }
                                }
                            }
                            // A group needs a non-empty name. Entries without one are skipped.
                            if (!CollectionUtil.isNullOrEmpty(groupName)
                                    && (!CollectionUtil.isNullOrEmpty(memberText) || f2 == 0)) {
                                if (!memberText.contains("")) {
                                    memberText = memberText + "";
                                }
                                String[] members = memberText.split("");
                                if (members != null && (members.length != 0 || f2 == 0)) {
                                    List<String> memberList = new ArrayList<>();
                                    // Members are trimmed but case is kept. isListedFor matches
                                    // them ignoring case, while keysContaining does not.
                                    for (String member : members) {
                                        memberList.add(member.trim());
                                    }
                                    // Only non-empty lists are stored. A repeated group name
                                    // replaces the earlier list.
                                    if (!CollectionUtil.isEmpty(memberList)) {
                                        groupMembers.put(groupName, memberList);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (rootConfig.containsKey(decodedStrings[283])) {
            String[] entries = ((String) rootConfig.get(decodedStrings[95])).split("");
            entryNames = new String[entries.length];
            entryValues = new String[entries.length];
            // Every value starts at the same default string, so entries without an explicit value
            // keep it.
            for (int index = 0; index < entryValues.length; index++) {
                entryValues[index] = decodedStrings[82];
            }
            for (int index = 0; index < entryNames.length; index++) {
                String entry = entries[index].trim();
                // An entry with a separator is split into a name and, when its second part has the
                // expected prefix, a value after that prefix. Otherwise the whole trimmed entry is
                // the name.
                if (entry.contains(decodedStrings[256])) {
                    String[] parts = entry.split(decodedStrings[299]);
                    entryNames[index] = parts[0].trim();
                    if (parts[1].trim().startsWith(decodedStrings[305])) {
                        entryValues[index] = parts[1].substring(decodedStrings[205].length()).trim();
                        if (f2 == 0) {
                            entryNames[index] = entry;
                        }
                    }
                } else {
                    entryNames[index] = entry;
                }
            }
            // The arrays are handed to AbstractShape by reference, and the first name becomes its
            // default entry name.
            AbstractShape.entryNames = entryNames;
            AbstractShape.entryValues = entryValues;
            AbstractShape.defaultEntryName = entryNames[0];
        }
        if (rootConfig.containsKey(decodedStrings[104])) {
            // A profile map is created only when missing and is never reset, so entries from
            // earlier configs stay in it.
            if (defaultProfile == null) {
                defaultProfile = new PropertyMap();
            }
            defaultProfile.put(decodedStrings[313], ((String) rootConfig.get(decodedStrings[229])).split(""));
        }
        if (rootConfig.containsKey(decodedStrings[261])) {
            if (defaultProfile == null) {
                defaultProfile = new PropertyMap();
            }
            // load receives the text from rootConfig, and its result goes into the same default
            // profile map.
            defaultProfile.load((String) rootConfig.get(decodedStrings[8]));
        }
        if (rootConfig.containsKey(decodedStrings[121])) {
            if (defaultProfile == null) {
                defaultProfile = new PropertyMap();
            }
            String text = (String) rootConfig.get(decodedStrings[318]);
            if (text != null) {
                // Parsed entries are stored under one fixed key, which getDefaultProfileEntries
                // reads back.
                ArrayList<?> entries = ProfileParser.parseEntries(text);
                defaultProfile.put(decodedStrings[328], entries);
            }
        }
        if (rootConfig.containsKey(decodedStrings[221])) {
            if (defaultProfile == null) {
                defaultProfile = new PropertyMap();
            }
            // Parsed options are stored in the profile under the options key that the profile's
            // options getter reads.
            PropertyMap options = ProfileParser.parseOptions((String) rootConfig.get(decodedStrings[310]));
            defaultProfile.put(decodedStrings[192], options);
        }
        if (rootConfig.containsKey(decodedStrings[5])) {
            // This sets the field directly. getDefaultProfileNames reads the names stored inside
            // the profile map instead.
            defaultProfileNames = ((String) rootConfig.get(decodedStrings[369])).split("");
        }
        if (rootConfig.containsKey(decodedStrings[75])) {
            // Same pattern as the default profile: the map is created lazily and each key adds to
            // it.
            if (alternateProfile == null) {
                alternateProfile = new PropertyMap();
            }
            alternateProfile.put(decodedStrings[313], ((String) rootConfig.get(decodedStrings[257])).split(""));
        }
        if (rootConfig.containsKey(decodedStrings[216])) {
            if (alternateProfile == null) {
                alternateProfile = new PropertyMap();
            }
            alternateProfile.load((String) rootConfig.get(decodedStrings[264]));
        }
        if (rootConfig.containsKey(decodedStrings[292])) {
            if (alternateProfile == null) {
                alternateProfile = new PropertyMap();
            }
            String text = (String) rootConfig.get(decodedStrings[339]);
            if (text != null) {
                ArrayList<?> entries = ProfileParser.parseEntries(text);
                alternateProfile.put(decodedStrings[328], entries);
            }
        }
        if (rootConfig.containsKey(decodedStrings[354])) {
            if (alternateProfile == null) {
                alternateProfile = new PropertyMap();
            }
            PropertyMap options = ProfileParser.parseOptions((String) rootConfig.get(decodedStrings[236]));
            alternateProfile.put(decodedStrings[192], options);
        }
        if (rootConfig.containsKey(decodedStrings[15])) {
            alternateProfileNames = ((String) rootConfig.get(decodedStrings[342])).split("");
        }
        if (rootConfig.containsKey(decodedStrings[113])) {
            // Same lazy creation for the secondary profile. Its getters read from this map.
            if (secondaryProfile == null) {
                secondaryProfile = new PropertyMap();
            }
            secondaryProfile.put(decodedStrings[313], ((String) rootConfig.get(decodedStrings[356])).split(""));
        }
        if (rootConfig.containsKey(decodedStrings[242])) {
            if (secondaryProfile == null) {
                secondaryProfile = new PropertyMap();
            }
            secondaryProfile.load((String) rootConfig.get(decodedStrings[275]));
        }
        if (rootConfig.containsKey(decodedStrings[277])) {
            if (secondaryProfile == null) {
                secondaryProfile = new PropertyMap();
            }
            String text = (String) rootConfig.get(decodedStrings[21]);
            if (text != null) {
                ArrayList<?> entries = ProfileParser.parseEntries(text);
                secondaryProfile.put(decodedStrings[328], entries);
            }
        }
        if (rootConfig.containsKey(decodedStrings[361])) {
            if (secondaryProfile == null) {
                secondaryProfile = new PropertyMap();
            }
            PropertyMap options = ProfileParser.parseOptions((String) rootConfig.get(decodedStrings[238]));
            secondaryProfile.put(decodedStrings[192], options);
        }
        if (rootConfig.containsKey(decodedStrings[321])) {
            secondaryProfileNames = ((String) rootConfig.get(decodedStrings[179])).split("");
        }
        if (rootConfig.containsKey(decodedStrings[30])) {
            // Same lazy creation for the extra profile. It is reached only through its own
            // getters, not through the string-dispatch methods.
            if (extraProfile == null) {
                extraProfile = new PropertyMap();
            }
            extraProfile.put(decodedStrings[313], ((String) rootConfig.get(decodedStrings[220])).split(""));
        }
        if (rootConfig.containsKey(decodedStrings[191])) {
            if (extraProfile == null) {
                extraProfile = new PropertyMap();
            }
            extraProfile.load((String) rootConfig.get(decodedStrings[96]));
        }
        if (rootConfig.containsKey(decodedStrings[213])) {
            if (extraProfile == null) {
                extraProfile = new PropertyMap();
            }
            String text = (String) rootConfig.get(decodedStrings[312]);
            if (text != null) {
                ArrayList<?> entries = ProfileParser.parseEntries(text);
                extraProfile.put(decodedStrings[328], entries);
            }
        }
        if (rootConfig.containsKey(decodedStrings[112])) {
            if (extraProfile == null) {
                extraProfile = new PropertyMap();
            }
            PropertyMap options = ProfileParser.parseOptions((String) rootConfig.get(decodedStrings[196]));
            extraProfile.put(decodedStrings[192], options);
        }
        if (rootConfig.containsKey(decodedStrings[108])) {
            extraProfileNames = ((String) rootConfig.get(decodedStrings[247])).split("");
        }
        // Seven levels, symmetric around zero, at ±30, ±10 and ±1 grid steps. With gridStep 0.001
        // they are -0.03, -0.01, -0.001, 0, 0.001, 0.01, 0.03.
        float outerLow = -30.0F * (float) gridStep;
        float middleLow = -10.0F * (float) gridStep;
        float innerLow = -(float) gridStep;
        float center = 0.0F;
        float innerHigh = (float) gridStep;
        float middleHigh = 10.0F * (float) gridStep;
        float outerHigh = 30.0F * (float) gridStep;
        // Rebuilt on every call whether or not the grid step key was present, using the gridStep
        // value set earlier in this method.
        cellGeometry = new CellGeometry(outerLow, middleLow, innerLow, center, innerHigh, middleHigh, outerHigh);
        // Threshold table, kept sorted by threshold
        if (rootConfig.containsKey(decodedStrings[206])) {
            // Both lists are cleared together so that their indexes stay aligned. The old table is
            // lost even if no new entry parses.
            thresholdKeys.clear();
            thresholdValues.clear();
            String[] entries = ((String) rootConfig.get(decodedStrings[137])).split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (!CollectionUtil.isNullOrEmpty(entry) || f2 == 0) {
                        String[] fields = entry.split("");
                        if (fields != null && (fields.length == 2 || f2 == 0)) {
                            // Positive infinity marks "not found", so an entry without a threshold
                            // is skipped.
                            double threshold = Double.POSITIVE_INFINITY;
                            double value = Double.POSITIVE_INFINITY;
                            for (int part = 0; part < 2; part++) {
                                String field = fields[part].trim();
                                parse: {
                                    if (field.contains("") || f2 == 0) {
                                        if (field.toLowerCase().startsWith(decodedStrings[193])) {
                                            String[] pair = field.split("");
                                            if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(decodedStrings[218])) {
                                                break parse;
                                            }
                                            // parseDouble throws NumberFormatException on bad
                                            // text, which stops the rest of applyConfig.
                                            threshold = Double.parseDouble(pair[1].trim());
                                            if (f2 != 0) {
                                                break parse;
                                            }
                                        }
                                        if (field.toLowerCase().startsWith(decodedStrings[284])) {
                                            String[] pair = field.split("");
                                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(decodedStrings[350])) {
                                                value = Double.parseDouble(pair[1].trim());
                                            }
                                        }
                                    }
                                }
                            }
                            if (threshold != Double.POSITIVE_INFINITY
                                    && (value != Double.POSITIVE_INFINITY || f2 == 0)) {
                                // insertAt ends as an index whose stored threshold exceeds the new
                                // one, or -1 when none does. The same index is used in both lists,
                                // so each value stays with its threshold.
                                int insertAt = -1;
                                for (int index = 0; index < thresholdKeys.size(); index++) {
                                    if (threshold < thresholdKeys.get(index).doubleValue()) {
                                        insertAt = index;
                                        if (f2 != 0) {
                                            break;
                                        }
                                    }
                                }
                                if (insertAt != -1) {
                                    thresholdKeys.add(insertAt, Double.valueOf(threshold));
                                    thresholdValues.add(insertAt, Double.valueOf(value));
                                }
                                if (insertAt == -1 || f2 == 0) {
                                    thresholdKeys.add(Double.valueOf(threshold));
                                    thresholdValues.add(Double.valueOf(value));
                                }
                            }
                        }
                    }
                }
            }
        }
        if (rootConfig.containsKey(decodedStrings[11])) {
            // Cleared first, so names missing from the new config fall back to the defaultRange
            // range in rangeFor.
            rangeByName.clear();
            String[] entries = ((String) rootConfig.get(decodedStrings[46])).split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (!CollectionUtil.isNullOrEmpty(entry) || f2 == 0) {
                        String[] fields = entry.split("");
                        if (fields != null && (fields.length == 2 || f2 == 0)) {
                            String name = null;
                            BoundsPair bounds = null;
                            for (int part = 0; part < 2; part++) {
                                String field = fields[part].trim();
                                if (field.contains("") || f2 == 0) {
                                    if (field.toLowerCase().startsWith(decodedStrings[12])) {
                                        String[] pair = field.split("");
                                        if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(decodedStrings[20])) {
                                            continue;
                                        }
                                        name = pair[1].trim();
                                        if (f2 != 0) {
                                            continue;
                                        }
                                    }
                                    if (field.toLowerCase().startsWith(decodedStrings[350])) {
                                        // The value holds one or two ranges, each written as low
                                        // and high separated by a space. For "-0.1 0.2" the first
                                        // range is (-0.1, 0.2).
                                        String[] ranges = field.split("")[1].split(decodedStrings[54]);
                                        Object first = null;
                                        Object second = null;
                                        String[] firstParts = ranges[0].trim().split(" ");
                                        double firstLow = Double.parseDouble(firstParts[0].trim());
                                        double firstHigh = Double.parseDouble(firstParts[1].trim());
                                        Point2 firstRange = new Point2(firstLow, firstHigh);
                                        Point2 secondRange;
                                        if (ranges.length == 1) {
                                            // With only one range, both slots of the pair are the
                                            // same Point2 object.
                                            secondRange = firstRange;
                                        } else {
                                            String[] secondParts = ranges[1].trim().split(" ");
                                            double secondLow = Double.parseDouble(secondParts[0].trim());
                                            double secondHigh = Double.parseDouble(secondParts[1].trim());
                                            secondRange = new Point2(secondLow, secondHigh);
                                        }
                                        bounds = new BoundsPair(firstRange, secondRange);
                                    }
                                }
                            }
                            if (!CollectionUtil.isNullOrEmpty(name) && (bounds != null || f2 == 0)) {
                                // Stored under the lower-cased name, which matches the
                                // lower-casing in rangeFor.
                                rangeByName.put(name.toLowerCase(), bounds);
                            }
                        }
                    }
                }
            }
        }
        if (rootConfig.containsKey(decodedStrings[27])) {
            boundsByName.clear();
            String[] entries = ((String) rootConfig.get(decodedStrings[132])).split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (!CollectionUtil.isNullOrEmpty(entry) || f2 == 0) {
                        String[] fields = entry.split("");
                        if (fields != null && (fields.length == 2 || f2 == 0)) {
                            String name = null;
                            Point2 bounds = null;
                            for (int part = 0; part < 2; part++) {
                                String field = fields[part].trim();
                                if (field.contains("") || f2 == 0) {
                                    if (field.toLowerCase().startsWith(decodedStrings[20])) {
                                        String[] pair = field.split("");
                                        if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(decodedStrings[20])) {
                                            continue;
                                        }
                                        name = pair[1].trim();
                                        if (f2 != 0) {
                                            continue;
                                        }
                                    }
                                    if (field.toLowerCase().startsWith(decodedStrings[350])) {
                                        String[] pair = field.split("");
                                        if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(decodedStrings[350])) {
                                            // Low and high are separated by a single space. A
                                            // missing second number throws
                                            // ArrayIndexOutOfBoundsException.
                                            String[] limits = pair[1].trim().split(" ");
                                            bounds = new Point2(Double.parseDouble(limits[0].trim()),
                                                    Double.parseDouble(limits[1].trim()));
                                        }
                                    }
                                }
                            }
                            if (!CollectionUtil.isNullOrEmpty(name) && (bounds != null || f2 == 0)) {
                                // One special name replaces defaultBounds with a new object
                                // instead of editing it. References handed out before keep the old
                                // bounds.
                                if (decodedStrings[288].equalsIgnoreCase(name)) {
                                    defaultBounds = bounds;
                                    if (f2 == 0) {
                                        boundsByName.put(name.toLowerCase(), bounds);
                                    }
                                } else {
                                    boundsByName.put(name.toLowerCase(), bounds);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (rootConfig.containsKey(decodedStrings[165])) {
            valueByName.clear();
            String[] entries = ((String) rootConfig.get(decodedStrings[293])).split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (!CollectionUtil.isNullOrEmpty(entry) || f2 == 0) {
                        String[] fields = entry.split("");
                        if (fields != null && (fields.length == 2 || f2 == 0)) {
                            String name = null;
                            // Starts at 0.0, so a named entry with no value field stores an angle
                            // of zero.
                            double angle = 0.0;
                            for (int part = 0; part < 2; part++) {
                                String field = fields[part].trim();
                                if (field.contains("") || f2 == 0) {
                                    if (field.toLowerCase().startsWith(decodedStrings[20])) {
                                        String[] pair = field.split("");
                                        if (pair.length != 2 || !pair[0].trim().equalsIgnoreCase(decodedStrings[20])) {
                                            continue;
                                        }
                                        name = pair[1].trim();
                                        if (f2 != 0) {
                                            continue;
                                        }
                                    }
                                    if (field.toLowerCase().startsWith(decodedStrings[350])) {
                                        String[] pair = field.split("");
                                        if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(decodedStrings[350])) {
                                            // The config gives degrees, and AngleUtil converts
                                            // them to the radians that angleFor returns.
                                            angle = AngleUtil.toRadians(Double.parseDouble(pair[1].trim()));
                                        }
                                    }
                                }
                            }
                            if (!CollectionUtil.isNullOrEmpty(name) || f2 == 0) {
                                // One special name sets defaultAngle, which angleFor returns for
                                // null or unknown names.
                                if (decodedStrings[43].equalsIgnoreCase(name)) {
                                    defaultAngle = angle;
                                    if (f2 == 0) {
                                        valueByName.put(name.toLowerCase(), angle);
                                    }
                                } else {
                                    valueByName.put(name.toLowerCase(), angle);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts to degrees and rounds to three decimals: 12.34567° gives round(12345.67) = 12346,
     * and after the scaling steps the value is 12.346. String.valueOf of a double prints a whole
     * value as, for example, 5.0.
     */
    public static String formatAngleFor(String name) {
        return String.valueOf(1000L * Math.round(AngleUtil.toDegrees(angleFor(name)) * 1000.0) / 1000.0 / 1000.0) + "";
    }

    /**
     * A null name or a name not in the table gives defaultAngle. Matching ignores case because
     * keys are stored lower-cased.
     */
    public static double angleFor(String name) {
        if (name == null) {
            return defaultAngle;
        }
        String key = name.toLowerCase();
        if (valueByName.containsKey(key)) {
            return valueByName.get(key).doubleValue();
        }
        return defaultAngle;
    }

    /**
     * An unknown name gives a new symmetric Point2 built from defaultRange each call. For a known
     * name, two kind constants select the first range, a third selects the second, and any other
     * kind returns null.
     */
    public static Point2 rangeFor(String kind, String name) {
        String key = name != null ? name.toLowerCase() : "";
        BoundsPair bounds = rangeByName.get(key);
        if (bounds == null) {
            return new Point2(-defaultRange, defaultRange);
        }
        // kind is compared by reference against the shared constants
        return kind != decodedStrings[180] && kind != decodedStrings[352]
                ? kind == decodedStrings[322] ? bounds.second() : null
                : bounds.first();
    }

    /**
     * Returns the stored object itself, not a copy, for known names and for the default alike.
     */
    public static Point2 boundsFor(String name) {
        if (name == null) {
            return defaultBounds;
        }
        String key = name.toLowerCase();
        if (!boundsByName.containsKey(key)) {
            return defaultBounds;
        }
        return boundsByName.get(key);
    }

    /**
     * Null when no default profile exists. Otherwise it casts the stored names entry to String[].
     */
    public static String[] getDefaultProfileNames() {
        if (defaultProfile == null) {
            return null;
        }
        return (String[]) defaultProfile.get(decodedStrings[313]);
    }

    /**
     * The size is stored as text and parsed with Integer.parseInt, so non-numeric text throws
     * NumberFormatException. Without a profile or a size entry, it returns 18.
     */
    public static int getDefaultProfileSize() {
        if (defaultProfile == null) {
            return defaultSize;
        }
        if (defaultProfile.containsKey(decodedStrings[17])) {
            return Integer.parseInt((String) defaultProfile.get(decodedStrings[17]));
        }
        return defaultSize;
    }

    /**
     * Enabled unless the profile's flag entry equals one specific string, ignoring case. A missing
     * profile counts as enabled.
     */
    public static boolean isDefaultProfileEnabled() {
        if (defaultProfile == null) {
            return true;
        }
        if (defaultProfile.containsKey(decodedStrings[66])
                && ((String) defaultProfile.get(decodedStrings[66])).equalsIgnoreCase(decodedStrings[268])) {
            return false;
        }
        return true;
    }

    /**
     * Text entry of the default profile, or null without a profile.
     */
    public static String getDefaultProfileText() {
        if (defaultProfile == null) {
            return null;
        }
        return (String) defaultProfile.get(decodedStrings[127]);
    }

    /**
     * Returns the list stored from parseEntries. The cast is unchecked, so the element type is
     * trusted to be PropertyMap.
     */
    public static ArrayList<PropertyMap> getDefaultProfileEntries() {
        if (defaultProfile == null) {
            return null;
        }
        return (ArrayList<PropertyMap>) defaultProfile.get(decodedStrings[328]);
    }

    /**
     * Options map stored from parseOptions, or null without a profile.
     */
    public static PropertyMap getDefaultProfileOptions() {
        if (defaultProfile == null) {
            return null;
        }
        return (PropertyMap) defaultProfile.get(decodedStrings[192]);
    }

    /**
     * Secondary-profile names array, or null when the secondary profile was never created.
     */
    public static String[] getSecondaryProfileNames() {
        if (secondaryProfile == null) {
            return null;
        }
        return (String[]) secondaryProfile.get(decodedStrings[291]);
    }

    /**
     * Same parse-or-18 rule as the default profile size.
     */
    public static int getSecondaryProfileSize() {
        if (secondaryProfile == null) {
            return defaultSize;
        }
        if (secondaryProfile.containsKey(decodedStrings[17])) {
            return Integer.parseInt((String) secondaryProfile.get(decodedStrings[17]));
        }
        return defaultSize;
    }

    /**
     * Same enable rule as the default profile, checked against the secondary profile map.
     */
    public static boolean isSecondaryProfileEnabled() {
        if (secondaryProfile == null) {
            return true;
        }
        if (secondaryProfile.containsKey(decodedStrings[66])
                && ((String) secondaryProfile.get(decodedStrings[66])).equalsIgnoreCase(decodedStrings[268])) {
            return false;
        }
        return true;
    }

    public static String getSecondaryProfileText() {
        if (secondaryProfile == null) {
            return null;
        }
        return (String) secondaryProfile.get(decodedStrings[325]);
    }

    public static ArrayList<PropertyMap> getSecondaryProfileEntries() {
        if (secondaryProfile == null) {
            return null;
        }
        return (ArrayList<PropertyMap>) secondaryProfile.get(decodedStrings[328]);
    }

    public static PropertyMap getSecondaryProfileOptions() {
        if (secondaryProfile == null) {
            return null;
        }
        return (PropertyMap) secondaryProfile.get(decodedStrings[334]);
    }

    public static String[] getExtraProfileNames() {
        if (extraProfile == null) {
            return null;
        }
        return (String[]) extraProfile.get(decodedStrings[313]);
    }

    public static int getExtraProfileSize() {
        if (extraProfile == null) {
            return defaultSize;
        }
        if (extraProfile.containsKey(decodedStrings[17])) {
            return Integer.parseInt((String) extraProfile.get(decodedStrings[17]));
        }
        return defaultSize;
    }

    /**
     * Returns true when there is no extra profile; otherwise it checks a flag entry in that
     * profile.
     */
    public static boolean isExtraProfileEnabled() {
        if (extraProfile == null) {
            return true;
        }
        if (extraProfile.containsKey(decodedStrings[189])
                && ((String) extraProfile.get(decodedStrings[66])).equalsIgnoreCase(decodedStrings[58])) {
            return false;
        }
        return true;
    }

    public static String getExtraProfileText() {
        if (extraProfile == null) {
            return null;
        }
        return (String) extraProfile.get(decodedStrings[325]);
    }

    public static ArrayList<PropertyMap> getExtraProfileEntries() {
        if (extraProfile == null) {
            return null;
        }
        return (ArrayList<PropertyMap>) extraProfile.get(decodedStrings[147]);
    }

    public static PropertyMap getExtraProfileOptions() {
        if (extraProfile == null) {
            return null;
        }
        return (PropertyMap) extraProfile.get(decodedStrings[192]);
    }

    public static String[] getAlternateProfileNames() {
        if (alternateProfile == null) {
            return null;
        }
        return (String[]) alternateProfile.get(decodedStrings[313]);
    }

    /**
     * Falls back to 18 when there is no alternate profile or the checked key is absent.
     */
    public static int getAlternateProfileSize() {
        if (alternateProfile == null) {
            return defaultSize;
        }
        if (alternateProfile.containsKey(decodedStrings[260])) {
            return Integer.parseInt((String) alternateProfile.get(decodedStrings[17]));
        }
        return defaultSize;
    }

    public static boolean isAlternateProfileEnabled() {
        if (alternateProfile == null) {
            return true;
        }
        if (alternateProfile.containsKey(decodedStrings[66])
                && ((String) alternateProfile.get(decodedStrings[66])).equalsIgnoreCase(decodedStrings[268])) {
            return false;
        }
        return true;
    }

    public static String getAlternateProfileText() {
        if (alternateProfile == null) {
            return null;
        }
        return (String) alternateProfile.get(decodedStrings[325]);
    }

    public static ArrayList<PropertyMap> getAlternateProfileEntries() {
        if (alternateProfile == null) {
            return null;
        }
        return (ArrayList<PropertyMap>) alternateProfile.get(decodedStrings[328]);
    }

    public static PropertyMap getAlternateProfileOptions() {
        if (alternateProfile == null) {
            return null;
        }
        return (PropertyMap) alternateProfile.get(decodedStrings[192]);
    }

    /**
     * angleStep in degrees to three decimals. The default of one degree prints as 1.0.
     */
    public static String formatAngleStep() {
        return String.valueOf(1000L * Math.round(angleStep * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0) + "";
    }

    /**
     * Formats whatever rangeFor returns, including null for an unmatched kind.
     */
    public static String formatRangeFor(String kind, String name) {
        return formatRange(rangeFor(kind, name));
    }

    /**
     * Formats the looked-up bounds, or defaultBounds for a null or unknown name.
     */
    public static String formatBoundsFor(String name) {
        return formatRange(boundsFor(name));
    }

    /**
     * A null range gives no number text. Values are shown in thousandths as whole numbers: x =
     * 0.05 gives round(50.0) = 50, then 50000 / 1000f, which prints as "50".
     */
    public static String formatRange(Point2 range) {
        int f2 = ParsedName.getState();
        String empty = "";
        if (range == null) {
            return empty;
        }
        String result;
        // Exact equality of x and -y selects the half-width form. For (-0.05, 0.05) the half is
        // "50", while (-0.01, 0.03) uses the low/high form with -10 and 30.
        if (range.x == -range.y) {
            String half = String.valueOf((int) (1000L * Math.round(Math.abs(range.x) * 1000.0) / 1000.0F));
            result = decodedStrings[57] + half + decodedStrings[184];
            if (f2 != 0) {
                return result;
            }
        }
        // Each bound is scaled the same way. The cast to int drops anything beyond whole
        // thousandths.
        String low = String.valueOf((int) (1000L * Math.round(range.x * 1000.0) / 1000.0F));
        String high = String.valueOf((int) (1000L * Math.round(range.y * 1000.0) / 1000.0F));
        result = low + decodedStrings[14] + high + decodedStrings[374];
        return result;
    }

    public static String formatDefaultWidth() {
        return formatValue(defaultWidth);
    }

    public static String formatDistanceTolerance() {
        return formatValue(distanceTolerance);
    }

    public static String formatFineTolerance() {
        return formatValue(fineTolerance);
    }

    public static String formatRangeForScale(double value) {
        return formatRange(rangeForScale(value));
    }

    public static String formatSnapTolerance() {
        return formatValue(snapTolerance);
    }

    public static String formatTolerance(AbstractShape shape) {
        return formatValue(shape.getTolerance());
    }

    public static String formatNodeSpacing() {
        return formatValue(nodeSpacing);
    }

    public static String formatGridStep() {
        return formatValue(gridStep);
    }

    /**
     * Infinite values give no number. NaN reaches Math.round, which returns 0, so it prints "0". A
     * value of 0.005 prints 5 followed by the shared suffix string.
     */
    public static String formatValue(double value) {
        if (value != Double.POSITIVE_INFINITY && value != Double.NEGATIVE_INFINITY) {
            String empty = "";
            return String.valueOf((int) (1000L * Math.round(value * 1000.0) / 1000.0)) + decodedStrings[374];
        }
        return "";
    }

    /**
     * rotationTolerance in degrees to three decimals, using the same rounding as formatAngleStep.
     */
    public static String formatRotationTolerance() {
        return String.valueOf(1000L * Math.round(rotationTolerance * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0) + "";
    }

    /**
     * Switches on hashCode and then checks with equals, so an unequal string that shares a hash
     * falls through to the default profile. A null name throws NullPointerException.
     */
    public static String[] getProfileNames(String profile) {
        switch (profile.hashCode()) {
            case 1117485280:
                if (!profile.equals(decodedStrings[233])) {
                    break;
                }
                return getSecondaryProfileNames();
            case 2048542086:
                if (!profile.equals(decodedStrings[79])) {
                    break;
                }
                return getAlternateProfileNames();
            default:
                break;
        }
        return getDefaultProfileNames();
    }

    /**
     * Same dispatch: two names pick the secondary or the alternate profile, and every other name
     * uses the default profile.
     */
    public static boolean isProfileEnabled(String profile) {
        switch (profile.hashCode()) {
            case 1117485280:
                if (!profile.equals(decodedStrings[233])) {
                    break;
                }
                return isSecondaryProfileEnabled();
            case 2048542086:
                if (!profile.equals(decodedStrings[79])) {
                    break;
                }
                return isAlternateProfileEnabled();
            default:
                break;
        }
        return isDefaultProfileEnabled();
    }

    /**
     * Same switch-then-equals dispatch for sizes. Names that do not match fall through to
     * getDefaultProfileSize.
     */
    public static int getProfileSize(String profile) {
        switch (profile.hashCode()) {
            case 1708914125:
                if (!profile.equals(decodedStrings[296])) {
                    break;
                }
                return getSecondaryProfileSize();
            case 2048542086:
                if (!profile.equals(decodedStrings[79])) {
                    break;
                }
                return getAlternateProfileSize();
            default:
                break;
        }
        return getDefaultProfileSize();
    }

    /**
     * Dispatches to the matching profile's text getter, with the default profile as fallback.
     */
    public static String getProfileText(String profile) {
        switch (profile.hashCode()) {
            case 1117485280:
                if (!profile.equals(decodedStrings[233])) {
                    break;
                }
                return getSecondaryProfileText();
            case 2048542086:
                if (!profile.equals(decodedStrings[79])) {
                    break;
                }
                return getAlternateProfileText();
            default:
                break;
        }
        return getDefaultProfileText();
    }

    /**
     * Dispatches to the matching profile's entries getter, with the default profile as fallback.
     */
    public static ArrayList<PropertyMap> getProfileEntries(String profile) {
        switch (profile.hashCode()) {
            case 1117485280:
                if (!profile.equals(decodedStrings[233])) {
                    break;
                }
                return getSecondaryProfileEntries();
            case 2048542086:
                if (!profile.equals(decodedStrings[79])) {
                    break;
                }
                return getAlternateProfileEntries();
            default:
                break;
        }
        return getDefaultProfileEntries();
    }

    /**
     * Dispatches to the matching profile's options getter, with the default profile as fallback.
     */
    public static PropertyMap getProfileOptions(String profile) {
        switch (profile.hashCode()) {
            case 1117485280:
                if (!profile.equals(decodedStrings[326])) {
                    break;
                }
                return getSecondaryProfileOptions();
            case 2048542086:
                if (!profile.equals(decodedStrings[259])) {
                    break;
                }
                return getAlternateProfileOptions();
            default:
                break;
        }
        return getDefaultProfileOptions();
    }

    /**
     * Labels are read from rootConfig rather than the profile maps, so they follow the most recent
     * applyConfig argument.
     */
    public static String getProfileLabel(String profile) {
        switch (profile.hashCode()) {
            case 1117485280:
                if (!profile.equals(decodedStrings[233])) {
                    break;
                }
                return (String) rootConfig.get(decodedStrings[344]);
            case 2048542086:
                if (!profile.equals(decodedStrings[79])) {
                    break;
                }
                return (String) rootConfig.get(decodedStrings[2]);
            default:
                break;
        }
        return (String) rootConfig.get(decodedStrings[37]);
    }

    /**
     * Zero by default. The three getters below all return this value, and only setFlag changes it.
     */
    private static int flag;

    /** The settings' run flag (0 until the user's settings have been loaded). */
    public static int isFlag() {
        return flag;
    }

    /**
     * Returns the same field as isFlag.
     */
    public static int isMarkerFlag() {
        return flag;
    }

    /**
     * Returns the same field as isFlag.
     */
    public static int getMode() {
        return flag;
    }

    /**
     * Any int is stored as given, with no checking.
     */
    public static void setFlag(int value) {
        flag = value;
    }

    /** The settings were saved: the program takes them up (its settings listeners run, the frame is redrawn). */
    public void apply(Application2 host) {
        host.refresh(this);
    }

    /** The default profile of the settings; an empty one before the settings are loaded. */
    public static PropertyMap getProfile() {
        // Without a default profile, each call returns a new empty map, so anything written into
        // it is lost.
        return defaultProfile != null ? defaultProfile : new PropertyMap();
    }

    // The scales and margins of the shapes' exported pictures, the arrows' and the
    // others', the size margin a fitted quad may differ by, the tolerance two frames match within, and
    // whether the guides to the ground are shown
    public static double arrowScaleX = 1.0;
    public static double arrowScaleY = 1.0;
    public static double arrowMarginX = 0.05;
    public static double arrowMarginY = 0.05;
    public static double defaultScaleX = 1.0;
    public static double defaultScaleY = 1.0;
    public static double defaultMarginX = 0.1;
    public static double defaultMarginY = 0.1;
    public static double marginB = 0.1;
    public static double matchTolerance = 0.01;
    public static boolean showGuides = true;
    /** The least width a shape's part may have, as text: the least spacing the checks allow. */
    public static String formatMinWidth() {
        return formatValue(minSpacing);
    }

    /** The smallest radius a sphere is given, the tolerance its edit solver works to, and the
     * offset of the shells round it that its volume is built between: the program's tiny, small and medium tolerances. */
    public static final double MIN_RADIUS = tinyTolerance;
    public static final double DEFAULT_TOLERANCE = smallTolerance;
    public static final double RADIUS_OFFSET = mediumTolerance;
}
