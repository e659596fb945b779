/*
 * Models a missing-kind line-check finding that is reported only when the equipment name is blank;
 * the name and order are returned by getName and getLine.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class LineCheckMissing implements Finding {

    private LineCheckState state = LineCheckState.LINECHECK_STATE_MISSING;
    private String name;
    private int order;
    private int position = -1;
    private String equipmentName = "";

    public LineCheckMissing(String name, int order, String equipmentName) {
        this.name = name;
        this.order = order;
        if (Strings.isNotEmpty(equipmentName)) {
            this.equipmentName = equipmentName;
        }
    }

    @Override
    public LineCheckState getKind() {
        return this.state;
    }

    @Override
    public boolean isIgnored() {
        // isNotBlank also rejects whitespace, so an equipmentName of "  ", which the constructor
        // does store, still leaves the finding reported.
        return Strings.isNotBlank(equipmentName);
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
