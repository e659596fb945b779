package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class OptionFields {

    public String title = "";

    public JCheckBox firstCheckBox = null;

    public JCheckBox secondCheckBox = null;

    public JTextField nameField = null;

    public JTextField valueField = null;

    public JTextField lengthField = null;

/**
     * Set the checked state of the first checkbox
     * @param checked true or false
 */
    void setFirstChecked(boolean checked) {

        firstCheckBox.setSelected(checked);
    }

}
