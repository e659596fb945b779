/*
 * Tests one object against a single condition. It reads a named bean property by introspection, or
 * uses the object itself, then compares that value with the stored one as decimal numbers or as
 * text.
 */
package unnamed;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

/**
 * One condition of a filter rule: a property of the tested object (the object itself when no
 * property is named), an operator, and the value it is compared with as a number or as text.
 */
public class Criterion {

	private final String property;
	private final ComparisonOperator operator;
	private final Object value;
	private final ValueType type;

	public Criterion(String property, ComparisonOperator operator, Object value, ValueType type) {
		this.property = property;
		this.operator = operator;
		this.value = value;
		this.type = type;
	}

	/**
	 * valueOf throws IllegalArgumentException for trimmed text that names no constant.
	 */
	public static ComparisonOperator parseOperator(String text) {
		return ComparisonOperator.valueOf(text.trim());
	}

	public static ValueType parseType(String text) {
		return ValueType.valueOf(text.trim());
	}

	public boolean matches(Object obj) {
		Object actual = property == null ? obj : read(obj, property);
		// A property that is absent, unreadable or null makes the test fail rather than throw.
		if (actual == null) return false;
		// Both sides are parsed as doubles, so non-numeric text throws NumberFormatException. Only
		// the two ordering operators can succeed; for example, 2.5 with O_LESS_OR_EQUAL against 3
		// matches.
		if (type == ValueType.V_DECIMAL) {
			double a = Double.parseDouble(actual.toString());
			double v = Double.parseDouble(value.toString());
			switch (operator) {
			case O_LESS_OR_EQUAL:
				return a <= v;
			case O_HIGHER_OR_EQUAL:
				return a >= v;
			default:
				return false;
			}
		}
		String a = actual.toString();
		String v = String.valueOf(value);
		switch (operator) {
		case O_CONTAINS_CASE_SENSITIVE:
			return a.contains(v);
		case O_STARTS_WITH:
			return a.startsWith(v);
		// Text ordering is lexicographic, so "10" <= "9" holds. Any operator not listed,
		// O_HIGHER_OR_EQUAL included, falls to the >= test.
		case O_LESS_OR_EQUAL:
			return a.compareTo(v) <= 0;
		default:
			return a.compareTo(v) >= 0;
		}
	}

	/**
	 * Returns the value of the first readable property with exactly this name, or null when none
	 * exists or reading fails.
	 */
	private static Object read(Object obj, String name) {
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(obj.getClass()).getPropertyDescriptors()) {
				if (pd.getName().equals(name) && pd.getReadMethod() != null) {
					return pd.getReadMethod().invoke(obj);
				}
			}
		} catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
			Log.logger.warn(e.getMessage());
		}
		return null;
	}
}
