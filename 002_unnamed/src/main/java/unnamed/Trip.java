/*
 * Models a trip as a time span with lists of routes (ContentItem) and stops (NodeContent), and
 * builds trips from a time-ordered list of items. buildTrips walks the items, keeps a list of
 * earlier items that are still active, and asks connect to pair each of them with the next item;
 * connect makes one Trip per matching layer pair. All trips share static state: a context string,
 * set to empty when the class initialises and checked by describe and buildTrips, and a string
 * table that both of those methods use to compose text.
 */
package unnamed;

import geom.Canvas;
import annotations.ApiMarker;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Trip implements Exportable {
    private String label = "";

    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }

    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public Object resolve(String path) {
        return ColumnValueReader.read(path, this);
    }

    @ApiMarker
    public Object resolveText(String path) {
        Object o = resolve(path);
        return o == null ? new String("") : o.toString();
    }

    private String note = "";

    @ApiMarker
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @ApiMarker
    public String getSummary() {
        return "";
    }

    public String getTitle() {
        return "";
    }

    @ApiMarker
    public String formatTitle(String format) {
        return "";
    }

    @ApiMarker
    public String formatLabel(String format) {
        return "";
    }

    private Calendar start;

    public Calendar getStart() {
        return start;
    }

    public void setStart(Calendar start) {
        this.start = start;
    }

    private Calendar end;

    public Calendar getEnd() {
        return end;
    }

    public void setEnd(Calendar end) {
        this.end = end;
    }

    public String formatStart(String format) {
        return DateFormats.format(start.getTime(), format);
    }

    public String formatEnd(String format) {
        return DateFormats.format(end.getTime(), format);
    }

    private static final int MINUTES_PER_DAY = 1_440;
    private static final int SECONDS_PER_DAY = 86_400;

    /**
     * Counts whole minutes, dropping any sub-minute rest, then divides by 1440: a 30-hour span is
     * 1800 minutes, or 1.25 days. Both start and end must be set, and an end before start gives a
     * negative result.
     */
    public double getDurationDays() {
        long from = start.getTimeInMillis(), to = end.getTimeInMillis();
        // whole minutes between start and end
        long min = (to - from) / 60000L;
        double days = min / (double) MINUTES_PER_DAY;
        return days;
    }

    public String getDurationText() {
        return "" + getDurationDays();
    }

    @ApiMarker
    public String getDurationLabel() {
        // The cast drops the fraction, so 1.25 days reaches formatDuration as 1.
        return TimeFormat.formatDuration((long) getDurationDays());
    }

    private ArrayList<ContentItem> routes = new ArrayList<>();

    public ArrayList<ContentItem> getRoutes() {
        return routes;
    }

    @ApiMarker
    public String getFirstRouteName() {
        if (routes == null || routes.size() < 1) {
            return "";
        }
        return routes.get(0).getLabel();
    }

    @ApiMarker
    public String getSecondRouteName() {
        if (routes == null || routes.size() < 2) {
            return "";
        }
        return routes.get(1).getLabel();
    }

    private ArrayList<NodeContent> stops = new ArrayList<>();

    public ArrayList<NodeContent> getStops() {
        return stops;
    }

    @ApiMarker
    public String getFirstStopName() {
        if (stops == null || stops.size() < 1) {
            return "";
        }
        return stops.get(0).getContent().getText();
    }

    @ApiMarker
    public String getSecondStopName() {
        if (stops == null || stops.size() < 2) {
            return "";
        }
        return stops.get(1).getContent().getText();
    }

    /**
     * Refuses an entry already present by equals; the result says whether the list changed. The
     * route methods below follow the same rule.
     */
    public boolean addStop(NodeContent stop) {
        if (stops.contains(stop)) {
            return false;
        }
        stops.add(stop);
        return true;
    }

    public boolean removeStop(NodeContent stop) {
        if (!stops.contains(stop)) {
            return false;
        }
        stops.remove(stop);
        return true;
    }

    public boolean addRoute(ContentItem route) {
        if (routes.contains(route)) {
            return false;
        }
        routes.add(route);
        return true;
    }

    public boolean removeRoute(ContentItem route) {
        if (!routes.contains(route)) {
            return false;
        }
        routes.remove(route);
        return true;
    }

    /**
     * Returns true if any route drew. Each route that drew appends this trip to state.trips, which
     * is created on first use, so a trip drawn through two routes is listed twice.
     */
    public boolean draw(boolean skipHidden, Canvas canvas, Graphics2D graphics2d, Calendar current, GridConfig gridConfig, RenderState state, int index) {
        boolean drawn = false;
        for (int i = 0; i < routes.size(); i++) {
            if (routes.get(i).draw(skipHidden, canvas, graphics2d, this, state, current, gridConfig, index, start, end)) {
                drawn = true;
                ArrayList drawnTrips = state.trips;
                if (drawnTrips == null) {
                    drawnTrips = new ArrayList<>();
                    state.trips = drawnTrips;
                }
                drawnTrips.add(this);
            }
        }
        return drawn;
    }

    public String describe() {
        String ctx = getContext();
        String text = stringTable[12] + note + stringTable[0];
        text += stringTable[6] + stringTable[14] + getFirstRouteName() + stringTable[1];
        text += stringTable[9] + getSecondRouteName() + stringTable[4];
        text += stringTable[7] + stringTable[9] + getFirstStopName() + stringTable[4];
        text += stringTable[9] + getSecondStopName() + stringTable[4];
        // Needs start and end set; both dates are formatted with patterns taken from the string
        // table.
        text += stringTable[10] + stringTable[2] + DateFormats.format(start.getTime(), stringTable[3]) + stringTable[8];
        text += DateFormats.format(end.getTime(), stringTable[11]) + stringTable[4];
        text += stringTable[13] + getDurationDays() + stringTable[4];
        if (ctx == null) {
            Diagnostics.check(new int[3]);
        }
        return text;
    }

    /**
     * Compares every layer of first with every layer of second; a pair qualifies when both are the
     * same object or when the first's content matches the second's key. Each qualifying pair
     * yields a new Trip holding both items as routes and both layers as stops, and marks both
     * items active. Returns null, not an empty list, when no pair qualifies.
     */
    public static List<Trip> connect(ContentItem first, ContentItem second) {
        List<Trip> result = null;
        for (int i = 0; i < first.getLayers().size(); i++) {
            NodeContent layer0 = (NodeContent) first.getLayers().get(i);
            for (int j = 0; j < second.getLayers().size(); j++) {
                NodeContent layer1 = (NodeContent) second.getLayers().get(j);
                if (layer0 != layer1 && !layer0.getContent().matches(layer1.getContent().getKey())) continue;
                Trip trip = new Trip();
                first.setActive(true);
                second.setActive(true);
                trip.addRoute(first);
                trip.addRoute(second);
                // When both layers are the same object, addStop refuses the second one and the
                // trip ends up with a single stop.
                trip.addStop(layer0);
                trip.addStop(layer1);
                trip.setStart(second.getArrival());
                long from = first.getDeparture().getTimeInMillis();
                long to = second.getDeparture().getTimeInMillis();
                // The trip ends at the earlier departure: if first leaves at 12:00 and second at
                // 11:00, the end is 11:00, built as a new Calendar.
                long min = Math.min(from, to);
                Calendar temp = Calendar.getInstance();
                temp.setTimeInMillis(min);
                trip.setEnd(temp);
                if (result == null) {
                    result = new ArrayList<Trip>();
                }
                result.add(trip);
            }
        }
        return result;
    }

    /**
     * Each item is compared only with earlier items still in the active list, and joins that list
     * after its own comparisons. Example with context set: A arrives at 8 and departs at 10, B at
     * 9 and 11, C at 12 and 13. At B, 9 is not after 10, so A stays and connect(A, B) runs; at C,
     * 12 is after both departures, so A and B are dropped and skipped.
     */
    public static List<Trip> buildTrips(List<ContentItem> items) {
        String ctx = getContext();
        List<Trip> trips = new ArrayList<Trip>();
        List<ContentItem> active = new ArrayList<ContentItem>();
        for (ContentItem item : items) {
            // Clears the active flag on every item first, so only items that connect pairs up end
            // up active.
            item.setActive(false);
        }
        for (int index = 0; index < items.size(); ++index) {
            ContentItem next = items.get(index);
            long to = next.getArrival().getTimeInMillis();
            // A copy is walked because expired items are removed from active inside the loop.
            List<ContentItem> queue = new ArrayList<ContentItem>();
            for (ContentItem item : active) {
                queue.add(item);
            }
            for (int index0 = 0; index0 < queue.size(); ++index0) {
                ContentItem previous = queue.get(index0);
                long millis = previous.getDeparture().getTimeInMillis();
                // Needs a strictly later arrival: a previous item departing exactly when next
                // arrives stays active.
                boolean flag = to > millis;
                if (flag) {
                    active.remove(previous);
                    // With a null context an expired item is still connected with next once before
                    // it is dropped.
                    if (ctx != null) {
                        continue;
                    }
                }
                List<Trip> vector = connect(previous, next);
                if (vector == null || vector.size() <= 0) continue;
                trips.addAll(vector);
            }
            active.add(next);
        }
        int number = 0;
        // Numbers the notes from 0 in the order the trips were collected.
        for (Trip trip : trips) {
            trip.setNote(stringTable[5] + number + "");
            ++number;
        }
        if (Diagnostics.current() != null) {
            setContext("");
        }
        return trips;
    }

    private static java.lang.String context;

    private static final java.lang.String[] stringTable;

    // Unpacks the string table: two length-prefixed blocks, each part decoded with its block's key.
    static {
        String[] table = new String[15];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 12;
        int offset = -1;
        int key = 93;
        boolean lastBlock = false;
        // Set before the table loop, so context is non-null once the class is initialised unless
        // setContext(null) is called later.
        setContext("");
        while (true) {
            offset++;
            String part = data.substring(offset, offset + partLength);
            table[count++] = decodePart(part, key);
            offset += partLength;
            if (offset < dataLength) {
                // The character right after a part gives the next part's length; the offset
                // increment at the top of the loop then steps past it.
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 25;
            offset = -1;
            key = 84;
            lastBlock = true;
        }
        stringTable = table;
    }

    public static void setContext(java.lang.String context) {
        Trip.context = context;
    }

    public static java.lang.String getContext() {
        return Trip.context;
    }


    /**
     * Combines each character by XOR with the key and one of seven constants chosen by position
     * modulo 7; applying the same XOR again restores the input.
     */
    private static String decodePart(String part, int key) {
        char[] data = part.toCharArray();
        int ordinal = 0;
        do {
            data[ordinal] = (char) (data[ordinal] ^ (key ^ (ordinal % 7 == 0 ? 'x' : ordinal % 7 == 1 ? 'y' : ordinal % 7 == 2 ? 'i' : ordinal % 7 == 3 ? 'K' : ordinal % 7 == 4 ? '\31' : ordinal % 7 == 5 ? 'u' : 'e')));
            ordinal++;
        } while (ordinal < data.length);
        return new String(data).intern();
    }
}
