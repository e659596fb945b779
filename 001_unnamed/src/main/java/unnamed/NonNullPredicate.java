/*
 * A filter that passes any non-null value and accepts every filter it is given.
 */
package unnamed;

import annotations.Nullable;

class NonNullPredicate implements Filter
{
	@Override
	public boolean test(@Nullable Object value) {
		return value != null;
	}

	@Override
	public boolean test(@Nullable Filter filter) {
		return true;
	}
}
