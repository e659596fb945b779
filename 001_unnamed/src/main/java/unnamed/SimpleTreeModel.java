/*
 * Keeps a one-level tree of NamedPart values under a root whose value is null, and turns incoming
 * ValueCellA events into ProgressListener3 callbacks. Events that carry a list rebuild the whole
 * tree through setChildren, events that carry one part add or remove a single child, and the rest
 * only notify or do nothing. Each notification is a new ValueCellC holding this model and the
 * recipient read from the incoming event, and it is sent to a snapshot of the registered
 * listeners. Property names for reading and writing come from the lookupKeys table filled by the
 * static initializer, so that initializer runs before any handler can.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * Tree model built from a list of named parts that notifies its listeners
 * about changes of the hierarchy.
 */
public class SimpleTreeModel implements NodeListener2 {

    /**
     * Created per model and handed out unchanged by getStore; no other code in this class reads or
     * writes it.
     */
    private IndexMetadata store = new IndexMetadata();

    public IndexMetadata getStore() { return this.store; }

    /**
     * List of listeners
     * 
     *  @see EventListenerList 
     */
    private final EventListenerList listeners = new EventListenerList();
    /**
     *  Root
     *  
     * @see SimpleTreeNode
     */
    protected SimpleTreeNode root = null;

    protected Application2 source;

    public Application2 getSource() { return this.source; }
    public Controller getNode() { return this.node; }
    
    protected Controller node = null;
    
    /**
     * Constructor
     * 
     * @param node node
     * @param source source
     * @param children list of objects
     */
    public SimpleTreeModel(Controller node, Application2 source, List<NamedPart> children) {
        // The root is built here, so buildTree and the handlers find a non-null root right after
        // construction; a null children list gives a root with no children.
        this.node 			= node;
        this.source 		= source;
        setChildren(children);
    }

	/**
	 * Adds the listener only if that same instance is not already registered; the test is by
	 * identity (==), so an equal but distinct object becomes a second entry.
	 */
	public void addTreeListener(ProgressListener3 listener) {
		int n = NamedPart.modeFlag();
		ProgressListener3[] current = listeners.getListeners(ProgressListener3.class);
		// The bounds test is active on the first pass only when NamedPart.modeFlag() returns 0;
		// from the second pass on it is always active.
		boolean checkBounds = n == 0;
		int i = 0;
		while (true) {
			if (checkBounds && i >= current.length) {
				listeners.add(ProgressListener3.class, listener);
				return;
			}
			if (current[i] == listener)
				return;
			i++;
			checkBounds = true;
		}
	}

	/**
	 * EventListenerList.remove ignores a listener that was never added, so this is a no-op in that
	 * case.
	 */
	public void removeTreeListener(ProgressListener3 listener) {
		listeners.remove(ProgressListener3.class, listener);
	}

    /**
     * EventListenerList.getListeners builds a new array on each call, so handlers loop over a
     * snapshot and a listener removed during dispatch still receives the current event.
     */
    public ProgressListener3[] getTreeListeners() {
        return listeners.getListeners( ProgressListener3.class );
    }

    /**
     * Delegates to the root made by the latest setChildren call, so the result covers that list
     * plus any single-part changes made since.
     */
    public Mesh buildTree( ) {
        return root.build( true );
    }
    
    /**
     * Replaces the root rather than clearing it, dropping nodes from the previous list; for
     * example, a list of three parts yields a null-valued root with three children in iteration
     * order, and a null list leaves only the root.
     */
    public void setChildren(List<NamedPart> children) {
        final int n = NamedPart.modeFlag();
        root = new SimpleTreeNode( this );
        root.setValue( (NamedPart)null );
        if( children != null ) {
            Iterator<NamedPart> iterator = children.iterator();
            boolean checkNext = n == 0;
            while( true ) {
                if( checkNext && !iterator.hasNext() ) return;
                NamedPart object = iterator.next();
                SimpleTreeNode childNode = new SimpleTreeNode( this );
                childNode.setValue( object );
                root.addChildNode( childNode );
                checkNext = true;
            }
        }
    }

	@Override
	public void onCreated(ValueCellA event) {
		int n = NamedPart.modeFlag();
		Controller recipient;
		// The recipient comes from lookupKeys[2] and the new part list from lookupKeys[7]; without
		// a list the handler returns before touching the tree or the listeners.
		recipient = (Controller) event.get(lookupKeys[2]);
		ArrayList<NamedPart> items;
		items = (ArrayList<NamedPart>) event.get(lookupKeys[7]);
		if (items == null)
			return;
		setChildren(items);
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			ValueCellC temp;
			temp = new ValueCellC();
			// The model goes under lookupKeys[6] and the recipient under lookupKeys[2], the slots
			// most handlers below also use.
			temp.put(lookupKeys[6], (SimpleTreeModel) this);
			temp.put(lookupKeys[2], recipient);
			ProgressListener3[] targets = getTreeListeners();
			boolean checkBounds = n == 0;
			int i = 0;
			while (true) {
				if (checkBounds && i >= targets.length)
					return;
				// A rebuilt child list is reported to each listener as onSelected.
				targets[i].onSelected(temp);
				i++;
				checkBounds = true;
			}
		}
	}

	/**
	 * Reads the recipient but neither changes the tree nor notifies; onMoved behaves the same way.
	 */
	@Override
	public void onRenamed(ValueCellA event) {
		Controller recipient;
		recipient = (Controller) event.get(lookupKeys[2]);
	}

	@Override
	public void onMoved(ValueCellA event) {
		Controller recipient;
		recipient = (Controller) event.get(lookupKeys[2]);
	}

	@Override
	public void onStarted(ValueCellA event) {
		// Uses NamedPart.stateFlag instead of modeFlag, and the first-pass bounds test is active
		// when that flag is nonzero, the reverse of the other handlers.
		int n = NamedPart.stateFlag();
		Controller recipient;
		recipient = (Controller) event.get(lookupKeys[2]);
		// Only notifies; the tree is left as it is.
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			ValueCellC e = new ValueCellC();
			e.put(lookupKeys[6], this);
			e.put(lookupKeys[2], recipient);
			ProgressListener3[] targets = getTreeListeners();
			boolean checkBounds = n != 0;
			int i = 0;
			while (true) {
				if (checkBounds && i >= targets.length)
					return;
				targets[i].onSelected(e);
				i++;
				checkBounds = true;
			}
		}
	}

	@Override
	public void onStopped(ValueCellA event) {
		int n = NamedPart.modeFlag();
		Controller recipient;
		recipient = (Controller) event.get(lookupKeys[2]);
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			ValueCellC e = new ValueCellC();
			e.put(lookupKeys[6], this);
			e.put(lookupKeys[2], recipient);
			ProgressListener3[] targets = getTreeListeners();
			boolean checkBounds = n == 0;
			int i = 0;
			while (true) {
				if (checkBounds && i >= targets.length)
					return;
				// A stop is reported as onCleared, with no change to the tree.
				targets[i].onCleared(e);
				i++;
				checkBounds = true;
			}
		}
	}

	@Override
	public void onDeleted(ValueCellA event) {
		// Uses other slots than onCreated: the recipient from lookupKeys[5] and the list from
		// lookupKeys[0], and the model is written under lookupKeys[3] instead of lookupKeys[6].
		Controller recipient = (Controller) event.get(lookupKeys[5]);
		ArrayList<NamedPart> items;
		int n = NamedPart.modeFlag();
		items = (ArrayList<NamedPart>) event.get(lookupKeys[0]);
		if (items == null)
			return;
		setChildren(items);
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			ValueCellC temp;
			temp = new ValueCellC();
			temp.put(lookupKeys[3], this);
			temp.put(lookupKeys[2], recipient);
			ProgressListener3[] targets = getTreeListeners();
			boolean checkBounds = n == 0;
			int i = 0;
			while (true) {
				if (checkBounds && i >= targets.length)
					return;
				targets[i].onSelected(temp);
				i++;
				checkBounds = true;
			}
		}
	}

	/**
	 * The handlers from here to onSaved, and from onLoaded to the end, ignore their event.
	 */
	@Override
	public void onOpened(ValueCellA event) {
	}

	@Override
	public void onExpanded(ValueCellA event) {
	}

	@Override
	public void onFiltered(ValueCellA event) {
	}

	@Override
	public void onRefreshed(ValueCellA event) {
	}

	@Override
	public void onUpdated(ValueCellA event) {
	}

	@Override
	public void onSaved(ValueCellA event) {
	}

	@Override
	public void onCollapsed(ValueCellA event) {
		int n = NamedPart.modeFlag();
		Controller recipient = (Controller) event.get(lookupKeys[2]);
		NamedPart object;
		// One part is read from lookupKeys[4] and appended to the root; a null part returns
		// without notifying anyone.
		object = (NamedPart) event.get(lookupKeys[4]);
		if (object == null) {
			return;
		}
		root.addChild(object);
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			ValueCellC temp;
			temp = new ValueCellC();
			temp.put(lookupKeys[6], this);
			temp.put(lookupKeys[2], recipient);
			// The part is forwarded under lookupKeys[1], not lookupKeys[4] where it was read, so
			// listeners find it in a different slot than the incoming event used.
			temp.put(lookupKeys[1], event.get(lookupKeys[1]));
			ProgressListener3[] targets = getTreeListeners();
			boolean checkBounds = n == 0;
			int i = 0;
			while (true) {
				if (checkBounds && i >= targets.length)
					return;
				targets[i].onAdded(temp);
				i++;
				checkBounds = true;
			}
		}
	}

	/**
	 * Reports onRemoved with the part from lookupKeys[1] but leaves the tree unchanged; the tree
	 * itself loses the part only in onUnlocked.
	 */
	@Override
	public void onLocked(ValueCellA event) {
		int n = NamedPart.modeFlag();
		Controller recipient = (Controller) event.get(lookupKeys[2]);
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			ValueCellC temp = new ValueCellC();
			temp.put(lookupKeys[6], this);
			temp.put(lookupKeys[2], recipient);
			temp.put(lookupKeys[1], event.get(lookupKeys[1]));
			ProgressListener3[] targets = getTreeListeners();
			boolean checkBounds = n == 0;
			int i = 0;
			while (true) {
				if (checkBounds && i >= targets.length)
					return;
				targets[i].onRemoved(temp);
				i++;
				checkBounds = true;
			}
		}
	}

	@Override
	public void onUnlocked(ValueCellA event) {
		Controller recipient;
		recipient = (Controller) event.get(lookupKeys[2]);
		int n = NamedPart.modeFlag();
		NamedPart object;
		object = (NamedPart) event.get(lookupKeys[1]);
		if (object == null) {
			return;
		}
		// removeNode is given the part value, not a node; the null case has already returned
		// above.
		root.removeNode(object);
		if (getTreeListeners() != null && getTreeListeners().length > 0) {
			ValueCellC temp;
			temp = new ValueCellC();
			temp.put(lookupKeys[6], this);
			temp.put(lookupKeys[2], recipient);
			temp.put(lookupKeys[1], event.get(lookupKeys[1]));
			ProgressListener3[] targets = getTreeListeners();
			boolean checkBounds = n == 0;
			int i = 0;
			while (true) {
				if (checkBounds && i >= targets.length)
					return;
				// A removal from the tree is reported to each listener as onChanged.
				targets[i].onChanged(temp);
				i++;
				checkBounds = true;
			}
		}
	}

	@Override
	public void onLoaded(ValueCellA event) {
	}

	@Override
	public void onClosed(ValueCellA event) {
	}

	@Override
	public void onHidden(ValueCellA event) {
	}

	@Override
	public void onShown(ValueCellA event) {
	}

	@Override
	public void onSorted(ValueCellA event) {
	}

	@Override
	public void onSelected(ValueCellA event) {
	}

	@Override
	public void onDeselected(ValueCellA event) {
	}

	@Override
	public void onChanged(ValueCellA event) {
	}

	/**
	 * Filled once by the static initializer below; the handlers index it from 0 to 7, matching the
	 * eight slots allocated there.
	 */
	private static final String[] lookupKeys;

    // Decodes the keys used to read and write event properties.
    static {
        String[] keys = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int offset = -1;
        decode:
        while (true) {
            int seed = 39;
            ++offset;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                // Each character is XORed with seed ^ key, where key cycles through seven
                // constants by position (i % 7); because XOR undoes itself, the same seed and key
                // sequence applied twice gives back the input.
                char[] data = chunk.toCharArray();
                int i = 0;
                boolean checkEnd = data.length > 1;
                while (true) {
                    if (checkEnd && data.length <= i)
                        break;
                    int index = i;
                    int mask = seed;
                    while (true) {
                        int key;
                        switch (i % 7) {
                            case 0:
                                key = 65;
                                break;
                            case 1:
                                key = 76;
                                break;
                            case 2:
                                key = 74;
                                break;
                            case 3:
                                key = 48;
                                break;
                            case 4:
                                key = 41;
                                break;
                            case 5:
                                key = 75;
                                break;
                            default:
                                key = 11;
                                break;
                        }
                        data[index] = (char) (data[index] ^ (mask ^ key));
                        i++;
                        if (seed != 0)
                            break;
                        index = seed;
                        mask = seed;
                    }
                    checkEnd = true;
                }
                // Each result is interned, so equal keys share one String instance.
                String value = new String(data).intern();
                // The first pass runs in mode -1 (default branch) with seed 39; when its input
                // runs out, it resets offset and chunk length to 9 and moves to a second pass in
                // mode 0 with seed 89, and the end of that pass leaves the outer loop.
                switch (mode) {
                    case 0:
                        keys[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            // The character after each chunk is read as the next chunk's length,
                            // so chunk lengths are stored inline between the chunks.
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        break decode;
                    default:
                        keys[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue decode;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\t';
                        offset = -1;
                        break;
                }
                seed = 89;
                ++offset;
                chunk = encoded.substring(offset, offset + chunkLength);
                nextMode = 0;
            }
        }
        lookupKeys = keys;
    }
}
