/*
 * A CountedItemSet with no added behaviour, so getBounds returns null.
 */
package unnamed;

public class SimpleItemSet extends CountedItemSet
{
	public SimpleItemSet(ItemSource source)
	{
		super(source);
	}
}
