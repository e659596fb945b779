package unnamed;

public class ParsedName {
    private static final String[] strings;
    private static int state;
    public String source;

    public boolean hasParen;
    public boolean hasBracket;
    public boolean hasLive;
    public int variant;
    public boolean hasRemix;
    public boolean hasAcoustic;
    public int number;
    public String simpleName;
    public String label;
    public boolean hasInstrumental;

    static {
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\r';
        int position = -1;
        setState(79);
        int key = 71;
        boolean lastBlock = false;
        // Each segment is XOR-decoded with the block key and a seven-step mask.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                strings = decoded;
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0007';
            position = -1;
            key = 85;
            lastBlock = true;
        }
    }

    public ParsedName(String source) {
        this.source = source;
        this.hasParen = this.source.contains(strings[5]);
        this.hasBracket = this.source.contains(strings[26]);
        this.hasLive = this.source.contains(strings[15]);
        this.variant = -1;
        if (this.source.contains(strings[17])) {
            this.variant = 1;
        }

        if (this.source.contains(strings[3])) {
            this.variant = 2;
        }

        this.number = parseNumber(this.source);
        this.hasRemix = this.source.contains(strings[22]);
        this.hasAcoustic = this.source.contains(strings[30]);
        this.simpleName = stripDecorations(this.source);
        this.label = normalize(this.source, true, false);
        this.hasInstrumental = this.source.contains(strings[31]);
    }

    public static int parseNumber(String text) {
        int result = -1;
        if (text.contains(strings[33])) {
            String[] parts = text.split(strings[25]);
            parts = parts[1].split(strings[4]);
            result = Integer.parseInt(parts[0]);
        }

        return result;
    }

    public static String extractTag(String text) {
        String tag = "";
        if (text.contains(strings[20])) {
            String[] parts = text.split(strings[32]);
            parts = parts[1].split(strings[9]);
            tag = strings[33] + parts[0] + "";
        }

        return tag;
    }

    public static String normalize(String text, boolean keepVariant, boolean keepTag) {
        String result = text.replace(strings[6], "").replace(strings[18], "");
        if (!keepVariant) {
            result = result.replace(strings[11], "").replace(strings[27], "");
        }

        if (!keepTag) {
            result = result.replace(extractTag(text), "");
        }

        return result;
    }

    public static String stripDecorations(String text) {
        String tag = extractTag(text);
        return text.replace(strings[6], "").replace(strings[18], "").replace(strings[11], "").replace(strings[27], "").replace(strings[10], "").replace(strings[0], "").replace(strings[19], "").replace(strings[13], "").replace(strings[8], "").replace(tag, "");
    }

    public static String buildKey(String name, int variant, int number, boolean live, boolean paren, boolean bracket, boolean addFirstSuffix, boolean addSecondSuffix) {
        int currentState = getState();
        String prefix = strings[14];
        if (strings[16].equals(name)) {
            String key = prefix + strings[12];
            switch(variant) {
            case 1:
                key += strings[11];
                if (currentState == 0) {
                    key += strings[27];
                }
                break;
            case 2:
                key += strings[27];
            }

            if (number != -1) {
                String numberText = String.valueOf(number);
                key = key + strings[33] + numberText + "";
            }

            return key;
        } else {
            String key;
            if (bracket) {
                key = prefix + strings[23];
                switch(variant) {
                case 1:
                    key += strings[11];
                    if (currentState == 0) {
                        key += strings[27];
                    }
                    break;
                case 2:
                    key += strings[27];
                }

                if (number != -1) {
                    String numberText = String.valueOf(number);
                    key = key + strings[33] + numberText + "";
                }

                if (addFirstSuffix) {
                    key += strings[6];
                }

                return key;
            } else {
                if (paren) {
                    prefix += strings[21];
                }

                key = prefix + "" + name;
                if (!paren) {
                    if (!name.toLowerCase().contains(strings[1]) && !name.toLowerCase().contains(strings[28])) {
                        if (live) {
                            key += strings[13];
                        } else {
                            key = key + strings[7];
                        }
                    }
                }

                switch(variant) {
                case 1:
                    key += strings[11];
                    if (currentState == 0) {
                        key += strings[27];
                    }
                    break;
                case 2:
                    key += strings[27];
                }

                if (number != -1) {
                    String numberText = String.valueOf(number);
                    key = key + strings[33] + numberText + "";
                }

                if (addFirstSuffix) {
                    key += strings[6];
                }

                if (!paren && addSecondSuffix) {
                    key += strings[18];
                }

                return key;
            }
        }
    }

    public static String buildIndexKey(String name, int variant, int number) {
        int flag = getFlag();
        String key = qualify(name);
        switch(variant) {
        case 1:
            key += strings[11];
            if (flag != 0) {
                key += strings[27];
            }
            break;
        case 2:
            key += strings[27];
        }

        if (number != -1) {
            String numberText = String.valueOf(number);
            key = key + strings[33] + numberText + "";
        }

        return key;
    }

    public static String qualify(String name) {
        return strings[29].equalsIgnoreCase(name) ? strings[2] : strings[24] + strings[21] + "" + name;
    }

    public static Object lookup(PropertyMap map, String name, int variant, int number, boolean live, boolean paren, boolean bracket, boolean addFirstSuffix, boolean addSecondSuffix) {
        String key = buildKey(name, variant, number, live, paren, bracket, addFirstSuffix, addSecondSuffix);
        if (map.containsKey(key)) {
            return map.get(key);
        } else {
            key = buildKey(name, -1, number, live, paren, bracket, addFirstSuffix, addSecondSuffix);
            if (map.containsKey(key)) {
                return map.get(key);
            } else {
                key = buildKey(name, -1, -1, live, paren, bracket, addFirstSuffix, addSecondSuffix);
                return map.containsKey(key) ? map.get(key) : null;
            }
        }
    }

    public static Object lookupByRecord(PropertyMap map, ParsedName record) {
        return lookup(map, record.simpleName, record.variant, record.number, record.hasLive, record.hasParen, record.hasBracket, false, false);
    }

    public static int matchRange(PropertyMap map, String name, int variant, int number, Config2.Point2 range) {
        int flag = getFlag();
        if (map != null && name != null && range != null) {
            Object value = lookup(map, name, variant, number, false, false, false, false, false);
            if (value == null) {
                return -1;
            } else {
                double angle = (Double) value;
                if (Settings2.hasMarkerC(buildKey(name, variant, number, false, false, false, false, false))) {
                    double wrapped = angle;
                    boolean reduced;
                    if (angle < 0.0) {
                        wrapped = angle + Math.PI;
                        if (flag != 0) {
                            reduced = false;
                        } else {
                            reduced = true;
                        }
                    } else {
                        reduced = true;
                    }

                    // Subtracts half turns until the wrapped angle is no greater than pi.
                    while(true) {
                        if (!reduced) {
                            wrapped -= Math.PI;
                            reduced = true;
                            continue;
                        }

                        if (!(wrapped > Math.PI)) {
                            if (angle > range.x && angle < range.y || angle - Math.PI > range.x && angle - Math.PI < range.y) {
                                return 1;
                            }

                            return 0;
                        }

                        reduced = false;
                    }
                } else {
                    return angle > range.x && angle < range.y ? 1 : 0;
                }
            }
        } else {
            return -1;
        }
    }

    public static void setState(int value) {
        state = value;
    }

    public static int getState() {
        return state;
    }

    public static int getFlag() {
        return getState() == 0 ? 68 : 0;
    }
}
