/*
 * Works out once, at construction, which actor counts as selected for an owner: its selectable
 * container, the owner itself as a selectable document, or the owner as a Node4 with flag 4 while
 * the context is unlocked. The answer and a formatted message are then read back. The checks
 * depend on global state: the check state, the active view's projection and the registry's items.
 */
package unnamed;

import java.util.Iterator;

public class SelectionState {

    private Actor owner;

    private Actor	selected;

    public Actor getSelected() {
        return selected;
    }

    protected String message=Messages.format(strings[1], new Object[0]);

    private static final String[] strings;

    public boolean hasSelection() {
        return selected != null;
    }

    /**
     * Locked only when something is selected that is neither a Node4 nor nested.
     */
    public boolean isSelectionLocked() {
        if (this.selected == null)
            return false;
        if (selected instanceof Node4)
            return false;
        if (selected.isNested())
            return false;

        return true;
    }

    /**
     * A null owner, or an owner whose dialog exists but is closed, leaves nothing selected.
     * selectOwnerTarget runs last, so it can replace a selection made by selectFromCurrent.
     */
    public SelectionState(Actor owner) {
        this.owner = owner;
        this.selected = null;
        if (this.owner == null)
            return;

        var dlg = owner.getDialog();
        if (dlg != null)
            if(!dlg.isOpen())
                return;

        selectFromCurrent();
        selectOwnerTarget();
    }

    private boolean selectOwnerTarget() {
        if (owner instanceof Node4) {
            var node=(Node4)owner;

            // Scenes need the scene-selection setting, read with false as default; when it is off,
            // false is returned but an earlier selection is kept.
            if (owner instanceof Scene2) {
                if (!(Boolean) Application2.getOrDefault(Application2::isSceneSelectionEnabled, false))
                    return false;
            }

            if (!Application2.getContext().isLocked()
                    && node.hasFlag((byte) 4))
                this.selected = owner;
        }
        return hasSelection();
    }

    private boolean selectFromCurrent() {
        int state = Application2.getCheckState();
        // A selectable container found by selectFromOwner wins and skips the document checks.
        if (selectFromOwner())
            return true;

        if (owner instanceof Document2) {
            var doc = (Document2) owner;
            // A document that belongs to an item of the active projection switches the message;
            // with a non-zero check state the owner is then not selected.
            if (isOwnedByCurrent(doc)) {
                message = Messages.format(strings[0], new Object[0]);

                if (state != 0)
                    return hasSelection();
            }

            if (doc.isSelectable())
                this.selected = owner;
        }
        return hasSelection();
    }

    private boolean selectFromOwner() {
        // The container is cast to Document2, so a nested owner's container must be one.
        if (owner.isNested()) {
            var cnt = (Document2) owner.getContainer();
            if (cnt.isSelectable())
                this.selected = cnt;
        }
        return hasSelection();
    }

    /**
     * True when doc is the root document, or an ancestor of it, of some TrashableItem in the
     * active projection's group without flag 4. False when there is no active view or projection,
     * or when the items run out.
     */
    private boolean isOwnedByCurrent(Document2 doc) {
        int state = Application2.getCheckState();
        final Projection projection=(AppContext3.getActiveView()!=null)? AppContext3.getActiveView().getProjection():null;
        if (projection == null)
            return false;

        App.getRegistry().getItems(true);
        Iterator iterator = App.getRegistry().getItems(true).iterator();
        // With a non-zero check state, hasNext and the null root are checked from the first pass;
        // with zero, both first checks are skipped.
        boolean checkNext = state != 0;
        while (true) {
            if (checkNext && !iterator.hasNext())
                return false;
            checkNext = true;

            var gItem = (GroupItem) iterator.next();
            if (gItem.getGroupId() == projection.getProjectionGroupId()
                    && gItem instanceof TrashableItem) {
                var item = (TrashableItem) gItem;
                var root = item.getRootDocument();
                boolean checkRoot = state != 0;
                // walks up the document chain of the item
                while (!checkRoot || root != null) {
                    if (root == doc)
                        return !item.isFlagged((byte) 4);
                    root = root.getParent();
                    checkRoot = true;
                }
            }
        }
    }

    /** String table */
    static {
        // Fills the two-entry table from chunks of the encoded text. The first chunk's length is
        // the initial shift, and each later length is the char before its chunk. Every char is
        // XOR-ed with 107 combined with a mask that cycles by position.
        String[] table = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char shift = '%';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position +
                    shift).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 17;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (107 ^ mask));
                index++;
            } while (index < chars.length);

            table[count++] = new String(chars).intern();
            if ((position += shift) < encodedLength) {
                shift = encoded.charAt(position);
                continue;
            }
            strings = table;
            break;
        }
    }

}
