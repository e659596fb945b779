package unnamed;

import geom.Matrix42;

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
}
