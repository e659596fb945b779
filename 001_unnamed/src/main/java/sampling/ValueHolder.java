package sampling;

/**
 * Holds one value that a callee hands back to its caller (an output parameter, such as the
 * sample a {@code SampleReceiver} collects).
 */
public class ValueHolder<T> {

	/**
	 * Null until the callee stores a value.
	 */
	public T value;
}
