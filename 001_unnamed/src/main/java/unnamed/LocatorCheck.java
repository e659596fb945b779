/*
 * Models a locator-not-found finding. The constructor looks the locator name up once through
 * LocatorUtil.findEntry with the given filter, and the outcome stays fixed for the object's life.
 * The finding is ignored when an entry was found.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class LocatorCheck implements Finding {

    private LineCheckState state = LineCheckState.LOCATORCHECK_NOT_FOUND;
    private String name;
    private int order;
    private int position = -1;
    private String locatorName = "";
    private boolean found = false;

    private boolean enabled = true;

    public LocatorCheck(String name, int order, String locatorName, Filter2 filter) {
        // Delegates to the full constructor with enabled set to true.
        this(name, order, locatorName, filter, true);
    }

    public LocatorCheck(String name, int order, String locatorName, Filter2 filter, boolean enabled) {
        this.name = name;
        this.order = order;
        this.enabled = enabled;
        Entry el = null;
        // An empty or null locatorName skips the lookup and leaves found false, so the finding is
        // reported.
        if (Strings.isNotEmpty(locatorName)) {
            this.locatorName = locatorName;
            el = LocatorUtil.findEntry(locatorName,filter);
        }
        this.found = el != null;
    }

    @Override
    public LineCheckState getKind() {
        return this.state;
    }

    @Override
    public boolean isIgnored() {
        // Returns the lookup result from construction; later changes to what findEntry would
        // return are not seen.
        return this.found;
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
