package unnamed;

import geometry.Point2;
import org.jogamp.vecmath.Vector3f;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Settings6 {
    public static final double angleTolerance = 0.03;
    public static final double smallEpsilon = 0.01;
    public static final double mediumEpsilon = 0.05;
    public static final double baseEpsilon = 0.05;
    public static final double unitScale = 1.0;
    public static double blurRadius;
    public static double strokeWidth;
    public static double gridSpacing;
    public static double zoomFactor;
    public static double offsetStep;
    public static final double unitWeight = 1.0;
    public static double dashLength;
    public static final double maxDistance = 20.0;
    public static final boolean debugEnabled = true;
    public static final int pageCount = 3;
    public static final double maxSize = 1000.0;
    public static final double degreesToRadians = 0.017453292519943295;
    public static final double angleStep = 0.05;
    public static final double cosLimit;
    public static Offsets defaultPalette;
    public static final String pathKey;
    public static final String labelKey;
    public static final String colorKey;
    public static final String titleKey;
    public static final String fileKey;
    public static final String modeKey;
    public static final String sizeKey;
    public static final String widthKey;
    public static final String heightKey;
    public static final String lengthKey;
    public static final String depthKey;
    public static final String fontKey;
    public static final String styleKey;
    public static final String originKey;
    public static final String offsetKey;
    public static final String scaleKey;
    public static final String angleKey;
    public static final String speedKey;
    public static final String limitKey;
    public static final String countKey;
    public static final String weightKey;
    public static final String priorityKey;
    public static final String groupKey;
    public static final String tagKey;
    public static final String typeKey;
    public static final String valueKey;
    public static final String targetKey;
    public static final String sourceKey;
    public static final String baseKey;
    public static final String rangeKey;
    public static final String stepKey;
    public static final String shapeKey;
    public static final String borderKey;
    public static final String layerKey;
    public static final String opacityKey;
    public static List<Double> radiusValues;
    public static List<Double> thresholdValues;
    public static double smallStep;
    public static double smallStepB;
    public static boolean enabled;
    public static final String nameKeyA1;
    public static final String nameKeyA2;
    public static final String nameKeyB2;
    public static final String nameKeyC2;
    public static final String nameKeyD2;
    public static final String nameKeyE2;
    public static final String nameKeyF2;
    public static final String nameKeyG;
    public static final String nameKeyH;
    public static final String nameKeyI;
    public static final String nameKeyJ;
    public static final String nameKeyK;
    public static final String nameKeyL;
    public static final String nameKeyM;
    public static final String nameKeyN;
    public static final String nameKeyO;
    public static final String nameKeyP;
    public static final String nameKeyQ;
    public static final String nameKeyR;
    public static final String nameKeyS;
    public static final int defaultFontSize = 18;
    public static final String nameKeyT;
    public static final String nameKeyU;
    public static final String nameKeyV;
    public static final String nameKeyW;
    public static final String nameKeyX;
    public static final String nameKeyY;
    public static final String nameKeyZ;
    public static final String nameKeyAa;
    public static final String nameKeyAb;
    public static double sinLimitA;
    public static double sinLimitB;
    public static double sinLimitC;
    public static double minLength;
    public static double maxLength;
    public static int bufferSize;
    public static boolean useShadow;
    public static boolean showGrid;
    public static boolean showLabels;
    public static boolean showAxes;
    public static boolean showTicks;
    public static int lineWidth;
    public static int dotSize;
    public static int gapSize;
    public static int countE;
    public static double scaleA;
    public static double scaleB;
    public static double scaleC;
    public static double scaleD;
    public static int stepA;
    public static int stepB;
    public static int stepC;
    public static int stepD;
    public static Map<String, List<String>> hiddenTagMap;
    public static Map<String, Segment> rangeByName;
    public static Map<String, Point2> pointByName;
    public static Map<String, Double> valueByName;
    public static double tickSpacing;
    public static double labelSpacing;
    private static double defaultRange;
    private static Point2 defaultRangeValue;
    public static double marginA;
    public static double marginB;
    public static double marginC;
    public static double marginD;
    public static double marginE;
    public static double ratioA;
    public static double ratioB;
    public static double ratioC;
    public static double ratioD;
    public static double ratioE;
    public static double ratioF;
    public static double ratioG;
    public static double ratioH;
    public static double ratioI;
    public static double ratioJ;
    public static double ratioK;
    public static double ratioL;
    public static double ratioM;
    public static double ratioN;
    public static double ratioO;
    public static double ratioP;
    public static double ratioQ;
    public static double ratioR;
    public static double ratioS;
    public static double ratioT;
    public static double ratioU;
    public static double ratioV;
    public static double ratioW;
    public static double ratioX;
    public static double ratioY;
    public static double defaultAngle;
    public static double angleRadians;
    public static double limitA;
    public static double limitB;
    public static double limitAngle;
    public static double limitC;
    public static double minimumStep;
    public static int iterationLimit;
    public static String nameKeyA;
    public static String nameKeyB;
    public static String nameKeyC;
    public static String nameKeyD;
    public static String nameKeyE;
    public static String nameKeyF;
    public static int precision;
    public static boolean animate;
    public static double speedA;
    public static boolean flagFive;
    public static double durationA;
    public static double durationB;
    public static double delayA;
    public static double delayB;
    public static int frameRate;
    public static double speedB;
    public static double speedC;
    public static double speedD;
    public static int countA;
    public static int countB;
    public static int countC;
    public static int countD;
    public static double weightA;
    public static double weightB;
    public static int sampleCount;
    public static Color highlightColor;
    public static String[] sourceLines;
    public static PropertyMap primarySettings;
    public static String[] secondarySourceLines;
    public static PropertyMap secondarySettings;
    public static String[] tertiarySourceLines;
    public static PropertyMap tertiarySettings;
    public static String[] quaternarySourceLines;
    public static PropertyMap quaternarySettings;
    public static boolean flagThree;
    public static boolean flagFour;
    public static double tolerance;
    public static PropertyMap loadedProperties;
    public static String[] labelNames;
    public static final String keyLabelA;
    public static final String keyLabelB;
    public static final String keyLabelC;
    public static final String keyLabelD;
    public static String[] labelValues;
    public static boolean flagOne;
    public static boolean debugMode;
    public static boolean flagTwo;
    public static List<ShapeTab> listeners;
    private static Map<String, AbstractShape[]> linksByKey;
    private static boolean linksDirty;
    private static final String[] stringTable;

    static {
        // Decodes the string table: two encoded blocks of length-prefixed parts, each part XOR-masked.
        String[] strings = new String[379];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u001b';
        int pos = -1;
        int key = 17;
        boolean secondBlock = false;
        while (true) {
            pos++;
            String part = data.substring(pos, pos + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u000b';
            pos = -1;
            key = 47;
            secondBlock = true;
        }

        stringTable = strings;
        fontKey = stringTable[272];
        nameKeyN = stringTable[28];
        borderKey = stringTable[236];
        styleKey = stringTable[285];
        widthKey = stringTable[359];
        originKey = stringTable[42];
        nameKeyA1 = stringTable[51];
        nameKeyR = stringTable[33];
        limitKey = stringTable[26];
        modeKey = stringTable[209];
        nameKeyG = stringTable[230];
        nameKeyJ = stringTable[104];
        rangeKey = stringTable[351];
        nameKeyF2 = stringTable[298];
        nameKeyAb = stringTable[124];
        nameKeyK = stringTable[40];
        pathKey = stringTable[45];
        layerKey = stringTable[226];
        nameKeyZ = stringTable[135];
        labelKey = stringTable[81];
        keyLabelD = stringTable[275];
        colorKey = stringTable[99];
        fileKey = stringTable[246];
        titleKey = stringTable[145];
        nameKeyU = stringTable[227];
        baseKey = stringTable[6];
        keyLabelB = stringTable[197];
        weightKey = stringTable[248];
        nameKeyC2 = stringTable[325];
        nameKeyM = stringTable[233];
        angleKey = stringTable[97];
        heightKey = stringTable[115];
        tagKey = stringTable[31];
        scaleKey = stringTable[166];
        nameKeyY = stringTable[140];
        nameKeyT = stringTable[149];
        keyLabelC = stringTable[109];
        sizeKey = stringTable[303];
        groupKey = stringTable[73];
        nameKeyH = stringTable[114];
        nameKeyW = stringTable[43];
        countKey = stringTable[372];
        nameKeyL = stringTable[276];
        nameKeyB2 = stringTable[213];
        lengthKey = stringTable[77];
        opacityKey = stringTable[204];
        nameKeyO = stringTable[60];
        nameKeyX = stringTable[220];
        typeKey = stringTable[87];
        valueKey = stringTable[252];
        sourceKey = stringTable[311];
        nameKeyA2 = stringTable[55];
        nameKeyV = stringTable[282];
        nameKeyQ = stringTable[333];
        nameKeyI = stringTable[254];
        keyLabelA = stringTable[306];
        depthKey = stringTable[11];
        offsetKey = stringTable[66];
        targetKey = stringTable[54];
        nameKeyS = stringTable[321];
        nameKeyD2 = stringTable[21];
        nameKeyAa = stringTable[161];
        shapeKey = stringTable[360];
        nameKeyP = stringTable[132];
        priorityKey = stringTable[29];
        speedKey = stringTable[224];
        stepKey = stringTable[70];
        nameKeyE2 = stringTable[260];
        blurRadius = 0.03;
        strokeWidth = 0.01;
        gridSpacing = 0.05;
        zoomFactor = 1.0;
        offsetStep = 0.05;
        dashLength = 0.5;
        cosLimit = Math.cos(degreesToRadians);
        radiusValues = new ArrayList<>();
        thresholdValues = new ArrayList<>();
        smallStep = 0.01;
        smallStepB = 0.01;
        enabled = true;
        sinLimitA = Math.abs(Math.cos(0.8726646259971648));
        sinLimitB = Math.abs(Math.cos(0.8726646259971648));
        sinLimitC = Math.abs(Math.cos(0.3490658503988659));
        minLength = 5.0;
        maxLength = 10.0;
        bufferSize = 8192;
        useShadow = false;
        showGrid = true;
        showLabels = true;
        showAxes = true;
        showTicks = true;
        lineWidth = 1;
        dotSize = 1;
        gapSize = 1;
        countE = 1;
        scaleA = 0.65;
        scaleB = 0.65;
        scaleC = 0.65;
        scaleD = 0.65;
        stepA = 5;
        stepB = 5;
        stepC = 5;
        stepD = 5;
        hiddenTagMap = null;
        rangeByName = new HashMap<>();
        pointByName = new HashMap<>();
        valueByName = new HashMap<>();
        tickSpacing = 0.01;
        labelSpacing = 0.01;
        defaultRange = 0.02;
        defaultRangeValue = new Point2(-0.05, 0.05);
        marginA = 0.05;
        marginB = 0.02;
        marginC = 0.02;
        marginD = 0.02;
        marginE = 0.02;
        ratioA = 1.5;
        ratioB = 1.5;
        ratioC = 0.8;
        ratioD = 0.8;
        ratioE = 1.5;
        ratioF = 2.5;
        ratioG = 0.8;
        ratioH = 2.0;
        ratioI = 1.5;
        ratioJ = 1.5;
        ratioK = 0.8;
        ratioL = 0.8;
        ratioM = 1.5;
        ratioN = 1.5;
        ratioO = 1.5;
        ratioP = 1.5;
        ratioQ = 1.5;
        ratioR = 1.5;
        ratioS = 1.5;
        ratioT = 1.5;
        ratioU = 2.0;
        ratioV = 1.3;
        ratioW = 0.8;
        ratioX = 0.8;
        ratioY = 1.0;
        defaultAngle = 0.010000736613927507;
        angleRadians = degreesToRadians;
        limitA = 0.05;
        limitB = 0.005;
        limitAngle = 0.010000736613927507;
        limitC = 0.01;
        minimumStep = 0.001;
        iterationLimit = 100;
        nameKeyA = stringTable[64];
        nameKeyB = stringTable[256];
        nameKeyC = stringTable[100];
        nameKeyD = stringTable[215];
        nameKeyE = stringTable[314];
        nameKeyF = stringTable[278];
        precision = 3;
        animate = true;
        speedA = 0.003;
        flagFive = false;
        durationA = 5.0;
        durationB = 20.0;
        delayA = 0.1;
        delayB = 0.015;
        frameRate = 60;
        speedB = 0.1;
        speedC = 4.0;
        speedD = 0.5;
        countA = 5;
        countB = 2;
        countC = 5;
        countD = 2;
        weightA = 0.05;
        weightB = 0.1;
        sampleCount = 100;
        highlightColor = new Color(0.0F, 0.5F, 0.0F);
        sourceLines = null;
        primarySettings = null;
        secondarySourceLines = null;
        secondarySettings = null;
        tertiarySourceLines = null;
        tertiarySettings = null;
        quaternarySourceLines = null;
        quaternarySettings = null;
        flagThree = true;
        flagFour = true;
        tolerance = 0.002;
        loadedProperties = new PropertyMap();
        labelNames = null;
        labelValues = null;
        flagOne = true;
        debugMode = RuntimeFlag.DebugMode.isEnabled();
        flagTwo = false;
        listeners = new ArrayList<>();
        linksByKey = new HashMap<>();
        linksDirty = true;
    }

    // Returns the radius of the first threshold that is not below the value, or the last radius.
    public static double lookupRadius(double value) {
        int index = 0;
        for (Double threshold : thresholdValues) {
            if (value <= threshold) {
                return radiusValues.get(index).doubleValue();
            }
            index++;
        }
        return radiusValues.get(radiusValues.size() - 1).doubleValue();
    }

    public static Point2 radiusRange(double value) {
        double radius = lookupRadius(value);
        return new Point2(-radius, radius);
    }

    public static String stripMarkers(String text) {
        return text.replace(stringTable[375], "").replace(stringTable[203], "");
    }

    public static boolean hasFirstMarker(String text) {
        return text.contains(stringTable[130]);
    }

    public static boolean hasSecondMarker(String text) {
        return text.contains(stringTable[274]);
    }

    public static boolean hasThirdMarker(String text) {
        return text.contains(stringTable[41]);
    }

    public static boolean hasFourthMarker(String text) {
        return text.contains(stringTable[170]);
    }

    public static boolean hasFifthMarker(String text) {
        return text.contains(stringTable[253]);
    }

    public static boolean hasSixthMarker(String text) {
        return text.contains(stringTable[76]);
    }

    public static boolean hasSeventhMarker(String text) {
        return text.contains(stringTable[127]);
    }

    public static boolean hasEighthMarker(String text) {
        return text.contains(stringTable[223]);
    }

    private static boolean isAllowed(String key, String typeName) {
        if (hiddenTagMap == null) {
            return true;
        }
        List<String> values = hiddenTagMap.get(key);
        if (CommonUtils.isEmpty(values)) {
            return false;
        }
        for (String value : values) {
            if (value.equalsIgnoreCase(typeName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAllowed(String key, AbstractShape shape) {
        return shape == null ? false : isAllowed(key, shape.getTypeName());
    }

    public static List<String> keysContaining(String value) {
        if (hiddenTagMap == null) {
            return null;
        }
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : hiddenTagMap.entrySet()) {
            List<String> values = entry.getValue();
            if (CommonUtils.isEmpty(values) || !values.contains(value)) {
                continue;
            }
            keys.add(entry.getKey());
        }
        return keys;
    }

    public static void markLinksDirty() {
        linksDirty = true;
    }

    // Groups the shapes of all sections into pairs by their link key.
    public static void rebuildLinks() {
        if (!linksDirty) {
            return;
        }
        linksByKey.clear();
        for (Section2 section : listeners) {
            if (section == null) {
                continue;
            }
            List<AbstractShape> shapes = section.getShapes();
            if (CommonUtils.isEmpty(shapes)) {
                continue;
            }
            for (AbstractShape shape : shapes) {
                String linkKey = (String) shape.getProperty(stringTable[189]);
                if (linkKey == null) {
                    linkKey = (String) shape.getProperty(stringTable[326]);
                    if (linkKey != null && linkKey.equals(shape.getName())) {
                        linkKey = null;
                    }
                }
                if (linkKey == null) {
                    continue;
                }
                AbstractShape[] pair = linksByKey.get(linkKey);
                if (pair == null) {
                    pair = new AbstractShape[2];
                    pair[0] = null;
                    pair[1] = null;
                    linksByKey.put(linkKey, pair);
                }
                if (pair[0] == null) {
                    pair[0] = shape;
                } else {
                    pair[1] = shape;
                }
            }
        }
        linksDirty = false;
    }

    public static AbstractShape findLinkedShape(AbstractShape shape) {
        if (shape == null) {
            return null;
        }
        if (linksDirty) {
            rebuildLinks();
        }
        String linkKey = (String) shape.getProperty(stringTable[196]);
        if (linkKey == null) {
            linkKey = (String) shape.getProperty(stringTable[12]);
            if (linkKey != null && linkKey.equals(shape.getName())) {
                linkKey = null;
            }
        }
        if (linkKey == null) {
            return null;
        }
        AbstractShape[] pair = linksByKey.get(linkKey);
        if (pair == null) {
            return null;
        }
        return pair[0] != shape ? pair[0] : pair[1] != shape ? pair[1] : null;
    }

    public static List<AbstractShape> shapesLinkedTo(String linkKey) {
        List<AbstractShape> result = null;
        for (Section2 section : listeners) {
            if (section == null) {
                continue;
            }
            List<AbstractShape> shapes = section.getShapes();
            if (CommonUtils.isEmpty(shapes)) {
                continue;
            }
            for (AbstractShape shape : shapes) {
                String value = (String) shape.getProperty(stringTable[189]);
                if (value != null && value.equals(linkKey)) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(shape);
                }
            }
        }
        return result;
    }

    public static void apply(PropertyMap properties) {
        loadedProperties = properties;
        if (loadedProperties.containsKey(stringTable[266])) {
            weightB = (Double) loadedProperties.get(stringTable[158]);
        }
        if (loadedProperties.containsKey(stringTable[53])) {
            sinLimitB = Math.abs(Math.cos(((Double) loadedProperties.get(stringTable[238])).doubleValue() * Math.PI / 180.0));
        }
        if (loadedProperties.containsKey(stringTable[168])) {
            sinLimitC = Math.abs(Math.cos(((Double) loadedProperties.get(stringTable[156])).doubleValue() * Math.PI / 180.0));
        }
        if (loadedProperties.containsKey(stringTable[13])) {
            sinLimitA = Math.abs(Math.cos(((Double) loadedProperties.get(stringTable[22])).doubleValue() * Math.PI / 180.0));
        }
        if (loadedProperties.containsKey(stringTable[14])) {
            maxLength = (Double) loadedProperties.get(stringTable[79]);
        }
        if (loadedProperties.containsKey(stringTable[294])) {
            minLength = (Double) loadedProperties.get(stringTable[291]);
        }
        if (loadedProperties.containsKey(stringTable[180])) {
            useShadow = (Boolean) loadedProperties.get(stringTable[143]);
        }
        if (loadedProperties.containsKey(stringTable[2])) {
            bufferSize = (Integer) loadedProperties.get(stringTable[37]);
        }
        if (loadedProperties.containsKey(stringTable[4])) {
            defaultRange = (Double) loadedProperties.get(stringTable[243]);
        }
        if (loadedProperties.containsKey(stringTable[151])) {
            double range = (Double) loadedProperties.get(stringTable[329]);
            defaultRangeValue.x = -range;
            defaultRangeValue.y = range;
        }
        if (loadedProperties.containsKey(stringTable[371])) {
            defaultAngle = (Double) loadedProperties.get(stringTable[128]) * Math.PI / 180.0;
        }
        if (loadedProperties.containsKey(stringTable[322])) {
            angleRadians = (Double) loadedProperties.get(stringTable[125]) * Math.PI / 180.0;
        }
        if (loadedProperties.containsKey(stringTable[273])) {
            marginA = (Double) loadedProperties.get(stringTable[65]);
        }
        if (loadedProperties.containsKey(stringTable[72])) {
            limitA = (Double) loadedProperties.get(stringTable[358]);
        }
        if (loadedProperties.containsKey(stringTable[302])) {
            limitB = (Double) loadedProperties.get(stringTable[362]);
        }
        if (loadedProperties.containsKey(stringTable[90])) {
            limitAngle = (Double) loadedProperties.get(stringTable[199]) * Math.PI / 180.0;
        }
        if (loadedProperties.containsKey(stringTable[323])) {
            limitC = (Double) loadedProperties.get(stringTable[244]);
        }
        if (loadedProperties.containsKey(stringTable[268])) {
            tickSpacing = (Double) loadedProperties.get(stringTable[61]);
        }
        if (loadedProperties.containsKey(stringTable[369])) {
            labelSpacing = (Double) loadedProperties.get(stringTable[258]);
        }
        if (loadedProperties.containsKey(stringTable[354])) {
            minimumStep = (Double) loadedProperties.get(stringTable[218]);
        }
        if (loadedProperties.containsKey(stringTable[175])) {
            marginB = (Double) loadedProperties.get(stringTable[205]);
        }
        if (loadedProperties.containsKey(stringTable[141])) {
            marginC = (Double) loadedProperties.get(stringTable[5]);
        }
        if (loadedProperties.containsKey(stringTable[82])) {
            marginD = (Double) loadedProperties.get(stringTable[56]);
        }
        if (loadedProperties.containsKey(stringTable[284])) {
            marginE = (Double) loadedProperties.get(stringTable[150]);
        }
        if (loadedProperties.containsKey(stringTable[157])) {
            nameKeyA = (String) loadedProperties.get(stringTable[355]);
        }
        if (loadedProperties.containsKey(stringTable[68])) {
            precision = (Integer) loadedProperties.get(stringTable[57]);
        }
        if (loadedProperties.containsKey(stringTable[330])) {
            speedA = (Double) loadedProperties.get(stringTable[174]);
        }
        if (loadedProperties.containsKey(stringTable[370])) {
            delayA = (Double) loadedProperties.get(stringTable[335]);
        }
        if (loadedProperties.containsKey(stringTable[192])) {
            delayB = (Double) loadedProperties.get(stringTable[94]);
        }
        if (loadedProperties.containsKey(stringTable[332])) {
            dashLength = (Double) loadedProperties.get(stringTable[17]);
        }
        if (loadedProperties.containsKey(stringTable[36])) {
            flagFive = loadedProperties.getBoolean(stringTable[93], false);
        }
        if (loadedProperties.containsKey(stringTable[337])) {
            durationA = loadedProperties.getDouble(stringTable[347], durationA);
        }
        if (loadedProperties.containsKey(stringTable[24])) {
            durationB = loadedProperties.getDouble(stringTable[242], durationB);
        }
        if (loadedProperties.containsKey(stringTable[292])) {
            frameRate = (Integer) loadedProperties.get(stringTable[210]);
        }
        if (loadedProperties.containsKey(stringTable[96])) {
            speedB = (Double) loadedProperties.get(stringTable[23]);
        }
        if (loadedProperties.containsKey(stringTable[102])) {
            speedC = (Double) loadedProperties.get(stringTable[121]);
        }
        if (loadedProperties.containsKey(stringTable[152])) {
            speedD = (Double) loadedProperties.get(stringTable[234]);
        }
        if (loadedProperties.containsKey(stringTable[173])) {
            countA = (Integer) loadedProperties.get(stringTable[182]);
        }
        if (loadedProperties.containsKey(stringTable[146])) {
            countB = (Integer) loadedProperties.get(stringTable[110]);
        }
        if (loadedProperties.containsKey(stringTable[190])) {
            countC = (Integer) loadedProperties.get(stringTable[169]);
        }
        if (loadedProperties.containsKey(stringTable[122])) {
            countD = (Integer) loadedProperties.get(stringTable[345]);
        }
        if (loadedProperties.containsKey(stringTable[315])) {
            weightA = (Double) loadedProperties.get(stringTable[39]);
        }
        if (loadedProperties.containsKey(stringTable[324])) {
            Vector3f color = loadedProperties.get(stringTable[313], Vector3f.class, new Vector3f(0.0F, 0.5882353F, 0.0F));
            highlightColor = new Color(color.getX(), color.getY(), color.getZ());
        }
        if (loadedProperties.containsKey(stringTable[207])) {
            sampleCount = (Integer) loadedProperties.get(stringTable[171]);
        }
        if (loadedProperties.containsKey(stringTable[208])) {
            animate = (Boolean) loadedProperties.get(stringTable[49]);
        }
        if (loadedProperties.containsKey(stringTable[363])) {
            ratioA = (Double) loadedProperties.get(stringTable[69]);
        }
        if (loadedProperties.containsKey(stringTable[316])) {
            ratioB = (Double) loadedProperties.get(stringTable[147]);
        }
        if (loadedProperties.containsKey(stringTable[336])) {
            ratioC = (Double) loadedProperties.get(stringTable[353]);
        }
        if (loadedProperties.containsKey(stringTable[198])) {
            ratioD = (Double) loadedProperties.get(stringTable[286]);
        }
        if (loadedProperties.containsKey(stringTable[352])) {
            ratioE = (Double) loadedProperties.get(stringTable[34]);
        }
        if (loadedProperties.containsKey(stringTable[307])) {
            ratioF = (Double) loadedProperties.get(stringTable[206]);
        }
        if (loadedProperties.containsKey(stringTable[20])) {
            ratioG = (Double) loadedProperties.get(stringTable[187]);
        }
        if (loadedProperties.containsKey(stringTable[241])) {
            ratioH = (Double) loadedProperties.get(stringTable[159]);
        }
        if (loadedProperties.containsKey(stringTable[232])) {
            ratioI = (Double) loadedProperties.get(stringTable[0]);
        }
        if (loadedProperties.containsKey(stringTable[368])) {
            ratioJ = (Double) loadedProperties.get(stringTable[349]);
        }
        if (loadedProperties.containsKey(stringTable[193])) {
            ratioK = (Double) loadedProperties.get(stringTable[30]);
        }
        if (loadedProperties.containsKey(stringTable[75])) {
            ratioL = (Double) loadedProperties.get(stringTable[340]);
        }
        if (loadedProperties.containsKey(stringTable[71])) {
            ratioM = (Double) loadedProperties.get(stringTable[297]);
        }
        if (loadedProperties.containsKey(stringTable[247])) {
            ratioN = (Double) loadedProperties.get(stringTable[35]);
        }
        if (loadedProperties.containsKey(stringTable[289])) {
            ratioO = (Double) loadedProperties.get(stringTable[183]);
        }
        if (loadedProperties.containsKey(stringTable[137])) {
            ratioP = (Double) loadedProperties.get(stringTable[98]);
        }
        if (loadedProperties.containsKey(stringTable[194])) {
            ratioQ = (Double) loadedProperties.get(stringTable[139]);
        }
        if (loadedProperties.containsKey(stringTable[136])) {
            ratioR = (Double) loadedProperties.get(stringTable[259]);
        }
        if (loadedProperties.containsKey(stringTable[27])) {
            ratioS = (Double) loadedProperties.get(stringTable[265]);
        }
        if (loadedProperties.containsKey(stringTable[269])) {
            ratioT = (Double) loadedProperties.get(stringTable[200]);
        }
        if (loadedProperties.containsKey(stringTable[263])) {
            ratioU = (Double) loadedProperties.get(stringTable[91]);
        }
        if (loadedProperties.containsKey(stringTable[348])) {
            ratioV = (Double) loadedProperties.get(stringTable[83]);
        }
        if (loadedProperties.containsKey(stringTable[288])) {
            ratioW = (Double) loadedProperties.get(stringTable[117]);
        }
        if (loadedProperties.containsKey(stringTable[308])) {
            ratioX = (Double) loadedProperties.get(stringTable[19]);
        }
        if (loadedProperties.containsKey(stringTable[8])) {
            ratioY = (Double) loadedProperties.get(stringTable[219]);
        }
        if (loadedProperties.containsKey(stringTable[195])) {
            flagOne = (Boolean) loadedProperties.get(stringTable[287]);
        }
        if (loadedProperties.containsKey(stringTable[341])) {
            blurRadius = (Double) loadedProperties.get(stringTable[237]);
        }
        if (loadedProperties.containsKey(stringTable[295])) {
            strokeWidth = (Double) loadedProperties.get(stringTable[239]);
        }
        if (loadedProperties.containsKey(stringTable[211])) {
            gridSpacing = (Double) loadedProperties.get(stringTable[301]);
        }
        if (loadedProperties.containsKey(stringTable[304])) {
            zoomFactor = (Double) loadedProperties.get(stringTable[216]);
        }
        if (loadedProperties.containsKey(stringTable[279])) {
            smallStep = (Double) loadedProperties.get(stringTable[250]);
        }
        if (loadedProperties.containsKey(stringTable[138])) {
            smallStepB = (Double) loadedProperties.get(stringTable[126]);
        }
        if (loadedProperties.containsKey(stringTable[235])) {
            showGrid = loadedProperties.getBoolean(stringTable[277], true);
        }
        if (loadedProperties.containsKey(stringTable[338])) {
            showLabels = loadedProperties.getBoolean(stringTable[107], true);
        }
        if (loadedProperties.containsKey(stringTable[365])) {
            showAxes = loadedProperties.getBoolean(stringTable[176], true);
        }
        if (loadedProperties.containsKey(stringTable[177])) {
            showTicks = loadedProperties.getBoolean(stringTable[7], true);
        }
        if (loadedProperties.containsKey(stringTable[103])) {
            lineWidth = (Integer) loadedProperties.get(stringTable[257]);
        }
        if (loadedProperties.containsKey(stringTable[240])) {
            dotSize = (Integer) loadedProperties.get(stringTable[181]);
        }
        if (loadedProperties.containsKey(stringTable[185])) {
            gapSize = (Integer) loadedProperties.get(stringTable[191]);
        }
        if (loadedProperties.containsKey(stringTable[299])) {
            countE = (Integer) loadedProperties.get(stringTable[214]);
        }
        if (loadedProperties.containsKey(stringTable[25])) {
            scaleA = (Double) loadedProperties.get(stringTable[120]);
        }
        if (loadedProperties.containsKey(stringTable[154])) {
            scaleB = (Double) loadedProperties.get(stringTable[59]);
        }
        if (loadedProperties.containsKey(stringTable[80])) {
            scaleC = (Double) loadedProperties.get(stringTable[113]);
        }
        if (loadedProperties.containsKey(stringTable[165])) {
            scaleD = (Double) loadedProperties.get(stringTable[328]);
        }
        if (loadedProperties.containsKey(stringTable[9])) {
            stepA = (Integer) loadedProperties.get(stringTable[264]);
        }
        if (loadedProperties.containsKey(stringTable[106])) {
            stepB = (Integer) loadedProperties.get(stringTable[95]);
        }
        if (loadedProperties.containsKey(stringTable[343])) {
            stepC = (Integer) loadedProperties.get(stringTable[134]);
        }
        if (loadedProperties.containsKey(stringTable[318])) {
            stepD = (Integer) loadedProperties.get(stringTable[334]);
        }
        if (loadedProperties.containsKey(stringTable[290])) {
            flagFour = loadedProperties.getBoolean(stringTable[280], false);
        }
        if (loadedProperties.containsKey(stringTable[129])) {
            tolerance = (Double) loadedProperties.get(stringTable[357]);
        }
        if (loadedProperties.containsKey(stringTable[16])) {
            flagTwo = loadedProperties.getBoolean(stringTable[108], false);
        }
        if (loadedProperties.containsKey(stringTable[217])) {
            hiddenTagMap = new HashMap<>();
            String[] entries = ((String) loadedProperties.get(stringTable[320])).split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (CommonUtils.isEmpty(entry)) {
                        continue;
                    }
                    String[] parts = entry.split("");
                    if (parts == null || parts.length != 2) {
                        continue;
                    }
                    String key = null;
                    String values = null;
                    for (int k = 0; k < 2; k++) {
                        String part = parts[k].trim();
                        if (!part.contains("")) {
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[153])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[350])) {
                                key = pair[1].trim();
                            }
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[222])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[231])) {
                                values = pair[1].trim();
                            }
                        }
                    }
                    if (!CommonUtils.isEmpty(key) && !CommonUtils.isEmpty(values)) {
                        if (!values.contains("")) {
                            values = values + "";
                        }
                        String[] items = values.split("");
                        if (items != null && items.length != 0) {
                            List<String> list = new ArrayList<>();
                            for (String item : items) {
                                list.add(item.trim());
                            }
                            if (!CommonUtils.isEmpty(list)) {
                                hiddenTagMap.put(key, list);
                            }
                        }
                    }
                }
            }
        }
        if (loadedProperties.containsKey(stringTable[67])) {
            String[] items = ((String) loadedProperties.get(stringTable[18])).split("");
            labelNames = new String[items.length];
            labelValues = new String[items.length];
            for (int k = 0; k < labelValues.length; k++) {
                labelValues[k] = stringTable[111];
            }
            for (int k = 0; k < labelNames.length; k++) {
                String item = items[k].trim();
                if (item.contains(stringTable[373])) {
                    String[] pair = item.split(stringTable[62]);
                    labelNames[k] = pair[0].trim();
                    if (pair[1].trim().startsWith(stringTable[296])) {
                        labelValues[k] = pair[1].substring(stringTable[305].length()).trim();
                    }
                } else {
                    labelNames[k] = item;
                }
            }
            AbstractShape.entryNames = labelNames;
            AbstractShape.entryValues = labelValues;
            AbstractShape.defaultEntryName = labelNames[0];
        }
        if (loadedProperties.containsKey(stringTable[101])) {
            if (primarySettings == null) {
                primarySettings = new PropertyMap();
            }
            primarySettings.put(stringTable[131], ((String) loadedProperties.get(stringTable[228])).split(""));
        }
        if (loadedProperties.containsKey(stringTable[356])) {
            if (primarySettings == null) {
                primarySettings = new PropertyMap();
            }
            primarySettings.load((String) loadedProperties.get(stringTable[331]));
        }
        if (loadedProperties.containsKey(stringTable[1])) {
            if (primarySettings == null) {
                primarySettings = new PropertyMap();
            }
            String value = (String) loadedProperties.get(stringTable[88]);
            if (value != null) {
                ArrayList list = PropertyParser.parseList(value);
                primarySettings.put(stringTable[344], list);
            }
        }
        if (loadedProperties.containsKey(stringTable[15])) {
            PropertyMap map = PropertyParser.parseMap((String) loadedProperties.get(stringTable[310]));
            primarySettings.put(stringTable[367], map);
        }
        if (loadedProperties.containsKey(stringTable[270])) {
            sourceLines = ((String) loadedProperties.get(stringTable[319])).split("");
        }
        if (loadedProperties.containsKey(stringTable[346])) {
            if (secondarySettings == null) {
                secondarySettings = new PropertyMap();
            }
            secondarySettings.put(stringTable[131], ((String) loadedProperties.get(stringTable[58])).split(""));
        }
        if (loadedProperties.containsKey(stringTable[160])) {
            if (secondarySettings == null) {
                secondarySettings = new PropertyMap();
            }
            secondarySettings.load((String) loadedProperties.get(stringTable[281]));
        }
        if (loadedProperties.containsKey(stringTable[52])) {
            if (secondarySettings == null) {
                secondarySettings = new PropertyMap();
            }
            String value = (String) loadedProperties.get(stringTable[267]);
            if (value != null) {
                ArrayList list = PropertyParser.parseList(value);
                secondarySettings.put(stringTable[344], list);
            }
        }
        if (loadedProperties.containsKey(stringTable[283])) {
            PropertyMap map = PropertyParser.parseMap((String) loadedProperties.get(stringTable[167]));
            secondarySettings.put(stringTable[367], map);
        }
        if (loadedProperties.containsKey(stringTable[374])) {
            secondarySourceLines = ((String) loadedProperties.get(stringTable[221])).split("");
        }
        if (loadedProperties.containsKey(stringTable[85])) {
            if (tertiarySettings == null) {
                tertiarySettings = new PropertyMap();
            }
            tertiarySettings.put(stringTable[131], ((String) loadedProperties.get(stringTable[188])).split(""));
        }
        if (loadedProperties.containsKey(stringTable[261])) {
            if (tertiarySettings == null) {
                tertiarySettings = new PropertyMap();
            }
            tertiarySettings.load((String) loadedProperties.get(stringTable[74]));
        }
        if (loadedProperties.containsKey(stringTable[50])) {
            if (tertiarySettings == null) {
                tertiarySettings = new PropertyMap();
            }
            String value = (String) loadedProperties.get(stringTable[317]);
            if (value != null) {
                ArrayList list = PropertyParser.parseList(value);
                tertiarySettings.put(stringTable[344], list);
            }
        }
        if (loadedProperties.containsKey(stringTable[105])) {
            PropertyMap map = PropertyParser.parseMap((String) loadedProperties.get(stringTable[32]));
            tertiarySettings.put(stringTable[367], map);
        }
        if (loadedProperties.containsKey(stringTable[118])) {
            tertiarySourceLines = ((String) loadedProperties.get(stringTable[361])).split("");
        }
        if (loadedProperties.containsKey(stringTable[116])) {
            if (quaternarySettings == null) {
                quaternarySettings = new PropertyMap();
            }
            quaternarySettings.put(stringTable[131], ((String) loadedProperties.get(stringTable[86])).split(""));
        }
        if (loadedProperties.containsKey(stringTable[186])) {
            if (quaternarySettings == null) {
                quaternarySettings = new PropertyMap();
            }
            quaternarySettings.load((String) loadedProperties.get(stringTable[212]));
        }
        if (loadedProperties.containsKey(stringTable[144])) {
            if (quaternarySettings == null) {
                quaternarySettings = new PropertyMap();
            }
            String value = (String) loadedProperties.get(stringTable[123]);
            if (value != null) {
                ArrayList list = PropertyParser.parseList(value);
                quaternarySettings.put(stringTable[344], list);
            }
        }
        if (loadedProperties.containsKey(stringTable[10])) {
            PropertyMap map = PropertyParser.parseMap((String) loadedProperties.get(stringTable[162]));
            quaternarySettings.put(stringTable[367], map);
        }
        if (loadedProperties.containsKey(stringTable[46])) {
            quaternarySourceLines = ((String) loadedProperties.get(stringTable[163])).split("");
        }
        float step = (float) minimumStep;
        defaultPalette = new Offsets(-30.0F * step, -10.0F * step, -step, 0.0F, step, 10.0F * step, 30.0F * step);
        if (loadedProperties.containsKey(stringTable[309])) {
            thresholdValues.clear();
            radiusValues.clear();
            String[] entries = ((String) loadedProperties.get(stringTable[184])).split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (CommonUtils.isEmpty(entry)) {
                        continue;
                    }
                    String[] parts = entry.split("");
                    if (parts == null || parts.length != 2) {
                        continue;
                    }
                    double threshold = Double.POSITIVE_INFINITY;
                    double radius = Double.POSITIVE_INFINITY;
                    for (int k = 0; k < 2; k++) {
                        String part = parts[k].trim();
                        if (!part.contains("")) {
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[47])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[342])) {
                                threshold = Double.parseDouble(pair[1].trim());
                            }
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[142])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[164])) {
                                radius = Double.parseDouble(pair[1].trim());
                            }
                        }
                    }
                    if (threshold != Double.POSITIVE_INFINITY && radius != Double.POSITIVE_INFINITY) {
                        // Keeps the thresholds sorted ascending.
                        int insertAt = -1;
                        for (int k = 0; k < thresholdValues.size(); k++) {
                            if (threshold < thresholdValues.get(k).doubleValue()) {
                                insertAt = k;
                                break;
                            }
                        }
                        if (insertAt != -1) {
                            thresholdValues.add(insertAt, Double.valueOf(threshold));
                            radiusValues.add(insertAt, Double.valueOf(radius));
                        } else {
                            thresholdValues.add(Double.valueOf(threshold));
                            radiusValues.add(Double.valueOf(radius));
                        }
                    }
                }
            }
        }
        if (loadedProperties.containsKey(stringTable[271])) {
            rangeByName.clear();
            String[] entries = ((String) loadedProperties.get(stringTable[376])).split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (CommonUtils.isEmpty(entry)) {
                        continue;
                    }
                    String[] parts = entry.split("");
                    if (parts == null || parts.length != 2) {
                        continue;
                    }
                    String name = null;
                    Segment segment = null;
                    for (int k = 0; k < 2; k++) {
                        String part = parts[k].trim();
                        if (!part.contains("")) {
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[312])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[179])) {
                                name = pair[1].trim();
                            }
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[164])) {
                            String[] ranges = part.split("")[1].split(stringTable[44]);
                            String[] first = ranges[0].trim().split(" ");
                            Point2 firstRange = new Point2(Double.parseDouble(first[0].trim()), Double.parseDouble(first[1].trim()));
                            Point2 secondRange;
                            if (ranges.length == 1) {
                                secondRange = firstRange;
                            } else {
                                String[] second = ranges[1].trim().split(" ");
                                secondRange = new Point2(Double.parseDouble(second[0].trim()), Double.parseDouble(second[1].trim()));
                            }
                            segment = new Segment(firstRange, secondRange);
                        }
                    }
                    if (!CommonUtils.isEmpty(name) && segment != null) {
                        rangeByName.put(name.toLowerCase(), segment);
                    }
                }
            }
        }
        if (loadedProperties.containsKey(stringTable[201])) {
            pointByName.clear();
            String[] entries = ((String) loadedProperties.get(stringTable[229])).split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (CommonUtils.isEmpty(entry)) {
                        continue;
                    }
                    String[] parts = entry.split("");
                    if (parts == null || parts.length != 2) {
                        continue;
                    }
                    String name = null;
                    Point2 point = null;
                    for (int k = 0; k < 2; k++) {
                        String part = parts[k].trim();
                        if (!part.contains("")) {
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[179])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[179])) {
                                name = pair[1].trim();
                            }
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[164])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[164])) {
                                String[] coordinates = pair[1].trim().split(" ");
                                point = new Point2(Double.parseDouble(coordinates[0].trim()),
                                        Double.parseDouble(coordinates[1].trim()));
                            }
                        }
                    }
                    if (!CommonUtils.isEmpty(name) && point != null) {
                        if (stringTable[38].equalsIgnoreCase(name)) {
                            defaultRangeValue = point;
                        } else {
                            pointByName.put(name.toLowerCase(), point);
                        }
                    }
                }
            }
        }
        if (loadedProperties.containsKey(stringTable[339])) {
            valueByName.clear();
            String[] entries = ((String) loadedProperties.get(stringTable[225])).split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (CommonUtils.isEmpty(entry)) {
                        continue;
                    }
                    String[] parts = entry.split("");
                    if (parts == null || parts.length != 2) {
                        continue;
                    }
                    String name = null;
                    double value = 0.0;
                    for (int k = 0; k < 2; k++) {
                        String part = parts[k].trim();
                        if (!part.contains("")) {
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[179])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[179])) {
                                name = pair[1].trim();
                            }
                            continue;
                        }
                        if (part.toLowerCase().startsWith(stringTable[164])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(stringTable[164])) {
                                value = AngleUtil.toRadians(Double.parseDouble(pair[1].trim()));
                            }
                        }
                    }
                    if (!CommonUtils.isEmpty(name)) {
                        if (stringTable[78].equalsIgnoreCase(name)) {
                            defaultAngle = value;
                        } else {
                            valueByName.put(name.toLowerCase(), value);
                        }
                    }
                }
            }
        }
    }

    public static String formatAngleDegrees(String name) {
        return String.valueOf(1000L * Math.round(AngleUtil.toDegrees(angleFor(name)) * 1000.0) / 1000.0 / 1000.0) + "";
    }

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

    // The kind is compared by reference against the table constants.
    public static Point2 rangeFor(String kind, String name) {
        String key = name != null ? name.toLowerCase() : "";
        Segment segment = rangeByName.get(key);
        if (segment == null) {
            return new Point2(-defaultRange, defaultRange);
        }
        return kind != stringTable[3] && kind != stringTable[377]
                ? kind == stringTable[89] ? segment.end() : null
                : segment.start();
    }

    public static Point2 pointFor(String name) {
        if (name == null) {
            return defaultRangeValue;
        }
        String key = name.toLowerCase();
        if (!pointByName.containsKey(key)) {
            return defaultRangeValue;
        }
        return pointByName.get(key);
    }

    public static String[] primaryItems() {
        if (primarySettings == null) {
            return null;
        }
        return (String[]) primarySettings.get(stringTable[131]);
    }

    public static int primaryFontSize() {
        if (primarySettings == null) {
            return defaultFontSize;
        }
        if (primarySettings.containsKey(stringTable[92])) {
            return Integer.parseInt((String) primarySettings.get(stringTable[84]));
        }
        return defaultFontSize;
    }

    public static boolean isPrimaryEnabled() {
        if (primarySettings == null) {
            return true;
        }
        if (primarySettings.containsKey(stringTable[262])
                && ((String) primarySettings.get(stringTable[262])).equalsIgnoreCase(stringTable[148])) {
            return false;
        }
        return true;
    }

    public static String primaryText() {
        if (primarySettings == null) {
            return null;
        }
        return (String) primarySettings.get(stringTable[119]);
    }

    public static ArrayList<PropertyMap> primaryEntries() {
        if (primarySettings == null) {
            return null;
        }
        return (ArrayList) primarySettings.get(stringTable[344]);
    }

    public static PropertyMap primaryExtras() {
        if (primarySettings == null) {
            return null;
        }
        return (PropertyMap) primarySettings.get(stringTable[255]);
    }

    public static String[] tertiaryItems() {
        if (tertiarySettings == null) {
            return null;
        }
        return (String[]) tertiarySettings.get(stringTable[131]);
    }

    public static int tertiaryFontSize() {
        if (tertiarySettings == null) {
            return defaultFontSize;
        }
        if (tertiarySettings.containsKey(stringTable[84])) {
            return Integer.parseInt((String) tertiarySettings.get(stringTable[84]));
        }
        return defaultFontSize;
    }

    public static boolean isTertiaryEnabled() {
        if (tertiarySettings == null) {
            return true;
        }
        if (tertiarySettings.containsKey(stringTable[262])
                && ((String) tertiarySettings.get(stringTable[262])).equalsIgnoreCase(stringTable[148])) {
            return false;
        }
        return true;
    }

    public static String tertiaryText() {
        if (tertiarySettings == null) {
            return null;
        }
        return (String) tertiarySettings.get(stringTable[378]);
    }

    public static ArrayList<PropertyMap> tertiaryEntries() {
        if (tertiarySettings == null) {
            return null;
        }
        return (ArrayList) tertiarySettings.get(stringTable[344]);
    }

    public static PropertyMap tertiaryExtras() {
        if (tertiarySettings == null) {
            return null;
        }
        return (PropertyMap) tertiarySettings.get(stringTable[367]);
    }

    public static String[] quaternaryItems() {
        if (quaternarySettings == null) {
            return null;
        }
        return (String[]) quaternarySettings.get(stringTable[131]);
    }

    public static int quaternaryFontSize() {
        if (quaternarySettings == null) {
            return defaultFontSize;
        }
        if (quaternarySettings.containsKey(stringTable[84])) {
            return Integer.parseInt((String) quaternarySettings.get(stringTable[84]));
        }
        return defaultFontSize;
    }

    public static boolean isQuaternaryEnabled() {
        if (quaternarySettings == null) {
            return true;
        }
        if (quaternarySettings.containsKey(stringTable[366])
                && ((String) quaternarySettings.get(stringTable[262])).equalsIgnoreCase(stringTable[155])) {
            return false;
        }
        return true;
    }

    public static String quaternaryText() {
        if (quaternarySettings == null) {
            return null;
        }
        return (String) quaternarySettings.get(stringTable[119]);
    }

    public static ArrayList<PropertyMap> quaternaryEntries() {
        if (quaternarySettings == null) {
            return null;
        }
        return (ArrayList) quaternarySettings.get(stringTable[344]);
    }

    public static PropertyMap quaternaryExtras() {
        if (quaternarySettings == null) {
            return null;
        }
        return (PropertyMap) quaternarySettings.get(stringTable[367]);
    }

    public static String[] secondaryItems() {
        if (secondarySettings == null) {
            return null;
        }
        return (String[]) secondarySettings.get(stringTable[251]);
    }

    public static int secondaryFontSize() {
        if (secondarySettings == null) {
            return defaultFontSize;
        }
        if (secondarySettings.containsKey(stringTable[84])) {
            return Integer.parseInt((String) secondarySettings.get(stringTable[84]));
        }
        return defaultFontSize;
    }

    public static boolean isSecondaryEnabled() {
        if (secondarySettings == null) {
            return true;
        }
        if (secondarySettings.containsKey(stringTable[262])
                && ((String) secondarySettings.get(stringTable[262])).equalsIgnoreCase(stringTable[148])) {
            return false;
        }
        return true;
    }

    public static String secondaryText() {
        if (secondarySettings == null) {
            return null;
        }
        return (String) secondarySettings.get(stringTable[119]);
    }

    public static ArrayList<PropertyMap> secondaryEntries() {
        if (secondarySettings == null) {
            return null;
        }
        return (ArrayList) secondarySettings.get(stringTable[249]);
    }

    public static PropertyMap secondaryExtras() {
        if (secondarySettings == null) {
            return null;
        }
        return (PropertyMap) secondarySettings.get(stringTable[367]);
    }

    public static String formatAngleRadians() {
        return String.valueOf(1000L * Math.round(angleRadians * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0) + "";
    }

    public static String formatRange(String kind, String name) {
        return formatRange(rangeFor(kind, name));
    }

    public static String formatPointRange(String name) {
        return formatRange(pointFor(name));
    }

    public static String formatRange(Point2 range) {
        if (range == null) {
            return "";
        }
        if (range.x == -range.y) {
            String half = String.valueOf((int) (1000L * Math.round(Math.abs(range.x) * 1000.0) / 1000.0F));
            return stringTable[112] + half + stringTable[327];
        }
        String low = String.valueOf((int) (1000L * Math.round(range.x * 1000.0) / 1000.0F));
        String high = String.valueOf((int) (1000L * Math.round(range.y * 1000.0) / 1000.0F));
        return low + stringTable[300] + high + stringTable[327];
    }

    public static String formatMarginA() {
        return formatLength(marginA);
    }

    public static String formatLimitA() {
        return formatLength(limitA);
    }

    public static String formatLimitB() {
        return formatLength(limitB);
    }

    public static String formatRadiusRange(double value) {
        return formatRange(radiusRange(value));
    }

    public static String formatLimitC() {
        return formatLength(limitC);
    }

    public static String formatMeasure(AbstractShape shape) {
        return formatLength(shape.computeReach());
    }

    public static String formatLabelSpacing() {
        return formatLength(labelSpacing);
    }

    public static String formatMinimumStep() {
        return formatLength(minimumStep);
    }

    public static String formatLength(double value) {
        if (value != Double.POSITIVE_INFINITY && value != Double.NEGATIVE_INFINITY) {
            return String.valueOf((int) (1000L * Math.round(value * 1000.0) / 1000.0)) + stringTable[178];
        }
        return "";
    }

    public static String formatLimitAngle() {
        return String.valueOf(1000L * Math.round(limitAngle * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0) + "";
    }

    public static String[] itemsFor(String group) {
        switch (group.hashCode()) {
            case 1117485280:
                if (!group.equals(stringTable[202])) {
                    break;
                }
                return tertiaryItems();
            case 2048542086:
                if (!group.equals(stringTable[63])) {
                    break;
                }
                return secondaryItems();
            default:
                break;
        }
        return primaryItems();
    }

    public static boolean isEnabledFor(String group) {
        switch (group.hashCode()) {
            case 1117485280:
                if (!group.equals(stringTable[202])) {
                    break;
                }
                return isTertiaryEnabled();
            case 2048542086:
                if (!group.equals(stringTable[63])) {
                    break;
                }
                return isSecondaryEnabled();
            default:
                break;
        }
        return isPrimaryEnabled();
    }

    public static int fontSizeFor(String group) {
        switch (group.hashCode()) {
            case 1708914125:
                if (!group.equals(stringTable[293])) {
                    break;
                }
                return tertiaryFontSize();
            case 2048542086:
                if (!group.equals(stringTable[48])) {
                    break;
                }
                return secondaryFontSize();
            default:
                break;
        }
        return primaryFontSize();
    }

    public static String textFor(String group) {
        switch (group.hashCode()) {
            case 1117485280:
                if (!group.equals(stringTable[245])) {
                    break;
                }
                return tertiaryText();
            case 2048542086:
                if (!group.equals(stringTable[63])) {
                    break;
                }
                return secondaryText();
            default:
                break;
        }
        return primaryText();
    }

    public static ArrayList<PropertyMap> entriesFor(String group) {
        switch (group.hashCode()) {
            case 1117485280:
                if (!group.equals(stringTable[202])) {
                    break;
                }
                return tertiaryEntries();
            case 2048542086:
                if (!group.equals(stringTable[63])) {
                    break;
                }
                return secondaryEntries();
            default:
                break;
        }
        return primaryEntries();
    }

    public static PropertyMap extrasFor(String group) {
        switch (group.hashCode()) {
            case 1117485280:
                if (!group.equals(stringTable[202])) {
                    break;
                }
                return tertiaryExtras();
            case 2048542086:
                if (!group.equals(stringTable[63])) {
                    break;
                }
                return secondaryExtras();
            default:
                break;
        }
        return primaryExtras();
    }

    public static String titleFor(String group) {
        switch (group.hashCode()) {
            case 1117485280:
                if (!group.equals(stringTable[202])) {
                    break;
                }
                return (String) loadedProperties.get(stringTable[364]);
            case 2048542086:
                if (!group.equals(stringTable[63])) {
                    break;
                }
                return (String) loadedProperties.get(stringTable[172]);
            default:
                break;
        }
        return (String) loadedProperties.get(stringTable[133]);
    }

    /** A shape's time in seconds, rounded to the thousandth and followed by its unit. */
    public static String formatSeconds(double seconds) {
        return String.valueOf(Math.round(seconds * 1000.0) / 1000.0) + " s";
    }
}
