/*
 * Builds a Swing window that records a sequence of keyframes for one scene group. The user picks a
 * scene item, and each Add press turns the change in that item's position and rotation since the
 * previous keyframe into a node on the group and a row in the table. Lookup maps filled once in
 * the constructor tie combo-box names to items and to the PropertyMap each item returned when the
 * editor opened. The offset and lastAngles fields carry the baseline between presses, so every
 * keyframe holds a delta rather than an absolute pose. OK and Cancel both replay those maps
 * through applyTransforms before hiding the window.
 */
package unnamed;

import geometry.Vector32;
import geometry.Vector3;
import geometry.Matrix4;
import geometry.Transform;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Animation Editor form.
 */
public class SceneObjectEditor extends JFrame implements KeyHandler,
        MouseListener {

    private JPanel panel;
    private JTextField amountField;
    JTable table;
    Controller scene = null;

    private DefaultTableModel tableModel;
    Project selectionState;
    private List<SceneItem> items;
    /**
     * Baseline position for the next keyframe. It is set when an item is chosen in the combo box
     * and replaced after each Add, so the Add handler subtracts it to get a per-keyframe delta.
     */
    private Vector32 offset = new Vector32();
    /**
     * Baseline rotation in radians, paired with offset. Indexes 0 to 2 match the array returned by
     * AngleMath.a.
     */
    private double[] lastAngles = new double[3];
    /**
     * Keyed by item name and filled in the constructor. A later item with a duplicate name
     * replaces the earlier one.
     */
    HashMap<String, SceneItem> itemsByName = new HashMap<String, SceneItem>();
    /**
     * PropertyMap per item name, taken when the editor opens and handed back to each item by
     * applyTransforms.
     */
    private HashMap<String, PropertyMap> transformsByName = new HashMap<String, PropertyMap>();
    HashMap<String, NamedPart> objectsByName = new HashMap<String, NamedPart>();
    private JTextField labelField;
    NamedPart sceneGroup = null;
    /**
     * Decoded UI strings, indexed by position. Labels, titles and MigLayout constraints all come
     * from this array.
     */
    private static final String[] TEXTS;

    static {
        // The texts are stored encoded in two parts; each part is a sequence
        // of length-prefixed chunks, XOR-decoded with a per-part key.
        String[] strings = new String[58];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Each chunk's length is the character stored just after the previous chunk. Position
        // advances by chunkLength and then reads the next length prefix, while the first chunk of
        // each part uses the fixed starting length.
        int chunkLength = 2;
        int position = -1;
        int key = 45;
        boolean secondPart = false;
        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 27;
                        break;
                    case 1:
                        salt = 26;
                        break;
                    case 2:
                        salt = 2;
                        break;
                    case 3:
                        salt = 28;
                        break;
                    case 4:
                        salt = 101;
                        break;
                    case 5:
                        salt = 98;
                        break;
                    default:
                        salt = 31;
                        break;
                }
                // Each character is XORed with the part key combined with a salt that cycles with
                // period 7 over the index within the chunk. The same character therefore decodes
                // differently at different offsets.
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Once the first part is used up, the loop restarts a single time on the second part
            // with its own start length and key. Finishing the second part ends decoding.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 6;
            position = -1;
            key = 81;
            secondPart = true;
        }
        TEXTS = strings;
    }

    /**
     * Launch the application.
     * @param args program's argument.
     */
    public static void main(String[] args) {
        // Swing components must be created on the event dispatch thread, so startup is queued
        // through invokeLater.
        EventQueue.invokeLater(new PlaceholderRunnable());
    }

    public Controller getScene() {
        return scene;
    }

    public void setScene(Controller scene) {
        this.scene = scene;
    }

    public HashMap<String, SceneItem> getItemsByName() {
        return itemsByName;
    }

    public HashMap<String, NamedPart> getObjectsByName() {
        return objectsByName;
    }

    /**
     * getObjects and getAllObjects both delegate to the same controller call and return its result
     * unchanged.
     */
    public List<NamedPart> getObjects() {
        return scene.r();
    }

    public List<NamedPart> getAllObjects() {
        return scene.r();
    }

    /**
     * Create the dialog frame.
     */
    public SceneObjectEditor(Controller scene, NamedPart sceneGroup) {
        setTitle(TEXTS[17]);
        this.scene = scene;
        this.sceneGroup = sceneGroup;
        // When no group is passed, one is requested from the controller. This dereferences scene,
        // so a null scene works only when a group is supplied.
        if (this.sceneGroup == null) {
            this.sceneGroup = this.scene.s();
        }

        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);
        panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(panel);
        panel.setLayout(new MigLayout(
                "",
                TEXTS[38],
                TEXTS[52]));

        addWindowFocusListener(new DocumentFocusListener(this, scene));

        JPanel panel_2 = new JPanel();
        panel.add(panel_2, TEXTS[43]);
        panel_2.setLayout(new MigLayout("", TEXTS[21], TEXTS[4]));

        items = null;
        if (scene != null) {
            items = scene.getItems();
        }
        // Add object list to the drop-down.
        JLabel lblNewLabel = new JLabel(TEXTS[48]);
        panel_2.add(lblNewLabel, TEXTS[26]);
        JTextField textField_1 = new JTextField();
        textField_1.setText(this.sceneGroup.getName());
        textField_1.setColumns(10);
        panel_2.add(textField_1, TEXTS[1]);
        String[] itemsList = null;
        // When the controller is absent or has no items, the combo box is created empty and
        // neither map is filled.
        if (items != null) {
            itemsList = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                SceneItem item = items.get(i);
                itemsList[i] = item.getName();
                itemsByName.put(item.getName(), item);
                transformsByName.put(item.getName(), item.A());

            }
        }
        JComboBox box = null;
        if (itemsList != null && itemsList.length > 0) {
            box = new JComboBox(itemsList);
        } else {
            box = new JComboBox();
        }

        final JComboBox box3 = box;
        // Choosing an item resets the baseline to that item's current pose, so the first keyframe
        // after a selection is measured from where the item stood when picked. Document2 items
        // take their angles from their group's matrix instead.
        box.addActionListener(evt -> {
            String t = (String) box3.getSelectedItem();
            SceneItem item = itemsByName.get(t);
            if (item instanceof Document2) {
                lastAngles = computeAngles(item, offset);
            } else {
                Matrix4 m = item.B();
                // m03, m13 and m23 form the fourth column of the 4x4 matrix, read here as the
                // translation part.
                offset.set(m.m03, m.m13, m.m23);
                lastAngles = AngleMath.a(new Transform(m));
            }
        });

        JLabel lblNewLabel1 = new JLabel(TEXTS[31]);
        panel_2.add(lblNewLabel1, TEXTS[20]);
        panel_2.add(box, TEXTS[30]);

        JButton btnNewButton = new JButton(TEXTS[45]);
        final JComboBox box4 = box;
        btnNewButton.addActionListener(evt -> {
            String t = (String) box4.getSelectedItem();
            SceneItem item = itemsByName.get(t);
            MainWindow2.dispatchEvent(item);
        });
        panel_2.add(btnNewButton, TEXTS[34]);

        JButton btnNewButton_1 = new JButton(TEXTS[41]);
        final JComboBox box5 = box;
        btnNewButton_1.addActionListener(evt -> {
            showCoordinates(box5);
        });
        panel_2.add(btnNewButton_1, TEXTS[5]);

        JLabel lblNewLabel_2 = new JLabel(TEXTS[39]);
        panel_2.add(lblNewLabel_2, TEXTS[44]);

        // Axis choices. The Add handler compares the selected entry with these strings to pick
        // which angle component becomes the rotation delta.
        String[] axes = { "", "", "" };
        JComboBox axesCombo = new JComboBox(axes);
        panel_2.add(axesCombo, TEXTS[47]);

        JLabel lblNewLabel_4 = new JLabel(TEXTS[56]);
        panel_2.add(lblNewLabel_4, TEXTS[49]);

        amountField = new JTextField();
        panel_2.add(amountField, TEXTS[6]);
        amountField.setColumns(10);
        amountField.setText("");

        // Duration unit. Unit.b combines it with the typed amount, and the result is truncated to
        // a long.
        JComboBox duration1 = new JComboBox(Unit.values());
        panel_2.add(duration1, TEXTS[57]);

        JLabel lblNewLabel_1 = new JLabel(TEXTS[27]);
        panel_2.add(lblNewLabel_1, TEXTS[8]);

        labelField = new JTextField();
        panel_2.add(labelField, TEXTS[14]);
        labelField.setColumns(10);

        JButton btnNewButton_2 = new JButton(TEXTS[12]);
        final JComboBox box6 = box;
        btnNewButton_2.addActionListener(evt -> {
            // The new keyframe's index is the current row count, so a table with 4 rows gives
            // frame 4. This holds as long as rows are only appended.
            int frame = tableModel.getRowCount();
            String t = (String) box6.getSelectedItem();
            SceneItem item = itemsByName.get(t);
            double[] angles = new double[3];

            // This local offset shadows the field, which keeps the previous baseline until the end
            // of the handler.
            Vector32 offset = new Vector32();
            if (item instanceof Document2) {
                angles = computeAngles(item, offset);
            } else {
                Matrix4 m = item.B();
                offset.set(m.m03, m.m13, m.m23);
                angles = AngleMath.a(new Transform(m));
            }
            // A blank or non-numeric amount makes parseDouble throw NumberFormatException before
            // anything is stored. The table and the baselines are then left unchanged.
            double amount = Double.parseDouble(amountField.getText());
            Unit unit = (Unit) duration1.getSelectedItem();
            long duration = (long) (Unit.b(amount, unit));
            String label = labelField.getText();
            String duration2 = (String) axesCombo.getSelectedItem();
            float a = 0;
            // Only one rotation component is recorded. The first branch whose comparison matches
            // picks it, and if none matches, the rotation delta stays 0.
            if (duration2.equalsIgnoreCase("")) {
                a = (float) ((float) angles[0] - lastAngles[0]);
            } else if (duration2.equalsIgnoreCase("")) {
                a = (float) ((float) angles[1] - lastAngles[1]);
            } else if (duration2.equalsIgnoreCase("")) {
                a = (float) ((float) angles[2] - lastAngles[2]);
            }
            // Position delta since the previous keyframe. For example, a current position of (3,
            // 0, 1) minus a baseline of (1, 0, 1) gives (2, 0, 0).
            Vector32 offset2 = new Vector32();
            offset2.set(offset.x - SceneObjectEditor.this.offset.x,
                    offset.y - SceneObjectEditor.this.offset.y,
                    offset.z - SceneObjectEditor.this.offset.z);

            SceneNode ts = SceneObjectEditor.this.sceneGroup.a(frame, offset2, a, duration2,
                    duration, label);

            // The table shows the position read back from the node the group returns, not offset2
            // itself.
            double x1 = ts.q().x;
            double y1 = ts.q().y;
            double z1 = ts.q().z;

            // The rotation column is shown in degrees, so a delta of π/2 radians displays as 90.0.
            Object[] newRow = new Object[] { frame, x1, y1, z1,
                    (double) (a * 180 / Math.PI), duration2,
                    TimeFormUtil.formatDuration(duration), label };
            tableModel.addRow(newRow);

            // Moving the baseline to the current pose makes the next Add record only the change
            // after this one.
            SceneObjectEditor.this.offset.set(offset);
            lastAngles = angles;

        });
        panel_2.add(btnNewButton_2, TEXTS[18]);

        JScrollPane scrollPane = new JScrollPane();
        panel.add(scrollPane, TEXTS[32]);

        Object[] columnNames = new Object[] { TEXTS[29], TEXTS[36], TEXTS[23], TEXTS[37],
                TEXTS[42], TEXTS[55], TEXTS[51], TEXTS[3] };

        tableModel = new RecordTableModel(this, null, columnNames);
        // Rows for nodes already on the group are loaded first, so new keyframes continue
        // numbering after them. These rows show rotation exactly as e() returns it, without a
        // degree conversion.
        if (this.sceneGroup.getOrderedNodes().size() > 0) {
            for (SceneNode ts : this.sceneGroup.getOrderedNodes()) {

                double x = ts.q().x;
                double y = ts.q().y;
                double z = ts.q().z;
                double rotation = ts.e();
                String axis = ts.d();
                long duration = ts.getDuration();
                String label = ts.o();
                Object[] newRow = new Object[] { ts.a(), x, y, z, rotation,
                        axis, TimeFormUtil.formatDuration(duration), label };
                tableModel.addRow(newRow);
            }
        }
        table = new RecordTable(this, tableModel);

        scrollPane.setViewportView(table);

        table.addMouseListener(new ContextMenuMouseListener(this));

        JPanel panel_1 = new JPanel();
        panel.add(panel_1, TEXTS[54]);

        JButton okButton = new JButton(TEXTS[0]);
        // OK stores the typed group name and calls reset() on the group. It then either adds the
        // group as a new animation or refreshes it in the controller, depending on the sceneGroup
        // check.
        okButton.addActionListener(evt -> {
            SceneObjectEditor.this.sceneGroup.a(textField_1.getText());
            SceneObjectEditor.this.sceneGroup.reset();
            if (sceneGroup == null) {
                if (SceneObjectEditor.this.getAllObjects() != null) {
                    scene.addAnimation(SceneObjectEditor.this.sceneGroup);
                }
            } else {
                SceneObjectEditor.this.scene
                        .refresh(SceneObjectEditor.this.sceneGroup);
            }

            applyTransforms();
            setVisible(false);
        });
        panel_1.setLayout(new MigLayout("", TEXTS[7], TEXTS[35]));
        panel_1.add(okButton, TEXTS[10]);

        JButton cancelButton = new JButton(TEXTS[19]);
        // Cancel leaves the group untouched but still hands every item its saved PropertyMap back
        // through applyTransforms.
        cancelButton.addActionListener(evt -> {
            applyTransforms();
            setVisible(false);
        });
        panel_1.add(cancelButton, TEXTS[22]);
    }

    /**
     * Fills offset from the item's own g() matrix while taking angles from the matrix of the part
     * returned by aJ(), so position and rotation come from different sources. The cast requires a
     * Document2, which every caller checks first.
     */
    private double[] computeAngles(SceneItem item, Vector32 offset) {
        Matrix4 transform2 = null;
        Document2 doc = (Document2) item;
        NamedPart group = doc.aJ();
        transform2 = group.B();
        Matrix4 bounds2 = item.g();
        offset.set(bounds2.m03, bounds2.m13, bounds2.m23);
        return AngleMath.a(new Transform(transform2));
    }

    /**
     * Opens a small window with the selected item's position, passed through ColorUtil.c, and its
     * three angles in degrees, each passed through TimeFormUtil.truncate3. A non-Document2 item is
     * read through g() here, whereas the combo and Add handlers use B().
     */
    private void showCoordinates(JComboBox box) {
        String t = (String) box.getSelectedItem();
        SceneItem item = itemsByName.get(t);
        double[] angles = new double[3];
        Vector32 offset = new Vector32();
        if (item instanceof Document2) {
            angles = computeAngles(item, offset);
        } else {
            Matrix4 m = item.g();
            offset.set(m.m03, m.m13, m.m23);
            angles = AngleMath.a(new Transform(m));
        }

        Vector3 coords = ColorUtil.c(
                offset.x, offset
                        .y, offset.z);

        JFrame frame = new JFrame(TEXTS[13]);
        // DISPOSE_ON_CLOSE releases only this popup when it is closed, leaving the editor open.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().setLayout(
                new MigLayout("", TEXTS[25],
                        TEXTS[50]));
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", TEXTS[25], TEXTS[16]));
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
                Color.DARK_GRAY, null), TEXTS[13],
                TitledBorder.CENTER, TitledBorder.TOP, null, null));
        frame.getContentPane().add(panel, TEXTS[11]);

        JLabel lblNewLabel = new JLabel(TEXTS[33]);
        panel.add(lblNewLabel, TEXTS[11]);
        JTextField textField_1 = new JTextField();
        textField_1.setText("" + TimeFormUtil.truncate3(coords.x));
        textField_1.setColumns(10);
        panel.add(textField_1, TEXTS[2]);
        JTextField textField_2 = new JTextField();
        textField_2.setText("" + TimeFormUtil.truncate3(coords.y));
        textField_2.setColumns(10);
        panel.add(textField_2, TEXTS[24]);
        JTextField textField_3 = new JTextField();
        textField_3.setText("" + TimeFormUtil.truncate3(coords.z));
        textField_3.setColumns(10);
        panel.add(textField_3, TEXTS[40]);

        JLabel lblNewLabel_1 = new JLabel(TEXTS[28]);
        panel.add(lblNewLabel_1, TEXTS[53]);
        JTextField textField_4 = new JTextField();
        // Radians are converted to degrees before truncation, so 0.5236 becomes about 30.0.
        textField_4
                .setText("" + TimeFormUtil.truncate3(angles[0] * 180 / Math.PI));
        textField_4.setColumns(10);
        panel.add(textField_4, TEXTS[15]);
        JTextField textField_5 = new JTextField();
        textField_5
                .setText("" + TimeFormUtil.truncate3(angles[1] * 180 / Math.PI));
        textField_5.setColumns(10);
        panel.add(textField_5, TEXTS[46]);
        JTextField textField_6 = new JTextField();
        textField_6
                .setText("" + TimeFormUtil.truncate3(angles[2] * 180 / Math.PI));
        textField_6.setColumns(10);
        panel.add(textField_6, TEXTS[9]);
        frame.pack();

        frame.setVisible(true);

    }

    /**
     * For each item, an identity Transform and the PropertyMap recorded in the constructor are
     * passed to item.a with all three flags true. Names resolve through the map filled from the
     * same list at construction.
     */
    private void applyTransforms() {
        for (int i = 0; i < items.size(); i++) {
            SceneItem item = items.get(i);

            PropertyMap savedTransform = transformsByName.get(item.getName());

            Transform transform = new Transform();
            transform.setIdentity();

            item.a(transform, savedTransform,
                    true, true, true);
        }
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        int code = event.getKeyCode();
        switch (code) {
        case KeyEvent.VK_CONTROL:
            return true;
        default:
        }
        return true;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {

    }

    @Override
    public void mouseReleased(MouseEvent event) {

    }

    @Override
    public void mouseEntered(MouseEvent event) {

    }

    @Override
    public void mouseExited(MouseEvent event) {

    }

}
