package unnamed;

import javax.swing.JToggleButton;

/**
 * The model of a radio button of the batch frame, telling which mode the button picks.
 */
class ModeButtonModel extends JToggleButton.ToggleButtonModel {
    private static final long serialVersionUID = 1L;

    /**
     * The mode the button picks, fixed when the model is made.
     */
    final Mode mode;

    ModeButtonModel(final Mode mode) {
        this.mode = mode;
    }
}
