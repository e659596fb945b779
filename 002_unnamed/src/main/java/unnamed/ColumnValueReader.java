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
        // A path such as "owner.name" calls getOwner() and then getName() on its result. split
        // drops trailing empties, so "a." reads like "a".
        for (String step : path.split("\\.")) {
            // An empty step, as in "a..b" or the path "", or a null part of the way, ends the read
            // with null.
            if (value == null || step.isEmpty()) {
                return null;
            }
            // getMethod finds public methods only, inherited ones included.
            Method getter = findGetter(value.getClass(), step);
            if (getter == null) {
                return null;
            }
            try {
                // the getter of a non-public class is reached through the method itself
                getter.trySetAccessible();
                // An exception thrown by the getter comes wrapped in InvocationTargetException, a
                // ReflectiveOperationException, so it also yields null.
                value = getter.invoke(value);
            } catch (ReflectiveOperationException e) {
                Log2.logger.debug(Log2.describe(e));
                return null;
            }
        }
        return value;
    }

    private static Method findGetter(Class<?> type, String property) {
        // charAt(0) cannot fail here, because read never passes an empty step.
        String name = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        // get is tried before is, so when a class has both getX and isX, getX is used.
        for (String prefix : new String[] {"get", "is"}) {
            try {
                return type.getMethod(prefix + name);
            } catch (NoSuchMethodException e) {
                // try the next form
            }
        }
        return null;
    }

    // A menu script: the path read on an owner gives what builds a menu's entries.

    /** The value at the path on the given object; null where it gives nothing. */
    public Object resolve(Object on) {
        return read(path, on);
    }

    /**
     * The value at the path on the given object when it can take the request: a provider of menu entries or
     * a function of the request; null otherwise.
     */
    public Object resolveWith(Object on, ContextRequest request) {
        Object value = read(path, on);
        // Any other value at the path gives null, and the request itself is not read here.
        return value instanceof ContextProvider || value instanceof java.util.function.Function ? value : null;
    }

    /**
     * Runs the value at the path with the request: a provider gives its menu entries for it, a function is
     * applied to it; anything else is the result itself.
     */
    @SuppressWarnings("unchecked")
    public Object invokeWith(ContextRequest request) {
        // This reads on the target given at construction, not on an owner passed in.
        Object value = readValue();
        if (value instanceof ContextProvider) {
            return ((ContextProvider) value).getMenuEntries(request);
        }
        if (value instanceof java.util.function.Function) {
            return ((java.util.function.Function<Object, Object>) value).apply(request);
        }
        return value;
    }
}
