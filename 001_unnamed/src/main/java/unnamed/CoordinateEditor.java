package unnamed;

import geometry.Matrix4;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The x, y and z fields of a transform's translation, with the labels showing how far each
 * typed value is from the transform's own.
 */
public class CoordinateEditor {

    public JLabel label = null;

    public String unit = "";

    public boolean showDelta = true;

    public Matrix4 transform = null;

    public JTextField xField = null;

    public JTextField yField = null;

    public JTextField zField = null;

    public JLabel xDelta = null;

    public JLabel yDelta = null;

    public JLabel zDelta = null;

    /** Lets the user type into the x, y and z fields, or not. */
    public void setEditable(boolean editable) {
        for (JTextField field : new JTextField[] {xField, yField, zField}) {
            if (field != null) {
                field.setEditable(editable);
            }
        }
    }

    /** Enables the fields and their labels, or greys them out. */
    public void setActive(boolean active) {
        for (javax.swing.JComponent part : new javax.swing.JComponent[] {label, xField, yField, zField, xDelta, yDelta, zDelta}) {
            if (part != null) {
                part.setEnabled(active);
            }
        }
    }

    /**
     * Takes the editor's own copy of the transform, and lets the typed x, y and z values set its
     * translation (text that is not a number leaves it as it is).
     */
    public void build() {
        if (transform != null) {
            // The field is replaced by a new matrix built from the given one, and the listeners
            // write into whatever matrix the field holds when text changes.
            transform = new Matrix4(transform);
        } else {
            transform = new Matrix4();
            transform.setIdentity();
        }
        // Rows 0 to 2 of column 3 hold a 4x4 transform's x, y and z translation.
        follow(xField, 0);
        follow(yField, 1);
        follow(zField, 2);
    }

    private void follow(final JTextField field, final int row) {
        if (field == null) {
            return;
        }
        // Every call to build adds another listener to the field; they all write the same value.
        field.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                // Inserts and removals both parse the whole text again.
                changedUpdate(e);
            }

            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                changedUpdate(e);
            }

            public void changedUpdate(javax.swing.event.DocumentEvent e) {
                try {
                    // Surrounding spaces are ignored. Empty text throws here and so leaves the
                    // value unchanged.
                    transform.setElement(row, 3, Float.parseFloat(field.getText().trim()));
                } catch (NumberFormatException notANumber) {
                    // the translation keeps its last value until the text is a number again
                }
            }
        });
    }
}
