package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the launcher's licence message opens the order page of the current licence in the browser. */
public class LabelClickListener extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent e) {
        AppContext4 licence = AppContext4.getCurrent();
        // Without a current licence there is no order page, so the click does nothing.
        if (licence != null) {
            FileUtils2.openLink(licence.getOrderLink(false));
        }
    }
}
