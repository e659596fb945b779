package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Maps the entries a view's history refers to onto the entries of a reloaded plan: by the old entry's
 * key (id), else by its name.
 */
public class EntryFilter
{
	/**
	 * Insertion order is kept, so when several entries share a name, findByName returns the first
	 * one the caller put in.
	 */
	private final Map<String, EntryCloser> byKey = new LinkedHashMap<>();

	/**
	 * @param byKey the new entries, by the key (id) of the old entry they replace
	 */
	public EntryFilter(Map<String, EntryCloser> byKey)
	{
		// A copy is taken, so later changes to the caller's map do not reach the filter. A null
		// map gives a filter that finds nothing.
		if (byKey != null)
			this.byKey.putAll(byKey);
	}

	/**
	 * @return the new entry for the old entry's key, or null where it is gone
	 */
	public EntryCloser findByKey(String key)
	{
		return key != null ? byKey.get(key) : null;
	}

	/**
	 * @return the first new entry with the given name, or null where none has it
	 */
	public EntryCloser findByName(String name)
	{
		if (name == null)
			return null;
		for (EntryCloser entry : byKey.values())
		{
			// Null entries in the map are passed over.
			if (entry != null && Objects.equals(name, entry.getName()))
				return entry;
		}
		return null;
	}
}
