/*
 * Wraps one document item in a node of a tree built under a DataSource, exposing the item's names,
 * text and properties through null-tolerant getters that return an empty string or null when no
 * item can be loaded. The item is cached: loadItem fetches it lazily by nodeId from the node's
 * Camera, and discardItem clears the cache so that the next getter fetches it again. Parent and
 * child links are kept by addChild, insertChild, removeChild and pruneChildren, and the name
 * paths, id lookups and buildNodeTree walk these links recursively. dispatch maps script method
 * names to the getters, and a static table of decoded strings supplies those names and the log
 * texts.
 */
package unnamed;

import annotations.ApiMarker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.Logger;

/**
 * Tree node wrapping a document item; child nodes are kept in a copy-on-write list.
 */
public class TreeNode implements ListUtil, MeshProvider, Scriptable, Bindable
{
    /**
     * Stays -1 when the node was built without an item; buildNodeTree skips the item's own entries
     * for such a node.
     */
    private long nodeId = -1L;

    /**
     * Cached result of loadItem; null means not yet loaded or not found, and each getter then
     * retries the lookup.
     */
    private Document2 item = null;

    /**
     * Returned by getters when no item is loaded, and also used as the separator when path
     * segments are joined.
     */
    private static final String EMPTY = "";
    private DataSource context;
    private TreeNode parent;
    /**
     * A copy-on-write list, so an iterator walks a snapshot and a child removed during a walk
     * raises no ConcurrentModificationException.
     */
    private final List<TreeNode> children;
    /**
     * Filled once by the static block; dispatch, getConstantText and the log messages read it by
     * index.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        // Reads the encoded text in chunks, each chunk's length taken from the character before
        // it, restores each chunk's characters and stores the result in the next slot of values;
        // when the first pass ends, a second pass with a different key and start length runs
        // before the table is published.
        String[] values = new String[28];
        int valueIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLen = '\b';
        int pos = -1;

        outer:
        while (true) {
            int key = 98;
            ++pos;
            String chunk = encoded.substring(pos, pos + chunkLen);
            int phase = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int i = 0;
                boolean checkEnd = length > 1;

                while (true) {
                    if (checkEnd) {
                        if (length <= i) {
                            String value = new String(chars).intern();
                            switch (phase) {
                                case 0:
                                    values[valueIndex++] = value;
                                    if ((pos += chunkLen) < encodedLength) {
                                        chunkLen = encoded.charAt(pos);
                                        break;
                                    }
                                    strings = values;
                                    break outer;
                                default:
                                    values[valueIndex++] = value;
                                    if ((pos += chunkLen) < encodedLength) {
                                        chunkLen = encoded.charAt(pos);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLen = '\f';
                                    pos = -1;
                                    break;
                            }
                            key = 35;
                            ++pos;
                            chunk = encoded.substring(pos, pos + chunkLen);
                            phase = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }

                    int target = i;
                    while (true) {
                        int mask;
                        switch (i % 7) {
                            case 0:
                                mask = 'j';
                                break;
                            case 1:
                                mask = '{';
                                break;
                            case 2:
                                mask = ',';
                                break;
                            case 3:
                                mask = 'r';
                                break;
                            case 4:
                                mask = 22;
                                break;
                            case 5:
                                mask = 2;
                                break;
                            default:
                                mask = 'r';
                        }

                        // Each character is XORed with the current key and with a mask picked by
                        // its position modulo seven, so the mask pattern repeats every seven
                        // characters.
                        chars[target] = (char) (chars[target] ^ (key ^ mask));
                        ++i;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        target = key;
                    }
                }
            }
        }
    }

    /**
     * Drops the cached item so that it is looked up again on the next access
     */
    public void discardItem() {
        this.item = null;
    }

    /**
     * Get the data source this node belongs to
     */
    public DataSource getDataSource() {
        return this.context;
    }

    /**
     * Reads the cached item without calling loadItem, so this returns null until some other getter
     * has loaded the item.
     */
    public List<Node4> getItems() {
        return this.item != null ? this.item.getItems(DataSource.ITEM_KIND) : null;
    }

    @ApiMarker
    public String getLabel() {
        return this.getConstantText();
    }

    @ApiMarker
    public String getDisplayName() {
        Document2 var1 = this.loadItem();
        return var1 == null?EMPTY:var1.getDisplayName();
    }

    public String getDataText() {
        Document2 var1 = this.loadItem();
        return var1 == null?EMPTY:var1.getDataText();
    }

    public Object getProperty(String type) {
        Document2 var2 = this.loadItem();
        return var2 == null?null:Evaluation.evaluate(type, var2);
    }

    /**
     * Return String value (null-safe) of the given property of the underlying item
     *
     * @return Null-safe String value
     */
    public Object getPropertyString(String property) {
        Object var2 = this.getProperty(property);
        // A property value of null comes back as an empty string, and any other value comes back
        // through its toString.
        return var2 == null?new String(EMPTY):var2.toString();
    }

    /**
     * Title is the simple name of the node
     */
    public String getTitle() {
        return this.getRawName();
    }

    public String getConstantText() {
        // Returns the same table entry for every node, no matter which item the node holds.
        return strings[3];
    }

    public String getNodeName() {
        Document2 var1 = this.loadItem();
        String var2 = EMPTY;
        if(var1 != null) {
            var2 = var1.getName();
        }

        return var2;
    }

    /**
     * Gets the fully qualified name for this node, spanning the full tree
     */
    public String getQualifiedName() {
        Document2 qualifiedName = this.loadItem();
        String var2 = EMPTY;
        if(qualifiedName != null) {
            var2 = qualifiedName.getName();
        }

        // Recurses up to the top ancestor and joins the names from the top down, with EMPTY
        // between each pair of names; a node without a parent returns only its own name.
        return this.parent == null? var2: this.parent.getQualifiedName() + EMPTY + var2;
    }

    /**
     * Get path from the given root
     *
     * @param fromROOT
     */
    public String getPathFrom(TreeNode fromROOT) {
        Document2 var2 = this.loadItem();
        String var3 = EMPTY;
        if(var2 != null) {
            var3 = var2.getName();
        }

        // Stops at fromROOT and includes that node's name; if fromROOT is not an ancestor, the
        // walk goes on to the top of the tree.
        return this == fromROOT?var3:(this.parent == null? var3: this.parent.getPathFrom(fromROOT) + EMPTY + var3);
    }

    /**
     * Returns the names of this node and it's parents
     *
     * @return List of node names, including the node names of itself
     */
    public List<String> getPathNamesFrom(TreeNode fromROOT) {
        // Builds the list from the top down; for root R, child A and grandchild B, calling
        // B.getPathNamesFrom(R) gives [name of R, name of A, name of B].
        int g = DataSource.getMode();
        int counter = g;
        Document2 var4 = this.loadItem();
        String var5 = EMPTY;
        if(var4 != null) {
            var5 = var4.getName();
        }

        List<String> var3;
        if(this != fromROOT && this.parent != null) {
            List<String> var6 = this.parent.getPathNamesFrom(fromROOT);
            var3 = new ArrayList<>();
            var3.addAll(var6);
            var3.add(var5);
        } else {
            var3 = new ArrayList<>();
            var3.add(var5);
        }

        // Each call raises the DataSource mode by one whenever Settings5.current() is non-null, so
        // a path three nodes deep raises the mode three times.
        if(Settings5.current() != null) {
            counter++;
            DataSource.setMode(counter);
        }

        return var3;
    }

    public String getScopedName() {
        Document2 var1 = this.loadItem();
        String var2 = EMPTY;
        if(var1 != null) {
            var2 = var1.getName();
        }

        // Leaves out the DataSource root and everything above it, so a direct child of the root
        // returns only its own name; context must be non-null.
        return this.parent != this.context.getRoot() && this.parent != null? this.parent.getScopedName() + EMPTY + var2 : var2;
    }

    public String getIdPath() {
        // The cast keeps only the low 32 bits of the id; a node with no item contributes -1.
        String idPath = String.valueOf((int) this.nodeId);
        return this.parent == null?idPath: this.parent.getIdPath() + EMPTY + idPath;
    }

    @Override
    public Object dispatch(String methodName, String... args) {
        lookup: {
            // The switch on hashCode only narrows the candidates, and the equals check then
            // confirms the name; a hash match with a different name breaks to the fallback below.
            switch(methodName.hashCode()) {
            case -2096130943:
                if(!methodName.equals(strings[23])) {
                    break lookup;
                }
                return EMPTY;
            case -2079298467:
                if(!methodName.equals(strings[16])) {
                    break lookup;
                }
                return EMPTY;
            case -1521972450:
                if(!methodName.equals(strings[2])) {
                    break lookup;
                }
                // Without arguments, a fixed attribute name from the table is used.
                return this.getAttributeText(args.length > 0?args[0]: strings[10]);
            case -1480039529:
                if(!methodName.equals(strings[18])) {
                    break lookup;
                }
                break;
            case -1299867273:
                if(!methodName.equals(strings[11])) {
                    break lookup;
                }
                return EMPTY;
            case -602415628:
                if(!methodName.equals(strings[5])) {
                    break lookup;
                }
                return this.getHint();
            case -266666762:
                if(!methodName.equals(strings[12])) {
                    break lookup;
                }
                return this.getTitle();
            case 3355:
                if(!methodName.equals(strings[25])) {
                    break lookup;
                }
                return this.getId();
            case 3373707:
                if(!methodName.equals(strings[15])) {
                    break lookup;
                }
                return this.getRawName();
            case 3480550:
                if(!methodName.equals(strings[26])) {
                    break lookup;
                }
                break;
            case 3575610:
                if(!methodName.equals(strings[6])) {
                    break lookup;
                }
                return this.getConstantText();
            case 224519530:
                if(!methodName.equals(strings[19])) {
                    break lookup;
                }
                return this.getLabel();
            case 253493437:
                if(!methodName.equals(strings[7])) {
                    break lookup;
                }
                return this.getDataText();
            case 287884146:
                if(!methodName.equals(strings[27])) {
                    break lookup;
                }
                return this.item.getIcon();
            case 586046253:
                if(!methodName.equals(strings[9])) {
                    break lookup;
                }
                return this.getDisplayName();
            case 697796753:
                if(!methodName.equals(strings[14])) {
                    break lookup;
                }
                return EMPTY;
            case 812306622:
                if(!methodName.equals(strings[1])) {
                    break lookup;
                }
                // Without arguments, a fixed property name from the table is used.
                return this.getFormattedValue(args.length > 0?args[0]: strings[20]);
            case 1280233450:
                if(!methodName.equals(strings[24])) {
                    break lookup;
                }
                return EMPTY;
            case 2010697224:
                if(!methodName.equals(strings[17])) {
                    break lookup;
                }
                return EMPTY;
            default:
                break lookup;
            }

            // Reached only by the two names whose cases break out of the switch; the first
            // argument is evaluated as a property, and a call with no arguments falls through to
            // the unknown-name handling.
            if(args.length > 0) {
                return this.getProperty(args[0]);
            }
        }

        // With debug enabled, an unknown name is logged as a warning and a message built around
        // the name is returned in place of a value; otherwise the empty string is returned.
        if(Debug.isEnabled()) {
            Logger var10 = Log.log;
            String[] var11 = strings;
            var10.warn(var11[8] + methodName + var11[0]);
            return var11[4] + methodName + var11[22];
        } else {
            return EMPTY;
        }
    }

    /**
     * Return the "human" text value for the given attribute
     */
    public String getAttributeText(String property) {
        Document2 var2 = this.loadItem();
        return var2 == null?EMPTY:var2.getAttributeText(property);
    }

    /**
     * Return the display text of the given property
     */
    public String getFormattedValue(String property) {
        Document2 var2 = this.loadItem();
        return var2 == null?EMPTY:var2.getFormattedValue(property);
    }

    /**
     * Return the node hint text
     */
    public String getHint() {
        Document2 var1 = this.loadItem();
        return var1 != null?var1.getHint():EMPTY;
    }

    /**
     * Return the node simple name; document name without any tree information
     */
    public String getRawName() {
        Document2 var1 = this.loadItem();
        return var1 != null?var1.getName():EMPTY;
    }

    /**
     * Get the named attribute property value
     *
     * @param property Attribute name
     * @return Attribute value or null when no item is loaded
     */
    public Object getNamedValue(String property) {
        Document2 var2 = this.loadItem();
        return var2 == null?null:var2.getAttributes().getValue(property);
    }

    /**
     * Get the named attribute property value as "human" text
     *
     * @param property Attribute name
     * @return Attribute human-readable value or an empty string when no item is loaded
     */
    public String getNamedText(String property) {
        Document2 var2 = this.loadItem();
        return var2 == null?EMPTY:var2.getAttributes().getText(property);
    }

    public boolean isLeaf() {
        // True when the list is empty; the constructor always creates the list, so it is never
        // null for a constructed node.
        return this.children == null || this.children.size() <= 0;
    }

    public long getId() {
        return this.nodeId;
    }

    public TreeNode getParent() {
        return this.parent;
    }

    public EntityLoader getSession() {
        return this.context.getSession();
    }

    public List<TreeNode> getChildren() {
        return this.children;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    /**
     * If no camera is found, or the camera has no document with this id, item stays null and the
     * lookup runs again on the next call.
     */
    public Document2 loadItem() {
        if(this.item == null) {
            Camera var1 = App.cameraFor(this);
            this.item = var1 != null?var1.getDocuments().get(this.nodeId):null;
        }

        return this.item;
    }

    /**
     * nodeId is taken from the item, or set to -1 when item is null; the parent stays null until
     * addChild or insertChild sets it.
     */
    public TreeNode(DataSource ownerPanel, Document2 item) {
        int g = DataSource.getMode();
        this.children = new CopyOnWriteArrayList<>();
        this.parent = null;
        this.context = ownerPanel;
        this.item = item;
        this.nodeId = item != null?item.getId():-1L;
        // When the DataSource mode is non-zero, Settings5.apply receives a new three-element array
        // whose slots are all null.
        if(g != 0) {
            Settings5.apply(new String[3]);
        }
    }

    /**
     * A null argument is ignored, and the removed child keeps its parent reference.
     */
    public void removeChild(TreeNode ev) {
        if(ev != null) {
            if(this.children != null) {
                this.children.remove(ev);
            }
        }
    }

    /**
     * The removed child's whole subtree is then pruned with force and removeAll set; ev must be
     * non-null here, because unlike removeChild this calls a method on it.
     */
    public void detachChild(TreeNode ev) {
        this.removeChild(ev);
        ev.pruneChildren(true, true);
    }

    // The DataSource flags decide whether each loop checks the iterator before taking the first element
    @Deprecated
    public void pruneChildren(boolean force, boolean removeAll) {
        int flags = DataSource.getFlags();
        if(CollectionUtil.isEmpty(this.children)) {
            return;
        }

        List<TreeNode> var4 = new ArrayList<>();
        Iterator<TreeNode> var5 = this.children.iterator();
        boolean checkNext = flags != 0;

        while(true) {
            if(checkNext) {
                if(!var5.hasNext()) {
                    break;
                }
                checkNext = false;
                continue;
            }

            TreeNode var11 = var5.next();
            Document2 var12 = var11.loadItem();
            // With force, a child is marked when removeAll is set, or when its item is missing or
            // is neither dirty nor new; when the flags are zero and removeAll is set, both tests
            // run, so one child can be marked twice.
            if(force) {
                label45: {
                    if(removeAll) {
                        var4.add(var11);
                        if(flags != 0) {
                            break label45;
                        }
                    }

                    if(var12 == null || !var12.isDirty() && !var12.isNew()) {
                        var4.add(var11);
                    }
                }

                var11.pruneChildren(force, removeAll);
                if(flags != 0) {
                    checkNext = true;
                    continue;
                }
            }

            // Runs when force is off, or when the flags are zero, and marks any child whose item
            // has flag 3.
            if(var12.hasFlag(3)) {
                var4.add(var11);
                var11.pruneChildren(force, removeAll);
            }

            checkNext = true;
        }

        // A child marked twice is removed by the first remove call, and the second call finds
        // nothing to remove.
        Iterator<TreeNode> removed = var4.iterator();
        checkNext = flags != 0;

        while(true) {
            if(checkNext) {
                if(!removed.hasNext()) {
                    return;
                }
                checkNext = false;
                continue;
            }

            TreeNode var9 = removed.next();
            this.children.remove(var9);
            checkNext = true;
        }
    }

    /**
     * Appends the child and points it back at this node; the child is not removed from any
     * previous parent.
     */
    public void addChild(TreeNode child) {
        this.children.add(child);
        child.setParent(this);
    }

    public void dispatchEvent(Station ply, boolean notifyChange) {
        // The root forwards the event to the node whose id matches the station's node id, and does
        // nothing if no node is found or the match is the root itself; any other node reports the
        // change to its data source only when notifyChange is set.
        if(this == this.context.getRoot() && this.children != null) {
            TreeNode var4 = this.context.findNode(ply.getNodeId());
            if(var4 != null && var4 != this) {
                var4.dispatchEvent(ply, notifyChange);
            }
        } else if(notifyChange) {
            this.context.notifyChanged(this, ply);
        }

    }

    public void insertChild(int index, TreeNode child) {
        // The index must lie between 0 and size(), as List.add requires, or an
        // IndexOutOfBoundsException is thrown before the parent is set.
        this.children.add(index, child);
        child.setParent(this);
    }

    /**
     * Searches depth first over the descendants only, never this node; with children A (id 1,
     * which has child C with id 3) and B (id 2), findById(3) checks A, descends into A and returns
     * C before it reaches B.
     */
    public TreeNode findById(long id) {
        int g = DataSource.getMode();
        if(CollectionUtil.isEmpty(this.children)) {
            return null;
        }

        Iterator<TreeNode> var3 = this.children.iterator();
        // The loop starts by checking hasNext when the DataSource mode is zero, the reverse of the
        // test used in pruneChildren.
        boolean checkNext = g == 0;

        while(true) {
            if(checkNext) {
                if(!var3.hasNext()) {
                    return null;
                }
                checkNext = false;
                continue;
            }

            TreeNode var7 = var3.next();
            if(var7.getId() == id) {
                return var7;
            }

            TreeNode var6 = var7.findById(id);
            if(var6 != null) {
                return var6;
            }

            checkNext = true;
        }
    }

    /**
     * Compares items by identity, not by equals, and loads each visited child's item along the
     * way.
     */
    public TreeNode findByItem(Document2 field) {
        int g = DataSource.getMode();
        if(field == null) {
            return null;
        }
        if(CollectionUtil.isEmpty(this.children)) {
            return null;
        }

        Iterator<TreeNode> var3 = this.children.iterator();
        boolean checkNext = g == 0;

        while(true) {
            if(checkNext) {
                if(!var3.hasNext()) {
                    return null;
                }
                checkNext = false;
                continue;
            }

            TreeNode var7 = var3.next();
            // Returns the first node in depth-first order whose item is exactly this object.
            if(var7.loadItem() == field) {
                return var7;
            }

            TreeNode var6 = var7.findByItem(field);
            if(var6 != null) {
                return var6;
            }

            checkNext = true;
        }
    }

    @Override
    public ArrayList<Node5> getHandles(ContextPopup unused) {
        // Always returns a new empty list; the popup argument is not read.
        return new ArrayList<>();
    }

    @Override
    public Mesh buildNodeTree(boolean finish) {
        try {
            int g = DataSource.getFlags();
            Mesh var6 = new Mesh();
            var6.add(new NodeWrapper(this));
            Document2 var7 = this.loadItem();
            List<Node4> var8;

            try {
                var8 = var7 != null ? var7.getItems(DataSource.ITEM_KIND) : null;
            } catch (Exception var34) {
                throw wrapException(var34);
            }

            label341: {
                try {
                    // Item entries are skipped when the item has none or the node was built
                    // without an item (nodeId -1).
                    if(var8 == null || this.nodeId == -1L) {
                        break label341;
                    }
                } catch (Exception var35) {
                    throw wrapException(var35);
                }

                Iterator<Node4> var9 = var8.iterator();
                boolean checkNext = g != 0;

                while(true) {
                    if(checkNext) {
                        if(!var9.hasNext()) {
                            break;
                        }
                        checkNext = false;
                    } else {
                        Node4 var21 = var9.next();
                        try {
                            var6.add(var21.buildNodeTree(false));
                        } catch (Exception var31) {
                            // A failing entry is logged with its stack trace and left out, and the
                            // remaining entries are still built.
                            Log.log.error(strings[21]);
                            Log.log.error(Log.stackTraceOf(var31));
                        }
                        checkNext = true;
                    }
                }
            }

            if(this.children != null) {
                List<TreeNode> var40 = new ArrayList<>();
                List<TreeNode> var10 = new ArrayList<>();
                List<TreeNode> var11 = new ArrayList<>();
                Iterator<TreeNode> var12 = this.children.iterator();
                boolean checkNext = g != 0;

                while(true) {
                    if(!checkNext) {
                        TreeNode var15 = var12.next();
                        Document2 var16 = var15.loadItem();

                        // Children whose item is new are added after the others
                        try {
                            // When the flags are non-zero, children [A new, B, C new] are built in
                            // the order B, A, C; when the flags are zero, a new child goes into
                            // both lists and is therefore built twice.
                            if(var16 != null && var16.isNew()) {
                                var10.add(var15);
                                if(g != 0) {
                                    checkNext = true;
                                    continue;
                                }
                            }
                        } catch (Exception var32) {
                            throw wrapException(var32);
                        }

                        var40.add(var15);
                        checkNext = true;
                        continue;
                    }

                    if(!var12.hasNext()) {
                        var11.addAll(var40);
                        var11.addAll(var10);
                        Iterator<TreeNode> var17 = var11.iterator();
                        boolean checkOrdered = g != 0;

                        while(true) {
                            if(checkOrdered) {
                                if(!var17.hasNext()) {
                                    break;
                                }
                                checkOrdered = false;
                            } else {
                                TreeNode var24 = var17.next();
                                try {
                                    var6.add(var24.buildNodeTree(false));
                                } catch (Exception var29) {
                                    // A failing child is logged and skipped, and its siblings are
                                    // still built.
                                    Log.log.error(strings[13]);
                                    Log.log.error(Log.stackTraceOf(var29));
                                }
                                checkOrdered = true;
                            }
                        }
                        break;
                    }

                    checkNext = false;
                }
            }

            try {
                if(finish) {
                    var6.finish();
                }
                return var6;
            } catch (Exception var33) {
                throw wrapException(var33);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean matches(Bindable elem) {
        return elem instanceof AssetDescriptor || elem instanceof Station;
    }

    private static Exception wrapException(Exception paramIOException1) {
        // Returns its argument unchanged, so each throw of this result rethrows the original
        // exception, which the outer catch then passes to rethrow.
        return paramIOException1;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
