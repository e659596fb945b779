/*
 * Four tool modes. fromIndex returns the constant at ordinal 0 to 3.
 */
package unnamed;

public enum ToolMode
{
	U,
	V,
	W,
	T;

	public static ToolMode fromIndex(final int index)
	{
		return values()[index];
	}

	private static final ToolMode[] modes = new ToolMode[] {U, V, W, T};
}
