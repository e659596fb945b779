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
		for (String part : expression.trim().split("\\.")) {
			if (value == null) {
				return null;
			}
			value = read(value, part);
		}
		return value;
	}

	private static Object read(Object object, String property) throws Exception {
		String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (String name : new String[] { "get" + suffix, "is" + suffix, property }) {
			try {
				Method method = object.getClass().getMethod(name);
				return method.invoke(object);
			} catch (NoSuchMethodException e) {
				// try the next form
			}
		}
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
			throw new IllegalArgumentException(expression, e);
		}
	}
}
