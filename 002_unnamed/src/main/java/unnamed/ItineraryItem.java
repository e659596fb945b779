/*
 * Wraps one Trip together with the Itinerary that created it and exposes the trip's values by
 * path, either as objects or as text. Value lookups go through ReferenceNode.resolve when the trip
 * is one, and through ColumnValueReader otherwise; lookupRaw and formatValue return null for any
 * input.
 */
package unnamed;

import annotations.ApiMarker;

public class ItineraryItem implements Exportable {

    private Itinerary parent;
    public Itinerary getParent() {
        return parent;
    }

    private Trip trip;

    public Trip getTrip() {
        return trip;
    }

    public ItineraryItem(Itinerary parent, Trip trip) {
        this.parent = parent;
        this.trip = trip;
    }

    public boolean isLeaf() {
        return true;
    }

    @ApiMarker
    public Object lookupValue(String path) {
        if (trip == null) {
            return null;
        }
        if (trip instanceof ReferenceNode) {
            // split("") breaks the path into one-character pieces, so "ab" is passed as ["a",
            // "b"]; a null path throws NullPointerException at the split.
            return ((ReferenceNode) trip).resolve(tag, path.split(""));
        }
        return ColumnValueReader.read(path, trip);
    }

    @ApiMarker
    public Object lookupText(String path) {
        Object value = lookupValue(path);
        // A null value becomes a fresh empty string, so callers always get a non-null result.
        return value == null ? new String("") : value.toString();
    }

    public Object lookupRaw(String expression) {
        return null;
    }

    public String formatValue(String path) {
        return null;
    }

    private static final String tag;

    // Decodes the tag: each character is XOR-ed with the key and a position-dependent mask.
    static {
        char[] data = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 99;
                    break;
            }
            data[index] = (char) (data[index] ^ (17 ^ mask));
            index++;
        } while (index < data.length);
        tag = new String(data).intern();
    }

} // end of class
