package unnamed;

/**
 * The view of a property row.
 */
public class ItemView
{
	private final TransparencyItem item;

	public ItemView(TransparencyItem item)
	{
		// The row shown, fixed for the life of the view.
		this.item = item;
	}
}
