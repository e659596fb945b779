package unnamed;

import geometry.Point2;

/**
 * LabelParser takes a packed label string and assists getting its
 * display name, short name, number, variant and tag flags.
 */
public class LabelParser {
    /**
     * Flags.
     */
    public boolean hasPrimaryTag;
    public boolean hasSecondaryTag;
    public boolean hasAltTag;
    public boolean hasFlagG;
    public boolean hasFlagH;
    public boolean hasFlagK;

    public String rawName;
    public String displayName; //all markers and ID removed
    public String shortName; //markers and ID removed, variant kept
    public int variant; //1 or 2 by variant marker, -1 if none
    public int number;

    private static int[] cache;
    private static final String[] stringTable;

    static {
        String[] strings = new String[34];
        int count = 0;
        String text = "";
        int textLength = ""
                .length();
        char chunkLength = '\u0006';
        setCache((int[]) null);
        int key = 18;
        boolean secondBlock = false;
        int offset = -1;
        // Each chunk is prefixed by its length; the text holds two blocks with different keys
        while (true) {
            offset++;
            char[] buffer = text.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                buffer[index] = (char) (buffer[index] ^ (key ^ mask));
                index++;
            } while (index < buffer.length);

            strings[count++] = new String(buffer).intern();
            offset += chunkLength;
            if (offset < textLength) {
                chunkLength = text.charAt(offset);
                continue;
            }

            if (secondBlock) {
                break;
            }

            text = "";
            textLength = "".length();
            chunkLength = '\u0005';
            offset = -1;
            key = 40;
            secondBlock = true;
        }
        stringTable = strings;
    }

    /**
     * Parse the label text.
     *
     * @param label Label to parse
     */
    public LabelParser(String label) {
        rawName = label;
        hasPrimaryTag = rawName.contains(stringTable[12]);
        hasSecondaryTag = rawName.contains(stringTable[21]);
        hasAltTag = rawName.contains(stringTable[4]);

        variant = -1;

        if (rawName.contains(stringTable[0])) {
            variant = 1;
        }

        if (rawName.contains(stringTable[23])) {
            variant = 2;
        }

        number = parseNumber(rawName);
        hasFlagG = rawName.contains(stringTable[24]);
        hasFlagH = rawName.contains(stringTable[13]);
        displayName = stripDecorations(rawName);
        shortName = stripMarkers(rawName, true, false);
        hasFlagK = rawName.contains(stringTable[30]);

    }

    /**
     * Parse the number in the name.
     *
     * @param name Name to parse
     *
     * @return Number, or -1 if none found
     */
    public static int parseNumber(String name) {
        int number = -1;

        if (name.contains(stringTable[22])) {
            String[] labelParts = name.split(stringTable[10]);
            labelParts = labelParts[1].split(stringTable[29]);
            number = Integer.parseInt(labelParts[0]);
            String tag = stringTable[22] + labelParts[0];
            tag = tag + "";
        }

        return number;
    }

    /**
     * Extract the ID component from
     * the rest of the name.
     *
     * @param name Name to parse
     *
     * @return Just the ID
     */
    public static String extractId(String name) {
        String id = "";

        if (name.contains(stringTable[22])) {
            String[] labelParts = name.split(stringTable[25]);
            labelParts = labelParts[1].split(stringTable[11]);
            id = stringTable[22] + labelParts[0];
            id = id + "";
        }

        return id;
    }

    /**
     * Strip information from a name.
     *
     * @param name Name to strip
     * @param buildPrefix Whether to keep the variant markers
     * @param buildId Whether to keep the ID
     *
     * @return Stripped name
     */
    public static String stripMarkers(String name, boolean buildPrefix, boolean buildId) {
        String stripped = name.replace(stringTable[31], "");
        stripped = stripped.replace(stringTable[6], "");
        if (!buildPrefix) {
            stripped = stripped.replace(stringTable[0], "");
            stripped = stripped.replace(stringTable[23], "");
        }

        if (!buildId) {
            stripped = stripped.replace(extractId(name), "");
        }

        return stripped;
    }

    /**
     * Strip all markers and the ID from name.
     *
     * @param name Name to strip
     *
     * @return Stripped name
     */
    public static String stripDecorations(String name) {
        String id = extractId(name);
        return name.replace(stringTable[31], "").replace(stringTable[6], "").replace(stringTable[0], "").replace(stringTable[23], "").replace(stringTable[14], "").replace(stringTable[28], "").replace(stringTable[5], "").replace(stringTable[26], "").replace(stringTable[2], "").replace(id, "");
    }

    /**
     * Build (or rebuild) a name.
     *
     * @param baseName Base name to work from
     * @param line Variant, or -1 for none
     * @param number Number, or -1 for none
     * @param prefix Selects which suffix is added to a non-bare name
     * @param isBare Whether bare
     * @param isGround Whether ground-mounted
     * @param isDiagram Whether to append the diagram marker
     * @param extraParams Whether to append the extra marker to a non-bare name
     *
     * @return Final name
     */
    public static String buildName(String baseName, int line, int number, boolean prefix, boolean isBare, boolean isGround, boolean isDiagram, boolean extraParams) {
        int[] result = getCache();
        String temp = stringTable[9];
        if (stringTable[16].equals(baseName)) {
            temp = temp + stringTable[1];
            switch (line) {
                case 1:
                    temp = temp + stringTable[0];
                    if (result != null) {
                        temp = temp + stringTable[23];
                    }
                    break;
                case 2:
                    temp = temp + stringTable[23];
                    break;
                default:
                    break;
            }

            if (number != -1) {
                temp = temp + stringTable[22] + number + "";
            }

            return temp;
        }

        if (isGround) {
            temp = temp + stringTable[7];
            switch (line) {
                case 1:
                    temp = temp + stringTable[0];
                    if (result != null) {
                        temp = temp + stringTable[23];
                    }
                    break;
                case 2:
                    temp = temp + stringTable[23];
                    break;
                default:
                    break;
            }

            if (number != -1) {
                temp = temp + stringTable[22] + number + "";
            }

            if (isDiagram) {
                temp = temp + stringTable[31];
            }

            return temp;
        }

        if (isBare) {
            temp = temp + stringTable[12];
        }

        temp = temp + "" + baseName;
        if (!isBare) {
            if (!baseName.toLowerCase().contains(stringTable[3]) && !baseName.toLowerCase().contains(stringTable[33])) {
                temp = temp + (prefix ? stringTable[26] : stringTable[20]);
            }
        }

        switch (line) {
            case 1:
                temp = temp + stringTable[0];
                if (result != null) {
                    temp = temp + stringTable[23];
                }
                break;
            case 2:
                temp = temp + stringTable[23];
                break;
            default:
                break;
        }

        if (number != -1) {
            temp = temp + stringTable[22] + number + "";
        }

        if (isDiagram) {
            temp = temp + stringTable[31];
        }

        if (!isBare && extraParams) {
            temp = temp + stringTable[6];
        }

        return temp;
    }

    /**
     * Build just the name.
     *
     * @param baseName Base name to work from
     * @param line Variant, or -1 for none
     * @param number Number, or -1 for none
     *
     * @return Final name
     */
    public static String buildSimpleName(String baseName, int line, int number) {
        int[] cached = getCache();
        String ln = normalizeKey(baseName);
        switch (line) {
            case 1:
                ln = ln + stringTable[17];
                if (cached != null) {
                    ln = ln + stringTable[32];
                }
                break;
            case 2:
                ln = ln + stringTable[32];
                break;
            default:
                break;
        }

        if (number != -1) {
            ln = ln + stringTable[19] + number + "";
        }

        return ln;
    }

    /**
     * Normalize a key.
     *
     * @param key Name to normalize
     *
     * @return Normalized version
     */
    public static String normalizeKey(String key) {
        if (stringTable[8].equalsIgnoreCase(key)) {
            return stringTable[27];
        } else {
            String normalized = stringTable[15] + stringTable[18];
            normalized = normalized + "" + key;
            return normalized;
        }
    }

    /**
     * Look up a value from given props and params; if not found, retries
     * without the variant, then without variant and number.
     *
     * @param map Props to search in
     * @param baseName Base name to work from
     * @param line Variant, or -1 for none
     * @param number Number, or -1 for none
     * @param prefix See buildName
     *
     * @return Found value, or null if not found
     */
    public static Object lookupValue(PropertyMap map, String baseName, int line, int number, boolean prefix, boolean isBare, boolean isGround, boolean isDiagram, boolean extraParams) {
        String but = buildName(baseName, line, number, prefix, isBare, isGround, isDiagram, extraParams);
        if (map.containsKey(but)) {
            return map.get(but);
        } else {
            but = buildName(baseName, -1, number, prefix, isBare, isGround, isDiagram, extraParams);
            if (map.containsKey(but)) {
                return map.get(but);
            } else {
                but = buildName(baseName, -1, -1, prefix, isBare, isGround, isDiagram, extraParams);
                return map.containsKey(but) ? map.get(but) : null;
            }
        }
    }

    /**
     * Look up using a packed LabelParser.
     *
     * @param map Props to search in
     * @param parser Parser to use for info in packed form
     *
     * @return Found value, or null if not found
     */
    public static Object lookupItem(PropertyMap map, LabelParser parser) {
        return lookupValue(map, parser.displayName, parser.variant, parser.number, parser.hasAltTag, parser.hasPrimaryTag, parser.hasSecondaryTag, false, false);
    }

    /**
     * Check whether an angle property is within a valid range.
     *
     * @param map Map
     * @param prop Property
     * @param line Variant
     * @param number Number
     * @param valid Range
     *
     * @return -1 if object not valid; or 1 if it is, 0 if not
     */
    public static int checkAngleRange(PropertyMap map, String prop, int line, int number, Point2 valid) {
        int[] cached = getCache();
        if (map != null && prop != null && valid != null) {
            Object post = lookupValue(map, prop, line, number, false, false, false, false, false);
            if (post == null) {
                return -1;
            }

            double angle = (double) ((Double) post);
            if (Settings6.hasSecondMarker(buildName(prop, line, number, false, false, false, false, false))) {
                // Direction-less angle: reduce into range before comparing
                double normalized = angle;
                if (normalized < 0.0) {
                    normalized += Math.PI;
                    if (cached != null) {
                        normalized -= Math.PI;
                    }
                }

                while (normalized > Math.PI) {
                    normalized -= Math.PI;
                }

                if (normalized > valid.x && normalized < valid.y) {
                    return 1;
                }

                if (normalized - Math.PI > valid.x && normalized - Math.PI < valid.y) {
                    return 1;
                }

                return 0;
            }

            return angle > valid.x && angle < valid.y ? 1 : 0;
        } else {
            return -1;
        }
    }

    public static void setCache(int[] cache) {
        LabelParser.cache = cache;
    }

    public static int[] getCache() {
        return cache;
    }
}
