package unnamed;

import java.lang.reflect.Method;

/**
 * A property path ("title", "group.name") read from an object through its getters.
 */
public class Evaluation {
	private final String expression;
	private final Object target;

	public Evaluation(String expression, Object target) {
		this.expression = expression;
		this.target = target;
	}

	/**
	 * Reads the path: each part is taken from the value before it through getPart(), isPart()
	 * or part(). Fails when a part has no such method.
	 */
	public Object evaluate() throws Exception {
		Object value = target;
		// The path is trimmed and split on every dot, so "group.name" is read in two steps: first
		// group, then name on what group gave.
		for (String part : expression.trim().split("\\.")) {
			// A null partway ends the read with null instead of failing. For example, "group.name"
			// with a null group gives null.
			if (value == null) {
				return null;
			}
			value = read(value, part);
		}
		return value;
	}

	private static Object read(Object object, String property) throws Exception {
		String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		// The forms are tried in this order and the first public no-argument method found wins, so
		// getPart shadows isPart and part.
		for (String name : new String[] { "get" + suffix, "is" + suffix, property }) {
			try {
				Method method = object.getClass().getMethod(name);
				return method.invoke(object);
			} catch (NoSuchMethodException e) {
				// try the next form
			}
		}
		// Only reached when none of the three forms exists. An exception thrown inside a found
		// method comes out of invoke instead.
		throw new NoSuchMethodException(object.getClass().getName() + "." + property);
	}

	/**
	 * Reads the path from the target at once; a path the target cannot answer fails with an
	 * IllegalArgumentException that carries the cause.
	 */
	public static Object evaluate(String expression, Object target) {
		try {
			return new Evaluation(expression, target).evaluate();
		} catch (Exception e) {
			// The message is the expression itself; the underlying failure is the cause.
			throw new IllegalArgumentException(expression, e);
		}
	}

	// A menu script: the path is read from a context object, what it gives is
	// kept as the target; a path read for a menu gives what builds the menu's entries.

	private Object result;
	private PopupMenu menu;

	/**
	 * Reads the path from the given object and keeps what it gives as the target; null where the object
	 * gives nothing on that path or cannot answer it.
	 */
	public Object prepare(Object context) {
		try {
			result = new Evaluation(expression, context).evaluate();
		} catch (Exception e) {
			// Any failure, including a getter that throws, leaves the target null, so a later
			// execute returns null.
			result = null;
		}
		return result;
	}

	/** What the path last read gave (null before it is read). */
	public Object getTarget() {
		return result;
	}

	/** Reads the path from the given object for the menu; null where it gives nothing. */
	public Object prepareMenu(Object source, PopupMenu menu) {
		// The menu is kept for execute; prepare alone leaves it as it was.
		this.menu = menu;
		return prepare(source);
	}

	/**
	 * Runs what the path gave with the given context: a function is applied to it, a list builder is asked
	 * for the menu's entries; anything else is the result itself.
	 */
	@SuppressWarnings("unchecked")
	public Object execute(Object context) {
		// A Function is checked first, so an object that is both a Function and a ListUtil is
		// applied, not asked for entries.
		if (result instanceof java.util.function.Function) {
			return ((java.util.function.Function<Object, Object>) result).apply(context);
		}
		// A ListUtil with no menu set falls through and is returned as it is.
		if (result instanceof ListUtil && menu != null) {
			return ((ListUtil) result).buildMenuItems(menu);
		}
		return result;
	}
}
