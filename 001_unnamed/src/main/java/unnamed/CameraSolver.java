package unnamed;

/**
 * The view context under the name the second part's files use; it is the same thing as
 * {@link Camera}, whose members those files reach under other names.
 */
public abstract class CameraSolver extends Camera
{
	/** The name used in file names; see {@link Camera#getName(boolean)}. */
	public String getTag(boolean full)
	{
		return getName(full);
	}
}
