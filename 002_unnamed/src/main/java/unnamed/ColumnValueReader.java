package unnamed;

import java.lang.reflect.Method;

/**
 * Reads the value a column key names on an object. A key is a property path: its
 * dot-separated steps each call the step's getter (getName or isName) on the value the
 * step before gave.
 */
public class ColumnValueReader {

    private final String path;
    private final Object target;

    /** A reader of the value at the path on the target, as a table column reads its row object. */
    public ColumnValueReader(String path, Object target) {
        this.path = path;
        this.target = target;
    }

    public Object readValue() {
        return read(path, target);
    }

    /** The value at the path, or null when a step has no getter or gives null. */
    public static Object read(String path, Object target) {
        Object value = target;
        for (String step : path.split("\\.")) {
            if (value == null || step.isEmpty()) {
                return null;
            }
            Method getter = findGetter(value.getClass(), step);
            if (getter == null) {
                return null;
            }
            try {
                // the getter of a non-public class is reached through the method itself
                getter.trySetAccessible();
                value = getter.invoke(value);
            } catch (ReflectiveOperationException e) {
                Log2.logger.debug(Log2.describe(e));
                return null;
            }
        }
        return value;
    }

    private static Method findGetter(Class<?> type, String property) {
        String name = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (String prefix : new String[] {"get", "is"}) {
            try {
                return type.getMethod(prefix + name);
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        return null;
    }
}
