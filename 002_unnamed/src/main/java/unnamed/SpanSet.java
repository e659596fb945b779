/*
 * Keeps a list of TimeSpan objects and a matching list of SpanEntry wrappers, filled together by
 * setSpans so the two stay in the same order. toResult builds a PageView tree from the entries,
 * and findSpans returns the spans whose records include a given event.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import timeline.Event3;

public class SpanSet {
	
	private Graph settings;
	
public Graph getSettings() {
		return settings;
	}
	protected ArrayList<SpanEntry> entries;
public ArrayList<SpanEntry> getEntries() {
		return entries;
	}
protected EventBus owner;



public EventBus getOwner() {
		return owner;
	}



protected  ArrayList<TimeSpan> spans;
	
	
	
	private static final String logPrefix = "";
	
	public ArrayList<TimeSpan> getSpans() {
		return spans;
	}
	
	public SpanSet(EventBus owner) {
		this.owner = owner;
		settings = new Graph();
		spans = new ArrayList<TimeSpan>();
		entries= null;
	}
	
	
	public PageView toResult() {
		
		Log2.log.debug(logPrefix);
		PageView root = new PageView();
		
		// The first node wraps null, so the root holds one node plus one page per entry, e.g. two
		// entries give three children.
		NodeTransferable n = new NodeTransferable(null);
		root.add(n);
		if (entries!=null)
			for (SpanEntry e : entries) 
			{
				PageView page = new PageView();
				root.add(page);
				
				n = new NodeTransferable(e);
				page.add(n);
			}
		
		return root;
		
	}
	
	public void setSpans(List<TimeSpan> list) {
		
		if (this.entries!=null)
			this.entries.clear();
		
		this.spans.clear();
		// A null list leaves both lists empty, but entries becomes non-null.
		this.entries = new ArrayList<SpanEntry>();
		
		if (list!=null) 
		{
			for (TimeSpan span : list) {
				
				SpanEntry entry = new SpanEntry(this,span);
				this.entries.add(entry);
				
				this.spans.add(span);
				
			}
			
		}
	}
	
	public List<TimeSpan> findSpans(Event3 record) {
		
		// A null record gives null, while a record found in no span gives an empty list.
		if (record == null)
			return null;
		List<TimeSpan> list = new ArrayList<TimeSpan>();
		for (int i = 0; i < spans.size(); i ++) {
			
			TimeSpan span = spans.get(i);
		
			if (span.getRecords().contains(record))
				list.add(span);
		}
		
		
		return list;
		
	}

}
