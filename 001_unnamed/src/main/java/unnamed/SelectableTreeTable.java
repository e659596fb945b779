package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import treetable.Flags;

public class SelectableTreeTable extends Flags implements ModelListener, ValueListener, ActionListener, KeyListener {

    private boolean editing = false;
    private int column = -1;

    public SelectableTreeTable(ActionItem selected, PropertyMap selectedColumns, PropertyMap sortedColumns,
            String name) {
        super(selected, selectedColumns, sortedColumns, name);
        final int column = getColumn2();
        if (column != -1) {
            final TreeProgressRenderer treeProgressRenderer = new TreeProgressRenderer(this);
            try {
                getColumnModel().getColumn(column).setCellRenderer(treeProgressRenderer);
            } catch (Exception e) {
                Log.log.error(Log.describe(e));
            }
        }
    }

    @Override
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    public int getColumn2() {
        return column;
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    protected void refreshSelection() {
        if (isEditing()) {
            return;
        }
        final Runnable runnable = () -> {
            final TreeSelectionModel treeSelectionModel = getTreeSelectionModel();
            final TreePath[] selectionPaths = treeSelectionModel.getSelectionPaths();
            treeSelectionModel.removeSelectionPaths(selectionPaths);
        };
        refresh(ImageRepair.create(true), true, true, runnable);
    }

    @Override
    public void onListChanged(ItemEvent2 e) {
        onListRemoved(e);
    }

    @Override
    public void onModelChanged(ModelChangeEvent e) {
        refreshSelection();
    }

    @Override
    public void onListRemoved(ItemEvent2 listener) {
        if (isEditing()) {
            return;
        }
        if (listener != null) {
            final ItemKind addRemove = (ItemKind) listener.getProperty(strings[2]);
            if (addRemove != null) {
                if (addRemove != ItemKind.MODIFY) {
                    refreshSelection();
                    return;
                }
            }
        }
        repaint();
    }

    public static JPanel createPanel(final ActionItem actionGroup, final PropertyMap selectedColumns,
            final SelectableTreeTable list, final LayoutBuilder layoutBuilder, String[] columnDefaults) {
        final String label = actionGroup.getLabel();
        actionGroup.addListener(list);
        list.setEditing(actionGroup.getActionKind().isActive());
        list.setAutoCreateRowSorter(true);
        final String[] defaults = FileChooser.getStrings();
        list.setHorizontalScrollEnabled(true);
        list.onListRemoved(null);
        final String string = TabbedPanelHelper.getString(selectedColumns, label);
        if (string != null) {
            columnDefaults = string.split("");
        }
        final FilterPanel filterPanel = new FilterPanel(actionGroup.getActionKind(), columnDefaults);
        filterPanel.addFilterListener(list);
        list.setFilterPanel(filterPanel);
        final JPanel panel = new JPanel(layoutBuilder.getLayout());
        panel.add(filterPanel, strings[0]);
        final JScrollPane jScrollPane = new JScrollPane(list);
        jScrollPane.setVisible(true);
        panel.add(jScrollPane, strings[3]);
        if (defaults != null) {
            Settings5.apply(new String[5]);
        }
        return panel;
    }

    @Override
    protected Mesh getRowSource() {
        return buildRowSource();
    }

    private static final String[] strings;

    private static final String title;

    static {
        // Strings are stored XOR-encoded in two parts; within a part every chunk
        // after the first is preceded by a char holding its length.
        final String[] decoded = new String[4];
        int count = 0;
        final String[] parts = {"", ""};
        final int[] firstLengths = {'\u0005', '\u0002'};
        final int[] keys = {114, 96};
        final int[] mask = {18, 32, 68, 4, 40, 120, 91};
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
        title = strings[1];
    }
}
