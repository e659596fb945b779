package unnamed;

import geom.Matrix42;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A row of a form for a position: its label, the x, y and z fields, and under them the labels
 * with the change from the baseline position.
 */
public class ValueRow {

    public JLabel label;
    /** Put before each change label. */
    public String prefix;
    public boolean showDeltas;
    /** The position the changes are measured from. */
    public Matrix42 baseline;

    public JTextField xField;
    public JTextField yField;
    public JTextField zField;

    public JLabel xDeltaLabel;
    public JLabel yDeltaLabel;
    public JLabel zDeltaLabel;

    /* The row at work in a form (ObjectPropertiesPanel): its changes kept up to date as its fields are edited */

    /** The row whose change labels measure from this row's position (set by {@link #setOther}). */
    private ValueRow other;
    /** The row whose position this row's changes are measured from, where one is set; else the baseline. */
    private ValueRow reference;

    /** Lets the other row measure its changes from this row's position, kept up to date as this row is edited. */
    public void setOther(ValueRow other) {
        this.other = other;
        if (other != null) {
            // This row becomes the other row's reference, and the other's labels are redrawn at
            // once.
            other.reference = this;
            other.updateDeltas();
        }
    }

    /** Updates the change labels (of this row and of its other row) whenever a field of the row is edited. */
    public void bindListeners() {
        // Listeners are added on every call. Bind a row only once, or each edit updates its labels
        // twice or more.
        for (JTextField field : new JTextField[] { xField, yField, zField }) {
            UiHelper.addChangeListener(field, event -> {
                updateDeltas();
                // The other row measures from this row, so its labels change whenever this row's
                // fields do.
                if (other != null) {
                    other.updateDeltas();
                }
            });
        }
    }

    /** Shows or hides the whole row: its label, fields and change labels. */
    public void setVisibleAll(boolean visible) {
        for (JComponent component : components()) {
            component.setVisible(visible);
        }
    }

    /** Enables or disables the whole row: its label, fields and change labels. */
    public void setEnabledAll(boolean enabled) {
        for (JComponent component : components()) {
            component.setEnabled(enabled);
        }
    }

    private List<JComponent> components() {
        List<JComponent> components = new ArrayList<>();
        // Null parts are skipped, so a row without a label or without change labels can still be
        // shown, hidden, enabled or disabled.
        for (JComponent component : new JComponent[] { label, xField, yField, zField, xDeltaLabel, yDeltaLabel, zDeltaLabel }) {
            if (component != null) {
                components.add(component);
            }
        }
        return components;
    }

    /** Shows in the change labels how far each field lies from the reference row's value (or the baseline's). */
    private void updateDeltas() {
        // With showDeltas off, the labels keep whatever text they last had.
        if (!showDeltas) {
            return;
        }
        // Without a reference row, the baseline's m03, m13 and m23 are taken as x, y and z.
        // Without a baseline, changes are measured from 0.
        updateDelta(xDeltaLabel, xField, reference != null ? reference.xField : null, baseline != null ? baseline.m03 : 0);
        updateDelta(yDeltaLabel, yField, reference != null ? reference.yField : null, baseline != null ? baseline.m13 : 0);
        updateDelta(zDeltaLabel, zField, reference != null ? reference.zField : null, baseline != null ? baseline.m23 : 0);
    }

    private void updateDelta(JLabel deltaLabel, JTextField field, JTextField referenceField, double base) {
        if (deltaLabel == null) {
            return;
        }
        try {
            // A reference field, when set, takes precedence over the baseline value.
            double from = referenceField != null ? Double.parseDouble(referenceField.getText()) : base;
            double delta = Double.parseDouble(field.getText()) - from;
            // For example, a field of 5.5 against a reference of 2 shows prefix + "+3.5". A
            // negative change keeps its own minus sign; a zero change shows "+0".
            deltaLabel.setText((prefix != null ? prefix : "") + (delta >= 0 ? "+" : "") + TimeFormat.truncate3(delta));
        } catch (NumberFormatException e) {
            // Text that is not a number in either field leaves only the prefix, so no old change
            // stays on show.
            deltaLabel.setText(prefix != null ? prefix : "");
        }
    }
}
