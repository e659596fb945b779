package unnamed;

import geom.Canvas;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreePath;

import treetable.Flags;

import java.util.List;

public class MarkerTreeTable extends Flags implements SequenceListener, ValueListener, ActionListener {

    private static final String lookupKey;
    private static final String[] lookupStrings;

    @Override
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public boolean isModified() {
        return modified;
    }


    public void selectItem(MainWindow5 frame, Keyframe2 marker) {

        if (marker == null || frame == null) return;

        for (int i = 0; i < getRowCount(); i++) {
            TreePath path = getPathForRow(i);
            TreeEntryNode node = (TreeEntryNode) path.getLastPathComponent();
            NodeWrapper wrapper = node.getWrapper();
            if (wrapper.getValue() instanceof Marker && (Marker) wrapper.getValue() == marker) {
                setRowSelectionInterval(1, i);
                expandPath(path);
                break;
            } else if (wrapper.getValue() instanceof Event3 && (Event3) wrapper.getValue() == marker) {
                setRowSelectionInterval(1, i);
                expandPath(path);
                break;
            }
        }

        HashMap<String, Integer> indexes = frame.getTabIndexes();
        int tabID = indexes.get(lookupStrings[2]);
        frame.getTabs().setSelectedIndex(tabID);

    }

    private QueueSource owner;
    private boolean modified;


    public MarkerTreeTable(QueueSource owner, TreeState model, String[] groups,
              PropertyMap settings, boolean forceCreation, int creationMode,
              PropertyMap attr2, PropertyMap attr3, List<PropertyMap> list, PropertyMap attr4) {

        super(model, settings, forceCreation, creationMode, attr2, attr3, list, attr4);

        this.owner = null;
        modified = false;
        targetIndex = -1;
        String[] names = model.getColumnNames();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(lookupStrings[0])) {
                    targetIndex = i;
                }
            }
        }
        this.owner = owner;

    }

    @Override
    public void keyTyped(KeyEvent e) {

    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    @Override
    protected Node2 createEditorModel() {
        return owner.getEditorModel();
    }

    @Override
    public void onItemAdded(SequenceEvent e) {
        reload();
    }

    @Override
    public void onItemRemoved(SequenceEvent e) {
        reload();
    }

    @Override
    public void onItemUpdated(SequenceEvent e) {
        reload();
    }

    @Override
    public void onItemChanged(SequenceEvent e) {
        reload();
    }

    @Override
    public void onItemRefresh(SequenceEvent e) {
        if (isModified()) return;
        repaint();
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    private int targetIndex;

    @Override
    public void onItemDeleted(SequenceEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent e) {

        Canvas point = new Canvas(e.getX(), e.getY());
        Point position = new Point(e.getX(), e.getY());

        int row = rowAtPoint(position);
        int column = columnAtPoint(position);

        TreePath selection = getPathForRow(row);

        if (selection == null) return;

        TreeEntryNode node = (TreeEntryNode) selection.getLastPathComponent();
        NodeWrapper wrapper = node.getWrapper();

        if (wrapper.getValue() instanceof Event3) {
            Contact element = ((Event3) wrapper.getValue()).getContact();
            if (element instanceof Selectable) {
                Session2 session = Session2.getInstance();
                session.select((Selectable) element);
            }
        }

        // only the right button opens a context menu
        switch (e.getButton()) {
            case MouseEvent.BUTTON1:
                return;
            case MouseEvent.BUTTON3:
                break;
            default:
                return;
        }

        if (wrapper.getValue() instanceof Marker) {
            Marker marker = (Marker) wrapper.getValue();
            if (column == 3) {
                if (!(marker.getSource() instanceof ContextProvider element)) return;
                PopupMenu menu = new PopupMenu(e.getComponent(), element, (int) point.x, (int) point.y);
                menu.show();
                return;
            }
            if (column != 0) return;
            PopupMenu menu = new PopupMenu(e.getComponent(), marker, (int) point.x, (int) point.y);
            menu.show();
            return;
        }

        if (wrapper.getValue() instanceof Event3) {

            Event3 event = (Event3) wrapper.getValue();

            if (column == 0) {
                PopupMenu menu = new PopupMenu(e.getComponent(), event, (int) point.x, (int) point.y);
                menu.show();
                return;
            }

            if (column == 1) {
                Contact entry = event.getContact();
                if (entry == null) return;
                PopupMenu menu = new PopupMenu(e.getComponent(), entry, (int) point.x, (int) point.y);
                menu.show();
                return;
            }

            if (column == 2) {
                Item2 profile = event.getItem();
                if (profile != null) {
                    PopupMenu menu = new PopupMenu(e.getComponent(), profile, (int) point.x, (int) point.y);
                    menu.show();
                }

            }
        }


    }

    static {
        // decodes the string table; every chunk after the first is preceded by its length
        String[] strings = new String[3];
        int stringIndex = 0;
        String constants = "";
        int length = constants.length();
        char mode = '\u000f';
        int i = -1;

        while (true) {
            i++;
            char[] c1 = constants.substring(i, i + mode).toCharArray();
            int counter = 55;
            int k = 0;
            do {
                c1[k] = (char) (c1[k] ^ (counter ^ (((k % 7) == 0) ? 122 : ((k % 7) == 1) ? 41 : ((k % 7) == 2) ? 32 : ((k % 7) == 3) ? 124 : ((k % 7) == 4) ? 5 : ((k % 7) == 5) ? 68 : 126)));
                k++;
            } while (k < c1.length);
            strings[stringIndex++] = new String(c1).intern();
            if ((i += mode) < length) {
                mode = constants.charAt(i);
                continue;
            }
            break;
        }
        lookupStrings = strings;
        lookupKey = lookupStrings[1];

    }

}
