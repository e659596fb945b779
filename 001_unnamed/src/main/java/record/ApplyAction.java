package record;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.RecordViewPanel;

/**
 * The record view's apply button (enabled while the second mode is chosen): what the view set is
 * applied to the program's views, which redraw through the controller with the view as source.
 * (unnamed.ApplyAction is another thing: an item button's apply to its editor.)
 */
public class ApplyAction implements ActionListener {

    final RecordViewPanel owner;

    public ApplyAction(RecordViewPanel outer) {
        owner = outer;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The panel passes itself as the source of the refresh. The model is fetched on every
        // click, not kept.
        owner.getModel().refresh(owner);
    }
}
