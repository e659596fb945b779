package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An ordered map of properties: keys keep the order they were put in, so that a
 * key can be read back by its index; values are read typed, with a default.
 */
public class PropertyMap {

    private final LinkedHashMap<Object, Object> values = new LinkedHashMap<>();
    /**
     * Keeps the keys in put order so keyAt can index them. It must hold exactly the keys of
     * values, so every change goes through put, remove or clear.
     */
    private final List<Object> order = new ArrayList<>();
    private final List<Object> added = new ArrayList<>();

    public PropertyMap() {
    }

    public Object put(Object key, Object value) {
        // Only a new key is appended; putting an existing one keeps its place.
        if (!values.containsKey(key)) order.add(key);
        return values.put(key, value);
    }

    /** Puts an image with its slot index as value pair. */
    public Object put(String key, Object value, int index) {
        // Stored as the array {value, index}: getAsset gives the value, getSecond the index.
        return put(key, new Object[] {value, index});
    }

    public Object putObject(Object key, Object value) {
        return put(key, value);
    }

    public void set(String key, Object value) {
        put(key, value);
    }

    public void putAll(PropertyMap other) {
        for (Object key : other.order) put(key, other.values.get(key));
    }

    public Object get(Object key) {
        return values.get(key);
    }

    public Object getEntry(Object key) {
        return values.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type, T defaultValue) {
        Object v = values.get(key);
        // isInstance is false for null and for primitive classes, so pass Integer.class, not
        // int.class, or the default comes back.
        return type.isInstance(v) ? (T) v : defaultValue;
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, Class<T> type, T defaultValue) {
        Object v = values.get(key);
        if (v == null) return defaultValue;
        // Numeric text goes through Double and is then narrowed: "3.7" read as int gives 3. Text
        // that is no number throws NumberFormatException.
        if (v instanceof String && Number.class.isAssignableFrom(box(type))) {
            Double d = Double.valueOf((String) v);
            Class<?> b = box(type);
            if (b == Integer.class) return (T) Integer.valueOf(d.intValue());
            if (b == Long.class) return (T) Long.valueOf(d.longValue());
            if (b == Float.class) return (T) Float.valueOf(d.floatValue());
            return (T) d;
        }
        // Any other value is cast unchecked; a wrong type fails where the caller uses it.
        return (T) v;
    }

    @SuppressWarnings("unchecked")
    public <T> T getAs(String key, Class<T> type) {
        Object v = values.get(key);
        return type.isInstance(v) ? (T) v : null;
    }

    /** The second of the two values stored under the key (see {@link #put(String, Object, int)}). */
    public Object getSecond(Object key) {
        // Seconds of putPair win, then element 1 of a stored array, else the value itself.
        if (seconds.containsKey(key)) return seconds.get(key);
        Object v = values.get(key);
        return v instanceof Object[] && ((Object[]) v).length > 1 ? ((Object[]) v)[1] : v;
    }

    public Object getAsset(Object key) {
        Object v = values.get(key);
        return v instanceof Object[] ? ((Object[]) v)[0] : v;
    }

    public String getText(Object key, String defaultValue) {
        Object v = values.get(key);
        return v == null ? defaultValue : v.toString();
    }

    public String getRaw(String key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object v = values.get(key);
        return v == null ? defaultValue : v.toString();
    }

    public String getOrDefault(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = values.get(key);
        if (v instanceof Boolean) return (Boolean) v;
        // Text is trimmed: " TRUE " gives true, "yes" gives false.
        return v == null ? defaultValue : Boolean.parseBoolean(v.toString().trim());
    }

    public int getInt(Object key, int defaultValue) {
        Object v = values.get(key);
        // Numbers are truncated, 3.9 giving 3; text such as "3.9" fails parseInt and gives the
        // default.
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return v == null ? defaultValue : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public double getDouble(String key, double defaultValue) {
        Object v = values.get(key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return v == null ? defaultValue : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloat(String key, float defaultValue) {
        return (float) getDouble(key, defaultValue);
    }

    public boolean containsKey(Object key) {
        return values.containsKey(key);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public Object remove(Object key) {
        // key is typed Object, so List.remove(Object) runs and an Integer key is removed by value,
        // not as an index.
        order.remove(key);
        seconds.remove(key);
        return values.remove(key);
    }

    public void clear() {
        values.clear();
        order.clear();
        seconds.clear();
    }

    public int size() {
        return values.size();
    }

    public Object keyAt(int index) {
        return order.get(index);
    }

    public Object[] keys() {
        return order.toArray();
    }

    /** The entries in their order; the keys of a property map are its names. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Set<Map.Entry<String, Object>> entries() {
        // Keys that are not strings, such as the indexes of commit, still appear and fail where
        // read as String.
        return (Set) values.entrySet();
    }

    /** The entries in their order; the keys of a property map are its names. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public <V> Set<Map.Entry<String, V>> entrySet() {
        return (Set) values.entrySet();
    }

    /** Adds a value to the list of rows held by this map. */
    public void add(Object value) {
        added.add(value);
    }

    /** Makes the added rows part of the map, under their index. */
    public void commit() {
        for (Object value : added) {
            // Starts at the size and climbs past taken integer keys. Keys "a" and "b" give row 2;
            // keys "a" and 2 give size 2, so the row goes to 3.
            int index = order.size();
            while (values.containsKey(index)) index++;
            put(index, value);
        }
        // Cleared so a second commit adds nothing again.
        added.clear();
    }

    /** Reads lines of {@code key=value} pairs into this map. */
    public void load(String text) {
        if (text == null) return;
        // Lines split at CR, LF or ';', and only the first '=' splits, so "a=b=c" gives key a with
        // value "b=c". Lines with no key before '=' are skipped.
        for (String line : text.split("[\\r\\n;]+")) {
            int eq = line.indexOf('=');
            if (eq > 0) put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
    }

    /** Reads {@code key=value} pairs over those already held. */
    public void merge(String text) {
        load(text);
    }

    public Map<String, String> toMap() {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<Object, Object> e : values.entrySet()) {
            // Keys become text, so Integer 3 and "3" fall together and the later one wins.
            m.put(String.valueOf(e.getKey()), e.getValue() == null ? null : e.getValue().toString());
        }
        return m;
    }

    private static Class<?> box(Class<?> type) {
        if (type == double.class) return Double.class;
        if (type == int.class) return Integer.class;
        if (type == float.class) return Float.class;
        if (type == long.class) return Long.class;
        return type;
    }

    /** The elements of the type in the list stored under the key; null when no list is stored there. */
    public <T> List<T> getList(String key, Class<T> type) {
        Object v = values.get(key);
        // Elements of other types and nulls are dropped.
        if (!(v instanceof List<?> list)) return null;
        List<T> result = new ArrayList<>();
        for (Object element : list) {
            if (type.isInstance(element)) result.add(type.cast(element));
        }
        return result;
    }

    /** The value under a key that is no name (an entry flag), as text; null where none. */
    public String getString(Object key) {
        // The overload is chosen by static type: a String argument goes to getString(String).
        return getText(key, null);
    }

    /** (ResourceLoader) The second values of the keys put as pairs. */
    private final Map<Object, Object> seconds = new HashMap<>();

    /** (ResourceLoader) Puts two values under the key: {@link #get} gives the first, {@link #getSecond} the second. */
    public void putPair(Object key, Object first, Object second) {
        put(key, first);
        // Seconds are kept apart; remove and clear drop them with the key.
        seconds.put(key, second);
    }

    /** A new map with the same keys and values, in the same order. */
    public PropertyMap copy() {
        PropertyMap copy = new PropertyMap();
        copy.putAll(this);
        return copy;
    }
}
