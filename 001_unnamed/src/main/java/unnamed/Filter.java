package unnamed;

import annotations.Nullable;

/**
 * A test of values; a filter also tells whether it accepts another filter beside it.
 */
interface Filter {
	boolean test(@Nullable Object value);

	/**
	 * A bare null argument selects this overload, since Filter is more specific than Object.
	 */
	boolean test(@Nullable Filter filter);
}
