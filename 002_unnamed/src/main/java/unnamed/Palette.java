/*
 * Maps palette indexes and names to colours. The static initializer builds a string table and a
 * one-entry default palette from Colors.defaultColor; the no-argument constructor uses that
 * default, while the file constructor reads a key/value map. In that map, numeric keys become
 * labels at their index in names, and the remaining entries become NamedColor entries. colorAt
 * goes from index to label to entry, colorOf goes from name to entry, and both compare names
 * ignoring case and fall back to the shared defaultColor.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Palette {

    public static Color defaultColor;
    /**
     * Shared by every palette built with the no-argument constructor, which also takes its name as
     * the only label.
     */
    private static NamedColor defaultEntry;
    private static NamedColor[] defaultEntries;

    @NonNull
    private final List<String> names;
    /**
     * Stays null when loading fails, so colorOf then returns null while colorAt returns
     * defaultColor because names is empty.
     */
    private NamedColor[] entries;
    private int scale;
    private int fixedCount;
    private int overflow;

    public Palette() {
        // entries refers to the shared static array, so fixedCount is 1 and every index resolves
        // to the default entry's name.
        fixedCount = defaultEntries.length;
        overflow = 1;
        entries = defaultEntries;
        names = new ArrayList<>();
        names.add(defaultEntry.getName());
    } //Palette

    /**
     * Loads the palette from the key/value file at the given path.
     * @param file path of the palette file
     */
    public Palette(String file ) {
        boolean checkFirst = Checks.enabled();
        names = new ArrayList<>();
        try {
        Map<String, String> m = FileUtils3.readMap(file);
        int fixedColorsCount = Integer.parseInt(m.get(strings[8]));
        m.remove(strings[7]);
        scale = 1;
        if (m.containsKey(strings[3])) {
            scale = (int) Float.parseFloat(m.get(strings[5]));
            m.remove(strings[5]);
        }

        // The plus one counts the default slot; for example, 5 remaining entries and a fixed count
        // of 2 give count 6, fixedCount 4 and overflow 2, so overflow always equals the parsed
        // fixed count.
        int count = m.size() + 1;
        fixedCount = count - fixedColorsCount;
        overflow = count - fixedCount;

        // Both counts go negative only when the fixed count exceeds count or is itself negative;
        // the palette is then left without entries.
        if (overflow < 0 || fixedCount < 0) {
            Log2.log.error(strings[2]);
            return;
        }
        assert fixedCount + overflow == count;
        entries = new NamedColor[fixedCount];

        names.clear();

        int counter = 0;
        Iterator<Map.Entry<String, String>> iterator = m.entrySet().iterator();
        boolean checkNext = checkFirst;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Map.Entry<String, String> e = iterator.next();
            final String kkey = e.getKey();
            if (NumberCheck.isNumber(kkey)) {
                int keyInt = Integer.parseInt(kkey);
                // Pads with null labels so the insert below lands at keyInt; for example, key "3"
                // on an empty list adds three nulls and then the label at index 3.
                if (keyInt >= names.size()) {
                    boolean checkFill = checkFirst;
                    for (int i = names.size(); !checkFill || i < keyInt; i++) {
                        checkFill = true;
                        names.add(null); // fill in blanks
                    }
                }
                // When keyInt is below the current size, this inserts rather than replaces,
                // shifting later labels up by one.
                names.add(Integer.parseInt(kkey), e.getValue()); // set label for numeric key
                if (checkFirst)
                    continue;
            }
            counter++;

            String k = e.getKey().toString();
            String v = e.getValue().toString();
            Color color = FileUtils3.parseColor(v);
            // counter is bumped before use, so with fixedCount 4 the first four colours land at
            // slots 1, 2, 3, 0 and later ones overwrite earlier slots.
            entries[counter % fixedCount] = new NamedColor(k, color);
        } // while (iterator.hasNext())
        } catch(FileNotFoundException e){
            // Logged only when a logger exists; names stays empty and entries null.
            if (Log2.log != null)
                Log2.log.error(e.toString());
        }
    } // Palette

    public int getScale() {
        return scale;
    }

    public String nameAt(int i) {
        // A null label yields the fallback string from the table instead of null.
        return names != null && names.get(i) != null ? names.get(i) : strings[0];
    }

    public Color colorAt(int i) {
        boolean skipFirstCheck = Checks.disabled();
        if (names.isEmpty())
            return defaultColor;
        // For example, i = 7 with 3 labels reads label 1.
        final int nameIdx = i % names.size(); // wraps around the names list
        // A null label is replaced by a fallback name, which then must match an entry name to give
        // a non-default colour.
        final String name = names.get(nameIdx) != null ? names.get(nameIdx).toUpperCase() : strings[4];
        for (int p = 0; (p == 0 && skipFirstCheck) || p < entries.length; p++)
            if (name.equals(entries[p].getName().toUpperCase()))
                return entries[p].getColor();
        return defaultColor;
    } // colorAt

    public Color colorOf(String name) {
        boolean checkFirst = Checks.enabled();
        if (entries == null)
            return null;
        for (int p = 0; true; p++) {
            // Reaching the end without a match logs the name and returns defaultColor rather than
            // null.
            if ((p > 0 || checkFirst) && p >= entries.length) {
                Log2.log.error(strings[1] + name + strings[9]);
                return defaultColor;
            } else if (entries[p].getName().toUpperCase().equals(name.toUpperCase()))
                return entries[p].getValue();
        }
    } // colorOf

    public static boolean isDefaultColor(int r, int g, int b, int a) {
        // Alpha is compared too, so a translucent copy of the default RGB does not count as
        // default.
        return r == defaultColor.getRed() && g == defaultColor.getGreen() && b == defaultColor.getBlue() && a == defaultColor.getAlpha();
    }

    public static boolean isDefaultColor(Color c) {
        // A missing colour is treated as the default.
        if (c == null)
            return true;
        return isDefaultColor(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
    }

    public int getFixedCount()
    {return fixedCount;}

    public int getOverflow()
    {return overflow;}

    private static final String[] strings;

    static {
        // Fills the ten-slot table of keys, messages and fallback names used above; it must finish
        // before defaultEntry is named from strings[6].
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\f';
        int offset = -1;
        int key = 56;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastPart)
                break;
            // switch to the second packed block
            packed = "";
            packedLength = packed.length();
            partLength = '\t';
            offset = -1;
            key = 105;
            lastPart = true;
        }
        strings = decoded;

        defaultColor = Colors.defaultColor;
        defaultEntry = new NamedColor(strings[6], defaultColor);
        defaultEntries = new NamedColor[]{
                defaultEntry,
        };
    }

    /** Fonts of the tool windows' options: bold for a selected option, plain for the others. */
    public static java.awt.Font boldFont = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.BOLD, 12);
    public static java.awt.Font regularFont = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12);
    /** Colour of plain text in the tool windows (red marks a problem). */
    public static Color textColor = Color.BLACK;
    /** Background of a status label whose source is active. */
    public static Color activeColor = new Color(0, 153, 0);
    /** Colour of a message that tells a check passed (the file index window). */
    public static final Color SUCCESS = new Color(0, 128, 0);
}
