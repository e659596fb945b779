/*
 * Shows the translation part of a Matrix42 in three text fields and reports how far edits move
 * each value. setValues fills the fields and records the matrix as the baseline. Once the public
 * components are assigned, bindListeners hooks a listener to each field through DocumentBinder.
 * Each listener parses its field and writes the value minus the baseline into the matching
 * translation entry of delta. It shows that difference when showDeltas is set. If a linked panel
 * exists, it also writes the linked value minus this one into the linked panel's label for the
 * same axis.
 */
package unnamed;

import geom.Matrix42;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A row of x/y/z fields whose labels show each value's delta against a baseline and against a linked panel.
 **/
public class ValueComparePanel {
    public JLabel label = null;
    public JTextField xField = null;
    public JTextField yField = null;
    public JTextField zField = null;
    public JLabel xDeltaLabel = null;
    public JLabel yDeltaLabel = null;
    public JLabel zDeltaLabel = null;

    /**
     * Starts as identity, and the listeners only overwrite its entries m03, m13 and m23.
     */
    public Matrix42 delta = new Matrix42();
    /**
     * Replaced by setValues. Every listener reads it, so it must be non-null whenever a field
     * changes.
     */
    public Matrix42 baseline = new Matrix42();
    public String prefix = "";
    /**
     * When false, this panel leaves its own delta labels untouched, but a linked panel can still
     * write into them.
     */
    public boolean showDeltas = false;

    /**
     * The link is one-way: edits here update the other panel's labels, while the other panel's
     * edits reach this one only if its own link points back.
     */
    private ValueComparePanel other = null;

    public ValueComparePanel() {
    	delta.setIdentity();
    }

    public void setOther(ValueComparePanel source) {
        other = source;
    }

    public ValueComparePanel getOther() {
        return other;
    }

    /**
     * Must run after the fields and labels are assigned. Whenever a listener fires, the fields it
     * reads must hold text that Float.parseFloat accepts.
     */
    public void bindListeners() {
        ChangeListener xFieldChangeListener = changeEvent -> {
            // update offset delta information
            float put = Float.parseFloat(xField.getText());
            delta.m03 = put - baseline.m03;
            // Example: baseline.m03 = 2 and a field value of 5.5 give delta.m03 = 3.5, shown after
            // strings[6] with the strings[7] marker used for values of zero or more.
            if (showDeltas) {
                xDeltaLabel.setText(prefix + strings[6] + (delta.m03>=0?strings[7]:"") + NumberFormatting.forDisplay(delta.m03));
            }
            if (getOther() != null) {
                // update the other panel's delta relative to our value
                float put1 = Float.parseFloat(getOther().xField.getText());
                // Example: if the linked x field reads 4 while this one reads 5.5, the linked
                // label shows -1.5 without the strings[7] marker.
                getOther().xDeltaLabel.setText(getOther().prefix + strings[5] + (put1 - put>=0?strings[7]:"") + NumberFormatting.forDisplay(put1 - put));
            }
        };
        DocumentBinder.bind(xField, xFieldChangeListener);
        ChangeListener yFieldChangeListener = changeEvent -> {
            // update offset delta information
            float _offset = Float.parseFloat(yField.getText());
            // Same steps as the x listener, applied to the m13 entry.
            delta.m13 = _offset - baseline.m13;
            if (showDeltas) {
                yDeltaLabel.setText(prefix + strings[2] + (delta.m13>=0?strings[0]:"") + NumberFormatting.forDisplay(delta.m13));
            }
            if (getOther() != null) {
                // update the other panel's delta relative to our value
                float _offset1 = Float.parseFloat(getOther().yField.getText());
                getOther().yDeltaLabel.setText(getOther().prefix + strings[4] + (_offset1 - _offset>=0?strings[7]:"") + NumberFormatting.forDisplay(_offset1 - _offset));
            }
        };
        DocumentBinder.bind(yField, yFieldChangeListener);
        ChangeListener zFieldChangeListener = changeEvent -> {
            // update offset delta information
            float _offset = Float.parseFloat(zField.getText());
            delta.m23 = _offset - baseline.m23;
            if (showDeltas) {
                zDeltaLabel.setText(prefix + strings[1] + (delta.m23>=0?strings[7]:"") + NumberFormatting.forDisplay(delta.m23));
            }
            if (getOther() != null) {
                // update the other panel's delta relative to our value
                float _offset1 = Float.parseFloat(getOther().zField.getText());
                getOther().zDeltaLabel.setText(getOther().prefix + strings[3] + (_offset1 - _offset>=0?strings[7]:"") + NumberFormatting.forDisplay(_offset1 - _offset));
            }
        };
        DocumentBinder.bind(zField, zFieldChangeListener);
    }

    /**
     * The label and the three fields must be non-null; any delta label that is null is skipped.
     */
    public void setEnabledAll(boolean flag) {
        label.setEnabled(flag);
        xField.setEnabled(flag);
        yField.setEnabled(flag);
        zField.setEnabled(flag);
        if (xDeltaLabel != null) xDeltaLabel.setEnabled(flag);
        if (yDeltaLabel != null) yDeltaLabel.setEnabled(flag);
        if (zDeltaLabel != null) zDeltaLabel.setEnabled(flag);
    }

    public void setVisibleAll(boolean flag) {
        label.setVisible(flag);
        xField.setVisible(flag);
        yField.setVisible(flag);
        zField.setVisible(flag);
        if (xDeltaLabel != null) xDeltaLabel.setVisible(flag);
        if (yDeltaLabel != null) yDeltaLabel.setVisible(flag);
        if (zDeltaLabel != null) zDeltaLabel.setVisible(flag);
    }

    /**
     * Shows the translation part of the given matrix in the fields and stores the matrix as the baseline
     * the deltas are measured against.
     **/
    public void setValues(Matrix42 values, String comment) {
        // A null matrix clears all three fields and also leaves baseline null.
        xField.setText((values != null) ? ("" + values.m03) : "");
        yField.setText((values != null) ? ("" + values.m13) : "");
        zField.setText((values != null) ? ("" + values.m23) : "");

        // Stores the caller's reference, so later changes to that matrix shift the deltas the
        // listeners compute.
        baseline = values;
    }

    private static final String[] strings;

    static {
        // Fills eight table entries from two encoded blocks. Each segment's characters are XORed
        // with key ^ a mask that cycles through seven values by position, and the char after a
        // segment gives the next segment's length. The second block restarts with key 12 and a
        // first length of 3.
        String encodedStrings = "";
        int encodedLength = encodedStrings.length();
        String[] decodedStrings = new String[8];
        int stringIndex = 0;
        int partLength = 2;
        int key = 42;
        boolean secondPart = false;
        int i = -1;
        while (true) {
            i++;
            char[] chArray = encodedStrings.substring(i, i + partLength).toCharArray();
            int i1 = 0;
            do {
                int mask;
                switch (i1 % 7) {
                case 0: mask = 98; break;
                case 1: mask = 67; break;
                case 2: mask = 76; break;
                case 3: mask = 108; break;
                case 4: mask = 92; break;
                case 5: mask = 7; break;
                default: mask = 19; break;
                }
                chArray[i1] ^= key ^ mask;
                i1++;
            } while (i1 < chArray.length);
            decodedStrings[(stringIndex++)] = new String(chArray).intern();
            i += partLength;
            if (i < encodedLength) {
                partLength = (int) encodedStrings.charAt(i);
            } else if (!secondPart) {
                // continue with the second encoded block, which uses another key
                encodedStrings = "";
                encodedLength = encodedStrings.length();
                partLength = 3;
                i = -1;
                key = 12;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decodedStrings;
    }
}
