/*
 * Provides a Swing form that edits a Context2 target: a name, a scene object, a group, an item
 * name, a quantity with a time unit, entry links and an x/y/z position shown with offsets from a
 * base position. The constructor takes the main window, session and settings from the OptionDialog
 * and computes the base position from the callback's anchor transform. It then calls buildLayout
 * to create every widget, and updateFields to copy the target's current values into them. applyTo
 * reads the widgets back into a Context2 and asks the session to update the sequence. The listener
 * callbacks keep the combos, the position fields and the item list in step with changes in the
 * session.
 */
package unnamed;

import annotations.NonNull;
import calendar.Settings3;
import itemlist.Item;
import model.ModelListener;

import geom.Matrix3;
import geom.Matrix42;
import geom.Point4;
import geom.Transform;
import geom.Vector32;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class ObjectPropertiesPanel2 extends JPanel
        implements ModelSource, SequenceListener, ModelListener
{
    /**
     * Source of the main window, session and settings; when it is null the constructor returns
     * before any widget exists, so every other method would find null widgets.
     */
    protected OptionDialog document = null;
    protected MainWindow5 manager;
    /**
     * Session used for all lookups (objects, groups, property maps) and for updateSequence in
     * applyTo.
     */
    protected Settings3 controller = null;
    protected AppContext2 context = null;
    /**
     * The target's callback, cast on construction; its anchor transform seeds basePosition.
     */
    protected Callback view;
    protected Context2 target;
    /**
     * Created only when the target has entry links. The selection row's button shows it, and
     * applyTo reads its entries while the selection box is ticked.
     */
    private EntryLinkFrame dialog = null;
    /**
     * Maps each name shown in itemNameCombo to its Item. It is refilled where the item list is
     * rebuilt, so that applyTo can turn the selected name back into an Item.
     */
    private HashMap<String, Item> itemsByName = new HashMap<>();
    private JTextField xField;
    private JTextField yField;
    private JTextField zField;
    /**
     * Group handed to Context2.update; set from the group combo, by its listener, and by
     * updateFields from the target's own group.
     */
    private Page3 currentGroup = null;
    private JComboBox objectCombo;
    private JComboBox groupCombo;
    JComboBox itemNameCombo = null;
    private JComboBox unitCombo;
    private JTextField nameField;
    private JTextField valueField;
    /**
     * Reference point for the offsets. It is set from the anchor transform in the constructor and
     * replaced by onSequenceC.
     */
    private Point4 basePosition = new Point4();
    private JLabel zLabel;
    private JLabel yLabel;
    private JLabel xLabel;
    /**
     * Absolute position shown in the x/y/z fields; written by field edits, by object selection and
     * by onEventE.
     */
    private Point4 position = new Point4();
    /**
     * Per-axis difference between position and basePosition, shown in the three offset labels.
     */
    private Point4 offset = new Point4();
    private JCheckBox selectionCheckBox;
    private JPanel toolPanel;
    JPanel formPanel;
    private JCheckBox enableCheckBox;
    
    public Context2 getTarget()
    {
        return target;
    }
    
    /**
     * Prefers the object stored on the target and falls back to the object named in objectCombo.
     * It returns null without a target, so callers must check the result.
     */
    private SceneObject resolveObject()
    {
        if (target == null)
        {
            return null;
        }
        if (target.getObject() != null)
        {
            return target.getObject();
        }
        return findSelectedObject();
    }
    
    /**
     * Resolves the combo's selected name through the session. It reads objectCombo, so it must not
     * run before buildObjectCombo.
     */
    private SceneObject findSelectedObject()
    {
        String selectedItem =
            (String) objectCombo.getSelectedItem();
        return controller.findObject(selectedItem);
    }
    
    /**
     * Builds the whole form, but only when the dialog, main window and session are all present;
     * otherwise the panel is left empty.
     */
    public ObjectPropertiesPanel2(OptionDialog document, @NonNull Context2 target)
    {
        this.document = document;
        if (this.document == null) { return; }
        this.manager = this.document.getMainWindow();
        this.controller = this.document.getSession();
        this.context = this.document.getSettings();
        this.target = target;
        this.view = (Callback) target.getCallback();
        if (target == null || manager == null || controller == null)
        {
            return;
        }
        setBounds(100, 100, 450, 300);
        setLayout(new MigLayout("", strings[72], strings[31]));
        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
                    Color.WHITE, null), strings[44], TitledBorder.CENTER,
                TitledBorder.TOP, null, null));
        // The frame exists exactly when there are entry links. buildSelectionRow returns early in
        // the opposite case, so its button never reaches a null dialog.
        if (!target.getEntryLinks().isEmpty())
        {
            dialog = new EntryLinkFrame(strings[12], controller, target);
        }
        // The anchor's translation column (m03, m13, m23) is converted by the camera solver into a
        // point. Without an anchor, basePosition keeps its initial value.
        Matrix42 anchor = view.getAnchorTransform();
        CameraSolver solver =
                ActiveSession.getInstance().getCameraSolver();
        if (anchor != null)
        {
            basePosition = solver.toPoint(anchor.m03,
                    anchor.m13, anchor.m23, true);
        }
        // Order matters: updateFields writes into widgets that only exist after buildLayout.
        buildLayout();
        updateFields();
    }
    
    /**
     * Copies the target's object, group, quantity, transforms and item name into the widgets. Each
     * part is skipped when the target has no value for it.
     */
    private void updateFields()
    {
        if (target != null)
        {
            if (target.getObject() != null)
            {
                objectCombo.setSelectedItem(target.getObject().getName());
            }
            if (target.getGroup() != null)
            {
                groupCombo.setSelectedItem(target.getGroup().getName());
            }
            Page3 group = target.getGroup();
            if (group != null)
            {
                currentGroup = group;
            }
            // The quantity is shown in the largest unit chosen for it, found by dividing by the
            // size of one such unit; for example, if one unit converts to 60, an amount of 120
            // shows as 2.0.
            long amount = target.getQuantity();
            Unit unit = TimeFormat.largestUnit(amount);
            double result = amount / Unit.convert(Integer.valueOf(1), unit);
            valueField.setText(result + "");
            unitCombo.setSelectedItem(unit);
            // The translation of the main transform becomes the absolute position. The offset
            // transform's translation becomes the offset, which falls back to a fresh point when
            // there is no offset transform.
            Matrix42 matrix1 = target.getTransform();
            Matrix42 matrix2 = target.getOffsetTransform();
            CameraSolver solver =
                    ActiveSession.getInstance().getCameraSolver();
            if (matrix1 != null)
            {
                position = solver.toPoint(matrix1.getM03(),
                        matrix1.getM13(), matrix1.getM23(), true);
            }
            Point4 point = new Point4();
            if (matrix2 != null)
            {
                point = solver.toPoint(matrix2.getM03(),
                        matrix2.getM13(), matrix2.getM23(), true);
            }
            offset = point;
            // With no main transform the fields are blanked, even though position keeps whatever
            // value it had before.
            xField.setText((matrix1 != null) ?
                (TimeFormat.round(position.x) +
                    "") : "");
            yField.setText((matrix1 != null) ?
                (TimeFormat.round(position.y) +
                    "") : "");
            zField.setText((matrix1 != null) ?
                (TimeFormat.round(position.z) +
                    "") : "");
            // strings[35] is inserted only for zero or positive offsets; a negative value is
            // printed with its own sign.
            xLabel.setText(strings[38] +
                ((offset.x >= 0) ? strings[35] : "") +
                    TimeFormat.round(offset.x) + "");
            yLabel.setText(strings[54] +
                ((offset.y >= 0) ? strings[35] : "") +
                    TimeFormat.round(offset.y) + "");
            zLabel.setText(strings[3] +
                ((offset.z >= 0) ? strings[35] : "") +
                    TimeFormat.round(offset.z) + "");
            // The item combo is touched only when the target carries an item name, so the default
            // selection otherwise stays.
            if (target.hasItemName())
            {
                itemNameCombo.setSelectedItem(target.getItemName());
            }
        }
    }
    
    /**
     * toolPanel receives the name, object and group rows and formPanel receives the value,
     * selection, transform and action rows.
     */
    protected void buildLayout()
    {
        toolPanel = new JPanel();
        toolPanel.setLayout(new MigLayout("", strings[45], strings[57]));
        add(toolPanel, strings[42]);
        enableCheckBox = new JCheckBox(strings[9]);
        add(enableCheckBox, strings[15]);
        enableCheckBox.addActionListener(new CheckBoxToggleListener(this));
        formPanel = new ObjectFormPanel(this);
        formPanel.setLayout(
                new MigLayout("", strings[72], strings[25]));
        // Must run before setFieldsEnabled. The item combo built there calls resolveObject, which
        // can read objectCombo created here.
        buildRows();
        setFieldsEnabled(true);
        validate();
        repaint(50);
    }
    
    private void buildNameRow()
    {
        JLabel label = new JLabel(strings[51]);
        toolPanel.add(label, strings[32]);
        nameField = new JTextField();
        nameField.setText((target != null) ? target.getName() : "");
        nameField.setColumns(10);
        toolPanel.add(nameField, strings[74]);
    
    }
    
    private void buildRows()
    {
        buildNameRow();
        buildObjectRow();
        buildGroupRow();
    }
    
    /**
     * Creates the rest of the form rather than toggling existing controls; the flag only sets
     * whether the new controls start enabled.
     */
    private void setFieldsEnabled(boolean value)
    {
        buildValueRow(value);
        buildSelectionRow(value);
        buildTransformRow(value);
        buildActionRow(value);
    }
    
    /**
     * The consumer passes a Graphic to the graphic editor and a DetailedRow to the row editor. In
     * edit mode a Graphic stops after the graphic editor; otherwise an object of both kinds
     * reaches both editors.
     */
    private void buildActionRow(boolean value)
    {
        Consumer<MapView> consumer = f1 ->
        {
            boolean mode = CameraPathDialog.isEditMode();
            if (f1 instanceof Graphic)
            {
                controller.getEditor().editGraphic((Graphic) f1,
                        document);
                if (mode) { return; }
            }
            if (f1 instanceof DetailedRow)
            {
                controller.getEditor().editRow((DetailedRow) f1,
                        document);
            }
        };
        JLabel label = new JLabel(strings[30]);
        label.setEnabled(value);
        formPanel.add(label, strings[68]);
        buildItemCombo(value);
        JButton button = new JButton(strings[20]);
        button.setEnabled(true);
        // Uses the combo's selection rather than resolveObject, so an object stored on the target
        // is ignored by this button.
        button.addActionListener(given0 ->
        {
            SceneObject object = findSelectedObject();
            if (object instanceof MapView)
            {
                MapView
                    view = (MapView) object;
                consumer.accept(view);
            }
        });
        button.setEnabled(value);
        formPanel.add(button, strings[66]);
    }
    
    /**
     * valueField and unitCombo together hold the quantity; applyTo converts the pair back into a
     * single long.
     */
    private void buildValueRow(boolean value)
    {
        JLabel label =
            new JLabel(strings[18]);
        label.setEnabled(value);
        formPanel.add(label, strings[78]);
        valueField = new JTextField();
        valueField.setEnabled(value);
        formPanel.add(valueField, strings[27]);
        valueField.setColumns(10);
        valueField.setText("");
        unitCombo = new JComboBox<Unit>(Unit.values());
        unitCombo.setEnabled(value);
        formPanel.add(unitCombo, strings[50]);
    }
    
    /**
     * Fills the item combo from the resolved object's elements. In edit mode a non-empty list
     * becomes the combo's entries; in every other case an empty combo is added. This does not
     * clear itemsByName, so it only adds entries.
     */
    private void buildItemCombo(boolean value)
    {
        boolean editMode = CameraPathDialog.isEditMode();
        List<Item> list = (resolveObject() != null) ? resolveObject().elements() : null;
    
        String[] array = null;
        if (list != null)
        {
            array = new String[list.size()];
            // outside edit mode the first entry is read before the bounds check
            for (int index = 0;(!editMode && index == 0) || (index < list.size());index++)
            {
                Item item = list.get(index);
                array[index] = item.getName();
                itemsByName.put(item.getName(), item);
            }
        }
        if (array != null && array.length > 0)
        {
            itemNameCombo = new JComboBox(array);
            if (editMode) { itemNameCombo.setEnabled(value);
        
                formPanel.add(itemNameCombo, strings[10]); return; }
        }
        itemNameCombo = new JComboBox();
        itemNameCombo.setEnabled(value);
        formPanel.add(itemNameCombo, strings[10]);
    }
    
    /**
     * The button opens a MainWindow4 for whatever group is current at click time, not at build
     * time.
     */
    private void buildGroupRow()
    {
    
        JLabel label = new JLabel(strings[23]);
        toolPanel.add(label, strings[56]);
        buildGroupCombo();
        JButton button = new JButton(strings[63]);
        button.addActionListener(event -> {
            MainWindow4
                    window = new
                    MainWindow4(controller, currentGroup);
            window.setVisible(true); });
        toolPanel.add(button, strings[82]);
    }
    
    /**
     * With no entry links nothing is built and selectionCheckBox stays null, which is why applyTo
     * checks it for null. Otherwise the box starts ticked with the button enabled, and ticking or
     * unticking the box enables or disables the button.
     */
    private void buildSelectionRow(boolean value)
    {
        if (target.getEntryLinks().size() == 0) { return; }
        selectionCheckBox = new JCheckBox(strings[49]);
        JButton button = new JButton(strings[81]);
        button.setEnabled(false);
        if (!target.getEntryLinks().isEmpty())
        {
            button.setEnabled(true);
            selectionCheckBox.setSelected(true);
        }
        selectionCheckBox.addActionListener(event -> button.setEnabled(((JCheckBox) event.getSource()).isSelected()));
        selectionCheckBox.setEnabled(value);
        formPanel.add(selectionCheckBox,
                strings[6]);
        button.addActionListener(event ->
        {
            dialog.setVisible(true);
            dialog.pack();
        });
        formPanel.add(button, strings[77]);
    }
    
    /**
     * The button builds an identity transform, translates it to the typed position, and copies in
     * the rotation and scale of the object's computed matrix. It then applies the result to the
     * resolved object and passes the object to MainWindow5.handleEntry.
     */
    @Deprecated
    private void buildTransformRow(boolean value)
    {
        JLabel label = new JLabel(strings[62]);
        label.setEnabled(value);
        formPanel.add(label, strings[75]);
        buildPositionFields(value);
        JButton button = new JButton(strings[11]);
        button.addActionListener(event ->
        {
            ActiveSession.getInstance().getCameraSolver();
            Matrix42
                    transform = AngleUtil.identity();
            transform.setTranslation(new Vector32(ColorTransform.toCoordinates(position)));
            SceneObject object = resolveObject();
            if (object != null)
            {
                PropertyMap values = object.getProperties();
                Matrix42 matrix = Context2.computeMatrix(values, object);
                Matrix3 rotation = new Matrix3();
                matrix.getRotationScale(rotation);
                transform.setRotation(rotation);
                Log2.logger.error(strings[2]);
                object.applyTransform(
                        new Transform(transform), values,
                        true, true);
                MainWindow5.handleEntry(object);
            }
        });
        button.setEnabled(value);
        formPanel.add(button, strings[61]);
    }
    
    /**
     * Builds the three coordinate fields and their offset labels. Each field's text is set before
     * it is bound, so filling it here does not run the listener, which writes to a label created
     * only afterwards.
     */
    private void buildPositionFields(boolean value)
    {
        xField = new JTextField();
        xField.setEnabled(value);
        formPanel.add(xField, strings[73]);
        xField.setColumns(10);
        xField.setText((resolveObject() != null) ?
            (TimeFormat.round(position.x) +
                "") : "");
        // On each edit the text is parsed as a float; non-numeric text makes Float.parseFloat
        // throw. The offset is recomputed against the base: with basePosition.x 2 and input 5,
        // offset.x becomes 3.
        ChangeListener listener = event ->
        {
            position.x = Float.parseFloat(xField.getText());
            offset.x = position.x - basePosition.x;
            xLabel.setText(strings[58] +
                ((offset.x >= 0) ? strings[35] : "") +
                    TimeFormat.round(offset.x) + "");
        };
        DocumentBinder.bind(xField, listener);
        xLabel = new JLabel(strings[22] +
            ((offset.x >= 0) ? strings[34] : "") +
                TimeFormat.round(offset.x) + "");
        xLabel.setEnabled(value);
        formPanel.add(xLabel, strings[16]);
        yField = new JTextField();
        yField.setEnabled(value);
        formPanel.add(yField, strings[7]);
        yField.setColumns(10);
        yField.setText((resolveObject() != null) ?
            (TimeFormat.round(position.y) +
                "") : "");
        ChangeListener listener1 = event ->
        {
            position.y = Float.parseFloat(yField.getText());
            offset.y = position.y - basePosition.y;
            yLabel.setText(strings[41] +
                ((offset.y >= 0) ? strings[35] : "") +
                    TimeFormat.round(offset.y) + "");
        };
        DocumentBinder.bind(yField, listener1);
        yLabel = new JLabel(strings[55] +
            ((offset.y >= 0) ? strings[35] : "") +
                TimeFormat.round(offset.y) + "");
        yLabel.setEnabled(value);
        formPanel.add(yLabel, strings[40]);
        zField = new JTextField();
        zField.setEnabled(value);
        formPanel.add(zField, strings[36]);
        zField.setColumns(10);
        zField.setText((resolveObject() != null) ?
            (TimeFormat.round(position.z) +
                "") : "");
        ChangeListener listener2 = event ->
        {
            position.z = Float.parseFloat(zField.getText());
            offset.z = position.z - basePosition.z;
            zLabel.setText(strings[65] +
                ((offset.z >= 0) ? strings[35] : "") +
                    TimeFormat.round(offset.z) + "");
        };
        DocumentBinder.bind(zField, listener2);
        zLabel = new JLabel(strings[26] +
            ((offset.z >= 0) ? strings[35] : "") +
                TimeFormat.round(offset.z) + "");
        zLabel.setEnabled(value);
        formPanel.add(zLabel, strings[17]);
    }
    
    /**
     * The reset button applies an identity transform, together with the object's property map from
     * the session, to the resolved object and passes the object to MainWindow5.handleEntry.
     */
    private void buildObjectRow()
    {
        JLabel label = new JLabel(strings[48]);
        toolPanel.add(label, strings[79]);
        buildObjectCombo();
        JButton button = new JButton(strings[21]);
        button.addActionListener(event ->
        {
            SceneObject object = resolveObject();
            if (object != null)
            {
                PropertyMap values =
                        controller.findPropertyMap(object.getName());
                Transform transform = new Transform();
                transform.setIdentity();
                object.applyTransform(transform, values, true,
                        true, true);
                MainWindow5.handleEntry(object);
            }
        });
        toolPanel.add(button, strings[47]);
    }
    
    public void reapplyTarget()
    {
        applyTo(target);
    }
    
    /**
     * Converts the text and unit back into a long quantity; an empty or non-numeric value field
     * makes Double.parseDouble throw before anything is changed. The entry list is passed only
     * while the selection box is ticked, and null otherwise.
     */
    public void applyTo(Context2 ctx)
    {
        double parsed = Double.parseDouble(valueField.getText());
        Unit unit = (Unit) unitCombo.getSelectedItem();
        long result = (long) Unit.convert(Double.valueOf(parsed), unit);
        ActiveSession.getInstance().getCameraSolver();
        String name = (String) itemNameCombo.getSelectedItem();
        Item value = itemsByName.get(name);
        if (ctx != null)
        {
            SceneObject object = resolveObject();
            ArrayList list = null;
            if (selectionCheckBox != null &&
                 selectionCheckBox.isSelected())
            {
                list = dialog.getEntries();
            }
            PropertyMap values = null;
            if (object != null)
            {
                values = controller.findPropertyMap(object.getName());
            }
            Transform transform = MathFactory.newTransform();
            // Name, group, object, property map and transform are handed to the context in one
            // call; a null context skips both this and the sequence update.
            ctx.update(result, nameField.getText(), currentGroup, object,
                values, transform, list);
        }
        if (ctx != null)
        {
            controller.updateSequence((Callback) ctx.getCallback());
        }
    }
    
    /**
     * In edit mode the combo lists the session's group names; otherwise it starts empty.
     * currentGroup is looked up from the initial selection at once and again on every selection
     * change.
     */
    private void buildGroupCombo()
    {
        boolean editMode = CameraPathDialog.isEditMode();
        List<Page3> groups = controller.getSessions();
        String[] groupArray = null;
        if (groups != null)
        {
            groupArray = new String[groups.size()];
            for (int index = 0;(!editMode && index == 0) || (index < groups.size());index++)
            {
                Page3 group = groups.get(index);
                groupArray[index] = group.getName();
            }
        }
        if (groupArray != null && groupArray.length > 0)
        {
            groupCombo = new JComboBox(groupArray);
            if (!editMode) { groupCombo = new JComboBox(); }
        } else
        {
            groupCombo = new JComboBox();
        }
        String name = (String) groupCombo.getSelectedItem();
        currentGroup = controller.findGroup(name);
        groupCombo.addActionListener(event ->
        {
            String value = (String) groupCombo.getSelectedItem();
            currentGroup = controller.findGroup(value);
        });
        toolPanel.add(groupCombo, strings[70]);
    }
    
    /**
     * Built like the group combo. Its listener, run when the selection changes, copies the chosen
     * object's name and matrix translation into the form and rebuilds the item combo and
     * itemsByName from the object's elements.
     */
    private void buildObjectCombo()
    {
        boolean editable = CameraPathDialog.isEditMode();
        List<SceneObject> objects = controller.getSceneObjects();
        String[] objectArray = null;
        if (objects != null)
        {
            objectArray = new String[objects.size()];
            for (int index = 0;(!editable && index == 0) || (index < objects.size());index++)
            {
                SceneObject object = objects.get(index);
                objectArray[index] = object.getName();
            }
        }
        if (objectArray != null && objectArray.length > 0)
        {
            objectCombo = new JComboBox(objectArray);
            if (!editable) { objectCombo = new JComboBox(); }
        } else
        {
            objectCombo = new JComboBox();
        }
        toolPanel.add(objectCombo, strings[52]);
        objectCombo.addActionListener(event ->
        {
            boolean editMode = CameraPathDialog.isEditMode();
            SceneObject object1 = findSelectedObject();
            nameField.setText(object1 != null ? object1.getName() : "");
            // When the object has no matrix, position keeps its previous value but the fields are
            // still rewritten from it.
            Matrix42 matrix = object1 != null ? object1.getMatrix() : null;
            CameraSolver
                    value1 =
                    ActiveSession.getInstance().getCameraSolver();
            if (matrix != null)
            {
                position = value1.toPoint(matrix.getM03(),
                        matrix.getM13(), matrix.getM23(), true);
            }
            xField.setText((object1 != null) ? (TimeFormat.round(position.x) + "") : "");
            yField.setText((object1 != null) ? (TimeFormat.round(position.y) + "") : "");
            zField.setText((object1 != null) ? (TimeFormat.round(position.z) + "") : "");
            
            List<Item> list = object1 != null ? object1.elements() : null;
            String[] array = new String[] {};
            // Cleared first so names from the previously selected object cannot be looked up any
            // more.
            itemsByName.clear();
            if (list != null)
            {
                array = new String[list.size()];
                for (int index = 0;(!editMode && index == 0) || (index < list.size());index++)
                {
                    Item item = list.get(index);
                    array[index] = item.getName();
                    itemsByName.put(item.getName(), item);
                }
            }
            itemNameCombo.setModel(new DefaultComboBoxModel(array));
        });
    }
    
    /**
     * Reads no instance state; the text is built only from entries of the string table, so every
     * call returns the same value.
     */
    public String buildSummary()
    {
        String name = strings[13];
        String summary = strings[43] +
            strings[80];
        if (name != null)
        {
            summary += strings[14] + name + strings[64];
        }
        summary += strings[37];
        summary += strings[4];
        summary += strings[59];
        summary += strings[69];
        summary += strings[1];
        summary += strings[28];
        summary += strings[29];
        summary += strings[60];
        summary += strings[67];
        summary += strings[83];
        summary += strings[71];
        summary += strings[60];
        summary += strings[5];
        summary += strings[33];
        summary += strings[0];
        summary += strings[60];
        summary += strings[53];
        summary += strings[24];
        summary += strings[60];
        summary += strings[8];
        summary += strings[39];
        return summary;
    }
    
    /**
     * Resets the session's scene objects by applying an identity transform to each, paired with
     * its property map.
     */
    public void resetObjects()
    {
        boolean mode = CameraPathDialog.isEditMode();
        List<SceneObject>
                list = controller.getSceneObjects();
        for (int index = 0;(!mode && index == 0) || (index < list.size());index++)
        {
            SceneObject object = list.get(index);
            PropertyMap values =
                    controller.findPropertyMap(object.getName());
            Transform transform = new Transform();
            transform.setIdentity();
            object.applyTransform(transform, values, true,
                    true, true);
        }
    }
    
    /**
     * Replaces the combo's model with the current object names and then reselects the previous
     * name. If that name is gone, JComboBox ignores the request and the new model's first entry
     * stays selected.
     */
    private void refreshObjectCombo()
    {
        boolean previewMode = CameraPathDialog.isReadOnly();
        List<SceneObject> objects = controller.getSceneObjects();
        String[] objectArray = null;
        if (objects != null)
        {
            objectArray = new String[objects.size()];
            for (int index = 0;(previewMode && index == 0) || (index < objects.size());index++)
            {
                SceneObject object = objects.get(index);
                objectArray[index] = object.getName();
            }
        }
        String name = (String) objectCombo.getSelectedItem();
        objectCombo.setModel(new DefaultComboBoxModel(objectArray));
        objectCombo.setSelectedItem(name);
    }
    
    /**
     * Same refresh for groups. A changed selection fires the combo's action listener, which
     * updates currentGroup.
     */
    private void refreshGroupCombo()
    {
        List<Page3> list = controller.getSessions();
        boolean mode = CameraPathDialog.isEditMode();
        String[] objectArray = null;
        if (list != null)
        {
            objectArray = new String[list.size()];
            for (int index = 0;(!mode && index == 0) || (index < list.size());index++)
            {
                Page3 group = list.get(index);
                objectArray[index] = group.getName();
            }
        }
        String name = (String) groupCombo.getSelectedItem();
        groupCombo.setModel(new DefaultComboBoxModel(objectArray));
        groupCombo.setSelectedItem(name);
    }
    
    /**
     * Reacts only when the event's graphic is the very object being edited (a reference
     * comparison); the fields then show that object's world-matrix translation.
     */
    @Override
    public void onEventE(CalendarItemEvent event)
    {
        Settings3 observer =
                (Settings3) event.getProperty(strings[76]);
        Graphic source = (Graphic) event.getProperty(strings[19]);
        if (resolveObject() == source)
        {
            Matrix42 matrix = resolveObject().getWorldMatrix();
            CameraSolver solver =
                    ActiveSession.getInstance().getCameraSolver();
            position = solver.toPoint(matrix.getM03(),
                    matrix.getM13(), matrix.getM23(), true);
            xField.setText(TimeFormat.round(position.x) + "");
            yField.setText(TimeFormat.round(position.y) + "");
            zField.setText(TimeFormat.round(position.z) + "");
        }
    }
    
    /**
     * Of the calendar callbacks, only E, M, O, P and R do anything; the empty ones are here
     * because the interfaces require them.
     */
    @Override
    public void onEventA(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventB(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventC(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventD(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventF(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventG(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventH(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventI(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventJ(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventK(CalendarItemEvent event)
    {
    }
    @Override
    public void onEventL(CalendarItemEvent event) { }
    
    @Override
    public void onEventM(CalendarItemEvent event)
    {
        // Group changes rebuild the group combo.
        refreshGroupCombo();
    }
    
    @Override
    public void onEventN(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventO(CalendarItemEvent event)
    {
        refreshGroupCombo();
    }
    
    @Override
    public void onEventP(CalendarItemEvent event)
    {
        // Object changes rebuild the object combo.
        refreshObjectCombo();
    }
    
    @Override
    public void onEventQ(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventR(CalendarItemEvent event)
    {
        refreshObjectCombo();
    }
    
    @Override
    public void onEventS(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventT(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventU(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventV(CalendarItemEvent event)
    {
    }
    
    @Override
    public void onEventW(CalendarItemEvent event)
    {
    }
    
    /**
     * Of the sequence callbacks, only C does anything.
     */
    @Override
    public void onSequenceA(SequenceEvent event)
    {
    }
    
    @Override
    public void onSequenceB(SequenceEvent event)
    {
    }
    
    @Override
    public void onSequenceD(SequenceEvent event)
    {
    }
    
    @Override
    public void onSequenceE(SequenceEvent event)
    {
    }
    @Override
    public void onSequenceF(SequenceEvent event) { }
    
    /**
     * Takes a new base point from the event and shows base plus the unchanged offsets. For
     * example, with offset.x 2 and a new base x of 4, the x field shows 6.
     */
    @Override
    public void onSequenceC(SequenceEvent event)
    {
        basePosition = (Point4) event.getProperty(strings[46]);
        xField.setText(TimeFormat.round(basePosition.x + offset.x) + "");
        yField.setText(TimeFormat.round(basePosition.y + offset.y) + "");
        zField.setText(TimeFormat.round(basePosition.z + offset.z) + "");
    }
    
    /**
     * Only SPECIFIC_DATA_MODIFIED is handled. If the changed graphic is the edited object, its
     * elements refill the item combo. For any other graphic the combo is emptied and itemsByName
     * cleared.
     */
    @Override
    public void onDocumentEvent(DocumentEvent2 event)
    {
        boolean previewMode = CameraPathDialog.isReadOnly();
        switch (event.getType())
        {
            case SPECIFIC_DATA_MODIFIED:
            {
                Graphic source = event.getGraphic();
                List<Item> list = source != null && resolveObject() == source ? source.elements() : null;
                String[] objectArray = new String[] {};
                itemsByName.clear();
                if (list != null)
                {
                    objectArray = new String[list.size()];
                    for (int index = 0;(previewMode && index == 0) || (index < list.size());index++)
                    {
                        Item item = list.get(index);
                        objectArray[index] = item.getName();
                        itemsByName.put(item.getName(), item);
                    }
                }
                itemNameCombo.setModel(new DefaultComboBoxModel(objectArray));
            }
            break;
            default:
                break;
        }
    
    }
    
    /**
     * Holds label texts and MigLayout constraints that the panel reads by fixed index; it is
     * filled once by the static initializer.
     */
    private static final String[] strings;
    
    // decodes the string table from two encoded blocks of length-prefixed chunks
    static
    {
        // 84 slots, matching the highest index read anywhere in the class (83).
        String[] strs = new String[84];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = ']';
        int key = 69;
        int position = -1;
        boolean secondBlock = false;
        while (true)
        {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; (chars.length <= 1 && index == 0) || index < chars.length; index++)
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                // Each character is XORed with the block's key combined with a mask chosen by the
                // character's index modulo seven.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            strs[count++] = new String(chars).intern();
            // After a chunk, the next character of the encoded text gives the length of the
            // following chunk. When a block runs out, the loop switches once to the second block
            // with its own first length and key, and stops after that block.
            if ((position += chunkLength) < encodedLength)
            {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock)
            {
                break;
            }
            secondBlock = true;
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\u0014';
            position = -1;
            key = 85;
        }
        strings = strs;
    }
    
    /**
     * Schedules a VoidRunnable on the Swing event dispatch thread.
     */
    public static void main(String[] args)
    {
        EventQueue.invokeLater(new VoidRunnable());
    }
}
