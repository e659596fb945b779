package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * A layer of the planning content (a place, a group of users): the items that are on it. A
 * layer that evaluates expressions answers {@link #invoke} with one of its own methods.
 */
public class Layer {

	private final ArrayList<ContentItem> items = new ArrayList<>();

	/** The items on this layer; the list is the layer's own. */
	public ArrayList<ContentItem> getItems() {
		return items;
	}

	/**
	 * Calls this layer's public method {@code method} that takes the argument words, and
	 * returns its result.
	 */
	public Object invoke(String method, String[] args) {
		try {
			// Only a public method taking exactly one String[] is found, inherited ones included.
			Method target = getClass().getMethod(method, String[].class);
			// The cast passes the array as the one argument instead of spreading its words.
			return target.invoke(this, (Object) args);
		} catch (NoSuchMethodException | IllegalAccessException e) {
			// A missing or unreachable method becomes IllegalArgumentException with the method's
			// name.
			throw new IllegalArgumentException(method, e);
		} catch (InvocationTargetException e) {
			// An exception thrown by the method comes back as IllegalStateException, with that
			// exception as the cause.
			throw new IllegalStateException(method, e.getCause());
		}
	}
}
