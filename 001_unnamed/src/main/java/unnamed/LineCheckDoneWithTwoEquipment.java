/*
 * Models a line-check finding of the done-with-two-equipment kind, built from a name, a line order
 * and optional equipment, station and line strings that default to empty. isIgnored reports it
 * only when the equipment name equals the class-level sentinelName and both station and line are
 * present. Construction also changes shared state, because it may invert the LineCheckState flag.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class LineCheckDoneWithTwoEquipment implements Finding {

    private LineCheckState state = LineCheckState.LINECHECK_STATE_DONE_WITH_TWO_EQUIPMENT;
    private String name;
    private int order;
    private int position = -1;
    private String equipmentName = "";
    private String stationName = "";
    private String lineCode = "";
    // Compared with equipmentName; stored encoded and decoded once at class load
    private static final String sentinelName;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            // The key is chosen by index mod 7 and is XORed with 79 before it is applied.
            switch (index % 7) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 22;
                    break;
                case 4:
                    key = 74;
                    break;
                case 5:
                    key = 66;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (79 ^ key));
            index++;
        } while (index < chars.length);
        sentinelName = new String(chars).intern();
    }

    public LineCheckDoneWithTwoEquipment(String name, int order, String equipmentName, String stationName, String lineCode ) {
        // Read before anything else, so the value written back below is the inverse of the flag as
        // it stood when construction began.
        boolean flag = LineCheckState.getFlag();
        this.name = name;
        this.order = order;
        if (Strings.isNotEmpty(equipmentName)) {
            this.equipmentName = equipmentName;
        }
        if (Strings.isNotEmpty(stationName)) {
            this.stationName = stationName;
        }
        if (Strings.isNotEmpty(lineCode)) {
            this.lineCode = lineCode;
        }
        // Runs on every construction while Settings5 has an instance, so two constructions in a
        // row leave the flag as it started.
        if (Settings5.getInstance() != null) {
            LineCheckState.setFlag(!flag);
        }
    }

    @Override
    public LineCheckState getKind() {
        return this.state;
    }

    @Override
    public boolean isIgnored() {
        boolean noInterference = equipmentName.equals(sentinelName);
        // Both must be non-empty: with a matching equipmentName, stationName set but lineCode
        // empty gives noInterference false, and the finding is ignored.
        if(noInterference) {
            noInterference = (Strings.isNotEmpty(stationName) && Strings.isNotEmpty(lineCode));
        }
        return Strings.isEmpty(equipmentName)
                || !noInterference;
    }

    @Override
    public Map<String, EventListener> getProperties() {
        return new HashMap<>();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getLine() {
        return order;
    }
}
