package unnamed;

import java.util.Objects;

import geometry.Vector34;

/**
 * One step of a view's history: the entry (locator) shown, the view distance (field of view) and the
 * flags it was shown with, and the point looked at, where known.
 */
public class HistoryEntry
{
	private final AudioSource owner;
	private final EntryCloser locator;
	private final Double distance;
	private final EntryFlags flags;
	private Vector34 position;

	public HistoryEntry(AudioSource owner, EntryCloser locator, Double distance, EntryFlags flags)
	{
		this.owner = owner;
		this.locator = locator;
		this.distance = distance;
		this.flags = flags;
	}

	public EntryCloser getLocator()
	{
		return locator;
	}

	public Double getDistance()
	{
		return distance;
	}

	public EntryFlags getFlags()
	{
		return flags;
	}

	public Vector34 getPosition()
	{
		return position;
	}

	public void setPosition(Vector34 position)
	{
		this.position = position != null ? new Vector34(position) : null;
	}

	/**
	 * @return the text the history menus show: the entry's label, else the view's title
	 */
	public String getLabel()
	{
		if (locator != null)
			return locator.getLabel();
		// With neither locator nor owner the label is empty.
		return owner != null ? owner.getTitle() : "";
	}

	/**
	 * @return whether the other step shows the same entry with the same flags and distance (the point
	 *         looked at does not count)
	 */
	public boolean isSameAs(HistoryEntry other)
	{
		if (other == null)
			return false;
		// Locator and flags are compared by identity and the distance by value (two nulls are
		// equal); the position is ignored.
		return locator == other.locator && flags == other.flags && Objects.equals(distance, other.distance);
	}
}
