/*
 * Shows a Swing dialog that collects transform settings for one scene object and applies them to
 * it: a reference point, an offset that is either the default kind or relative, per-axis values, a
 * scale mode (exact, range or a ratio derived from two units) and export/import list items. The
 * DialogMode decides both modality and which controls can be edited. FREE is modeless, with live
 * apply, reset and save; the other modes block the application and force ratio mode. Applying
 * reads every field into buildTransform and passes the result, with currentState, to the object's
 * applyTransform. currentState is then reloaded from the object. resetValues restores savedState
 * with an identity transform. Callers read getStatus after the dialog closes.
 */
package unnamed;

import geom.Placeable;
import geom.Point4;
import geom.Transform;
import geom.Vector3;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class TransformDialog extends JDialog implements KeyHandler {

    private static final long serialVersionUID = -2448291289378697311L;
    /**
     * Editor for the reference position; editable only in FREE mode, read-only otherwise, and
     * refilled by refreshPoint.
     */
    private PropertyEditor pointPanel;
    private JRadioButton relativeOffsetButton;
    private JTextField offsetXField;
    private JTextField offsetYField;
    private JTextField offsetZField;
    private JLabel offsetXLabel;
    private JLabel offsetYLabel;
    private JLabel offsetZLabel;
    private JTextField valueXField;
    private JTextField valueYField;
    private JTextField valueZField;
    private JRadioButton exactButton;
    private JRadioButton rangeButton;
    private JRadioButton ratioButton;
    private JTextField ratioField;
    private JTextField rangeMinField;
    private JTextField rangeMaxField;
    private JLabel ratioLabel;
    private JLabel rangeMinLabel;
    private JLabel rangeMaxLabel;
    private JComboBox<ListItem> exportCombo;
    private JComboBox<ListItem> importCombo;
    private JComboBox<Units> fromUnitCombo;
    private JComboBox<Units> toUnitCombo;
    /**
     * Stays CANCEL_OPTION unless OK, an apply or a commit happens, so closing by cancel or Escape
     * reports cancel.
     */
    private int status = JOptionPane.CANCEL_OPTION;
    private JLabel fromUnitLabel;
    private JLabel toUnitLabel;
    private SceneObject document;
    /**
     * currentState is passed to every applyTransform call and reloaded from the object after each
     * apply; savedState is what reset restores. Both stay null when no scene object was given, and
     * every apply path then checks document for null first.
     */
    private PropertyMap currentState;
    private PropertyMap savedState;
    private Document2 project;
    private DialogMode mode;

    /**
     * Escape behaves like cancel: resetAndClose undoes uncommitted changes before disposing.
     */
    ActionListener escapeListener = ae -> resetAndClose();

    /**
     * Every label text, message key, icon name and layout constraint below is looked up in this
     * table by index, so entries must not be reordered.
     */
    private static final String emptyText;
    private JButton resetButton;
    private JButton okButton;
    private static final String[] strings;

    /**
     * Create the dialog.
     */
    public TransformDialog(Window owner, SceneObject sceneObject, Document2 project,
            DialogMode mode) {
        // FREE dialogs are modeless so the user can keep working while applying live; every other
        // mode blocks the application until closed.
        super(owner, mode == DialogMode.FREE ? ModalityType.MODELESS : ModalityType.APPLICATION_MODAL);
        final boolean ICONS_BUTTONS_DOTS = DialogMode.getSecondaryFlag();
        this.mode = mode;
        if (mode == DialogMode.FREE)
            setType(Type.UTILITY);
        this.project = project;
        // With a null scene object, document, currentState and savedState all stay null, and the
        // title falls back to the localized text alone.
        if (sceneObject != null) {
            this.document = sceneObject;
            this.currentState = this.document.getProperties();
            this.savedState = this.document.getProperties();
        }

        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW lets Escape fire whichever child component has focus.
        getRootPane().registerKeyboardAction(escapeListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

        String documentName = sceneObject == null || sceneObject.getName() == null ? ""
                : (sceneObject.getName() + strings[24]);
        setTitle(documentName + Messages.get(strings[44]));
        setResizable(false);

        // DISPOSE_ON_CLOSE plus WindowCloser handles the title-bar close button.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowCloser(this));

        JPanel ximmergCenterPanel = new JPanel();
        getContentPane().setLayout(new BorderLayout());
        ximmergCenterPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(ximmergCenterPanel, strings[28]);
        ximmergCenterPanel.setLayout(new MigLayout("", strings[80], strings[57]));
        // Panel creation order matters: refreshPoint inside createPointPanel needs project and
        // document already set, and createModePanel may call updateControlStates, which reads
        // relativeOffsetButton, so the offset panel must be built first.
        ximmergCenterPanel.add(createPointPanel(), strings[63]);
        ximmergCenterPanel.add(createOffsetPanel(), strings[30]);
        ximmergCenterPanel.add(createValuePanel(), strings[9]);
        ximmergCenterPanel.add(createModePanel(), strings[33]);
        ximmergCenterPanel.add(createTargetPanel(), strings[4]);

        // The button panel creates resetButton and okButton; setButtonsEnabled dereferences both,
        // so nothing may call it before this point.
        JPanel buttonPanel = createButtonPanel();
        getContentPane().add(buttonPanel, strings[41]);

        // Syncs visibility of the range and unit controls with the default selections before pack
        // sizes the window; the dialog is not resizable, so this is the size it keeps.
        updateControlStates();
        pack();
        if (ICONS_BUTTONS_DOTS) {
            Diagnostics.report(new int[1 << (1 << 1)]);
        }
    }

    /**
     * Builds the export and import format combos. The export combo is disabled in EXPORT mode and
     * the import combo in IMPORT mode. Both are preselected with the outline's active item. With
     * no active item, both end up disabled. With an active item, the mode-based enabling is kept
     * only when the primary flag is set; otherwise execution falls through and both are disabled.
     */
    private JPanel createTargetPanel() {
        JPanel miggrouppanel1 = new JPanel();
        JLabel miglabel1 = new JLabel(strings[8]);
        final boolean ICONS_BUTTONS_DOTS = DialogMode.getPrimaryFlag();
        miglabel1.setOpaque(true);
        miggrouppanel1.setBorder(new LabelledBorder(miglabel1, miggrouppanel1, BorderFactory.createEtchedBorder()));

        miggrouppanel1.setLayout(new MigLayout("", strings[12], strings[59]));
        miggrouppanel1.add(new JLabel(Messages.get(strings[73])), strings[51]);
        boolean comboboxboolean2 = mode == DialogMode.EXPORT;
        boolean comboboxboolean = mode == DialogMode.IMPORT;

        exportCombo = ImportDialog.newFormatBox();
        exportCombo.setEnabled(!comboboxboolean2);
        miggrouppanel1.add(exportCombo, strings[89]);
        miggrouppanel1.add(new JLabel(Messages.get(strings[50])), strings[83]);
        importCombo = ImportDialog.newFormatBox();
        importCombo.setEnabled(!comboboxboolean);
        miggrouppanel1.add(importCombo, strings[18]);
        ListItem item2 = project.getOutline().getActiveItem();
        if (item2 != null) {
            setExportItem(item2);
            setImportItem(item2);
            if (ICONS_BUTTONS_DOTS) {
                return miggrouppanel1;
            }
        }
        exportCombo.setEnabled(false);
        importCombo.setEnabled(false);
        return miggrouppanel1;
    }

    /**
     * Assembles cancel, reset, save and OK. The cancel text depends on the mode, and its icon
     * appears only outside FREE mode. Reset and save are visible only in FREE mode, because live
     * apply exists only there.
     */
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", strings[85], strings[87]));

        JButton cancelButton = new JButton(
                Messages.get(mode == DialogMode.FREE ? strings[10] : strings[45]));
        if (mode != DialogMode.FREE)
            cancelButton.setIcon(IconLoader.load(strings[38], strings[32], 16));
        cancelButton.addActionListener(e -> resetAndClose());
        panel.add(cancelButton, strings[26]);

        resetButton = new JButton(Messages.get(strings[71]));
        resetButton.setIcon(IconLoader.load(strings[21], strings[88], 16));
        resetButton.addActionListener(e -> resetValues());
        resetButton.setVisible(mode == DialogMode.FREE);
        panel.add(resetButton, strings[46]);

        JButton saveButton = new JButton(Messages.get(strings[15]));
        saveButton.setIcon(IconLoader.load(strings[21], strings[6], 24));
        saveButton.addActionListener(e -> applyChanges());
        panel.add(saveButton, strings[39]);
        saveButton.setVisible(mode == DialogMode.FREE);

        okButton = new JButton(Messages.get(mode == DialogMode.FREE ? strings[75] : strings[58]));
        okButton.setIcon(IconLoader.load(strings[21], strings[81], 16));
        okButton.addActionListener(e -> {
            try {
                // status is set before the apply attempt, so the caller sees OK even if
                // applyTransform throws and the error is only printed.
                status = JOptionPane.OK_OPTION;
                try {
                    // In FREE mode the values were already applied live; this final call passes a
                    // new transform from MathFactory and currentState, with the last flag false,
                    // unlike the live calls.
                    if (mode == DialogMode.FREE && document != null)
                        document.applyTransform(MathFactory.newTransform(), currentState, false, true, false);
                } catch (Exception ex) {
                    throw unwrapException(ex);
                }
            } catch (Exception ex1) {
                System.err.println(ex1.getMessage());
            }
            // dispose runs after the try block, so the dialog closes whether or not the final
            // apply succeeded.
            dispose();
        });
        panel.add(okButton, strings[47]);

        JRootPane rootPane = this.getRootPane();
        // Makes Enter trigger OK from anywhere in the dialog.
        rootPane.setDefaultButton(okButton);

        // Reset (and OK in FREE mode) start disabled; only a live apply enables them, and reset or
        // commit disables them again.
        setButtonsEnabled(false);
        return panel;
    }

    private JPanel createPointPanel() {
        JPanel ximmerggroupingpanel = new JPanel();
        String miglabelstring = strings[86];
        JLabel miglabel = new JLabel(Messages.get(miglabelstring));
        miglabel.setOpaque(true);
        ximmerggroupingpanel.setToolTipText(Messages.get(miglabelstring + strings[64]));
        ximmerggroupingpanel.setLayout(new MigLayout(strings[37], strings[42], strings[25]));

        // The point is editable only when the dialog is modeless; in other modes the editor is
        // read-only.
        ButtonState defbut = mode == DialogMode.FREE ? ButtonState.ENABLED : ButtonState.READ_ONLY;
        pointPanel = new PropertyEditor(new Messages(miglabelstring), true, BindingType.POSITION3, defbut, null);
        refreshPoint();
        ximmerggroupingpanel.add(pointPanel, strings[65]);
        return ximmerggroupingpanel;
    }

    /**
     * Outside FREE mode, shows a default Point4 and normally stops there. Otherwise it takes the
     * object's position, or a default Point4 when there is no object, and converts it through
     * project.toDisplayPoint against the session's current scene before display.
     */
    private void refreshPoint() {
        final boolean ICONS_BUTTONS_DOTS = DialogMode.getSecondaryFlag();
        if (mode != DialogMode.FREE) {
            final Point4 p = new Point4();
            pointPanel.setValue((Placeable) p);
            if (!ICONS_BUTTONS_DOTS)
                return;
        }
        Point4 pt = document == null ? new Point4() : document.getGeometry().getPosition();
        Point4 point = project.toDisplayPoint(pt.x, pt.y, pt.z, Session.getInstance().getScene());
        pointPanel.setValue((Placeable) point);
    }

    private JPanel createOffsetPanel() {
        JPanel miggrouppanel1 = new JPanel();
        JLabel miglabel1 = new JLabel(Messages.get(strings[76]));
        miglabel1.setOpaque(true);
        miggrouppanel1.setBorder(new LabelledBorder(miglabel1, miggrouppanel1, BorderFactory.createEtchedBorder()));
        miggrouppanel1.setLayout(new MigLayout("", strings[67], strings[78]));

        // This first option is selected by default, so relativeOffsetButton.isSelected() stays
        // false until the user picks the relative option. The relative option is enabled only in
        // FREE mode, so every other mode keeps the default.
        JRadioButton compradiobutton1 = new JRadioButton(Messages.get(strings[2]));
        compradiobutton1.addActionListener(e -> updateControlStates());
        // The group makes the two options exclusive; both listeners call updateControlStates,
        // which relabels the axis labels.
        ButtonGroup gbutgroup = new ButtonGroup();
        gbutgroup.add(compradiobutton1);
        compradiobutton1.setSelected(true);
        miggrouppanel1.add(compradiobutton1, strings[62]);

        relativeOffsetButton = new JRadioButton(Messages.get(strings[5]));
        relativeOffsetButton.addActionListener(e -> updateControlStates());
        relativeOffsetButton.setEnabled(mode == DialogMode.FREE);
        gbutgroup.add(relativeOffsetButton);
        relativeOffsetButton.setSelected(false);
        miggrouppanel1.add(relativeOffsetButton, strings[60]);

        // Axis labels start empty and are rewritten by updateControlStates whenever the offset
        // option changes.
        offsetXLabel = new JLabel("");
        miggrouppanel1.add(offsetXLabel, strings[68]);
        offsetXField = new JTextField("");
        miggrouppanel1.add(offsetXField, strings[0]);
        offsetYLabel = new JLabel("");
        miggrouppanel1.add(offsetYLabel, strings[53]);
        offsetYField = new JTextField("");
        miggrouppanel1.add(offsetYField, strings[36]);
        offsetZLabel = new JLabel("");
        miggrouppanel1.add(offsetZLabel, strings[55]);
        offsetZField = new JTextField("");
        miggrouppanel1.add(offsetZField, strings[19]);
        return miggrouppanel1;
    }

    private JPanel createValuePanel() {
        JPanel miggrouppanel1 = new JPanel();
        JLabel miglabel1 = new JLabel(Messages.get(strings[17]));
        miglabel1.setOpaque(true);
        miggrouppanel1.setBorder(new LabelledBorder(miglabel1, miggrouppanel1, BorderFactory.createEtchedBorder()));
        miggrouppanel1.setLayout(new MigLayout("", strings[91], strings[78]));
        JLabel valueLabel = new JLabel(Messages.get(strings[74]));
        valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        miggrouppanel1.add(valueLabel, strings[79]);
        JLabel fromLabel = new JLabel(strings[35]);
        fromLabel.setHorizontalAlignment(SwingConstants.CENTER);
        miggrouppanel1.add(fromLabel, strings[29]);

        // The value fields start empty; readValueFields turns any axis that fails to parse into 0.
        JLabel xLabel = new JLabel("");
        miggrouppanel1.add(xLabel, strings[77]);
        valueXField = new JTextField();
        valueXField.setText("");
        miggrouppanel1.add(valueXField, strings[27]);
        JLabel yLabel = new JLabel("");
        miggrouppanel1.add(yLabel, strings[16]);
        valueYField = new JTextField();
        valueYField.setText("");
        miggrouppanel1.add(valueYField, strings[1]);
        JLabel zLabel = new JLabel("");
        miggrouppanel1.add(zLabel, strings[70]);
        valueZField = new JTextField();
        valueZField.setText("");
        miggrouppanel1.add(valueZField, strings[61]);

        // disable the border label and the whole panel when exporting
        if (mode == DialogMode.EXPORT) {
            miglabel1.setEnabled(false);
            DocumentBinder.setEnabled(miggrouppanel1, false);
        }
        return miggrouppanel1;
    }

    private JPanel createModePanel() {
        JPanel miggrouppanel1 = new JPanel();
        JLabel miglabel1 = new JLabel(Messages.get(strings[7]));
        miglabel1.setOpaque(true);
        miggrouppanel1.setBorder(new LabelledBorder(miglabel1, miggrouppanel1, BorderFactory.createEtchedBorder()));
        miggrouppanel1.setLayout(new MigLayout("", strings[54], strings[52]));

        // Three exclusive scale modes, with exact preselected. Each listener calls
        // updateControlStates, which shows only the inputs that mode uses.
        ButtonGroup gbutgroup = new ButtonGroup();
        exactButton = new JRadioButton(Messages.get(strings[56]));
        exactButton.addActionListener(e -> updateControlStates());
        exactButton.setSelected(true);
        miggrouppanel1.add(exactButton, strings[11]);
        gbutgroup.add(exactButton);

        rangeButton = new JRadioButton(Messages.get(strings[49]));
        rangeButton.addActionListener(e -> updateControlStates());
        miggrouppanel1.add(rangeButton, strings[66]);
        gbutgroup.add(rangeButton);
        ratioButton = new JRadioButton(Messages.get(strings[69]));
        ratioButton.addActionListener(e -> updateControlStates());
        miggrouppanel1.add(ratioButton, strings[66]);
        gbutgroup.add(ratioButton);
        ratioLabel = new JLabel(Messages.get(strings[48], ""));
        miggrouppanel1.add(ratioLabel, strings[68]);
        // Initial ratio text; readScaleVector substitutes 1.0 if Units.parse returns null for it.
        ratioField = new JTextField(strings[20]);
        miggrouppanel1.add(ratioField, strings[23]);

        rangeMinLabel = new JLabel(Messages.get(strings[90], ""));
        miggrouppanel1.add(rangeMinLabel, strings[40]);
        rangeMinField = new JTextField(strings[14]);
        miggrouppanel1.add(rangeMinField, strings[34]);

        rangeMaxLabel = new JLabel(Messages.get(strings[90], ""));
        miggrouppanel1.add(rangeMaxLabel, strings[31]);
        rangeMaxField = new JTextField(strings[14]);
        miggrouppanel1.add(rangeMaxField, strings[13]);

        // Both unit combos default to METRE, and any selection change reruns updateRatio, which
        // overwrites the ratio field.
        fromUnitLabel = new JLabel(Messages.get(strings[82]));
        miggrouppanel1.add(fromUnitLabel, strings[72]);
        fromUnitCombo = new JComboBox<>();
        fromUnitCombo.setModel(new DefaultComboBoxModel<>(Units.values()));
        fromUnitCombo.setSelectedItem(Units.METRE);
        fromUnitCombo.addActionListener(e -> updateRatio());
        miggrouppanel1.add(fromUnitCombo, strings[3]);

        toUnitLabel = new JLabel(Messages.get(strings[22]));
        miggrouppanel1.add(toUnitLabel, strings[43]);
        toUnitCombo = new JComboBox<>();
        toUnitCombo.setModel(new DefaultComboBoxModel<>(Units.values()));
        toUnitCombo.setSelectedItem(Units.METRE);
        toUnitCombo.addActionListener(e -> updateRatio());

        // The source unit is editable except when exporting; the target unit is editable except
        // when importing.
        fromUnitLabel.setEnabled(mode != DialogMode.EXPORT);
        fromUnitCombo.setEnabled(mode != DialogMode.EXPORT);
        toUnitLabel.setEnabled(mode != DialogMode.IMPORT);
        toUnitCombo.setEnabled(mode != DialogMode.IMPORT);
        miggrouppanel1.add(toUnitCombo, strings[84]);

        // Non-FREE modes are locked to ratio mode. setSelected does not fire action listeners, so
        // updateControlStates must be called here by hand to show the unit combos and compute the
        // ratio.
        if (mode != DialogMode.FREE) {
            exactButton.setEnabled(false);
            rangeButton.setEnabled(false);
            ratioButton.setSelected(true);
            updateControlStates();
        }

        return miggrouppanel1;
    }

    /**
     * Converts one unit of the source into the target unit and writes the factor into the ratio
     * field. With both combos on METRE, as at startup, a quantity of 1.0 converts to 1.0 and the
     * field reads "1.0". Any manual edit to the ratio field is lost on the next unit change.
     */
    private void updateRatio() {
        Units fromUnit = (Units) fromUnitCombo.getSelectedItem();
        Units toUnit = (Units) toUnitCombo.getSelectedItem();
        Quantity<Units> distance = new Quantity<>(fromUnit, 1.0);
        Quantity<Units> scaleFactor = distance.convertTo(toUnit);
        ratioField.setText(Double.toString(scaleFactor.doubleValue()));
    }

    /**
     * Called by every radio listener and once from the constructor. The ratio field and its label
     * are disabled in ratio mode because the value comes from the unit combos. The min/max fields
     * appear only in range mode and the unit combos only in ratio mode. The ratio is recomputed
     * whenever ratio mode is on.
     */
    private void updateControlStates() {
        final boolean ICONS_BUTTONS_DOTS = DialogMode.getPrimaryFlag();
        String absrel = (relativeOffsetButton.isSelected() ? "" : "");

        offsetXLabel.setText(absrel + "");
        offsetYLabel.setText(absrel + "");
        offsetZLabel.setText(absrel + "");

        boolean rangeMode = rangeButton.isSelected();
        boolean ratioMode = ratioButton.isSelected();
        ratioField.setEnabled(!ratioMode);
        ratioLabel.setEnabled(!ratioMode);
        rangeMinField.setVisible(rangeMode);
        rangeMinLabel.setVisible(rangeMode);
        rangeMaxField.setVisible(rangeMode);
        rangeMaxLabel.setVisible(rangeMode);
        fromUnitLabel.setVisible(ratioMode);
        fromUnitCombo.setVisible(ratioMode);
        toUnitLabel.setVisible(ratioMode);
        toUnitCombo.setVisible(ratioMode);
        // updateRatio reads both unit combos, which exist by the time this can run because
        // createModePanel creates them before its own call.
        if (ratioMode)
            updateRatio();
        if (!rangeMode) {
            ratioLabel.setText(Messages.get(strings[90], ""));
            if (ICONS_BUTTONS_DOTS)
                return;
        }
        ratioLabel.setText(Messages.get(strings[90], ""));
    }

    static {
        // decode the XOR-obfuscated string table, stored as two blocks of length-prefixed chunks
        String[] decoded = new String[92];
        int count = 0;
        String open = "";
        int openLen = open.length();
        int chunkLen = 17;
        // pos starts at -1 so the pos++ at the loop head gives 0 for the first chunk. Later, the
        // same increment skips the length char that precedes each following chunk.
        int pos = -1;
        int key = 83;
        boolean lastBlock = false;
        while (true) {
            pos++;
            String closed = open.substring(pos, pos + chunkLen);
            char[] chars = closed.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 35;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a chunk, pos points at the char just past it, which holds the next chunk's
            // length. For example, a first chunk of 17 covers 0–16, the length sits at 17, and the
            // next chunk starts at 18.
            if ((pos += chunkLen) < openLen) {
                chunkLen = open.charAt(pos);
                continue;
            }
            // When a source string runs out, the second block is set up once with its own first
            // length and key; running out a second time ends the loop.
            if (lastBlock)
                break;
            open = "";
            openLen = "".length();
            chunkLen = 38;
            pos = -1;
            key = 122;
            lastBlock = true;
        }
        strings = decoded;
        // emptyText is the same entry 90 that the ratio and range labels use.
        emptyText = strings[90];
    }

    @Override
    public void setVisible(boolean visible) {
        final boolean ICONS_BUTTONS_DOTS = DialogMode.getSecondaryFlag();
        if (visible) {
            EventBus.getInstance().register(this);
            setLocationRelativeTo(EventBus.getInstance().getFrame());
            if (ICONS_BUTTONS_DOTS)
                EventBus.getInstance().unregister(this);
        } else
            EventBus.getInstance().unregister(this);
        super.setVisible(visible);
    }

    /**
     * OK_OPTION after OK, save, commit or any apply attempt; otherwise the initial CANCEL_OPTION.
     */
    public int getStatus() {
        return status;
    }

    /**
     * A live apply keeps the dialog open and leaves savedState alone, so reset can still undo it.
     */
    protected void applyChanges() {
        applyValues(true);
    }

    /**
     * Applies an identity transform with savedState to restore the object, then points
     * currentState at savedState so the next apply starts from the restored state. If
     * applyTransform throws, the message is printed and the buttons stay enabled.
     */
    protected void resetValues() {
        try {
            Transform c = new Transform();
            try {
                c.setIdentity();
                if (document != null) {
                    document.applyTransform(c, savedState, false, true, true);
                    currentState = savedState;
                }
            } catch (Exception ex1) {
                throw unwrapException(ex1);
            }
            setButtonsEnabled(false);
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * OK is toggled only in FREE mode; in other modes it always stays enabled.
     */
    private void setButtonsEnabled(boolean enabled) {
        resetButton.setEnabled(enabled);
        if (mode == DialogMode.FREE)
            okButton.setEnabled(enabled);
    }

    /**
     * Shared by the cancel button and the Escape key.
     */
    protected void resetAndClose() {
        resetValues();
        this.dispose();
    }

    /**
     * A non-live apply commits savedState before the dialog is disposed.
     */
    protected void saveAndClose() {
        applyValues(false);
        this.dispose();
    }

    /**
     * Sets status to OK even when there is no object to change. It builds the transform from the
     * current fields, applies it with currentState, then reloads currentState from the object so
     * the next apply starts from its new properties. A live update enables reset and OK; a
     * non-live one commits. With a relative offset, the point editor is refreshed because the
     * object's position has moved.
     */
    private void applyValues(boolean liveUpdate) {
        try {
            status = JOptionPane.OK_OPTION;
            if (this.document == null)
                return;
            final Transform c = buildTransform();
            try {
                this.document.applyTransform(c, currentState, false, true, liveUpdate);
                currentState = this.document.getProperties();
                setButtonsEnabled(liveUpdate);
                if (!liveUpdate)
                    commitSaved();
            } catch (Exception ex1) {
                throw unwrapException(ex1);
            }
            if (relativeOffsetButton.isSelected())
                refreshPoint();
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * savedState becomes the same reference as currentState, so later resets restore this
     * committed state rather than the one from opening.
     */
    protected void commitSaved() {
        this.savedState = currentState;
        this.status = JOptionPane.OK_OPTION;
        setButtonsEnabled(false);
    }

    /**
     * Gathers every input (offset option, point, offsets, values, scale vector, project and both
     * list items) into one build call; each read parses the fields at this moment.
     */
    protected Transform buildTransform() {
        return ColorTransform.build(relativeOffsetButton.isSelected(),
                readPoint(), readOffsets(),
                readValueFields(), readScaleVector(),
                project, getImportItem(), getExportItem());
    }

    protected Point4 readPoint() {
        return pointPanel.getValue();
    }

    public void setOffsetFields(Vector3 v) {
        offsetXField.setText(Double.toString(v.x));
        offsetYField.setText(Double.toString(v.y));
        offsetZField.setText(Double.toString(v.z));
    }

    /**
     * Any axis for which Units.parse returns null becomes 0, so empty fields give a zero offset on
     * that axis.
     */
    public Vector3 readOffsets() {
        Vector3 offsetVector = new Vector3();
        Double x = Units.parse(offsetXField.getText());
        offsetVector.x = (x == null) ? 0 : x;
        Double y = Units.parse(offsetYField.getText());
        offsetVector.y = (y == null) ? 0 : y;
        Double z = Units.parse(offsetZField.getText());
        offsetVector.z = (z == null) ? 0 : z;
        return offsetVector;
    }

    public void setValueFields(Vector3 v) {
        valueXField.setText(Double.toString(v.x));
        valueYField.setText(Double.toString(v.y));
        valueZField.setText(Double.toString(v.z));
    }

    /**
     * Same parsing rule as readOffsets: an axis that Units.parse returns null for becomes 0.
     */
    public Vector3 readValueFields() {
        final boolean ICONS_BUTTONS_DOTS = DialogMode.getPrimaryFlag();
        Vector3 valueVector = new Vector3();
        Double x = Units.parse(valueXField.getText());
        valueVector.x = (x == null) ? 0 : x;
        Double y = Units.parse(valueYField.getText());
        valueVector.y = (y == null) ? 0 : y;
        Double z = Units.parse(valueZField.getText());
        valueVector.z = (z == null) ? 0 : z;
        if (Diagnostics.current() != null)
            DialogMode.setPrimaryFlag(!ICONS_BUTTONS_DOTS);
        return valueVector;
    }

    public ListItem getExportItem() {
        return (ListItem) exportCombo.getSelectedItem();
    }

    public ListItem getImportItem() {
        return (ListItem) importCombo.getSelectedItem();
    }

    public void setExportItem(ListItem item) {
        exportCombo.setSelectedItem(item);
    }

    public void setImportItem(ListItem item) {
        importCombo.setSelectedItem(item);
    }

    public Units getFromUnit() {
        return (Units) fromUnitCombo.getSelectedItem();
    }

    public Units getToUnit() {
        return (Units) toUnitCombo.getSelectedItem();
    }

    public void setFromUnit(Units unit) {
        fromUnitCombo.setSelectedItem(unit);
    }

    public void setToUnit(Units unit) {
        toUnitCombo.setSelectedItem(unit);
    }

    /**
     * Packs the ratio, the range minimum and the range maximum into x, y and z. Outside range
     * mode, min and max simply copy the ratio. Each value that fails to parse becomes 1.0. For
     * example, a ratio of "2" in exact mode gives (2, 2, 2) before CameraSolver.convert. After
     * conversion, every component is replaced by its absolute value, so signs are dropped.
     */
    private Vector3 readScaleVector() {
        Double dv = Units.parse(ratioField.getText());
        if (dv == null)
            dv = 1.0;

        Double minv = !rangeButton.isSelected() ? dv : Units.parse(rangeMinField.getText());
        if (minv == null)
            minv = 1.0;
        Double maxv = !rangeButton.isSelected() ? dv : Units.parse(rangeMaxField.getText());
        if (maxv == null)
            maxv = 1.0;

        Scene2 scene = Session.getInstance().getScene();
        Vector3 v = CameraSolver.convert(new Vector3(dv, minv, maxv), scene, project);
        v.x = Math.abs(v.x);
        v.y = Math.abs(v.y);
        v.z = Math.abs(v.z);
        return v;
    }

    /**
     * Claims key events only while this dialog is the active window.
     */
    @Override
    public boolean handleKey(KeyEvent keyevent) {
        return isActive();
    }

    /**
     * Returns its argument unchanged; callers rethrow it so the outer catch prints the message to
     * stderr.
     */
    private static Exception unwrapException(final Exception e) {
        return e;
    }

}
