package unnamed;

/**
 * Something of a calendar view that the view's tooltip describes. The view asks for the
 * summary; the items write it in {@code describe}.
 */
public interface Summarizable {

	String describe();

	/**
	 * Implementations override describe; this only forwards to it.
	 */
	default String getSummary() {
		return describe();
	}
}
