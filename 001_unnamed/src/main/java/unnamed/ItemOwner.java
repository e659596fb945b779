/*
 * Presents a list of Actor rows as a Swing table whose columns are Action2 objects. The
 * constructor places two built-in columns ahead of the caller's columns and copies the given rows.
 * The add, remove, clear and set methods change rows or columns and fire the matching table
 * events, so a JTable stays in step. A cell's value depends on which key its column matches: one
 * key yields the row's name or document title, another its type label, and any other column asks
 * the Actor for its own value. Edits through the table are refused.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

public class ItemOwner extends AbstractTableModel {
    /**
     * Always a mutable ArrayList, so addColumns, removeColumns and setColumns can change it in
     * place.
     */
    private List<Action2> columns;
    /**
     * getItems hands out this same list, so a caller that changes it directly fires no table
     * events.
     */
    private final List<Actor> items;

    private final String firstKey;
    private final String secondKey;

    /**
     * Shared by all instances; the static initializer sets it to null, and the constructor and
     * both value lookups branch on whether it is null.
     */
    private static String[] decodedStrings;

    public List<Actor> getItems() {
        return items;
    }

    public ItemOwner(List<Actor> entities, Stream<Action2> entityColumns) {
        String[] decoded = getDecodedStrings();
        firstKey = keys[2];
        String[] decoded1 = decoded;
        secondKey = keys[4];
        items = new ArrayList<>();
        U2SettingQ columnProvider = new U2SettingQ(this, keys[2]);
        U2SettingR uxdColumnProvider = new U2SettingR(this, keys[4]);
        try {
            // Stream.toList returns an unmodifiable list, so it is copied into an ArrayList before
            // any later column edits; the two built-in columns always take indexes 0 and 1.
            this.columns = new ArrayList<>(Stream.concat(List.of(columnProvider, uxdColumnProvider).stream(), entityColumns)
                    .toList());
            // Elements are added to the model's own list rather than keeping the caller's list, so
            // later changes to that list do not reach the model.
            if (!CollectionUtil.isEmpty((Collection<?>) entities)) {
                items.addAll(entities);
            }
        } catch (UnsupportedOperationException e) {
            throw wrap(e);
        }
        try {
            // Only when the shared string array has been set does construction replace Settings5's
            // array with a one-element one.
            if (decoded1 != null) {
                Settings5.setDecodedStrings(new String[1]);
            }
        } catch (UnsupportedOperationException e) {
            throw wrap(e);
        }
    }

    public Actor getItem(int index) {
        try {
            // An index at or past the end yields null instead of an exception; a negative index
            // still reaches items.get.
            if (items.size() <= index) {
                return null;
            }
        } catch (UnsupportedOperationException e) {
            throw wrap(e);
        }
        return items.get(index);
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int i) {
        return columns.get(i).toString();
    }

    @Override
    public Object getValueAt(int row, int col) {
        String[] decoded = getDecodedStrings();
        try {
            // Guards items.get for an empty model, where any row index would be out of range.
            if (items.isEmpty()) {
                return null;
            }
        } catch (UnsupportedOperationException e) {
            throw wrap(e);
        }
        Action2 column = columns.get(col);
        Actor item = items.get(row);
        if (column.matches(keys[0])) {
            String namePrefix = "";
            UnsupportedOperationException e;
            // A Node4 attached to a document contributes its name; with no shared string array
            // that name is returned at once, otherwise the Document2 check below may replace it
            // with the title.
            if (item instanceof Node4 owner && owner.getDocument() != null) {
                namePrefix = owner.getName(true);
                try {
                    if (decoded == null) {
                        return namePrefix;
                    }
                } catch (UnsupportedOperationException e1) {
                    e = e1;
                    throw wrap(e);
                }
            }
            try {
                // Anything that is not a Document2 returns the name gathered so far, which stays
                // empty for rows that are not named nodes.
                if (!(item instanceof Document2)) {
                    return namePrefix;
                }
            } catch (UnsupportedOperationException e1) {
                e = e1;
                throw wrap(e);
            }
            return ((Document2) item).getTitle();
        }
        try {
            if (column.matches(keys[1])) {
                return item.getType().getLabel();
            }
        } catch (UnsupportedOperationException e) {
            throw wrap(e);
        }
        // Columns other than the two keyed ones delegate to the row, so added columns need no case
        // here.
        return item.getValue(column);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // isCellEditable returning false keeps JTable from calling this during normal editing.
        throw new UnsupportedOperationException(keys[3]);
    }

    public void addItems(List<Actor> entities) {
        int startRowIndex = items.size();
        try {
            if (entities.size() > 0) {
                items.addAll(entities);
                // Example: with 3 rows and 2 added, rows 3 to 4 are reported as inserted.
                fireTableRowsInserted(startRowIndex, items.size() - 1);
            }
        } catch (UnsupportedOperationException e) {
            throw wrap(e);
        }
    }

    public void addColumns(List<Action2> newColumns) {
        UnsupportedOperationException e;
        try {
            if (newColumns.size() <= 0) {
                return;
            }
            // addAll reports false when nothing changed, so no structure event is fired in that
            // case.
            if (!this.columns.addAll(newColumns)) {
                return;
            }
        } catch (UnsupportedOperationException e1) {
            try {
                // wrap returns its argument, so each rethrow passes the original exception on
                // unchanged.
                throw wrap(e1);
            } catch (UnsupportedOperationException e2) {
                e = e2;
                throw wrap(e);
            }
        }
        try {
            fireTableStructureChanged();
        } catch (UnsupportedOperationException e1) {
            e = e1;
            throw wrap(e);
        }
    }

    public void removeColumns(List<Action2> columnsForRemoving) {
        try {
            if (columnsForRemoving.size() > 0) {
                // The structure event fires for any non-empty request, even if none of the given
                // columns were present.
                columns.removeAll(columnsForRemoving);
                fireTableStructureChanged();
            }
        } catch (UnsupportedOperationException e) {
            throw wrap(e);
        }
    }

    public void addItem(Actor item) {
        int startRowIndex = items.size();
        try {
            if (items.add(item)) {
                fireTableRowsInserted(startRowIndex, items.size() - 1);
            }
        } catch (UnsupportedOperationException e) {
            throw wrap(e);
        }
    }

    public void removeItem(int index) {
        // No bounds check here: an invalid index throws from the list before any event is fired.
        items.remove(index);
        fireTableRowsDeleted(index, index);
    }

    /**
     * Same lookup as getValueAt, but the column is passed directly and matched against the two
     * keys the built-in columns were created with. Unlike getValueAt, it uses a Node4's name
     * whether or not that node has a document, and the empty check comes after items.get.
     */
    public Object getValueFor(int rowIndex, Action2 column) {
        String[] decoded = getDecodedStrings();
        Actor item = items.get(rowIndex);
        String[] decoded1 = decoded;
        if (column.matches(keys[2])) {
            String namePrefix = "";
            UnsupportedOperationException e;
            if (item instanceof Node4 owner) {
                namePrefix = owner.getName(true);
                try {
                    if (decoded1 == null) {
                        return namePrefix;
                    }
                } catch (UnsupportedOperationException e1) {
                    e = e1;
                    throw wrap(e);
                }
            }
            try {
                if (!(item instanceof Document2)) {
                    return namePrefix;
                }
            } catch (UnsupportedOperationException e1) {
                e = e1;
                throw wrap(e);
            }
            return ((Document2) item).getTitle();
        }
        try {
            if (column.matches(keys[4])) {
                return item.getType().getLabel();
            }
        } catch (UnsupportedOperationException e) {
            throw wrap(e);
        }
        try {
            if (items.isEmpty()) {
                return null;
            }
        } catch (UnsupportedOperationException e) {
            throw wrap(e);
        }
        return item.getValue(column);
    }

    public void clearItems() {
        try {
            if (items.size() > 0) {
                items.clear();
            }
        } catch (UnsupportedOperationException e) {
            throw wrap(e);
        }
        // Fired even when the list was already empty.
        fireTableDataChanged();
    }

    public void setColumns(List<Action2> columns) {
        // Copied, so later changes to the caller's list do not alter the model without an event.
        this.columns = new ArrayList<>(columns);
        fireTableStructureChanged();
    }

    public static void setDecodedStrings(String[] decodedStrings) {
        ItemOwner.decodedStrings = decodedStrings;
    }

    public static String[] getDecodedStrings() {
        return decodedStrings;
    }

    /**
     * Returns the exception itself; callers throw the result, so the original type and stack trace
     * are kept.
     */
    private static UnsupportedOperationException wrap(UnsupportedOperationException e) {
        return e;
    }

    private static final String[] keys;
    // Decodes the packed string table.
    static {
        // Cleared before the keys are built, so until setDecodedStrings is called the lookups take
        // their null branches.
        setDecodedStrings(null);
        String[] s = new String[5];
        int idx = 0;
        String str = "";
        int strLen = str.length();
        int contentLen = 4;
        int offset = -1;
        int key = 24;
        boolean secondPart = false;
        // Same scheme as the other string tables: length-prefixed segments, each character XORed
        // with the key and one of seven position masks, then a single switch to a second source
        // with its own key and starting length.
        while (true) {
            offset++;
            char[] chars = str.substring(offset, offset + contentLen).toCharArray();
            // a single character is always decoded once
            boolean first = chars.length <= 1;
            for (int i = 0; first || i < chars.length; i++) {
                first = false;
                int fc;
                switch (i % 7) {
                    case 0:
                        fc = 84;
                        break;
                    case 1:
                        fc = 104;
                        break;
                    case 2:
                        fc = 3;
                        break;
                    case 3:
                        fc = 78;
                        break;
                    case 4:
                        fc = 55;
                        break;
                    case 5:
                        fc = 45;
                        break;
                    default:
                        fc = 62;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ fc));
            }
            s[idx++] = new String(chars).intern();
            offset += contentLen;
            if (offset < strLen) {
                contentLen = str.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            str = "";
            strLen = str.length();
            contentLen = '4';
            offset = -1;
            key = 58;
            secondPart = true;
        }
        keys = s;
    }
}
