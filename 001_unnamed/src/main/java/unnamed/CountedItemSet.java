/*
 * Keeps a concurrent map from DataSource keys to a count, and offers add, remove, clear, size and
 * key iteration over it. addItem admits only non-null sources whose output passes
 * BoundingBox.isValid. This base class reports null bounds, while NamedItemSet and
 * PrioritizedItemSet override getBounds.
 */
package unnamed;

import annotations.NonNull;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class CountedItemSet implements ItemContainer
{
	@NonNull
	protected final Map<DataSource, Integer> counts = new ConcurrentHashMap<>();
	
	public Map<DataSource, Integer> getCounts()
	{
		// Returns the live map, so changes made by callers alter this set directly.
		return counts;
	}
	
	public boolean hasItems()
	{
		return !counts.isEmpty();
	}
	
	public void removeItem(DataSource source)
	{
		counts.remove(source);
	}
	
	public int getItemCount()
	{
		return counts.size();
	}
	
	public void clearItems()
	{
		counts.clear();
	}
	
	public CountedItemSet(@NonNull ItemSource source)
	{
		this.source = Objects.requireNonNull(source);
	}
	
	@Deprecated
	public ItemSource getSource()
	{
		return source;
	}
	
	@Deprecated
	ItemSource source;
	
	public void forEachItem(Consumer<DataSource> consumer)
	{
		if(consumer != null && this.counts != null)
		{
			this.counts.keySet().forEach(consumer);
		}
	}
	
	public void addItem(DataSource source)
	{
		if(source == null || !BoundingBox.isValid(source.getOutput()))
		{
			return;
		}
		
		// Re-adding an existing source resets its value to 0.
		this.counts.put(source, 0);
	}
	
	@Override
	public BoundingBox getBounds()
	{
		return null;
	}
}
