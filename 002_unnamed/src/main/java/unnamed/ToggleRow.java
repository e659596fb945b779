package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * A row of a form for an option: the box that switches it on, the box that switches on its
 * limits, and the three fields of the limits.
 */
public class ToggleRow {

    public String name;
    public JCheckBox checkBox;
    public JCheckBox subCheckBox;

    /**
     * The limit fields hold text; the values kept for them are the floats in ToggleValues.
     */
    public JTextField field1;
    public JTextField field2;
    public JTextField field3;
}
