/*
 * Shows task bars and projects as a tree table that reloads on date add, remove, change and delete
 * events and repaints on refresh unless flagged modified. Most of its methods act on the task
 * selected in the main window's event panel: they move it within its min and max bounds, restore
 * its original range or centre the calendar on it, and then fire an item-changed event on the
 * window's controller. Labels, patterns and tab keys come from lookupStrings, which the static
 * initializer fills when the class loads, before the constructor or any method reads it. The owner
 * given to the constructor supplies the editor model.
 */
package unnamed;

import calendar.Layout;
import calendar.Settings3;
import treetable.Flags;

import java.util.List;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

public class TaskTreeTable extends Flags implements DateListener, ValueListener, ActionListener {

    private static final String lookupKey;
    /**
     * Holds the dialog titles, messages, date patterns, column name and tab keys read by index
     * throughout the class; it is filled once by the static block.
     */
    private static final String[] lookupStrings;


    @Override
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public boolean isModified() {
        return modified;
    }


    /**
     * Walks the rows and stops at the first whose node wraps the task by identity, as a TaskBar or
     * a Project3, then selects and expands it. With no matching row the tab still switches. A null
     * task or frame returns before anything changes.
     */
    public void selectItem(MainWindow5 frame, BaseTask task) {

        if (task == null || frame == null) return;

        for (int i = 0; i < getRowCount(); i++) {

            TreePath path = getPathForRow(i);
            TreeEntryNode node = (TreeEntryNode) path.getLastPathComponent();
            NodeWrapper wrapper = node.getWrapper();

            if (wrapper.getValue() instanceof TaskBar && (TaskBar) wrapper.getValue() == task) {
                setRowSelectionInterval(1, i);
                expandPath(path);
                break;
            } else if (wrapper.getValue() instanceof Project3 && (Project3) wrapper.getValue() == task) {
                setRowSelectionInterval(1, i);
                expandPath(path);
                break;
            }
        }

        HashMap<String, Integer> indexes = frame.getTabIndexes();
        // The tab index is unboxed from the map, so a key missing from the window's tab indexes
        // fails here with a NullPointerException.
        int tabID = indexes.get(lookupStrings[2]);
        frame.getTabs().setSelectedIndex(tabID);
    }

    private QueueSource owner;
    private boolean modified;

    /**
     * targetIndex stays -1 when the model has no column names or none equals lookupStrings[6]; if
     * several match, the last one wins. owner is assigned only after the scan.
     */
    public TaskTreeTable(QueueSource owner, TreeState model, String[] groups,
              PropertyMap settings, boolean force, int creationMode,
              PropertyMap attr2, PropertyMap attr3, List<PropertyMap> list2, PropertyMap attr4) {

        super(model, settings, force, creationMode, attr2, attr3, list2, attr4);

        this.owner = null;
        modified = false;
        targetIndex = -1;

        String[] names = model.getColumnNames();

        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(lookupStrings[6])) {
                    targetIndex = i;
                }
            }
        }

        this.owner = owner;
    }

    /**
     * Builds a checkbox tree with one child per controller layer, each checked when that layer
     * already contains the task, and shows it in an always-on-top dialog titled lookupStrings[0].
     */
    public void selectItem(Settings3 displayController, TaskBar activeTask) {

        TreeModel2 parent = new TreeModel2(new NodeItem(new Layer(), false, false));
        NodeItem layerRoot = parent.getRoot();

        for (int i = 0; i < displayController.getLayers().size(); i++) {

            Layer userGroup = (Layer) displayController.getLayers().get(i);
            NodeItem layerNode = new NodeItem(userGroup, false, false);

            boolean isChecked = userGroup.getItems().contains(activeTask);
            layerRoot.getChildren().add(new NodeItem(userGroup, isChecked, true));
        }

        String title = lookupStrings[0];
        // With no AppContext2 instance the dialog gets a null parent frame.
        JFrame frame = AppContext2.getInstance() != null ? AppContext2.getInstance().getFrame() : null;
        EventDispatcher2 dialog = new EventDispatcher2(frame, parent, title);

        // Closing the dialog fires item-changed for the task on the controller.
        dialog.setCloseAction(new Runnable() {
            @Override
            public void run() {
                displayController.fireItemChanged(activeTask);
            }
        });

        JXTreeTable table = dialog.getTreeTable();
        // Clicks in the dialog's table go to TableClickListener, which receives this table, the
        // task, the controller and the dialog.
        table.addMouseListener(new TableClickListener(this, table, activeTask, displayController, dialog));
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);

    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    @Override
    protected Node2 createEditorModel() {
        return owner.getEditorModel();
    }


    @Override
    public void onDateAdded(DateEvent e) {
        reload();
    }

    @Override
    public void onDateRemoved(DateEvent e) {
        reload();
    }

    @Override
    public void onDateChanged(DateEvent e) {
        reload();
    }

    /**
     * Unlike the other handlers this never reloads, and while modified is set a refresh is ignored
     * completely.
     */
    @Override
    public void onDateRefresh(DateEvent e) {
        if (isModified()) return;
        repaint();
    }

    @Override
    public void onDateDeleted(DateEvent e) {
        reload();
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    /**
     * Index of the column whose name matched in the constructor, or -1.
     */
    private int targetIndex;

    /**
     * Moves the selected task so that it starts at the date picked in the dialog, keeping its
     * duration, with the offset clamped between the min-start offset and the smaller of the
     * max-start offset and the room left before max end. Example: start 1000 ms, duration 500, min
     * start 900, max start 2000, max end 3000, picked 1300. That gives minimum 300, offsets -100
     * and 1000, allocation 1500, so the adjustment is 300 and the task becomes 1300 to 1800.
     */
    public void adjustDuration(MainWindow5 frame) {

        Settings3 displayController = frame.getController();

        RenderState activeState = (RenderState) (frame.getEventPanel().getSelectionModel());
        BaseTask activeTask = activeState.selectedItem;
        Calendar start = activeTask.getStart();
        Calendar finish = activeTask.getEnd();
        Calendar actualStart = activeTask.getMinStart();
        activeTask.getMinEnd();
        Calendar vaultEnd = activeTask.getMaxStart();
        Calendar vaultFinish = activeTask.getMaxEnd();

        long adjustment = 0;
        long minimum = 0;

        // The dialog opens on the task's current start, and its date is read straight after
        // construction.
        DateTimeDialog dialog = new DateTimeDialog(2, start.getTime());

        minimum = dialog.getDate().getTime() - start.getTimeInMillis();

        long duration = activeTask.getDuration();
        long nodeStartOffset, nodeFinishOffset;
        nodeStartOffset = actualStart.getTimeInMillis() - start.getTimeInMillis();
        nodeFinishOffset = vaultEnd.getTimeInMillis() - start.getTimeInMillis();
        long allocation = vaultFinish.getTimeInMillis() - (start.getTimeInMillis() + duration);
        adjustment = Math.min(Math.max(minimum, nodeStartOffset), Math.min(nodeFinishOffset, allocation));

        long newStart = start.getTimeInMillis() + adjustment;
        long newFinish = start.getTimeInMillis() + adjustment + duration;

        // Every bound is strict, so a result landing exactly on a bound is rejected. In the
        // example, picking 900 gives adjustment -100 and a new start of 900, and 900 < 900 fails,
        // so the error path runs.
        boolean resolvable = vaultEnd.getTimeInMillis() > newStart &&
                vaultFinish.getTimeInMillis() > newFinish &&
                actualStart.getTimeInMillis() < newStart;

        if (resolvable) {
            start.setTimeInMillis(start.getTimeInMillis() + adjustment);
            // The finish is taken from the start after it has been moved, so these two lines must
            // stay in this order.
            finish.setTimeInMillis(start.getTimeInMillis() + duration);
            activeTask.setAdjusted(true);
            displayController.fireItemChanged((TaskBar) activeTask);
            repaint();
            return;
        }

        // On failure the task keeps its times; an error dialog shows the picked date in pattern
        // lookupStrings[1], and the change event and repaint still fire.
        JOptionPane pane = new JOptionPane();
        Date date = dialog.getDate();
        String timeDate = DateFormats.format(date, lookupStrings[1]);

        pane.showMessageDialog(this, lookupStrings[3] + timeDate + "", lookupStrings[5], JOptionPane.ERROR_MESSAGE);

        displayController.fireItemChanged((TaskBar) activeTask);
        repaint();

    }

    /**
     * Uses the same clamp as adjustDuration, but treats the picked date as the desired end and
     * subtracts the duration to get the desired start. Here endDate holds the task's start and
     * startDate its end. Example: start 1000, duration 500, min start 900, max start 2000, max end
     * 3000, picked 1900. That gives a desired start of 1400, allocation1 400, range -100 and a
     * result of 400, so the task becomes 1400 to 1900.
     */
    public void shiftStart(MainWindow5 frame) {

        Settings3 controller = frame.getController();

        RenderState state = (RenderState) (frame.getEventPanel().getSelectionModel());
        BaseTask task = state.selectedItem;
        Calendar startDate = task.getEnd();
        Calendar endDate = task.getStart();
        Calendar beginTime = task.getMinStart();
        task.getMinEnd();
        Calendar period = task.getMaxStart();
        Calendar finish = task.getMaxEnd();

        long result = 0;
        long offset = 0;

        DateTimeDialog dialog = new DateTimeDialog(2, startDate.getTime());

        long duration = task.getDuration();
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(dialog.getDate().getTime() - duration);

        long allocation1 = end.getTimeInMillis() - endDate.getTimeInMillis();
        long allocation2 = period.getTimeInMillis() - endDate.getTimeInMillis();
        long allocation3 = finish.getTimeInMillis() - (endDate.getTimeInMillis() + duration);

        long range = beginTime.getTimeInMillis() - endDate.getTimeInMillis();

        result = Math.min(Math.max(allocation1, range), Math.min(allocation2, allocation3));

        long newStart = endDate.getTimeInMillis() + result;
        long newEnd = endDate.getTimeInMillis() + result + duration;

        boolean process = period.getTimeInMillis() > newStart &&
                finish.getTimeInMillis() > newEnd &&
                beginTime.getTimeInMillis() < newStart;

        if (process) {
            // The start is moved first because the end is computed from it.
            endDate.setTimeInMillis(endDate.getTimeInMillis() + result);
            startDate.setTimeInMillis(endDate.getTimeInMillis() + duration);
            task.setAdjusted(true);
            controller.fireItemChanged((TaskBar) task);
            repaint();
            return;
        }

        // The rejection message uses pattern lookupStrings[9], text lookupStrings[4] and title
        // lookupStrings[8]; the task still fires a change.
        JOptionPane pane = new JOptionPane();
        Date date = dialog.getDate();
        String text = DateFormats.format(date, lookupStrings[9]);

        pane.showMessageDialog(this, lookupStrings[4] + text + "", lookupStrings[8], JOptionPane.ERROR_MESSAGE);

        controller.fireItemChanged((TaskBar) task);
        repaint();

    }

    /**
     * Copies year through second from the original start and end into the task's live calendars
     * and clears the adjusted flag. This Calendar.set overload leaves the millisecond field as it
     * was. No repaint follows, only the change event.
     */
    public void resetRange(MainWindow5 frame) {

        Settings3 displayController = frame.getController();

        RenderState state = (RenderState) (frame.getEventPanel().getSelectionModel());
        BaseTask task = state.selectedItem;

        Calendar start = task.getStart();
        Calendar finish = task.getEnd();

        Calendar vaultStart = task.getOriginalStart();
        Calendar originalEnd = task.getOriginalEnd();

        start.set(vaultStart.get(Calendar.YEAR),
                vaultStart.get(Calendar.MONTH),
                vaultStart.get(Calendar.DAY_OF_MONTH),
                vaultStart.get(Calendar.HOUR_OF_DAY),
                vaultStart.get(Calendar.MINUTE),
                vaultStart.get(Calendar.SECOND));

        finish.set(originalEnd.get(Calendar.YEAR),
                originalEnd.get(Calendar.MONTH),
                originalEnd.get(Calendar.DAY_OF_MONTH),
                originalEnd.get(Calendar.HOUR_OF_DAY),
                originalEnd.get(Calendar.MINUTE),
                originalEnd.get(Calendar.SECOND));

        task.setAdjusted(false);

        displayController.fireItemChanged((TaskBar) task);
    }

    /**
     * Reads the panel, calendar, grid and selection model before checking task for null.
     */
    public void scrollToItem(MainWindow5 frame, BaseTask task) {

        Settings3 displayController = frame.getController();

        CalendarView eventPanel = frame.getEventPanel();
        Calendar calendar = eventPanel.getCalendar();
        Layout grid = eventPanel.getGrid();
        RenderState selectionModel = (RenderState) eventPanel.getSelectionModel();

        if (task == null) return;

        int start = task.getPositionY();
        // Scrolls so the task's row sits about half the frame height below the top of the view.
        // Example: y 900, header bottom 100, frame height 600 gives offset 800 and a scroll value
        // of 500.
        int offset = start - CalendarView.headerBottom;
        int base = frame.getHeight() / 2;
        base = offset - base;
        frame.getScrollPane().getVerticalScrollBar().setValue(base);

        Calendar center = task.getStart();

        calendar.setTime(center.getTime());
        // The grid's frequency follows the largest time unit of the task's resolution, and the
        // calendar is then shifted back by half the column count so the task's start falls near
        // the middle column.
        grid.frequency = Frequency.of(TimeFormat.largestUnit((long) task.getResolution()));
        calendar.setTime(eventPanel.shiftDate(calendar, grid.frequency, -grid.columnCount / 2).getTime());

        // Switches to the tab keyed by lookupStrings[10] and assigns the selection directly on the
        // render state.
        int tabID = (Integer) frame.getTabIndexes().get(lookupStrings[10]);
        frame.getTabs().setSelectedIndex(tabID);
        selectionModel.selectedItem = task;

    }

    static {
        // decodes the string table from two encoded blocks; every chunk after the first of a block is preceded by its length
        String[] strings = new String[11];
        int stringIndex = 0;
        String constants = "";
        int length = constants.length();
        char mode = '2';
        int i = -1;
        boolean secondBlock = false;

        while (true) {
            // Each block uses its own counter when decoding.
            int counter = secondBlock ? 75 : 41;
            i++;
            char[] c1 = constants.substring(i, i + mode).toCharArray();
            int k = 0;
            do {
                c1[k] = (char) (c1[k] ^ (counter ^ (((k % 7) == 0) ? 124 : ((k % 7) == 1) ? 87 :
                        ((k % 7) == 2) ? 32 : ((k % 7) == 3) ? 35 : ((k % 7) == 4) ? 47 :
                        ((k % 7) == 5) ? 99 : 124)));
                k++;
            } while (k < c1.length);
            strings[stringIndex++] = new String(c1).intern();
            if ((i += mode) < length) {
                mode = constants.charAt(i);
                continue;
            }
            // When the first block is exhausted, the loop loads the second block, resets the index
            // and the first chunk length, and keeps appending to the same array. Only the end of
            // the second block leaves the loop.
            if (secondBlock) {
                break;
            }
            constants = "";
            length = constants.length();
            mode = '\u0013';
            i = -1;
            secondBlock = true;
        }
        lookupStrings = strings;
        // lookupKey is set from entry 7 of the decoded table.
        lookupKey = lookupStrings[7];
    }

}
