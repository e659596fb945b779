/*
 * Runs a dialog that creates or edits a Project and the Cell items it holds, and keeps its labels
 * and layout constraints in the static strings7 table, which the static initializer fills. A table
 * lists the project's existing items, an ItemEditorPanel fills new Cells that the add button
 * appends as rows, and name, X/Y/Z and camera-mode controls show the project's own settings.
 * Typing in a coordinate field updates the shared position and sends it to every registered
 * EditListener, including the editor panel. Pressing OK writes the name, the world-space position
 * matrix and the camera mode into the project, appends the pending Cells, then opens or refreshes
 * the project through settings.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geometry.ClipPlane;
import geometry.ImageOptions;
import geometry.Matrix4;
import sequence.ItemTableModel;
import net.miginfocom.swing.MigLayout;

public class SequenceEditDialog extends MainDialog {

    JTable table;
    private ItemEditorPanel itemPanel = null;

    DefaultTableModel tableModel;
    Project sequence;
    /**
     * Cells made with the add button wait here and are appended to the project only on OK, after
     * applyValues. Because of that order, applyValues never recomputes their matrices.
     */
    private List<Cell> pendingItems = new ArrayList<Cell>();
    /**
     * The three display fields receive TimeFormUtil.truncate3 of a coordinate each time the
     * matching input field changes; nothing else writes to them.
     */
    private JTextField xDisplay = new JTextField();
    private JTextField yDisplay = new JTextField();
    private JTextField zDisplay = new JTextField();
    private JTextField zField = new JTextField();
    private JTextField yField = new JTextField();
    private JTextField xField = new JTextField();
    private JTextField nameField = new JTextField();
    /**
     * Holds the project position in local coordinates. buildPositionFields rebuilds it, the field
     * listeners change it, and both fire methods send it as the event payload.
     */
    private ClipPlane position = new ClipPlane();
    /**
     * Holds only EditListener entries; addEditListener rejects an instance already present, which
     * the EventListenerList itself would accept.
     */
    private final EventListenerList listenerList = new EventListenerList();
    /**
     * Stays null until buildPositionFields runs, so getSelectedButton and applyValues need the
     * fields to be built first.
     */
    private ButtonGroup modeGroup = null;
    private JPanel fieldsPanel;

    JPanel modePanel;

    public List<Project> getSequences() {
        return this.settings.getProjects();
    }

    /**
     * A ButtonGroup keeps at most one button selected, so the first selected button found is the
     * only one; the method returns null when none is selected.
     */
    public JRadioButton getSelectedButton() {
        // When the marker is set the first element is taken without testing hasMoreElements().
        boolean skipCheck = SequenceEditDialog.getStrings() != null;
        Enumeration<AbstractButton> elements = this.modeGroup.getElements();
        while (skipCheck || elements.hasMoreElements()) {
            skipCheck = false;
            AbstractButton abstractButton = elements.nextElement();
            if (abstractButton.isSelected()) {
                return (JRadioButton) abstractButton;
            }
        }
        return null;
    }

    /**
     * Duplicate detection compares references with ==, not equals, so two equal but distinct
     * listeners are both registered.
     */
    public void addEditListener(EditListener listener) {
        boolean skipCheck = SequenceEditDialog.getStrings() != null;
        EditListener[] listeners = this.listenerList.getListeners(EditListener.class);
        int n = 0;
        while (skipCheck || n < listeners.length) {
            skipCheck = false;
            if (listeners[n] == listener) {
                return;
            }
            ++n;
        }
        this.listenerList.add(EditListener.class, listener);
    }

    public void removeEditListener(EditListener listener) {
        this.listenerList.remove(EditListener.class, listener);
    }

    public EditListener[] getEditListeners() {
        return this.listenerList.getListeners(EditListener.class);
    }

    /**
     * When no project is given, a new one is named after the current project count, for example
     * "3" when three projects are open, or "0" when the list is null. It gets identity transform
     * and position matrices, and this happens before buildUi so every builder reads a non-null
     * project.
     */
    public SequenceEditDialog(String title, MainWindow2 parent, Project sequence) {
        super(title, parent, (byte) 6);
        this.sequence = sequence;
        if (this.sequence == null) {
            final Matrix4 transform = new Matrix4();
            transform.setIdentity();
            this.sequence = new Project(this.settings.getApplication(), ((this.getSequences() != null) ? this.getSequences().size() : 0) + "", "", 0L, transform);
            final Matrix4 positionMatrix = new Matrix4();
            positionMatrix.setIdentity();
            this.sequence.setPositionMatrix(positionMatrix);
        }
        this.buildUi();
    }

    @Override
    protected void initMiddlePanel() {
        // onMiddlePanelReady runs only after the tab panel has been added to the content panel.
        this.middlePanel = new TabPanel(this, (byte) 7);
        this.contentPanel.add(this.middlePanel, SequenceEditDialog.strings7[56]);
        this.onMiddlePanelReady();
    }

    /**
     * With no existing and no pending items, the YES_NO confirm (option type 0) aborts only on
     * answer 1 (No); answering Yes or closing the box (-1) lets the save go on.
     */
    @Override
    protected void onOkPressed() {
        final boolean marked = SequenceEditDialog.getStrings() != null;
        this.okButton.setName(SequenceEditDialog.strings7[59]);
        if (this.sequence.getItems().size() == 0 && this.pendingItems.size() == 0 && JOptionPane.showConfirmDialog(this, SequenceEditDialog.strings7[60], SequenceEditDialog.strings7[51], 0) == 1) {
            return;
        }
        // applyValues runs before the pending items are appended, so only items the project
        // already held get updateMatrix.
        this.applyValues();
        this.sequence.addItems(this.pendingItems);

        // A project not yet known to settings is opened and, when the marker is set, also
        // refreshed; a known project is only refreshed.
        if (!this.settings.getProjects().contains(this.sequence)) {
            if (this.getSequences() != null) {
                this.settings.openProject(this.sequence);
                if (marked) {
                    this.settings.refresh(this.sequence);
                }
            }
        } else {
            this.settings.refresh(this.sequence);
        }

        this.setVisible(false);
    }

    @Override
    protected void onCancelPressed() {
        // Only answer 0 (Yes) hides the dialog. Cancelling never calls applyValues, so field edits
        // and pending items are not written to the project.
        if (JOptionPane.showConfirmDialog(this, SequenceEditDialog.strings7[3], SequenceEditDialog.strings7[20], 0) == 0) {
            this.setVisible(false);
        }
    }

    /**
     * The name is stored before the coordinates are parsed, so text that Float.parseFloat rejects
     * throws after the name has already changed and before the matrix or the mode is set.
     */
    private void applyValues() {
        this.sequence.setName(this.nameField.getText());
        final float x = Float.parseFloat(this.xField.getText());
        boolean skipCheck = SequenceEditDialog.getStrings() != null;
        final boolean marked = skipCheck;
        final float y = Float.parseFloat(this.yField.getText());
        final float z = Float.parseFloat(this.zField.getText());
        // The solver turns the typed local coordinates into world coordinates, and their x, y and
        // z become the translation column (m03, m13, m23) of an otherwise identity matrix.
        final ClipPlane world = AppContext3.getInstance().getSolver().toWorld(x, y, z, true);
        final ImageOptions imageOptions = new ImageOptions(world);
        final Matrix4 matrix = new Matrix4();
        matrix.setIdentity();
        matrix.m03 = imageOptions.x;
        matrix.m13 = imageOptions.y;
        matrix.m23 = imageOptions.z;
        this.sequence.setPositionMatrix(matrix);
        // Each existing item recomputes its matrix after the new position matrix is in place; the
        // getStartMatrix result is discarded.
        Iterator<?> iterator = this.sequence.getItems().iterator();
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            final Cell item = (Cell) iterator.next();
            item.getStartMatrix();
            item.updateMatrix();
        }
        // The label is compared by reference. That works only when the button text is the same
        // interned instance held in strings7, which the static initializer interns.
        if (this.getSelectedButton().getText() == SequenceEditDialog.strings7[1]) {
            this.sequence.setCameraMode(CameraMode.valueOf(SequenceEditDialog.strings7[35]));
            if (!marked) {
                return;
            }
        }
        this.sequence.setCameraMode(CameraMode.valueOf(SequenceEditDialog.strings7[55]));
    }

    /**
     * Nests panel2 inside panel, then builds an eight-column model whose column order must match
     * the row arrays from addSequenceRow. An item that throws while being added is printed and
     * skipped, so the remaining rows still load.
     */
    public void buildTablePanel(final JPanel panel, final JPanel panel2) {
        boolean skipCheck = SequenceEditDialog.getStrings() != null;
        panel.add(panel2, SequenceEditDialog.strings7[57]);
        panel2.setLayout(new MigLayout("", SequenceEditDialog.strings7[19], SequenceEditDialog.strings7[4]));
        panel2.setBorder(new TitledBorder(new EtchedBorder(1, Color.WHITE, null), SequenceEditDialog.strings7[7], 2, 2, null, null));
        final JScrollPane scrollPane = new JScrollPane();
        panel2.add(scrollPane, SequenceEditDialog.strings7[41]);
        final Object[] columnIdentifiers = {SequenceEditDialog.strings7[52], SequenceEditDialog.strings7[45], SequenceEditDialog.strings7[14], SequenceEditDialog.strings7[33], SequenceEditDialog.strings7[49], SequenceEditDialog.strings7[2], SequenceEditDialog.strings7[36], SequenceEditDialog.strings7[68]};
        this.tableModel = new ItemTableModel(this, null, columnIdentifiers);
        if (this.sequence.getItems().size() > 0) {
            Iterator<?> iterator = this.sequence.getItems().iterator();
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                final Object item = iterator.next();
                try {
                    this.addSequenceRow((Cell) item);
                } catch (Throwable throwable) {
                    System.out.println(throwable.toString());
                }
            }
        }
        // The table and its mouse listener are created after the model holds every existing row.
        this.table = new ItemTable(this, this.tableModel);
        scrollPane.setViewportView(this.table);
        this.table.addMouseListener(new TableActionMouseListener(this));
    }

    /**
     * The name field goes into a nested fields panel, and the check box toggles panel through
     * ToggleVisibilityListener. The position and mode controls go into the ModePanel and are
     * always built enabled.
     */
    public void buildFieldsPanel(final JPanel panel) {
        panel.setLayout(new MigLayout("", SequenceEditDialog.strings7[19], SequenceEditDialog.strings7[4]));
        panel.setBorder(new TitledBorder(new EtchedBorder(1, Color.WHITE, null), SequenceEditDialog.strings7[48], 2, 2, null, null));
        this.fieldsPanel = new JPanel();
        this.fieldsPanel.setLayout(new MigLayout("", SequenceEditDialog.strings7[19], SequenceEditDialog.strings7[4]));
        panel.add(this.fieldsPanel, SequenceEditDialog.strings7[54]);
        final JCheckBox checkBox = new JCheckBox(SequenceEditDialog.strings7[16]);
        panel.add(checkBox, SequenceEditDialog.strings7[21]);
        checkBox.addActionListener(new ToggleVisibilityListener(this, panel));
        this.modePanel = new ModePanel(this);
        this.modePanel.setLayout(new MigLayout("", SequenceEditDialog.strings7[19], SequenceEditDialog.strings7[4]));
        this.buildNameField(this.fieldsPanel);
        this.buildPositionFields(this.modePanel, true);
    }

    /**
     * Replaces the nameField instance created at construction, so applyValues reads this field; it
     * starts with the project's current name.
     */
    private void buildNameField(final JPanel panel) {
        panel.add(new JLabel(SequenceEditDialog.strings7[38]), SequenceEditDialog.strings7[31]);
        this.nameField = new JTextField();
        this.nameField.setText(this.sequence.getName());
        panel.add(this.nameField, SequenceEditDialog.strings7[30]);
        this.nameField.setColumns(10);
    }

    /**
     * Converts the translation of the project's start matrix into local coordinates; a null matrix
     * leaves the default ClipPlane. The position is then rebuilt from that result, and the three
     * fields start from its values.
     */
    private void buildPositionFields(final JPanel panel, final boolean enabled) {
        final boolean marked = SequenceEditDialog.getStrings() != null;
        final JLabel positionLabel = new JLabel(SequenceEditDialog.strings7[63]);
        positionLabel.setEnabled(enabled);
        panel.add(positionLabel, SequenceEditDialog.strings7[27]);
        final Matrix4 transform = this.sequence.getStartMatrix();
        ClipPlane local = new ClipPlane();
        final Camera coordinates = AppContext3.getInstance().getSolver();
        if (transform != null) {
            local = coordinates.toLocal(transform.getM03(), transform.getM13(), transform.getM23(), true);
        }
        this.position = new ClipPlane(local.x, local.y, local.z);

        this.xField.setEnabled(enabled);
        panel.add(this.xField, SequenceEditDialog.strings7[53]);
        this.xField.setColumns(10);
        this.xField.setText("" + this.position.x);
        // Each keystroke parses the whole field. Text that Float.parseFloat rejects, such as an
        // empty field, throws here before the position changes or any listener is called.
        final ChangeListener xListener = e -> {
            this.position.x = Float.parseFloat(this.xField.getText());
            this.xDisplay.setText("" + TimeFormUtil.truncate3(this.position.x));
            this.fireEditChanged();
        };
        UiHelper.addChangeListener(this.xField, xListener);

        this.yField.setEnabled(enabled);
        panel.add(this.yField, SequenceEditDialog.strings7[28]);
        this.yField.setColumns(10);
        this.yField.setText("" + this.position.y);
        final ChangeListener yListener = e -> {
            this.position.y = Float.parseFloat(this.yField.getText());
            this.yDisplay.setText("" + TimeFormUtil.truncate3(this.position.y));
            this.fireEditChanged();
        };
        UiHelper.addChangeListener(this.yField, yListener);

        this.zField.setEnabled(enabled);
        panel.add(this.zField, SequenceEditDialog.strings7[22]);
        this.zField.setColumns(10);
        this.zField.setText("" + this.position.z);
        final ChangeListener zListener = e -> {
            this.position.z = Float.parseFloat(this.zField.getText());
            this.zDisplay.setText("" + TimeFormUtil.truncate3(this.position.z));
            this.fireEditChanged();
        };
        UiHelper.addChangeListener(this.zField, zListener);

        final JLabel modeLabel = new JLabel(SequenceEditDialog.strings7[10]);
        modeLabel.setEnabled(enabled);
        panel.add(modeLabel, SequenceEditDialog.strings7[50]);
        final JRadioButton defaultButton = new JRadioButton(SequenceEditDialog.strings7[43]);
        final JRadioButton radioButton = new JRadioButton(SequenceEditDialog.strings7[69]);
        // With the marker set, both buttons are selected before grouping. ButtonGroup.add keeps
        // the first selected button added (defaultButton) and deselects the later one.
        if (this.sequence.getCameraMode() == CameraMode.Sequenceur_Camera) {
            radioButton.setSelected(true);
            if (marked) {
                defaultButton.setSelected(true);
            }
        } else {
            defaultButton.setSelected(true);
        }
        this.modeGroup = new ButtonGroup();
        this.modeGroup.add(defaultButton);
        this.modeGroup.add(radioButton);
        defaultButton.setEnabled(enabled);
        radioButton.setEnabled(enabled);
        panel.add(defaultButton, SequenceEditDialog.strings7[46]);
        panel.add(radioButton, SequenceEditDialog.strings7[37]);
    }

    /**
     * The editor panel works on a fresh template Cell and is registered as EditListener,
     * NodeListener2 and item-change listener on data. That way it receives the position events
     * sent by fireEditChanged.
     */
    public void buildEditorPanel(final JPanel panel, final JPanel panel2) {
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new MigLayout("", SequenceEditDialog.strings7[39], SequenceEditDialog.strings7[11]));
        panel.add(panel3, SequenceEditDialog.strings7[50]);
        this.itemPanel = new ItemEditorPanel(this, new Cell(this.sequence));
        this.addEditListener((EditListener) this.itemPanel);
        this.addListener((NodeListener2) this.itemPanel);
        this.data.addItemChangeListener(this.itemPanel);
        panel3.add(this.itemPanel, SequenceEditDialog.strings7[27]);
        this.buildAddButton(panel3);
    }

    /**
     * Each click builds a new Cell from the editor panel's current values. Its id is the row count
     * plus one, for example "5" when four rows exist; the row appears at once, but the Cell joins
     * the project only on OK.
     */
    private void buildAddButton(final JPanel panel) {
        final JButton addButton = new JButton(SequenceEditDialog.strings7[34]);
        addButton.addActionListener(e -> {
            final Cell element2 = new Cell(this.sequence);
            this.itemPanel.applyTo(element2);
            element2.setId("" + (this.tableModel.getRowCount() + 1));
            this.addSequenceRow(element2);
            this.pendingItems.add(element2);
        });
        panel.add(addButton, SequenceEditDialog.strings7[62]);
    }

    /**
     * The array order must match the column identifiers from buildTablePanel. A missing schedule
     * leaves the title and date cells empty, and a null note becomes an empty comment.
     */
    private void addSequenceRow(final Cell element2) {
        final String id = element2.getId();
        final String name = element2.getName();
        final String target = element2.getTarget().getName();
        final String title = element2.getSchedule() != null ? element2.getSchedule().getName() : "";
        final String date = element2.getSchedule() != null ? TimeFormUtil.formatCalendar(element2.getStart()) : "";
        final String status = element2.getType();
        final String description = element2.getDescription();
        final String comment = element2.getNoteText() != null ? element2.getNoteText() : "";
        final Object[] array = {id, name, target, title, date, status, description, comment};
        this.tableModel.addRow(array);
    }

    /**
     * Builds the title by joining table entries, and inserts detail between entries 18 and 47 when
     * it is non-null. When the marker is already set, it is replaced by a new four-slot array, so
     * it stays non-null.
     */
    @Override
    public String buildTitle() {
        final boolean marked = SequenceEditDialog.getStrings() != null;
        final String detail = SequenceEditDialog.strings7[17];
        String text = SequenceEditDialog.strings7[29] + SequenceEditDialog.strings7[13];
        if (detail != null) {
            text = text + SequenceEditDialog.strings7[18] + detail + SequenceEditDialog.strings7[47];
        }
        text = text + SequenceEditDialog.strings7[70] + SequenceEditDialog.strings7[66] + SequenceEditDialog.strings7[40] + SequenceEditDialog.strings7[15] + SequenceEditDialog.strings7[5] + SequenceEditDialog.strings7[6] + SequenceEditDialog.strings7[32] + SequenceEditDialog.strings7[12] + SequenceEditDialog.strings7[23] + SequenceEditDialog.strings7[42] + SequenceEditDialog.strings7[67] + SequenceEditDialog.strings7[12] + SequenceEditDialog.strings7[25] + SequenceEditDialog.strings7[65] + SequenceEditDialog.strings7[9] + SequenceEditDialog.strings7[12] + SequenceEditDialog.strings7[61] + SequenceEditDialog.strings7[8] + SequenceEditDialog.strings7[12] + SequenceEditDialog.strings7[58] + SequenceEditDialog.strings7[44] + SequenceEditDialog.strings7[12] + SequenceEditDialog.strings7[26] + SequenceEditDialog.strings7[24];
        if (marked) {
            SequenceEditDialog.setStrings(new String[4]);
        }
        return text;
    }

    /**
     * Builds one event holding the current position under key 64 and delivers it to each
     * EditListener in registration order, synchronously on the calling thread.
     */
    private void fireEditChanged() {
        boolean skipCheck = SequenceEditDialog.getStrings() != null;
        final ValueCellE evnt = new ValueCellE();
        evnt.put(SequenceEditDialog.strings7[64], this.position);
        final EditListener[] editListeners = this.getEditListeners();
        int n = 0;
        while (skipCheck || n < editListeners.length) {
            skipCheck = false;
            editListeners[n].onCellValueChanged(evnt);
            ++n;
        }
    }

    /**
     * The guard checks the listener array from getListeners(), but delivery goes to the
     * EditListener list, with the position under key 0 instead of key 64.
     */
    private void fireInitialChange() {
        boolean skipCheck = SequenceEditDialog.getStrings() != null;
        if (this.getListeners() != null && this.getListeners().length > 0) {
            final ValueCellE evnt = new ValueCellE();
            evnt.put(SequenceEditDialog.strings7[0], this.position);
            final EditListener[] editListeners = this.getEditListeners();
            int n = 0;
            while (skipCheck || n < editListeners.length) {
                skipCheck = false;
                editListeners[n].onCellValueChanged(evnt);
                ++n;
            }
        }
    }

    /**
     * Gives package code outside this class, such as listeners handed this dialog, access to the
     * dialog's settings Controller.
     */
    static Controller getController(final SequenceEditDialog sequenceEditDialog) {
        return sequenceEditDialog.settings;
    }

    /**
     * cachedStrings acts as a marker: when it is non-null, several loops in this class run their
     * first pass without their usual bounds test.
     */
    public static void setStrings(String[] cachedStrings) {
        SequenceEditDialog.cachedStrings = cachedStrings;
    }

    public static String[] getStrings() {
        return cachedStrings;
    }

    /**
     * Filled once by the static initializer, in order, with up to 71 entries, and shared by every
     * instance.
     */
    private static final String[] strings7;
    private static String[] cachedStrings;

    // Decodes the two packed string tables into strings7.
    static {
        String[] decoded = new String[71];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0019';
        // The marker is cleared before the table is filled.
        SequenceEditDialog.setStrings(null);
        int key = 58;
        boolean lastBlob = false;
        int index = -1;
        // Each pass reads one chunk. The index is pre-incremented past the length character that
        // follows the previous chunk; for example, a 25-character chunk at 0 ends with index 25,
        // where the next length sits, and the next chunk starts at 26.
        while (true) {
            index++;
            char[] chars = blob.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with the character's position in the chunk, modulo 7. At
                // position 8, 8 % 7 = 1 picks mask 119, so with key 58 that character is XORed
                // with 58 ^ 119 = 77.
                switch (pos % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal entries share one instance, which the reference comparison in
            // applyValues depends on.
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < blobLength) {
                chunkLength = blob.charAt(index);
                continue;
            }
            // After the first blob is used up, the loop switches once to the second blob with
            // chunk length 21 and key 114, and stops when that one ends too.
            if (lastBlob) {
                break;
            }
            lastBlob = true;
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0015';
            key = 114;
            index = -1;
        }
        strings7 = decoded;
    }
}
