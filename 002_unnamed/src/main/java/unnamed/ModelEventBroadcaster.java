/*
 * Keeps a tree of calendar items and passes selected item events on to registered ModelListener2
 * listeners. loadItems replaces rootNode with a fresh root whose content is null and gives it one
 * child per item; buildTree asks that root for a PageView. Event handlers read a Settings3 from
 * the incoming event, rebuild or edit the tree where needed, and then give each listener one
 * shared ModelEvent holding this broadcaster and that Settings3. The static labels table supplies
 * every key used with event.get and notify.put.
 */
package unnamed;

import calendar.Settings3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class ModelEventBroadcaster extends ItemSource4 implements ModelSource {
	


private Graph history = new Graph();

public Graph getHistory() {
	return history;
}
/**
 * Registration goes only through addListener, which skips a listener already present.
 */
private final EventListenerList listeners = new EventListenerList();
/**
 * The constructor calls loadItems, so this is set before any handler or buildTree can run.
 */
protected TreeNode rootNode = null;
protected AppContext2 context;

public AppContext2 getContext() {
	return this.context;
}

protected Settings3 project = null;

public Settings3 getProject() {
	return project;
}

/**
 * Assigned once by the static initializer below; handlers index it as event keys.
 */
private static final String[] labels;


/**
 * The fields are set before loadItems because each TreeNode it builds takes this broadcaster.
 */
public ModelEventBroadcaster(Settings3 p, AppContext2 context,  List<Item2> res) {
	project = p;
	this.context = context;
	loadItems(res);
}

public void addListener(ModelListener2 listener) {
    // The check is by identity, so two distinct but equal listener objects are both registered.
    ModelListener2[] list = listeners.getListeners(ModelListener2.class);
    for (ModelListener2 item : list) {
        if (item == listener) return;
    }
    listeners.add(ModelListener2.class, listener);
}

public void removeListener(ModelListener2 listener) {
    listeners.remove(ModelListener2.class, listener);
}

/**
 * EventListenerList returns a new array on each call, so each notification loop works on a
 * snapshot that is not changed by listeners added or removed during it.
 */
public ModelListener2[] getListeners() {
	return listeners.getListeners(ModelListener2.class);
}

public PageView buildTree() {
	return rootNode.buildResult(true);
}

/**
 * The whole tree is rebuilt each time; a null list leaves a root with no children, and child order
 * follows the list order.
 */
public void loadItems(List<Item2> items) {
	this.rootNode = new TreeNode(this);
	// The cast fixes which setContent overload receives the null.
	this.rootNode.setContent( (Item2) null );
	if ( items != null ) {
		for ( Item2 item : items ) {
			TreeNode node = new TreeNode(this);
			node.setContent(item);
			this.rootNode.addChild(node);
		}
	}
}

@Override
public void onLoad(CalendarItemEvent event) {
	final String _label0 = labels[1];
	Settings3 context_ = (Settings3) event.get( _label0 );
	// The cast is unchecked; a value of another type fails when it is used as an ArrayList.
	ArrayList<Item2> trashItems = (ArrayList<Item2>) event.get( labels[6] );
	// Without a list the current tree is kept and no listener is told.
	if ( trashItems == null ) return;
	this.loadItems(trashItems);
	if ( this.getListeners() != null && this.getListeners().length > 0 ) {
	// A single event object is built and passed to every listener in turn.
	ModelEvent notify = new ModelEvent();
	notify.put( labels[0] , this);
	notify.put( labels[1], context_);
	for ( ModelListener2 listener : this.getListeners() ) {
		listener.notifyLoaded( notify );
	}
	}
}

@Override
public void onPreview(CalendarItemEvent event) {
	final String label7 = labels[3];
	Settings3 context_ = (Settings3) event.get( label7 );
} 

@Override
public void onRename(CalendarItemEvent event) {
	
	
}

@Override
public void onCreate(CalendarItemEvent event) {
	
	
	
}

@Override
public void onSave(CalendarItemEvent event) {
	final String label9 = labels[1];
	Settings3 context_ = (Settings3) event.get( label9 );
}

@Override
public void onLock(CalendarItemEvent event) {
	
	
	
}

@Override
public void onCancel(CalendarItemEvent event) {
	
	
	
}

@Override
public void onRefresh(CalendarItemEvent event) {
	// Unlike onLoad and onReload, this leaves the tree unchanged and only tells listeners it was
	// loaded.
	final String label3 = labels[1];
	Settings3 context_ = (Settings3) event.get( label3 );
	if ( this.getListeners() != null && this.getListeners().length > 0 ) {
		ModelEvent notify = new ModelEvent();
		notify.put( labels[0] , this);
		notify.put( labels[1], context_);
		for ( ModelListener2 listener : this.getListeners() ) {
			listener.notifyLoaded( notify );
		}
	}
}

@Override
public void onCopy(CalendarItemEvent event) {
	final String l1 = labels[1];
	Settings3 context_ = (Settings3) event.get( l1 );
	if ( this.getListeners() != null && this.getListeners().length > 0 ) {
		ModelEvent notify = new ModelEvent();
		// The broadcaster is stored under a different key from the other handlers, and the event
		// value read under labels[5] is forwarded under labels[2].
		notify.put( labels[7] , this);
		notify.put( labels[1], context_);
		notify.put( labels[2], event.get( labels[5] ));
		for ( ModelListener2 listener : this.getListeners() ) {
			listener.notifyCopied( notify );
		}
	}
}

@Override
public void onChanged(CalendarItemEvent event) {
	final String label5 = labels[1];
	Settings3 context_ = (Settings3) event.get( label5 );
	if ( this.getListeners() != null && this.getListeners().length > 0 ) {
		ModelEvent notify = new ModelEvent();
		notify.put( labels[0] , this);
		notify.put( labels[1], context_);
		for ( ModelListener2 listener : this.getListeners() ) {
			listener.notifyChanged( notify );
		}
	}
}

@Override
public void onReload(CalendarItemEvent event) {
	final String label4 = labels[1];
	Settings3 context_ = (Settings3) event.get( label4 );
	// The item list is read under a different key than in onLoad.
	ArrayList<Item2> items = (ArrayList<Item2>) event.get( labels[4] );
	if ( items == null ) return;
	this.loadItems(items);
	if ( this.getListeners() != null && this.getListeners().length > 0 ) {
		ModelEvent notify = new ModelEvent();
		notify.put( labels[0] , this);
		notify.put( labels[1], context_);
		for ( ModelListener2 listener : this.getListeners() ) {
			listener.notifyLoaded( notify );
		}
	}
}

@Override
public void onExpand(CalendarItemEvent event) {
	
}

@Override
public void onCollapse(CalendarItemEvent event) {
	
}

@Override
public void onSort(CalendarItemEvent event) {
	
}

@Override
public void onFilter(CalendarItemEvent event) {
	
}

@Override
public void onStart(CalendarItemEvent event) {
	
	
}

@Override
public void onStop(CalendarItemEvent event) {
	
	
}

@Override
public void onUndo(CalendarItemEvent event) {
	
	
}

@Override
public void onRedo(CalendarItemEvent event) {
	
	
}

@Override
public void onItemAdded(CalendarItemEvent event) {
	final String label6 = labels[1];
	Settings3 context_ = (Settings3) event.get( label6 );
	Item2 resource = (Item2) event.get( labels[5] );
	// Without an item the tree and listeners are left untouched.
	if ( resource == null  ) return;
	this.rootNode.removeNode( resource );
	if ( this.getListeners() != null && this.getListeners().length > 0 ) {
		ModelEvent notify = new ModelEvent();
		notify.put( labels[0] , this);
		notify.put( labels[1], context_);
		notify.put( labels[5], event.get( labels[5] ));
		for ( ModelListener2 listener : this.getListeners() ) {
			listener.notifyItemAdded( notify );
		}
	}
}

@Override
public void onItemRemoved(CalendarItemEvent event) {
	final String label6 = labels[1];
	Settings3 context_ = (Settings3) event.get( label6 );
	Item2 resource = (Item2) event.get( labels[5] );
	if ( resource == null ) return;
	this.rootNode.addChild( resource );
	if ( this.getListeners() != null && this.getListeners().length > 0 ) {
		ModelEvent notify = new ModelEvent();
		notify.put( labels[0] , this);
		notify.put( labels[1], context_);
		notify.put( labels[5], event.get( labels[5] ));
		for ( ModelListener2 listener : this.getListeners() ) {
			listener.notifyItemRemoved( notify );
		}
	}
}

@Override
public void onSelect(CalendarItemEvent event) {
	
}

@Override
public void onDeselect(CalendarItemEvent event) {
	
}


static {
	// decodes the string table: chunks of the source are XOR-ed with a key and a 7-step mask
	String[] table = new String[8];
	int count = 0;
	String source = "";
	int sourceLength = "".length();
	char chunkLength = '\t';
	int index = -1;
	int key = 21;
	boolean lastSource = false;
	// Each pass decodes one chunk of the current source into the next table slot; chunks follow
	// one another, each one followed by a char holding the next chunk's length.
	while (true) {
		// Index starts at -1, so this step reaches the first chunk and, on later passes, steps
		// past the length char.
		index++;
		char[] chars = source.substring(index, index + chunkLength).toCharArray();
		int pos = 0;
		do {
			int mask;
			// The mask repeats every seven chars and restarts at each chunk, because pos starts at
			// zero for every chunk.
			switch (pos % 7) {
				case 0: {
					mask = 79;
					break;
				}
				case 1: {
					mask = 95;
					break;
				}
				case 2: {
					mask = 127;
					break;
				}
				case 3: {
					mask = 127;
					break;
				}
				case 4: {
					mask = 41;
					break;
				}
				case 5: {
					mask = 124;
					break;
				}
				default: {
					mask = 71;
					break;
				}
			}
			// Each char is XOR-ed with key ^ mask, so applying the same step twice gives back the
			// first value.
			chars[pos] = (char)(chars[pos] ^ (key ^ mask));
			pos++;
		} while (pos < chars.length);
		// The table has eight slots, so both sources together yield at most eight strings.
		table[count++] = new String(chars).intern();
		index += chunkLength;
		// If chars remain, the char after the chunk gives the next chunk's length.
		if (index < sourceLength) {
			chunkLength = source.charAt(index);
			continue;
		}
		// The table is published only once the second source is used up.
		if (lastSource) {
			labels = table;
			break;
		}
		// This resets the state for the second source, which has its own key and first chunk
		// length.
		source = "";
		sourceLength = "".length();
		chunkLength = '\n';
		index = -1;
		key = 16;
		lastSource = true;
	}
	
}

}
