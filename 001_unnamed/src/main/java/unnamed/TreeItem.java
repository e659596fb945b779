/*
 * Serves as the abstract base for items in a tree, each with an optional Document3 context from
 * which its store, registry and session are read. It answers the AttributeKind attributes itself
 * and passes every other attribute to Settings5. Parent links drive the tree walks: findRoot and
 * findLastLinked climb through getParent, getPath builds a root-first list by recursion, and
 * attach moves an item between parents. A static compat flag, shared by all instances, decides
 * whether attribute changes notify and return true.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

@Deprecated
public abstract class TreeItem extends Settings5 {

    /**
     * May be null; getStore, getRegistry and getSession then return null.
     */
    @Nullable
    protected Document3 context;

    protected TreeItem() {
    }

    protected TreeItem(@Nullable Document3 context) {
        this.context = context;
    }

    protected void copyFrom(TreeItem source) {
        super.copyFrom(source);
        context = source.context;
    }

    @Override
    public Stream<Action2> streamAttributes() {
        // Adds every AttributeKind constant after the attributes from Settings5.
        return Stream.concat(super.streamAttributes(), Stream.of(AttributeKind.values()));
    }

    /**
     * Updates an attribute's value.
     *
     * @param attribute  The attribute to update.
     * @param value      The new value to set.
     * @param skipSync   Second flag passed on to {@link #setState(boolean, boolean)}.
     * @return           True if the attribute was handled, false otherwise.
     */
    @Override
    @SuppressWarnings("fallthrough")
    public boolean setAttributeValue(Action2 attribute, Object value, boolean skipSync) {
        boolean strict = isStrict();

        AttributeKind type = attribute.unwrap(AttributeKind.class);
        if (type == null) {
            return super.setAttributeValue(attribute, value, skipSync);
        }
        // Captured before any change so the notification carries the old value.
        Object current = getAttribute(attribute);
        switch (type) {
            // Derived attributes cannot be set; they report success and change nothing.
            case PATH_NAME:
            case PATH_TYPE:
            case PARENT:
                return true;
            case SHOWNAME:
                // In strict mode a Boolean updates the state, notifies and returns true; in compat
                // mode, or for a non-Boolean value, control falls into the false return below,
                // even though setState may already have run.
                if (value instanceof Boolean){
                    setState((boolean) value, skipSync);
                    if (strict){
                        notifyAttributeChanged(attribute, current);
                        return true;
                    }
                }
                // intentionally stepping through
            case LOCALIZE:
            case FOLLOW_LINK:
                return false;
            case REMOVE:
                // The removal runs in both modes, but only strict mode notifies and returns true;
                // in compat mode the default branch logs an error and returns false.
                Application2.getInstance().performRemove();
                if (strict) {
                    notifyAttributeChanged(attribute, current);
                    return true;
                }
                // intentionally stepping through
            default:
                Log.logger.error(strings[4] + getClass().getSimpleName() + strings[12] + attribute + "");
                return false;
        }
    }

    @Override
    public Object getAttribute(Action2 attribute) {
        AttributeKind type = attribute.unwrap(AttributeKind.class);
        if (type == null) {
            return super.getAttribute(attribute);
        }
        switch (type) {
            case PATH_NAME:
                // Yields the NAME texts of this item and its ancestors, root first.
                return getPath(Attribute.NAME);
            case PATH_TYPE:
                return getPathOfEntry();
            case PARENT:
                return getParent();
            case REMOVE:
            case LOCALIZE:
            case FOLLOW_LINK:
                return null;
            case SHOWNAME:
                return isEnabled();
            default:
                Log.logger.error(strings[4] + getClass().getSimpleName() + strings[13] + attribute + "");
                return null;
        }
    }

    @Override
    public String getAttributeText(Action2 attribute){
        AttributeKind type = attribute.unwrap(AttributeKind.class);
        if (type == null){
            return super.getAttributeText(attribute);
        }
        switch (type){
            // Only SHOWNAME has a text form, true or false; other kinds log an error and return
            // null.
            case SHOWNAME:
                return Objects.toString(isEnabled());
            default:
                Log.logger.error(strings[2] + getClass().getSimpleName() + strings[0] + attribute + "");
                return null;
        }
    }

    @Override
    public Visibility getAttributeState(Action2 attribute, Object value) {
        AttributeKind type = attribute.unwrap(AttributeKind.class);
        if (type == null) {
            return super.getAttributeState(attribute, value);
        }
        switch (type) {
            case LOCALIZE:
                return Visibility.ENABLED;
            case SHOWNAME:
            case FOLLOW_LINK:
                return Visibility.ENABLED;
            case REMOVE:
                // Removal is offered only for items that are not read only.
                return isReadOnly() ? Visibility.DISABLED : Visibility.ENABLED;
            default:
                return getDefaultState();
        }
    }

    /**
     * Finds the topmost item of the chain of containers that starts at this item.
     *
     * @return the topmost container, or null if this item is not a container.
     */
    public TreeItem findRoot() {
        TreeItem current = this;
        for (boolean strict = isStrict(); strict; strict = false) {
            if (current == null) {
                return null;
            }
        }
        // Climbs while the parent is also a container. Example: container A under container B
        // under non-container C returns B; a non-container item returns null at once.
        while (true) {
            if (!current.isContainer()) {
                return null;
            }
            TreeItem parent = current.getParent();
            if (parent == null || !parent.isContainer()){
                return current;
            }
            current = parent;
        }
    }

    /**
     * Walks up the parents until an item is linked or its parent is not a container.
     *
     * @return that item, or null if an item without parent is reached first.
     */
    public TreeItem findLastLinked() {
        TreeItem current = this;
        // Example: a linked item that has a parent is returned itself; a chain that reaches an
        // item with no parent first yields null, even when that item is a container.
        while (true) {
            TreeItem parent = current.getParent();
            if (parent == null) {
                return null;
            }
            if (!parent.isContainer() || Document2.isLinked(current)) {
                break;
            }
            current = parent;
        }
        return current;
    }

    public abstract TreeItem getParent();

    public abstract boolean canLinkTo(TreeItem other);

    public boolean isContainer() {
        return false;
    }

    /**
     * True only when this item is itself a container, since findRoot returns null otherwise.
     */
    public boolean hasRoot() {
        return findRoot() != null;
    }

    public Filter2 getStore(){
        return (context != null) ? context.getStore() : null;
    }

    public Registry2 getRegistry(){
        return context != null ? context.getRegistry() : null;
    }

    public EntityLoader getSession(){
        return (context != null) ? context.getSession() : null;
    }

    public Document3 getContext() {
        return context;
    }

    public String getTypeName() {
        return isReadOnly() ? strings[7] : strings[1];
    }

    public abstract boolean isEnabled();

    public abstract void setState(boolean state, boolean internal);

    protected abstract boolean isLocked();

    /**
     * Attempts to move this item from its parent into {@code other}.
     *
     * @param other the item this one is to be attached to.
     * @return {@code true} if this item is a part of {@code other} on return, {@code false} otherwise.
     */
    public boolean attach(TreeItem other) {
        if (other == null) {
            return false;
        }
        // The item must have a parent here, since getParent's result is dereferenced without a
        // null check.
        TreeItem self = getParent();
        // A refusal from the old parent is only logged; the move still goes on.
        if (!self.acceptParent(this)){
            Log.logger.error(strings[11] + getDisplayName() + strings[3] + self.getDisplayName());
        }
        if (!other.acceptChild(this)){
            Log.logger.error(strings[6] + getDisplayName() + strings[8] + other.getDisplayName());
            // When the new parent refuses, the item is offered back to its old parent before false
            // is returned.
            self.acceptChild(this);
            return false;
        }
        // Marks the item and, when there is one, its context's store as modified.
        setModified(true);
        Filter2 store = getStore();
        if (store != null) {
            store.setModified(true);
        }
        return true;
    }

    protected abstract boolean acceptChild(TreeItem item);

    protected abstract boolean acceptParent(TreeItem parent);

    @NonNull
    public List<String> getPath(Action2 item) {
        // A null attribute logs an error and gives an empty list, so the result is never null.
        if (item == null) {
            Log.logger.error(strings[5]);
            return new ArrayList<>();
        }

        String value = getAttributeText(item);
        // Recursion reaches the root first, so each level appends its own text after its
        // ancestors'. Example: root text a, child b, grandchild c gives [a, b, c].
        List<String> data = getParent() == null ? new ArrayList<>() : getParent().getPath(item);
        data.add(value);
        return data;
    }

    private List<String> getPathOfEntry() {
        // Looks up the attribute by a name from the strings table; when none is found an error is
        // logged and an empty path returned.
        Action2 action = Environment.getInstance().findAttribute(strings[9], this);
        if (action == null) {
            Log.logger.error(strings[10]);
            return new ArrayList<>();
        }
        return getPath(action);
    }

    @Override
    public boolean matchesRequest(Baseline request) {
        return matches(request, this);
    }

    /**
     * Sets the mode for every TreeItem at once, since the flag is static.
     */
    public static void setCompatMode(boolean compatMode) {
        TreeItem.compatMode = compatMode;
    }

    public static boolean isCompatMode() {
        return compatMode;
    }

    /**
     * Strict is the default, because compatMode starts false.
     */
    public static boolean isStrict() {
        return !isCompatMode();
    }

    private static boolean compatMode = false;

    /**
     * Log texts and type names used throughout this class, indexed 0 to 13, filled once by the
     * static initializer.
     */
    private static final String[] strings;

    static {
        // decodes the string table
        String[] decoded = new String[14];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0012';
        int key = 42;
        boolean lastBlock = false;
        int pos = -1;
        // Works like the table loop in DialogUtils: chunks are XORed with a key and a seven-step
        // mask, each chunk's length is read from the char after the previous one, and a second
        // block is read once before stopping.
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\n';
            pos = -1;
            key = 100;
            lastBlock = true;
        }
        strings = decoded;
    }
}
