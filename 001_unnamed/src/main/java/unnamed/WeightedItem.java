/*
 * Pairs a FileNode with a weight passed through Statistics.clamp with bounds 0 and max (max
 * defaults to 1). It orders items by descending weight and breaks ties by the node's sequence.
 * Equality and hashing use the item together with the EventDispatcher target.
 */
package unnamed;

public class WeightedItem implements Comparable<WeightedItem>
{
	
	public FileNode getItem()
	{
		return item;
	}
	
	public WeightedItem(FileNode item, double weight)
	{
		this(item, weight, 1D);
	}
	
	public WeightedItem(FileNode item, double weight, double max)
	{
		this.item = item;
		this.weight = Statistics.clamp(weight, 0.0, max);
	}
	
	public void setIndex(int x)
	{
		this.index = x;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	
	@Override
	public int compareTo(WeightedItem o)
	{
		if(o.weight == this.weight)
		{
			// Equal weights fall back to ascending sequence, so two items with weight 0.5 and
			// sequences 3 and 7 place 3 first.
			return Long.compare(this.item.getSequence(), o.item.getSequence());
		}
		
		// higher weights sort first
		return Double.compare(o.weight, this.weight);
	}
	
	@Override
	public int hashCode()
	{
		// Throws NullPointerException when either item or target is null.
		return this.item.hashCode() ^ this.target.hashCode();
		
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(o instanceof WeightedItem)
		{
			WeightedItem to = (WeightedItem) o;
			
			boolean f2 = this.target.equals(to.target);
			
			if((to.item != null ? to.item.equals(item) : this.item == null) && f2)
			{
				return true;
			}
			
			return false;
		}
		
		// A FileNode argument matches when it equals item, and target is not compared in that
		// case.
		if(o instanceof FileNode)
		{
			FileNode ce = (FileNode) o;
			
			return ce.equals(this.item);
		}
		
		return false;
	}
	
	public Containment getState()
	{
		return state;
	}
	
	
	public void setState(Containment state)
	{
		this.state = state;
	}
	
	private Containment state = Containment.INCLUDED;
	
	final double weight;
	
	public EventDispatcher getTarget()
	{
		return target;
	}
	
	
	public void setTarget(EventDispatcher target)
	{
		this.target = target;
	}
	
	EventDispatcher target;
	
	final FileNode item;
	
	private int index;
}
