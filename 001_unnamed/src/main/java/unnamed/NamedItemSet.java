/*
 * Adds a name-keyed map of NamedEntry objects to CountedItemSet and reports renderState as its
 * bounds. addNamedItem ignores null and replaces any entry with the same name. fromSource casts
 * the result of source.createSet(), so any other set type throws ClassCastException.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class NamedItemSet extends CountedItemSet
{
	
	public Map<String, NamedEntry> getNamedItems()
	{
		return namedItems;
	}
	
	public static final byte[] EMPTY_BYTES = new byte[0];
	public static final float[] EMPTY_FLOATS = new float[0];
	
	protected BoundingBox renderState;
	
	private Map<String, NamedEntry> namedItems = new HashMap<String, NamedEntry>();
	
	@Override
	public BoundingBox getBounds()
	{
		return this.renderState;
	}
	
	public NamedItemSet(ItemSource source)
	{
		super(source);
	}
	
	public void addNamedItem(NamedEntry item)
	{
		if(item == null)
		{
			return;
		}
		
		this.namedItems.put(item.getName(), item);
	}
	
	public static NamedItemSet fromSource(ItemSource source)
	{
		return (NamedItemSet) source.createSet();
	}
	
}
