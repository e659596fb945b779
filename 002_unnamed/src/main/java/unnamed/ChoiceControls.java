package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * The controls of a form for picking one page by name: the box that switches the choice on, the
 * list of names, the button that applies it, and the page the names currently pick.
 */
public class ChoiceControls {

    public JCheckBox enabledBox;
    public JComboBox<String> choiceBox;
    public JButton applyButton;
    public Page3 selectedModel;
}
