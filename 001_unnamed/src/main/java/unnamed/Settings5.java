package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds the shared marker array that the classes check and hand on while they
 * initialise (each static setter replaces it, each static getter reads it), and,
 * as an instance, a store of setting values looked up by key.
 */
public class Settings5 {

    private static String[] current;

    private final Map<String, Object> values = new HashMap<>();
    private final Set<String> flagged = new HashSet<>();

    /* The shared marker: read */

    public static String[] current() {
        return current;
    }

    public static String[] getCurrent() {
        return current;
    }

    public static String[] getInstance() {
        return current;
    }

    public static String[] instance() {
        return current;
    }

    public static String[] getActive() {
        return current;
    }

    public static String[] getActiveOwner() {
        return current;
    }

    public static String[] getActiveSettings() {
        return current;
    }

    public static String[] getCache() {
        return current;
    }

    public static String[] getDefault() {
        return current;
    }

    public static String[] getFlags() {
        return current;
    }

    public static String[] getKeys() {
        return current;
    }

    public static String[] getMarker() {
        return current;
    }

    public static String[] getOverride() {
        return current;
    }

    public static String[] getProfile() {
        return current;
    }

    public static String[] getValues() {
        return current;
    }

    public static String[] findValue() {
        return current;
    }

    /* The shared marker: replace */

    public static void setValues(String[] values) {
        current = values;
    }

    public static void apply(String[] values) {
        current = values;
    }

    public static void applyDefaults(String[] values) {
        current = values;
    }

    public static void check(String[] values) {
        current = values;
    }

    public static void configure(String[] values) {
        current = values;
    }

    public static void init(String[] values) {
        current = values;
    }

    public static void initialize(String[] values) {
        current = values;
    }

    public static void load(String[] values) {
        current = values;
    }

    public static void process(String[] values) {
        current = values;
    }

    public static void report(String[] values) {
        current = values;
    }

    public static void reportIssue(String[] values) {
        current = values;
    }

    public static void reset(String[] values) {
        current = values;
    }

    public static void run(String[] values) {
        current = values;
    }

    public static void setArgs(String[] values) {
        current = values;
    }

    public static void setArguments(String[] values) {
        current = values;
    }

    public static void setDecodedStrings(String[] values) {
        current = values;
    }

    public static void setFlags(String[] values) {
        current = values;
    }

    public static void setMarker(String[] values) {
        current = values;
    }

    public static void setNames(String[] values) {
        current = values;
    }

    public static void setStringTable(String[] values) {
        current = values;
    }

    public static void setTags(String[] values) {
        current = values;
    }

    public static void start(String[] values) {
        current = values;
    }

    public static void store(String[] values) {
        current = values;
    }

    public static void update(String[] values) {
        current = values;
    }

    /* Setting values */

    public Object lookup(String key) {
        return values.get(key);
    }

    public void put(String key, Object value, boolean flag) {
        values.put(key, value);
        setFlag(key, flag);
    }

    public void setFlag(String key, boolean flag) {
        if (flag) {
            flagged.add(key);
        } else {
            flagged.remove(key);
        }
    }

    /** A store where any setting is flagged gives its settings read-only. */
    public boolean forcesReadOnly() {
        return !flagged.isEmpty();
    }
}
