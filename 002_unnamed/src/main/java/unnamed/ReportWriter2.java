/*
 * Produces a text summary of the trips currently selected in a CalendarView. It starts with a
 * fixed header from the string table, then adds each selected trip's own describe() text, each
 * followed by a separator string. The model is read afresh on every call, so the result always
 * follows the current selection.
 */
package unnamed;

/**
 * Builds the report text of the selected entries of a CalendarView.
 */
class ReportWriter2 implements Summarizable {
    final CalendarView model;

    ReportWriter2(CalendarView model) {
        this.model = model;
    }

    @Override
    public String describe() {
        // With no selected trips the result is just this header. Because += rebuilds the string on
        // each pass, the cost grows with the number of trips.
        String s = strings[2] + strings[0];
        for (Trip e : model.selectionModel.trips) {
            s += e.describe();

            // The separator follows every trip, the last one included.
            s += strings[1];
        }
        return s;
    }

    private static final String[] strings;

    static {
        String encodedStrings = "";
        int encodedLength = encodedStrings.length();
        String[] decodedStrings = new String[3];
        int stringIndex = 0;
        int partLength = 8;
        int i = -1;
        while (true) {
            i++;
            // Each segment's characters are XORed with 23 ^ a mask that cycles through seven
            // values by position.
            char[] elementsArray = encodedStrings.substring(i, i + partLength).toCharArray();
            int l = 0;
            do {
                int mask;
                switch (l % 7) {
                case 0: mask = 7; break;
                case 1: mask = 87; break;
                case 2: mask = 114; break;
                case 3: mask = 107; break;
                case 4: mask = 6; break;
                case 5: mask = 6; break;
                default: mask = 67; break;
                }
                elementsArray[l] ^= 23 ^ mask;
                l++;
            } while (l < elementsArray.length);
            decodedStrings[(stringIndex++)] = new String(elementsArray).intern();
            i += partLength;
            if (i < encodedLength) {
                partLength = (int) encodedStrings.charAt(i);
            } else {
                break;
            }
        }
        strings = decodedStrings;
    }
}
