package unnamed;

/**
 * Tells that an entry was removed: the id of the entry gone (as {@code App.idOf} gives it).
 */
public class RemovalEvent
{
	private final String id;

	public RemovalEvent(String id)
	{
		// The id is kept as given, with no check.
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
}
