package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * Tree model for object hierarchy
 *
 * @see NodeListener2
 * @see Node5
 */
public class ExpandableTreeModel implements NodeListener2 {
    private static boolean enabled;
    private IndexMetadata store 	= new IndexMetadata();
    private final EventListenerList listeners 			= new EventListenerList();
    protected Node5 root 			= null;
    protected Application2 source;
    protected Controller node 		= null;

    static {
        setEnabled( false );
    }

    public IndexMetadata getStore() { return this.store; }
    public Application2 getSource() { return this.source; }
    public Controller getNode() { return this.node; }

    public ExpandableTreeModel(Controller node, Application2 source, List<SceneItem> children) {
        boolean flag = isEnabled();
        this.node 			= node;
        this.source 		= source;
        setChildren( children );
        if( flag ) Settings5.init( new String[3] );
    }

    public void addTreeListener(ExpandableTreeListener listener) {
        boolean checkBounds = isDisabled();
        ExpandableTreeListener[] current = listeners.getListeners( ExpandableTreeListener.class );
        int i = 0;
        while( true ) {
            if( checkBounds && i >= current.length ) {
                listeners.add( ExpandableTreeListener.class, listener );
                return;
            }
            if( current[i] == listener )
                return;
            i++;
            checkBounds = true;
        }
    }
    public void removeTreeListener(ExpandableTreeListener listener) {
        listeners.remove( ExpandableTreeListener.class, listener );
    }
    public ExpandableTreeListener[] getTreeListeners() { return listeners.getListeners( ExpandableTreeListener.class );}
    public Mesh buildTree() { return root.build( true ); }
    public void setChildren(List<SceneItem> children) {
        boolean checkNext = isDisabled();
        this.root = new Node5( this );
        this.root.setValue( (SceneItem)null );
        if( children != null ) {
            Iterator<SceneItem> iterator = children.iterator();
            while( true ) {
                if( checkNext && !iterator.hasNext() ) return;
                SceneItem object = iterator.next();
                Node5 childNode = new Node5( this );
                childNode.setValue( object );
                this.root.addChildNode( childNode );
                checkNext = true;
            }
        }
    }

    @Override
    public void onCreated(ValueCellA event) {
        boolean flag = isEnabled();
        Controller recipient = (Controller) event.get( lookupKeys[1] );
        ArrayList<SceneItem> items = (ArrayList<SceneItem>) event.get( lookupKeys[6] );
        if( items == null ) return;
        setChildren( items );
        if( getTreeListeners() != null && getTreeListeners().length > 0 ) {
            ValueCellB temp = new ValueCellB( );
            temp.put( lookupKeys[2], this );
            temp.put( lookupKeys[1], recipient );
            ExpandableTreeListener[] targets = getTreeListeners();
            boolean checkBounds = !flag;
            int i = 0;
            while( true ) {
                if( checkBounds && i >= targets.length ) return;
                targets[i].nodeStructureChanged( temp );
                i++;
                checkBounds = true;
            }
        }
    }

    @Override
    public void onRenamed(ValueCellA event) {
        Controller recipient = (Controller) event.get( lookupKeys[1] );
    }

    @Override
    public void onMoved(ValueCellA event) {
        Controller recipient = (Controller) event.get( lookupKeys[1] );
    }

    @Override
    public void onStarted(ValueCellA event) {
        boolean flag = isEnabled();
        Controller recipient = (Controller) event.get( lookupKeys[1] );
        if( getTreeListeners() != null && getTreeListeners().length > 0 ) {
            ValueCellB e = new ValueCellB( );
            e.put( lookupKeys[2], this );
            e.put( lookupKeys[1], recipient );
            ExpandableTreeListener[] targets = getTreeListeners();
            boolean checkBounds = !flag;
            int i = 0;
            while( true ) {
                if( checkBounds && i >= targets.length ) return;
                targets[i].nodeStructureChanged( e );
                i++;
                checkBounds = true;
            }
        }
    }

    @Override
    public void onStopped(ValueCellA event) {
        boolean flag = isEnabled();
        Controller recipient = (Controller) event.get( lookupKeys[3] );
        if( getTreeListeners() != null && getTreeListeners().length > 0 ) {
            ValueCellB e = new ValueCellB( );
            e.put( lookupKeys[5], (ExpandableTreeModel)this );
            e.put( lookupKeys[1], recipient );
            ExpandableTreeListener[] targets = getTreeListeners();
            boolean checkBounds = !flag;
            int i = 0;
            while( true ) {
                if( checkBounds && i >= targets.length ) return;
                targets[i].nodeSelected( e );
                i++;
                checkBounds = true;
            }
        }
    }

    @Override
    public void onDeleted(ValueCellA event) {
        boolean flag = isEnabled();
        Controller recipient = (Controller) event.get( lookupKeys[1] );
        ArrayList<SceneItem> items = (ArrayList<SceneItem>) event.get( lookupKeys[7] );
        if( items == null ) return;
        setChildren( items );
        if( getTreeListeners() != null && getTreeListeners().length > 0 ) {
            ValueCellB temp = new ValueCellB( );
            temp.put( lookupKeys[2], (ExpandableTreeModel)this );
            temp.put( lookupKeys[1], recipient );
            ExpandableTreeListener[] targets = getTreeListeners();
            boolean checkBounds = !flag;
            int i = 0;
            while( true ) {
                if( checkBounds && i >= targets.length ) return;
                targets[i].nodeStructureChanged( temp );
                i++;
                checkBounds = true;
            }
        }
    }

    @Override
    public void onOpened(ValueCellA event) { }

    @Override
    public void onExpanded(ValueCellA event) { }

    @Override
    public void onFiltered(ValueCellA event) { }

    @Override
    public void onRefreshed(ValueCellA event) { }

    @Override
    public void onUpdated(ValueCellA event) { }

    @Override
    public void onSaved(ValueCellA event) { }

    @Override
    public void onCollapsed(ValueCellA event) { }

    @Override
    public void onLocked(ValueCellA event) { }

    @Override
    public void onUnlocked(ValueCellA event) { }

    @Override
    public void onLoaded(ValueCellA event) { }

    @Override
    public void onClosed(ValueCellA event) { }

    @Override
    public void onHidden(ValueCellA event) {
        boolean checkBounds = isDisabled();
        Controller recipient = (Controller) event.get( lookupKeys[1]  );
        SceneItem object = (SceneItem) event.get( lookupKeys[0] );
        if( object == null ) return;
        this.root.addChild( object );
        if( getTreeListeners() != null && getTreeListeners().length > 0 ) {
            ValueCellB temp = new ValueCellB( );
            temp.put( lookupKeys[2], this );
            temp.put( lookupKeys[1], recipient );
            temp.put( lookupKeys[0], event.get( lookupKeys[0] ) );
            ExpandableTreeListener[] targets = getTreeListeners();
            int i = 0;
            while( true ) {
                if( checkBounds && i >= targets.length ) return;
                targets[i].nodeInserted( temp );
                i++;
                checkBounds = true;
            }
        }
    }

    @Override
    public void onShown(ValueCellA event) {
        boolean flag = isEnabled();
        Controller recipient = (Controller) event.get( lookupKeys[1] );
        if( getTreeListeners() != null && getTreeListeners().length > 0 ) {
            ValueCellB temp = new ValueCellB( );
            temp.put( lookupKeys[2], (ExpandableTreeModel)this );
            temp.put( lookupKeys[1], recipient );
            temp.put( lookupKeys[0], event.get( lookupKeys[0] ) );
            ExpandableTreeListener[] targets = getTreeListeners();
            boolean checkBounds = !flag;
            int i = 0;
            while( true ) {
                if( checkBounds && i >= targets.length ) return;
                targets[i].nodeDeleted( temp );
                i++;
                checkBounds = true;
            }
        }
    }

    @Override
    public void onSorted(ValueCellA event) {
        boolean flag = isEnabled();
        Controller recipient = (Controller) event.get( lookupKeys[1]  );
        SceneItem object = (SceneItem) event.get( lookupKeys[ 4 ] );
        if( object == null ) return;
        this.root.removeNode( object );
        if( getTreeListeners() != null && getTreeListeners().length > 0 ) {
            ValueCellB temp = new ValueCellB( );
            temp.put( lookupKeys[2], (ExpandableTreeModel)this );
            temp.put( lookupKeys[1], recipient );
            temp.put( lookupKeys[0], event.get( lookupKeys[0] ) );
            ExpandableTreeListener[] targets = getTreeListeners();
            boolean checkBounds = !flag;
            int i = 0;
            while( true ) {
                if( checkBounds && i >= targets.length ) return;
                targets[i].nodeUpdated( temp );
                i++;
                checkBounds = true;
            }
        }
    }

    @Override
    public void onSelected(ValueCellA event) { }

    @Override
    public void onDeselected(ValueCellA event) { }

    @Override
    public void onChanged(ValueCellA event) { }

    public static void setEnabled(boolean options) {
        enabled = options;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return  !isEnabled();
    }

    private static final String[] lookupKeys;

    // Decodes the keys used to read and write event properties.
    static {
        String[] keys = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        decode:
        while (true) {
            int seed = 45;
            ++offset;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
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
                                key = 51;
                                break;
                            case 1:
                                key = 52;
                                break;
                            case 2:
                                key = 109;
                                break;
                            case 3:
                                key = 42;
                                break;
                            case 4:
                                key = 10;
                                break;
                            case 5:
                                key = 88;
                                break;
                            default:
                                key = 123;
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
                String value = new String(data).intern();
                switch (mode) {
                    case 0:
                        keys[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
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
                        chunkLength = '\u0010';
                        offset = -1;
                        break;
                }
                seed = 111;
                ++offset;
                chunk = encoded.substring(offset, offset + chunkLength);
                nextMode = 0;
            }
        }
        lookupKeys = keys;
    }
}
