package unnamed;

import annotations.NonNull;
import scan.Station;
import treetable.DataSource;
import treetable.Flags;
import view.Viewport;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;

public class SearchableTreeTable extends Flags implements SessionListener, ValueListener, KeyHandler, Closeable {


    private DataSource dataSource = null;
    private boolean editing = false;
    private int searchColumn = -1;
    private boolean searching = false;
    private StringBuilder searchText;
    Runnable blinkAction;

    private static final String[] strings;

    public SearchableTreeTable(DataSource source, TreeTableModel model, PropertyMap data, boolean option, int value,
            PropertyMap primary, PropertyMap secondary, List<PropertyMap> propertyList, PropertyMap extra) {
        super(model, data, option, value, primary, secondary, propertyList, extra);
        blinkAction = this::blinkSelection;
        final String[] columnNames = model.getColumnNames();
        if (columnNames != null) {
            for (int i = 0;
                 i < columnNames.length;
                 i++) {
                if (columnNames[i].equals(strings[12])) {
                    searchColumn = i;
                }
            }
        }
        this.dataSource = source;
        final int column = getSearchColumn();
        if (column != -1) {
            final TreeProgressRenderer treeProgressRenderer = new TreeProgressRenderer(this);
            try {
                getColumnModel().getColumn(column).setCellRenderer(treeProgressRenderer);
            } catch (Exception e) {
                Log.log.error(strings[6] + e.toString());
            }
        }
    }

    @Override
    public boolean isSortable() {
        return false;
    }

    @Override
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    public int getSearchColumn() {
        return searchColumn;
    }

    private void applySelection(Mesh selection) {
        if (selection != null)
            bind(toBindable(selection));
        else
            bind((Bindable) null);
    }

    @Override
    protected void processFocusEvent(final FocusEvent e) {
        super.processFocusEvent(e);
        if (e.getID() == FocusEvent.FOCUS_LOST) {
            if (searching) {
                toggleSearch();
            }
            Application2.instance().removeKeyHandler(this);
        }
    }

    @Override
    public void onError(SessionEvent e) {
        if (isEditing()) {
            return;
        }
        applySelection(getSelectedNodes().isEmpty() ? (Mesh) getTree().getRoot()
                : (Mesh) getSelectedNodes().get(0));
    }

    @Override
    public void onClose(SessionEvent e) {
        if (isEditing()) {
            return;
        }
        repaint();
    }

    @Override
    public void onPause(SessionEvent e) {
        if (isEditing()) {
            return;
        }
        final Session session = e.getSession();
        final Station attribute = (Station) session.getAttribute(strings[20]);
        if (attribute == null)
            return;

        final Mesh node =
                ((TreeTableModel) getTreeTableModel()).findNode(attribute, null);
        applySelection(node);
    }

    @Override
    public void onResume(SessionEvent e) {
        if (isEditing()) {
            return;
        }
        final Session session = e.getSession();
        final Station attribute = (Station) session.getAttribute(strings[20]);
        if (attribute == null)
            return;
        applySelection(null);
    }

    @Override
    public void onStart(SessionEvent e) {
        if (isEditing()) {
            return;
        }
        repaint();
    }

    @Override
    public void onStop(SessionEvent e) {
        if (isEditing()) {
            return;
        }
        final Session session = e.getSession();
        final Station attribute = (Station) session.getAttribute(strings[1]);
        bind(attribute);
    }

    @Override
    public void valueChanged(final TreeSelectionEvent e) {
        final Object sel = getSelectedValue();
        if (sel instanceof Station) {
            setEditing(true);
            final Station selection = (Station) sel;
            AppContext3.current().select(selection);
            setEditing(false);
        }
    }

    @Override
    public boolean handleKey(final KeyEvent e) {
        if (searchText == null) {
            Log.log.error(strings[2]);
            return false;
        }
        if (searching && (e.getID() == KeyEvent.KEY_PRESSED)) {
            char ch = e.getKeyChar();
            final int keyCode = e.getKeyCode();
            if (keyCode == KeyEvent.VK_ENTER) {
                toggleSearch();
                return true;
            }
            if (keyCode == KeyEvent.VK_BACK_SPACE) {
               final int length = searchText.length();
                if (length > 0) {
                    searchText.deleteCharAt(length - 1);
                }
            } else if (Character.isDefined(ch)) {
                searchText.append(ch);
            }
            final Object value = getSelectedValue();
            if (value instanceof Station) {
                final Station station = (Station) value;
                station.filter(searchText.toString(), true, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        final int column = columnAt(e);
        if (e.getClickCount() > 1) {
            final String[] columnNames = getTree().getColumnNames();
            if (strings[8].equalsIgnoreCase(columnNames[column])) {
                toggleSearch();
                return;
            } else
                if (strings[19].equalsIgnoreCase(columnNames[column])) {
                resetScroll();
                return;
            }
        } else
            if (searching)
            toggleSearch();
        super.mousePressed(e);
    }

    private void resetScroll() {
        final Object value = getSelectedValue();
        if (value instanceof Station) {
            final Station station = (Station) value;
            station.setSelectedIndex(0);
            revalidate();
            repaint();
        }
    }

    private void toggleSearch() {
        searchText = new StringBuilder();
        searching = !searching;
        if (searching) {
            final Object value = getSelectedValue();
            if (value instanceof Station) {
                final Station art = (Station) value;
                Application2.instance().addKeyHandler(this);
                setSelectionBackground(Colors.ACTIVE);
                blinkAction.run();
                searchText.append(art.getSearchText());
            } else
                return;
            return;
        }
        setSelectionBackground(Colors.DEFAULT);
        Application2.instance().removeKeyHandler(this);
    }

    private void blinkSelection() {
        if (getSelectionBackground().equals(Colors.DEFAULT)) {
            setSelectionBackground(Colors.HIGHLIGHT);
        } else {
            setSelectionBackground(Colors.DEFAULT);
        }
        if (searching)
            Scheduler.schedule(blinkAction, 200000000L, 0L);
        else
            setSelectionBackground(Colors.DEFAULT);
    }

    private int columnAt(final MouseEvent e) {
        final Point p = new Point(e.getX(), e.getY());
        final int columnIndex = columnAtPoint(p);
        final int columnModelIndex = convertColumnIndexToModel(columnIndex);
        return columnModelIndex;
    }

    public List<MenuEntry> buildContextMenu(final PopupMenu popupMenu) {
        final List<MenuEntry> list = new ArrayList<>();
        final Object target = popupMenu.getContextObject();
        if (target instanceof Station) {
            final Station station = (Station) target;
            addMenuItems(list, station);
            list.add(new SeparatorItem());
            final SelectionState selectionState = new SelectionState(station);
            final Object selected = selectionState.getSelected();
            if (selected != null) {
                final Runnable function;
                if (station.isFavorite()) {
                    function = () -> Application2.instance().refresh(station);
                } else
                    function = () -> Application2.instance().showStation(station);
                final ActionMenuItem showItem = new ActionMenuItem(new Messages(strings[0]),
                        strings[10], function);
                list.add(showItem);
            }
            list.add(new SeparatorItem());
            final List<ActionMenuItem> labelStateItems =
                    buildLabelItems(station);
            list.addAll(labelStateItems);
        }
        return list;
    }

    private void addMenuItems(@NonNull final List<MenuEntry> list,
            @NonNull final Station station) {
        final boolean hasAllLabels = hasAllLabels(station);
        boolean needSep = hasAllLabels;
        if (!"".equals(station.getTargetName()) && !hasAllLabels) {
            addDefaultItem(list, station);
            needSep = true;
        }
        list.add(new SeparatorItem());
        final List<EntryCloser> entries = station.getEntries();
        for (final EntryCloser entry : entries) {
            final String label = " " + entry.getLabel();
            final ActionMenuItem item =
                    new ActionMenuItem(new Messages(strings[5], label),
                    !needSep,
                    strings[17],
                    () -> {
                        if (station instanceof Station)
                            ((Station) station).mode = NodeMode.UHD;
                        Application2.instance().open(station, entry, null);
                    });
            needSep = true;
            list.add(item);
        }
    }

    private void addDefaultItem(final List<MenuEntry> list,
                                final Station station) {
         final Filter2 filter = station.getFilter();
        if (filter == null) {
            return;
        }
        final EntryCloser found =
                filter.find(station.getTargetName());
        if (found != null) {
            final EntryCloser parent = found.getParent();
            list.add(new ActionMenuItem(new Messages(strings[16]),
                    true,
                    strings[9],
                    () -> {
                        if (station instanceof Station)
                            ((Station) station).mode = NodeMode.SCAN;
                        Application2.instance().open(station, parent, null);
                    }));
        }
    }

    private boolean hasAllLabels(@NonNull final Station selected) {
        final List<String> filterNames = selected.getFilterNames();
        final List<EntryCloser> entries = selected.getEntries();
        for (final EntryCloser e : entries) {
            if (!filterNames.contains(e.getLabel())) {
                return false;
            }
        }
        return true;
    }

    private static List<ActionMenuItem> buildLabelItems(
            final Station station) {
        if ((station == null) || CollectionUtil.isEmpty(LabelSettings.names)) {
            return Collections.emptyList();
        }
        final String[] names = LabelSettings.names;
        final List<ActionMenuItem> stateItems =
                new ArrayList<>(names.length);
        for (final String name : names) {
            if (CollectionUtil.isEmpty(name)) {
                continue;
            }
            final String label = name.trim();
            final Messages labelLabel =
                    label.equals(strings[18]) ?
                    new Messages(strings[3]) :
                    new Messages(strings[15]);
            String icon = strings[4];
            if (label.equals(station.getSelectedName()) &&
                    !label.equals("")) {
                icon = strings[7];
            }
            final ActionMenuItem stateItem =
                    new ActionMenuItem(labelLabel, icon,
                            () -> station.select(label));
            stateItem.setIcon(station.getIcon((byte) 2));
            stateItems.add(stateItem);
        }
        return stateItems;
    }

    @Override
    public void onSelectionEvent(final SelectionEvent e) {
        final SelectionEventType type = e.getType();
        switch (type) {
            case MULTI_SELECTION:
            case SELECTION_CHANGED:
                 Viewport.dispatch(e, this, null, null);
                break;
            default:
        }
    }

    @Override
    protected Mesh getRowSource() {
        return dataSource.getMesh();
    }

    static {
        // Strings are stored XOR-encoded in two parts; within a part every chunk
        // after the first is preceded by a char holding its length.
        final String[] decoded = new String[21];
        int count = 0;
        final String[] parts = {"", ""};
        final int[] firstLengths = {' ', '\u000e'};
        final int[] keys = {101, 68};
        final int[] mask = {1, 66, 62, 32, 118, 54, 81};
        for (int part = 0; part < parts.length; part++) {
            final String data = parts[part];
            int chunkLength = firstLengths[part];
            int offset = 0;
            while (true) {
                final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] ^= keys[part] ^ mask[j % 7];
                }
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(offset);
                offset++;
            }
        }
        strings = decoded;
    }
}
